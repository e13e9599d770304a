/*
 * Shows the weekly class timetable for one of the logged-in tutor's children. onCreate wires the
 * toolbar, six day labels and a RecyclerView, then fills a spinner from the locally stored
 * children. Choosing a child stores its classroom and academic level and posts them, with the
 * stored login data, to the server. The parsed rows go into listaMateriaHorario, a table of hour
 * plus one subject per weekday. mostrarHorarioDia projects one weekday column of that table into
 * listaMateriaHorarioDia, the list the adapter shows, so day taps re-project the stored table
 * without another request.
 */
package com.fenrolor.topschool.tutortopschool;

import android.app.ProgressDialog;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.bumptech.glide.Glide;
import com.fenrolor.topschool.tutortopschool.adapter.MateriaHorarioAdapter;
import com.fenrolor.topschool.tutortopschool.adapter.SpinnerHijosLeftAdapter;
import com.fenrolor.topschool.tutortopschool.database.HandlerBasedeDatos;
import com.fenrolor.topschool.tutortopschool.model.MateriaHorario;
import com.fenrolor.topschool.tutortopschool.model.MateriaHorarioDia;
import com.fenrolor.topschool.tutortopschool.model.TutorHijo;
import com.fenrolor.topschool.tutortopschool.service.VolleySingleton;
import com.fenrolor.topschool.tutortopschool.util.Maya;
import com.fenrolor.topschool.tutortopschool.util.MayaDatabase;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own listener for both spinner selection and view clicks, so each callback dispatches
 * on the id of the view that fired it.
 */
public class HorariosActivity extends AppCompatActivity implements AdapterView.OnItemSelectedListener, View.OnClickListener {

    private TextView _tbTvNombreUsuario;
    private TextView _tbRolUsuario;
    private ImageView _tbIvAvatar;
    private ImageView _tbIvMenu;
    private Spinner _spMisHijos;

    TextView _tvLun;
    TextView _tvMar;
    TextView _tvMie;
    TextView _tvJue;
    TextView _tvVie;
    TextView _tvSab;

    RecyclerView _rvMateriasHorario;

    /**
     * Full timetable from the last successful reply, one entry per hour slot with a subject for
     * each weekday from Monday to Saturday; it is replaced wholesale by cargarHorarioHijo and only
     * read by mostrarHorarioDia.
     */
    List<MateriaHorario> listaMateriaHorario;
    /**
     * Rows for the selected day only. The adapter keeps this exact list instance, so it is cleared
     * and refilled in place and never reassigned.
     */
    List<MateriaHorarioDia> listaMateriaHorarioDia;
    MateriaHorarioAdapter materiaHorarioAdapter;

    private Maya maya;
    private MayaDatabase mayaDatabase;

    //Array para el cargado de los spiners de hijos
    List<TutorHijo> sp_listaHijos;
    List<String> sp_s_listaHijos;

    /**
     * These three lists are fed to the spinner adapter and are index-aligned with sp_listaHijos,
     * which lets onItemSelected map a spinner position back to a TutorHijo.
     */
    List<String> listaAvatarEstudiante;
    List<String> listaNombreEstudiante;
    List<String> listaCursoEstudiante;

    ArrayAdapter<String> csAdapter;

    /**
     * Multiplier for the request timeout, overwritten in onCreate from the local database; the
     * retry policy multiplies it by 2500 ms.
     */
    int TIEMPO_PETICION = 1;
    //Variables para obtener el horario del hijo seleccionado
    String id_aula_paralelo = "";
    String id_estudiante = "";
    String url_foto_estudiante = "";
    /**
     * Together with id_aula_paralelo, holds data of the selected child that getParams reads when
     * Volley builds the request body, so both must be set before cargarHorarioHijo queues a
     * request.
     */
    String ID_NIVEL_ACADEMICO = "0";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_horarios);
        maya = new Maya(this);
        mayaDatabase = new MayaDatabase(this);
        // Read before any request is built, so each timeout computed in cargarHorarioHijo uses the
        // stored value rather than the initial 1.
        TIEMPO_PETICION = mayaDatabase.buscarTiempoEsperaPeticiones();
        _tbTvNombreUsuario = (TextView) findViewById(R.id.tb_tvNombreUsuario);
        _tbRolUsuario = (TextView) findViewById(R.id.tb_tvRolUsuario);
        _tbIvAvatar = (ImageView) findViewById(R.id.tb_ivAvatar);
        _tbIvMenu = (ImageView) findViewById(R.id.tb_ivMenuTutor);
        _tbTvNombreUsuario.setText(mayaDatabase.buscarNombreLogeado());
        _tbRolUsuario.setText(mayaDatabase.buscarNombreRol());
        _tbIvMenu.setOnClickListener(this);
        // The avatar URL is the stored server URL with the stored avatar path appended; the
        // placeholder shows until Glide finishes loading.
        Glide.with(this).load(mayaDatabase.buscarUrlServidor() + mayaDatabase.buscarAvatarLogueado()).centerCrop().placeholder(R.drawable.ic_avatar_tutor).into(_tbIvAvatar);

        _spMisHijos = (Spinner) findViewById(R.id.sp_misHijos);
        _spMisHijos.setOnItemSelectedListener(this);
        sp_listaHijos = new ArrayList<>();
        sp_s_listaHijos = new ArrayList<>();
        listaAvatarEstudiante = new ArrayList<String>();
        listaNombreEstudiante = new ArrayList<String>();
        listaCursoEstudiante = new ArrayList<String>();
        //Declaramos los textview de los dias
        _tvLun = (TextView) findViewById(R.id.tv_lun);
        _tvLun.setOnClickListener(this);
        _tvMar = (TextView) findViewById(R.id.tv_mar);
        _tvMar.setOnClickListener(this);
        _tvMie = (TextView) findViewById(R.id.tv_mie);
        _tvMie.setOnClickListener(this);
        _tvJue = (TextView) findViewById(R.id.tv_jue);
        _tvJue.setOnClickListener(this);
        _tvVie = (TextView) findViewById(R.id.tv_vie);
        _tvVie.setOnClickListener(this);
        _tvSab = (TextView) findViewById(R.id.tv_sab);
        _tvSab.setOnClickListener(this);
        _rvMateriasHorario = (RecyclerView) findViewById(R.id.rv_materiasHorario);
        listaMateriaHorario = new ArrayList<>();
        listaMateriaHorarioDia = new ArrayList<>();
        // The adapter is bound to listaMateriaHorarioDia itself, which is why later updates mutate
        // that list and then call notifyDataSetChanged.
        materiaHorarioAdapter = new MateriaHorarioAdapter(this, listaMateriaHorarioDia);
        _rvMateriasHorario.setHasFixedSize(true);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        _rvMateriasHorario.setLayoutManager(linearLayoutManager);
        _rvMateriasHorario.setAdapter(materiaHorarioAdapter);

        // Runs last so the day labels, lists and adapter already exist when the spinner reports
        // its first selection and the first timetable request starts.
        cargarSpinnerHijos();
    }

    @Override
    public void onClick(View v) {
        // Navigation depends on the stored application type: BASICO and ESTANDAR open different
        // menu activities with FLAG_ACTIVITY_CLEAR_TOP and finish this screen, while any other
        // value makes the tap do nothing.
        if (v.getId() == R.id.tb_ivMenuTutor) {
            if (mayaDatabase.buscarTipoAplicacion().equals("BASICO")) {
                Intent impd = new Intent(HorariosActivity.this, MenuPlanBasicoPrincipalTutorSecundarioActivity.class);
                impd.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(impd);
                finish();
            } else if (mayaDatabase.buscarTipoAplicacion().equals("ESTANDAR")) {
                Intent impd = new Intent(HorariosActivity.this, MenuPrincipalTutorSecundarioActivity.class);
                impd.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(impd);
                finish();
            }
        }
        // Each day label maps to a day number from 1 (lun) to 6 (sab) for mostrarHorarioDia. It
        // marks itself with badge_bien while the other five get badge_mal, so exactly one label
        // looks selected; the ids are distinct, so at most one of these branches runs per tap.
        if (v.getId() == R.id.tv_lun) {
            mostrarHorarioDia(1);
            _tvLun.setBackgroundResource(R.drawable.badge_bien);
            _tvMar.setBackgroundResource(R.drawable.badge_mal);
            _tvMie.setBackgroundResource(R.drawable.badge_mal);
            _tvJue.setBackgroundResource(R.drawable.badge_mal);
            _tvVie.setBackgroundResource(R.drawable.badge_mal);
            _tvSab.setBackgroundResource(R.drawable.badge_mal);
        }
        if (v.getId() == R.id.tv_mar) {
            mostrarHorarioDia(2);
            _tvLun.setBackgroundResource(R.drawable.badge_mal);
            _tvMar.setBackgroundResource(R.drawable.badge_bien);
            _tvMie.setBackgroundResource(R.drawable.badge_mal);
            _tvJue.setBackgroundResource(R.drawable.badge_mal);
            _tvVie.setBackgroundResource(R.drawable.badge_mal);
            _tvSab.setBackgroundResource(R.drawable.badge_mal);
        }
        if (v.getId() == R.id.tv_mie) {
            mostrarHorarioDia(3);
            _tvLun.setBackgroundResource(R.drawable.badge_mal);
            _tvMar.setBackgroundResource(R.drawable.badge_mal);
            _tvMie.setBackgroundResource(R.drawable.badge_bien);
            _tvJue.setBackgroundResource(R.drawable.badge_mal);
            _tvVie.setBackgroundResource(R.drawable.badge_mal);
            _tvSab.setBackgroundResource(R.drawable.badge_mal);
        }
        if (v.getId() == R.id.tv_jue) {
            mostrarHorarioDia(4);
            _tvLun.setBackgroundResource(R.drawable.badge_mal);
            _tvMar.setBackgroundResource(R.drawable.badge_mal);
            _tvMie.setBackgroundResource(R.drawable.badge_mal);
            _tvJue.setBackgroundResource(R.drawable.badge_bien);
            _tvVie.setBackgroundResource(R.drawable.badge_mal);
            _tvSab.setBackgroundResource(R.drawable.badge_mal);
        }
        if (v.getId() == R.id.tv_vie) {
            mostrarHorarioDia(5);
            _tvLun.setBackgroundResource(R.drawable.badge_mal);
            _tvMar.setBackgroundResource(R.drawable.badge_mal);
            _tvMie.setBackgroundResource(R.drawable.badge_mal);
            _tvJue.setBackgroundResource(R.drawable.badge_mal);
            _tvVie.setBackgroundResource(R.drawable.badge_bien);
            _tvSab.setBackgroundResource(R.drawable.badge_mal);
        }
        if (v.getId() == R.id.tv_sab) {
            mostrarHorarioDia(6);
            _tvLun.setBackgroundResource(R.drawable.badge_mal);
            _tvMar.setBackgroundResource(R.drawable.badge_mal);
            _tvMie.setBackgroundResource(R.drawable.badge_mal);
            _tvJue.setBackgroundResource(R.drawable.badge_mal);
            _tvVie.setBackgroundResource(R.drawable.badge_mal);
            _tvSab.setBackgroundResource(R.drawable.badge_bien);
        }
    }

    @Override
    public void onBackPressed() {
        // Back press follows the same rule as the menu icon; with a type other than BASICO or
        // ESTANDAR neither branch runs and super.onBackPressed is not called, so the screen stays
        // open.
        if (mayaDatabase.buscarTipoAplicacion().equals("BASICO")) {
            Intent impd = new Intent(HorariosActivity.this, MenuPlanBasicoPrincipalTutorSecundarioActivity.class);
            impd.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(impd);
            finish();
        } else if (mayaDatabase.buscarTipoAplicacion().equals("ESTANDAR")) {
            Intent impd = new Intent(HorariosActivity.this, MenuPrincipalTutorSecundarioActivity.class);
            impd.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(impd);
            finish();
        }
    }

    //Funcion para cargar los hijos dentro del spinner
    private void cargarSpinnerHijos() {
        // Reads the tutor's children from the local database. Every cursor value is copied into
        // the lists, so the cursor can be closed once the spinner adapter is set.
        HandlerBasedeDatos dbHelper = new HandlerBasedeDatos(this);
        SQLiteDatabase database = dbHelper.getWritableDatabase();
        Cursor cursor = dbHelper.readHijosDatabase(database);

        // Each row is appended to all four lists in the same iteration and in cursor order, which
        // keeps spinner positions and list indexes in step.
        while (cursor.moveToNext()) {
            int _id_ = cursor.getInt(cursor.getColumnIndex("_id"));
            String familiar_id = cursor.getString(cursor.getColumnIndex("familiar_id"));
            String estudiante_id = cursor.getString(cursor.getColumnIndex("estudiante_id"));
            String estado_tutor = cursor.getString(cursor.getColumnIndex("estado_tutor"));
            String nombre_estudiante = cursor.getString(cursor.getColumnIndex("nombre_estudiante"));
            String curso_paralelo = cursor.getString(cursor.getColumnIndex("curso_paralelo"));
            String foto = cursor.getString(cursor.getColumnIndex("foto"));
            String id_inscripcion = cursor.getString(cursor.getColumnIndex("id_inscripcion"));
            String aula_paralelo_id = cursor.getString(cursor.getColumnIndex("aula_paralelo_id"));
            String nivel_academico_id = cursor.getString(cursor.getColumnIndex("nivel_academico_id"));
            String id_user = cursor.getString(cursor.getColumnIndex("id_user"));
            String id_rol = cursor.getString(cursor.getColumnIndex("id_rol"));
            String tipo_calificacion = cursor.getString(cursor.getColumnIndex("tipo_calificacion"));
            String estado_seleccion = cursor.getString(cursor.getColumnIndex("estado_seleccion"));

            sp_listaHijos.add(new TutorHijo(familiar_id,
                    estudiante_id,
                    estado_tutor,
                    nombre_estudiante,
                    nombre_estudiante,
                    curso_paralelo,
                    foto,
                    id_inscripcion,
                    aula_paralelo_id,
                    nivel_academico_id,
                    id_user,
                    id_rol,
                    tipo_calificacion,
                    estado_seleccion));
            sp_s_listaHijos.add(nombre_estudiante);
            Log.e("spinner", nombre_estudiante);


            listaNombreEstudiante.add(nombre_estudiante);
            listaCursoEstudiante.add(curso_paralelo);
            // The avatar URL is built from the server URL, the stored domain name and the photo
            // id; for a foto value of 123 the path ends in /profiles/estudiantes/123.jpg.
            listaAvatarEstudiante.add(mayaDatabase.buscarUrlServidor() + "/home/files/" + mayaDatabase.buscarNombreDominio() + "/profiles/estudiantes/" + foto + ".jpg");
        }
        // The adapter receives names, courses and avatar URLs; if no rows were read the spinner
        // has nothing to select, so no timetable is requested.
        SpinnerHijosLeftAdapter spinnerHijosAdapter = new SpinnerHijosLeftAdapter(this, listaNombreEstudiante, listaCursoEstudiante, listaAvatarEstudiante);
        _spMisHijos.setAdapter(spinnerHijosAdapter);
        cursor.close();
        dbHelper.close();
    }

    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
        if (adapterView.getId() == R.id.sp_misHijos) {
            // position indexes sp_listaHijos directly, relying on the alignment built in
            // cargarSpinnerHijos. Every selection, including the initial one the Spinner reports
            // after its adapter is set, triggers a fresh request.
            id_aula_paralelo = sp_listaHijos.get(position).getAula_paralelo_id();
            id_estudiante = sp_listaHijos.get(position).getEstudiante_id();
            ID_NIVEL_ACADEMICO = sp_listaHijos.get(position).getNivel_academico_id();
            cargarHorarioHijo();
        }
    }

    private void cargarHorarioHijo() {
        // The dialog is captured by both listeners, and each branch in them ends by dismissing it.
        final ProgressDialog pDialog = new ProgressDialog(this);
        pDialog.setMessage("Cargando horario...");
        pDialog.show();
        // The endpoint is the stored server URL plus a fixed path, and the data travels as POST
        // form parameters from getParams.
        String URL = mayaDatabase.buscarUrlServidor() + "/home/?/sitio/app-p-horarios-estudiante";
        Log.e("URL HORARIO ", URL);
        StringRequest stringRequest = new StringRequest(Request.Method.POST, URL,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject jsonUsuario = new JSONObject(response);
                            Log.e("JSON Usuario", response);
                            // The reply is classified by its key count: exactly one key is
                            // reported as a login failure, more than one is a normal reply tested
                            // through estado, and an empty object falls through to the
                            // administrator message.
                            if (jsonUsuario.length() == 1) {
                                maya.Toast("Usuario y Contraseña incorrecto");
                                pDialog.dismiss();
                            } else if (jsonUsuario.length() > 1) {
                                // estado "s" carries a horario array; each element becomes one
                                // MateriaHorario holding the hour and the subject text for lun
                                // through sab, and optString yields "" for a missing day.
                                if (jsonUsuario.optString("estado").equals("s")) {
                                    ArrayList<MateriaHorario> listaMateriaHorarioAux = new ArrayList<MateriaHorario>();
                                    JSONArray jsonCursos = jsonUsuario.optJSONArray("horario");
                                    for (int ind = 0; ind < jsonCursos.length(); ind++) {
                                        JSONObject jsonObject = jsonCursos.getJSONObject(ind);
                                        listaMateriaHorarioAux.add(
                                                new MateriaHorario(
                                                        jsonObject.optString("hora"),
                                                        jsonObject.optString("lun"),
                                                        jsonObject.optString("mar"),
                                                        jsonObject.optString("mie"),
                                                        jsonObject.optString("jue"),
                                                        jsonObject.optString("vie"),
                                                        jsonObject.optString("sab")
                                                )
                                        );
                                    }
                                    // Rows are parsed into a temporary list first and only then
                                    // swapped in, so a JSONException partway through the array
                                    // leaves the previous timetable intact.
                                    listaMateriaHorario.clear();
                                    listaMateriaHorario.addAll(listaMateriaHorarioAux);
                                    // After a new timetable arrives the view resets to Monday and
                                    // the badges are set to match, whichever day was showing
                                    // before.
                                    mostrarHorarioDia(1);
                                    _tvLun.setBackgroundResource(R.drawable.badge_bien);
                                    _tvMar.setBackgroundResource(R.drawable.badge_mal);
                                    _tvMie.setBackgroundResource(R.drawable.badge_mal);
                                    _tvJue.setBackgroundResource(R.drawable.badge_mal);
                                    _tvVie.setBackgroundResource(R.drawable.badge_mal);
                                    _tvSab.setBackgroundResource(R.drawable.badge_mal);
                                    pDialog.dismiss();
                                } else if (jsonUsuario.optString("estado").equals("n")) {
                                    pDialog.dismiss();
                                    maya.Toast("Aun no existe registro de calificaciones");
                                } else {
                                    pDialog.dismiss();
                                }
                            } else {
                                maya.Toast("Comuniquese con su administrador :(");
                                pDialog.dismiss();
                            }
                        } catch (JSONException e) {
                            // A body that is not a JSON object, or a horario element that is not
                            // an object, ends up here.
                            e.printStackTrace();
                            maya.Toast("Servidor no encontrado");
                            pDialog.dismiss();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Volley calls this for network failures, timeouts and error status codes;
                        // it only reports and dismisses, leaving the current timetable as it is.
                        Log.d("URL Cursos ", "" + error);
                        maya.Toast("No existe respuesta para continuar");
                        pDialog.dismiss();
                    }
                }
        ) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                params.put("usuario", mayaDatabase.buscarUsuarioLogeado());
                params.put("contrasenia", mayaDatabase.buscarContraseñaLogeado());
                params.put("id_gestion", mayaDatabase.buscarIdGestion());
                params.put("id_aula_paralelo", id_aula_paralelo);
                params.put("id_nivel_academico", ID_NIVEL_ACADEMICO);
                return params;
            }
        };
        // Timeout is TIEMPO_PETICION times 2500 ms with zero retries; for a stored value of 4 the
        // request waits 10000 ms once before the error listener runs.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(
                TIEMPO_PETICION * 2500,
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // The shared queue sends the request off the main thread, and Volley delivers either
        // listener's callback back on the main thread, where the views are touched.
        VolleySingleton.getInstance(this).addToRequestQueue(stringRequest);
    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {

    }

    /**
     * Builds a new list of hour and subject pairs from listaMateriaHorario for the chosen weekday,
     * from 1 for lun to 6 for sab; any other DIA matches no branch and yields an empty list.
     * Before the first successful reply the table is empty, so day taps show nothing. For a stored
     * row with hora 08:00 and mar set to subject X, DIA 2 yields the pair 08:00 and X.
     */
    private void mostrarHorarioDia(int DIA) {
        List<MateriaHorarioDia> listaAux = new ArrayList<MateriaHorarioDia>();
        for (int i = 0; i < listaMateriaHorario.size(); i++) {
            if (DIA == 1) {
                listaAux.add(new MateriaHorarioDia(listaMateriaHorario.get(i).getHora(), listaMateriaHorario.get(i).getLun()));
            }
            if (DIA == 2) {
                listaAux.add(new MateriaHorarioDia(listaMateriaHorario.get(i).getHora(), listaMateriaHorario.get(i).getMar()));
            }
            if (DIA == 3) {
                listaAux.add(new MateriaHorarioDia(listaMateriaHorario.get(i).getHora(), listaMateriaHorario.get(i).getMie()));
            }
            if (DIA == 4) {
                listaAux.add(new MateriaHorarioDia(listaMateriaHorario.get(i).getHora(), listaMateriaHorario.get(i).getJue()));
            }
            if (DIA == 5) {
                listaAux.add(new MateriaHorarioDia(listaMateriaHorario.get(i).getHora(), listaMateriaHorario.get(i).getVie()));
            }
            if (DIA == 6) {
                listaAux.add(new MateriaHorarioDia(listaMateriaHorario.get(i).getHora(), listaMateriaHorario.get(i).getSab()));
            }
        }
        // Contents are replaced in place because the adapter holds this list; notifyDataSetChanged
        // then redraws every row.
        listaMateriaHorarioDia.clear();
        listaMateriaHorarioDia.addAll(listaAux);
        materiaHorarioAdapter.notifyDataSetChanged();
    }
}
