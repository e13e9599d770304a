/*
 * Shows a tutor's children and their grades per grading period, using local SQLite rows for the
 * child list and the periods, and a POST request for each child's marks. onCreate fills the child
 * spinner and the period pager from the local database. Picking a child or swiping to a period
 * calls one of the two load methods; which one depends on the child's grading type. Both load
 * methods read the shared fields id_aula_paralelo, id_estudiante and id_modo_calificacion. When a
 * reply arrives, they refill listaCalificacion in place, refresh its adapter and write the
 * averages into the profile views.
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
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.bumptech.glide.Glide;
import com.fenrolor.topschool.tutortopschool.adapter.AdapterVPBimestre;
import com.fenrolor.topschool.tutortopschool.adapter.CalificacionesEstudianteAdapter;
import com.fenrolor.topschool.tutortopschool.adapter.SpinnerHijosLeftAdapter;
import com.fenrolor.topschool.tutortopschool.database.HandlerBasedeDatos;
import com.fenrolor.topschool.tutortopschool.model.Calificacion;
import com.fenrolor.topschool.tutortopschool.model.ModoCalificacion;
import com.fenrolor.topschool.tutortopschool.model.TutorHijo;
import com.fenrolor.topschool.tutortopschool.service.VolleySingleton;
import com.fenrolor.topschool.tutortopschool.util.Maya;
import com.fenrolor.topschool.tutortopschool.util.MayaDatabase;

import de.hdodenhof.circleimageview.CircleImageView;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own spinner listener and click listener, so onItemSelected and onClick check the
 * view id before doing anything.
 */
public class NotasGeneralesActivity extends AppCompatActivity implements AdapterView.OnItemSelectedListener, View.OnClickListener {

    // Toolbar
    private TextView _tbTvNombreUsuario, _tbRolUsuario;
    private ImageView _tbIvAvatar, _tbIvMenu;
    private CircleImageView _ivAvatar;

    // view pager modo calificacion
    private ViewPager _vpBimestre;
    private AdapterVPBimestre vpAdapter;


    // Select de hijos para la vista simple de notas
    private Spinner _spMisHijos;
    /**
     * The child lists below are filled in the same loop iteration for each cursor row. The same
     * index therefore refers to the same child in sp_listaHijos, listaNombreEstudiante,
     * listaCursoEstudiante and listaAvatarEstudiante, and a spinner position can be used on any of
     * them.
     */
    ArrayAdapter<String> csAdapter;
    List<TutorHijo> sp_listaHijos;
    List<String> sp_s_listaHijos,listaAvatarEstudiante,listaNombreEstudiante,listaCursoEstudiante;
    CardView _cvPromedioNota;

    //Views perfil estudiante.
    private TextView _tvNombreEstudiante, _tvPromedioEstudiante, _tvCursoEstudiante,_tvPromedioCurso;

    //lista calificaciones
    List<Calificacion> listaCalificacion;
    /**
     * One entry per grading period read from the local database; the pager position indexes into
     * this list when a page is selected.
     */
    List<ModoCalificacion> listaModoCalificacion;
    private RecyclerView _rvMateriasNotas;
    private CalificacionesEstudianteAdapter cAdapter;

    // BDLocal
    private MayaDatabase mayaDatabase;

    //variables calificacion
    private int  i_promedioEstudiante = 0, i_promedioCurso = 0;
    /**
     * Running sums of student and course marks; the int counters on the line above count how many
     * marks went into each sum, and both are reset at the start of every load.
     */
    private Double promedioEstudiante = 0.0,promedioCurso = 0.0;
    String id_aula_paralelo = "",id_estudiante = "",id_modo_calificacion = "", url_foto_estudiante = "";
    /**
     * Keeps at most two decimals and groups thousands, e.g. 75.333 becomes "75.33" and 1234.5
     * becomes "1,234.5", with separators taken from the default locale.
     */
    private DecimalFormat formateador = new DecimalFormat("###,###.##");

    private Maya maya;
    /**
     * Multiplier for the request timeout; it starts at 1 and onCreate replaces it with the stored
     * value before any request is built.
     */
    int TIEMPO_PETICION = 1;

    /**
     * Grading type of the current child; it selects which load method runs, and its first value is
     * taken from the first stored child.
     */
    String TIPO = "";

    /**
     * Sets up the toolbar, the child spinner, the period pager and the grade list. No request is
     * made here directly; the first load comes from the spinner's selection callback.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notas_generales);
        maya = new Maya(this);
        mayaDatabase = new MayaDatabase(this);
        // Read before any request is built, because both load methods use it in their retry
        // policy.
        TIEMPO_PETICION = mayaDatabase.buscarTiempoEsperaPeticiones();

        //Toolbar
        _tbTvNombreUsuario = findViewById(R.id.tb_tvNombreUsuario);
        _tbRolUsuario = findViewById(R.id.tb_tvRolUsuario);
        _tbIvAvatar = findViewById(R.id.tb_ivAvatar);
        _tbIvMenu = findViewById(R.id.tb_ivMenuTutor);

        _tbTvNombreUsuario.setText( mayaDatabase.buscarNombreLogeado() );
        _tbRolUsuario.setText( mayaDatabase.buscarNombreRol() );
        _tbIvMenu.setOnClickListener(this);
        // The toolbar avatar URL is the stored server URL followed by the stored avatar path;
        // Glide shows the placeholder until it loads.
        Glide.with(this)
                .load(mayaDatabase.buscarUrlServidor() + mayaDatabase.buscarAvatarLogueado())
                .centerCrop()
                .placeholder(R.drawable.ic_avatar_tutor)
                .into(_tbIvAvatar);

        //Avatar, NombreEstudiante PromedioNota.
        _ivAvatar = findViewById(R.id.iv_Avatar);
        _cvPromedioNota = findViewById(R.id.cv_promedioNotas);

        // Spinner para Mis hijos.
        _spMisHijos = findViewById(R.id.sp_misHijos);
        _spMisHijos.setOnItemSelectedListener(this);
        sp_listaHijos = new ArrayList<>();
        sp_s_listaHijos = new ArrayList<>();
        listaAvatarEstudiante = new ArrayList<>();
        listaNombreEstudiante = new ArrayList<>();
        listaCursoEstudiante = new ArrayList<>();
        // Fills the spinner here, although the profile views and grade list are looked up further
        // down; they are only touched by the load methods, which run from the selection callback.
        cargarSpinnerHijos();

        // View pager
        _vpBimestre = findViewById(R.id.vp_bimestre);
        listaModoCalificacion = new ArrayList<>();
        // Must run before the pager adapter is created, because the adapter receives
        // listaModoCalificacion and this call also sets the initial id_modo_calificacion.
        consultarBimestre();
        vpAdapter = new AdapterVPBimestre(listaModoCalificacion,this);
        _vpBimestre.setAdapter(vpAdapter);
        _vpBimestre.setPadding(130,0,130,0);
        _vpBimestre.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) { }
            @Override
            public void onPageSelected(int position) {
                // Stores the newly shown period and reloads the current child. Any TIPO other than
                // "CUANTITATIVO" goes to the qualitative loader here, while onItemSelected loads
                // nothing for an unknown type.
                id_modo_calificacion = listaModoCalificacion.get(position).getId();
                if (TIPO.equals("CUANTITATIVO"))cargarCalificaciones(id_aula_paralelo,id_estudiante);
                else cargarCalificacionesCualitativo(id_aula_paralelo,id_estudiante);
            }
            @Override
            public void onPageScrollStateChanged(int state) { }
        });

        //Perfil estudiante
        _tvPromedioEstudiante = findViewById(R.id.pe_tv_promedioEstudiante);
        _tvPromedioCurso = findViewById(R.id.pe_tv_promedioCurso);

        //rrecyler view (mostrar notas de materias)
        _rvMateriasNotas = findViewById(R.id.rv_materiasNotas);
        listaCalificacion = new ArrayList<>();
        cAdapter = new CalificacionesEstudianteAdapter(this,listaCalificacion);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        _rvMateriasNotas.setLayoutManager(linearLayoutManager);
        _rvMateriasNotas.setAdapter(cAdapter);

        // Base folder for the default avatar used when a child has no photo; it uses the
        // "/sistema/files/" path, unlike the per-child photo URLs built in cargarSpinnerHijos.
        url_foto_estudiante = mayaDatabase.buscarUrlServidor() + "/sistema/files/"+mayaDatabase.buscarNombreDominio() +"/profiles/";

    }

    /**
     * The menu icon leaves this screen for the main menu that matches the stored application type.
     * CLEAR_TOP plus finish removes this activity, and any type other than the two checked leaves
     * the screen as it is.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tb_ivMenuTutor) {
            if (mayaDatabase.buscarTipoAplicacion().equals("BASICO")){
                Intent impd = new Intent(this, MenuPlanBasicoPrincipalTutorSecundarioActivity.class);
                impd.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(impd);
                finish();
            }else if (mayaDatabase.buscarTipoAplicacion().equals("ESTANDAR")){
                Intent impd = new Intent(this, MenuPrincipalTutorSecundarioActivity.class);
                impd.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(impd);
                finish();
            }

        }
    }
    /**
     * Uses the same routing as the menu icon instead of calling super. For an application type
     * other than "BASICO" or "ESTANDAR", pressing back does nothing.
     */
    @Override
    public void onBackPressed() {
        if (mayaDatabase.buscarTipoAplicacion().equals("BASICO")){
            Intent impd = new Intent(this, MenuPlanBasicoPrincipalTutorSecundarioActivity.class);
            impd.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(impd);
            finish();
        }else if (mayaDatabase.buscarTipoAplicacion().equals("ESTANDAR")){
            Intent impd = new Intent(this, MenuPrincipalTutorSecundarioActivity.class);
            impd.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(impd);
            finish();
        }
    }

    /**
     * Reads every stored child row into a TutorHijo and fills the parallel name, course and avatar
     * lists. Then it gives the spinner its adapter and sets the initial TIPO.
     */
    private void cargarSpinnerHijos(){
        HandlerBasedeDatos dbHelper = new HandlerBasedeDatos(this);
        SQLiteDatabase database = dbHelper.getWritableDatabase();

        Cursor cursor = dbHelper.readHijosDatabase(database);

        while (cursor.moveToNext()){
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


            // nombre_estudiante is passed for two consecutive constructor arguments.
            sp_listaHijos.add(
                    new TutorHijo(
                            familiar_id,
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
                            estado_seleccion
                    ));
                    sp_s_listaHijos.add(nombre_estudiante);

                    Log.e("spinner", nombre_estudiante);

                    listaNombreEstudiante.add(nombre_estudiante);
                    listaCursoEstudiante.add(curso_paralelo);
                    // Builds the photo URL from the server URL, the domain and the stored photo
                    // name plus ".jpg". For example, a photo value "123" ends in
                    // "/profiles/estudiantes/123.jpg".
                    listaAvatarEstudiante.add(mayaDatabase.buscarUrlServidor() + "/home/files/"+mayaDatabase.buscarNombreDominio() +"/profiles/estudiantes/" + foto + ".jpg");


        }

        SpinnerHijosLeftAdapter spinnerSubMenuAdapter = new SpinnerHijosLeftAdapter(this, listaNombreEstudiante, listaCursoEstudiante, listaAvatarEstudiante);
        _spMisHijos.setAdapter(spinnerSubMenuAdapter);
        // Reads index 0, so at least one child row must be stored. The value is not trimmed here,
        // while onItemSelected trims it.
        TIPO = sp_listaHijos.get(0).getTipo_calificacion();



        // The cursor is closed before the helper so the database is released after reading.
        cursor.close();
        dbHelper.close();
    }
    /**
     * Loads the grading periods in cursor order into listaModoCalificacion, which the pager
     * adapter shares. It needs at least one row, because it takes the first period as the initial
     * selection.
     */
    private void consultarBimestre() {
        HandlerBasedeDatos dbHelper = new HandlerBasedeDatos(this);
        SQLiteDatabase database = dbHelper.getWritableDatabase();

        Cursor cursor = dbHelper.readModoCalificacionDatabase(database);

        while (cursor.moveToNext()){
            String id_modo_calificacion = cursor.getString(cursor.getColumnIndex("id_modo_calificacion"));
            String descripcion = cursor.getString(cursor.getColumnIndex("descripcion"));

            listaModoCalificacion.add(new ModoCalificacion(id_modo_calificacion, descripcion,""));
        }

        id_modo_calificacion = listaModoCalificacion.get(0).getId();

        cursor.close();
        dbHelper.close();
    }

    /**
     * Requests the numeric marks of one child for the selected period and the current academic
     * term. It rebuilds the list and shows the student and course averages.
     */
    private void cargarCalificaciones(final String id_aula_paralelo, final String id_estudiante ) {

        final ProgressDialog pDialog = new ProgressDialog(this);
        pDialog.setMessage("Cargando calificaciones...");
        pDialog.show();

        String URL = mayaDatabase.buscarUrlServidor() + "/home/?/sitio/app-p-listar-materias-nota-hijo";
        Log.e("URL notas ", URL);
        // Resets the sums and counts before sending, so each response averages only its own
        // subjects.
        promedioEstudiante = promedioCurso = 0.0;
        i_promedioEstudiante = i_promedioCurso = 0;

        StringRequest stringRequest = new StringRequest(Request.Method.POST, URL,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.e("response ", response);
                        try {
                            JSONObject jsonUsuario = new JSONObject(response);
                            Log.e("JSON Usuario",response);
                            // Decides by key count: a reply with exactly one key is shown as a
                            // login error, more than one is treated as data, and an empty object
                            // gets the administrator message.
                            if(jsonUsuario.length() == 1){
                                maya.Toast("Usuario y Contraseña incorrecto");
                            }else if(jsonUsuario.length() > 1){

                                ArrayList<Calificacion> calificacionListaAux = new ArrayList<>();
                                // The subjects are collected into a separate list first and only
                                // copied into listaCalificacion after the whole array was parsed,
                                // so a JSONException part way leaves the shown list unchanged.
                                JSONArray jsonCursos = jsonUsuario.optJSONArray("materias_hijo");

                                for(int i = 0; i < jsonCursos.length(); i++){
                                    JSONObject jsonObject = jsonCursos.getJSONObject(i);
                                    calificacionListaAux.add(
                                            new Calificacion(
                                                    jsonObject.optString("id_asignacion_docente"),
                                                    jsonObject.optString("tipo_curso"),
                                                    jsonObject.optString("nombres_docente"),
                                                    jsonObject.optString("nombre_materia"),
                                                    jsonObject.optString("nota_materia_estudiante"),
                                                    jsonObject.optString("nota_materia_promedio"),
                                                    "",""
                                            )
                                    );
                                    // Only entries with tipo_curso "N" and both marks non-empty
                                    // count toward the averages; other entries are listed but not
                                    // averaged. For example, two such subjects with student marks
                                    // 70 and 80 and course marks 60 and 90 give 150/2 = 75 for the
                                    // student and 150/2 = 75 for the course.
                                    if (jsonObject.optString("tipo_curso").equals("N") && !jsonObject.optString("nota_materia_estudiante").isEmpty() && !jsonObject.optString("nota_materia_promedio").isEmpty()){
                                        promedioEstudiante += Double.valueOf(jsonObject.optString("nota_materia_estudiante"));
                                        promedioCurso += Double.valueOf(jsonObject.optString("nota_materia_promedio"));
                                        i_promedioCurso++;
                                        i_promedioEstudiante++;
                                    }
                                }
                                // Clears and refills the same list object the adapter was built
                                // with, so notifyDataSetChanged is enough to redraw it.
                                listaCalificacion.clear();
                                listaCalificacion.addAll(calificacionListaAux);
                                cAdapter.notifyDataSetChanged();
                                _tvPromedioEstudiante.setText( "" + formateador.format( promedioEstudiante/i_promedioEstudiante ) );
                                _tvPromedioCurso.setText( "" + formateador.format( promedioCurso/i_promedioCurso ) );
                                pDialog.dismiss();

                            }
                            else {
                                maya.Toast("Comuniquese con su administrador :(");
                            }
                            pDialog.dismiss();
                        } catch (JSONException e) {
                            e.printStackTrace();
                            maya.Toast("Servidor no encontrado");
                            pDialog.dismiss();
                        }

                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Log.d("URL Cursos ",""+error);
                        maya.Toast("El internet esta un poco inestable intente nuevamente...");
                        pDialog.dismiss();
                    }
                })//cierre de new StringRequest
        {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                params.put("usuario",mayaDatabase.buscarUsuarioLogeado());
                params.put("contrasenia",mayaDatabase.buscarContraseñaLogeado());
                params.put("id_gestion",mayaDatabase.buscarIdGestion());
                params.put("id_estudiante",id_estudiante);
                params.put("id_aula_paralelo",id_aula_paralelo);
                params.put("id_modo_calificacion",id_modo_calificacion);
                return params;
            }
        };

        // Sets the timeout to TIEMPO_PETICION times 2500 ms with no retries, e.g. a stored value
        // of 4 gives a single attempt of 10000 ms.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(TIEMPO_PETICION*2500, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        VolleySingleton.getInstance(NotasGeneralesActivity.this).addToRequestQueue(stringRequest);

    }
    /**
     * Same flow and parameters as cargarCalificaciones but against the qualitative endpoint. Each
     * subject is shown by its name and its mark text.
     */
    private void cargarCalificacionesCualitativo(final String id_aula_paralelo, final String id_estudiante) {

        final ProgressDialog pDialog = new ProgressDialog(this);
        pDialog.setMessage("Cargando calificaciones...");
        pDialog.show();

        String URL = mayaDatabase.buscarUrlServidor() + "/home/?/sitio/app-p-listar-materia-nota-cualitativa-hijo";
        Log.e("URL notas ", URL);
        promedioEstudiante = promedioCurso = 0.0;
        i_promedioEstudiante = i_promedioCurso = 0;

        StringRequest stringRequest = new StringRequest(Request.Method.POST, URL,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.e("response ", response);
                        try {
                            JSONObject jsonUsuario = new JSONObject(response);
                            Log.e("JSON Usuario",response);
                            if(jsonUsuario.length() == 1){
                                maya.Toast("Usuario y Contraseña incorrecto");
                            }else if(jsonUsuario.length() > 1){

                                ArrayList<Calificacion> calificacionListaAux = new ArrayList<>();
                                // The qualitative reply keeps its subjects under "nota_materia"
                                // instead of "materias_hijo".
                                JSONArray jsonCursos = jsonUsuario.optJSONArray("nota_materia");

                                for(int i = 0; i < jsonCursos.length(); i++){
                                    JSONObject jsonObject = jsonCursos.getJSONObject(i);
                                    // Only the last two constructor arguments are filled, taken
                                    // from "materia" and "nota"; all other fields are empty
                                    // strings.
                                    calificacionListaAux.add(
                                            new Calificacion(
                                                    "","","","",""
                                                    ,"",
                                                    ""+jsonObject.optString("materia"),
                                                    ""+jsonObject.optString("nota")
                                            )
                                    );

                                    // Unlike the numeric loader, this check does not test for
                                    // empty marks before passing them to Double.valueOf.
                                    if (jsonObject.optString("tipo_curso").equals("N")){
                                        promedioEstudiante += Double.valueOf(jsonObject.optString("nota_materia_estudiante"));
                                        promedioCurso += Double.valueOf(jsonObject.optString("nota_materia_promedio"));
                                        i_promedioCurso++;
                                        i_promedioEstudiante++;
                                    }
                                }
                                listaCalificacion.clear();
                                listaCalificacion.addAll(calificacionListaAux);
                                cAdapter.notifyDataSetChanged();
                                _tvPromedioEstudiante.setText( "" + formateador.format( promedioEstudiante/i_promedioEstudiante ) );
                                _tvPromedioCurso.setText( "" + formateador.format( promedioCurso/i_promedioCurso ) );
                                pDialog.dismiss();

                            }
                            else {
                                maya.Toast("Comuniquese con su administrador :(");
                            }
                            pDialog.dismiss();
                        } catch (JSONException e) {
                            e.printStackTrace();
                            maya.Toast("Servidor no encontrado");
                            pDialog.dismiss();
                        }

                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Log.d("URL Cursos ",""+error);
                        maya.Toast("El internet esta un poco inestable intente nuevamente...");
                        pDialog.dismiss();
                    }
                })//cierre de new StringRequest
        {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                params.put("usuario",mayaDatabase.buscarUsuarioLogeado());
                params.put("contrasenia",mayaDatabase.buscarContraseñaLogeado());
                params.put("id_gestion",mayaDatabase.buscarIdGestion());
                params.put("id_estudiante",id_estudiante);
                params.put("id_aula_paralelo",id_aula_paralelo);
                params.put("id_modo_calificacion",id_modo_calificacion);
                return params;
            }
        };

        stringRequest.setRetryPolicy(new DefaultRetryPolicy(TIEMPO_PETICION*2500, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        VolleySingleton.getInstance(NotasGeneralesActivity.this).addToRequestQueue(stringRequest);

    }


    /**
     * Runs for the spinner's first selection and each later pick. It stores the child's classroom
     * and student ids, shows the photo and loads the marks for the period shown in the pager.
     */
    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        if(parent.getId() == R.id.sp_misHijos) {

            id_aula_paralelo = sp_listaHijos.get(position).getAula_paralelo_id();
            id_estudiante = sp_listaHijos.get(position).getEstudiante_id();

            Log.e("url_foto",sp_listaHijos.get(position).getFotografia());
            // An empty photo name falls back to the shared avatar.jpg under url_foto_estudiante;
            // otherwise the URL built for the same position in cargarSpinnerHijos is used.
            if (sp_listaHijos.get(position).getFotografia().equals("")){
                Glide.with(NotasGeneralesActivity.this)
                        .load(url_foto_estudiante +"avatar.jpg")
                        .into(_ivAvatar);
            }else {
                Glide.with(NotasGeneralesActivity.this)
                        .load(listaAvatarEstudiante.get(position))
                        .into(_ivAvatar);
            }

            // Trimmed before comparing, so stored values with surrounding spaces still match.
            TIPO = sp_listaHijos.get(position).getTipo_calificacion().trim();

            // Numeric grading shows the average card, while qualitative grading hides it with GONE
            // so it takes no space. Any other type changes neither the card nor the list.
            if (TIPO.equals("CUANTITATIVO")){
                _cvPromedioNota.setVisibility(View.VISIBLE);
                cargarCalificaciones(id_aula_paralelo,id_estudiante);
            }else if (TIPO.equals("CUALITATIVO")){
                _cvPromedioNota.setVisibility(View.GONE);
                cargarCalificacionesCualitativo(id_aula_paralelo,id_estudiante);
            }

        }
    }

    /**
     * Needed by the listener interface; no state is changed when the selection is cleared.
     */
    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }
}
