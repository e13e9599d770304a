/*
 * Shows a tutor's academic calendar. On creation it fills the toolbar from the stored session,
 * loads the tutor's children from the local SQLite database into a spinner, and posts the stored
 * credentials to the server with Volley to fetch the agenda. The JSON reply is flattened into one
 * list in which each month adds a header row followed by its activity rows, and the RecyclerView
 * adapter renders that list. The menu icon and the back button both go to one of two main menus,
 * chosen by the stored application type. The request sends no child identifier, so choosing a
 * child does not change the calendar.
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
import com.fenrolor.topschool.tutortopschool.adapter.CalendarioAcademicoAdapter;
import com.fenrolor.topschool.tutortopschool.adapter.SpinnerHijosLeftAdapter;
import com.fenrolor.topschool.tutortopschool.database.HandlerBasedeDatos;
import com.fenrolor.topschool.tutortopschool.model.CalendarioAcademico;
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

public class CalendarioAcademicoActivity extends AppCompatActivity implements AdapterView.OnItemSelectedListener, View.OnClickListener{

    private TextView _tbTvNombreUsuario;
    private TextView _tbRolUsuario;
    private ImageView _tbIvAvatar;
    private ImageView _tbIvMenu;

    private Maya maya;
    private MayaDatabase mayaDatabase;
    /**
     * Multiplier for the request timeout. It starts at 1 and onCreate replaces it with the stored
     * value; listarCalendario turns it into milliseconds as TIEMPO_PETICION * 2500, so a stored 4
     * gives a 10000 ms timeout.
     */
    int TIEMPO_PETICION = 1;

    private Spinner _spMisHijos;
    //**SPINNER MIS HIJOS
    List<TutorHijo> sp_listaHijos;
    /**
     * Child names in the same order as sp_listaHijos. The spinner adapter is built from the three
     * lists below, not from this one.
     */
    List<String> sp_s_listaHijos;
    ArrayAdapter<String> csAdapter;
    /**
     * Parallel lists filled row by row in cargarSpinnerHijos. Index i in all three refers to the
     * same child, which is spinner position i.
     */
    List<String> listaAvatarEstudiante;
    List<String> listaNombreEstudiante;
    List<String> listaCursoEstudiante;

    private RecyclerView _rvCalendarioAcademico;
    /**
     * Flat calendar rows. Month headers carry only the month text and leave the other four fields
     * empty. Activity rows leave the month empty.
     */
    List<CalendarioAcademico> listaCalendarioAcademico;
    CalendarioAcademicoAdapter calendarioAcademicoAdapter;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_calendario_academico);

        maya = new Maya(this);
        mayaDatabase = new MayaDatabase(this);
        // This must run before listarCalendario, because the retry policy reads TIEMPO_PETICION
        // when the request is built.
        TIEMPO_PETICION = mayaDatabase.buscarTiempoEsperaPeticiones();
        //TOOL BAR
        _tbTvNombreUsuario = (TextView)findViewById(R.id.tb_tvNombreUsuario);
        _tbRolUsuario = (TextView)findViewById(R.id.tb_tvRolUsuario);
        _tbIvAvatar = (ImageView)findViewById(R.id.tb_ivAvatar);
        _tbIvMenu = (ImageView)findViewById(R.id.tb_ivMenuTutor);
        _tbTvNombreUsuario.setText(mayaDatabase.buscarNombreLogeado());
        _tbRolUsuario.setText(mayaDatabase.buscarNombreRol());
        _tbIvMenu.setOnClickListener(this);
        // The avatar URL is the server base URL joined directly to the stored avatar path. The
        // placeholder icon is shown while the image loads.
        Glide.with(this).load(mayaDatabase.buscarUrlServidor()+mayaDatabase.buscarAvatarLogueado())
                .centerCrop()
                .placeholder(R.drawable.ic_avatar_tutor)
                .into(_tbIvAvatar);

        //**SPINNER MIS HIJOS
        _spMisHijos = findViewById(R.id.sp_misHijos);
        _spMisHijos.setOnItemSelectedListener(this);
        sp_listaHijos = new ArrayList<>();
        sp_s_listaHijos = new ArrayList<>();
        listaAvatarEstudiante = new ArrayList<>();
        listaNombreEstudiante = new ArrayList<>();
        listaCursoEstudiante = new ArrayList<>();
        // The four lists are created just above because cargarSpinnerHijos appends to them.
        cargarSpinnerHijos();

        //RECYCLE-VIEW
        _rvCalendarioAcademico = findViewById(R.id.rv_calendarioAcademico);
        listaCalendarioAcademico = new ArrayList<>();
        // The adapter is attached while its list is still empty. The response handler later fills
        // this same list and calls notifyDataSetChanged to show the rows.
        calendarioAcademicoAdapter=new CalendarioAcademicoAdapter(this, listaCalendarioAcademico);
        _rvCalendarioAcademico.setHasFixedSize(true);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);

        _rvCalendarioAcademico.setLayoutManager(linearLayoutManager);
        _rvCalendarioAcademico.setAdapter(calendarioAcademicoAdapter);

        //CARGAR AGENDA
        listarCalendario();
    }

    /**
     * Shows a blocking progress dialog and posts the session credentials to the agenda endpoint.
     * It then appends the parsed rows. Every outcome (login failure, success, unexpected shape,
     * JSON error, network error) dismisses the dialog.
     */
    private void listarCalendario() {
        final ProgressDialog pDialog=new ProgressDialog(this);
        pDialog.setMessage("Cargando calendario academico...");
        pDialog.show();
        String URL = mayaDatabase.buscarUrlServidor()+"/home/?/sitio/app-ins-agenda";
        Log.e("URL agenda ", URL);

        StringRequest stringRequest=new StringRequest(Request.Method.POST, URL, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

                try {
                    JSONObject jsonDocente = new JSONObject(response);
                    Log.e("response", response);

                    // The reply is classified by how many keys it has. Exactly one key is read as
                    // a failed login, more than one as the agenda, and an empty object gets the
                    // contact-administrator message. For example, {"error":"x"} shows the
                    // credentials toast.
                    if(jsonDocente.length() == 1){
                        maya.Toast("Usuario y Contraseña incorrecto");
                        pDialog.dismiss();

                    }
                    else if(jsonDocente.length() > 1 ) {
                        Log.d("response ", response);
                        // "Agenda" is expected to be an array of months. Each month has a "Mes"
                        // string and an "Actividad" array of activity objects.
                        JSONArray jsonCalendarioAcademico = jsonDocente.optJSONArray("Agenda");
                        ArrayList<CalendarioAcademico> listaAux = new ArrayList<>();
                        CalendarioAcademico academico;

                        for(int i=0;i<jsonCalendarioAcademico.length();i++){

                            // month header row
                            JSONObject itemCalendarioAcademico = jsonCalendarioAcademico.getJSONObject(i);
                            // The header row goes in before the month's activities. A month with
                            // two activities therefore adds three rows: the header, then two
                            // activity rows.
                            listaAux.add(new CalendarioAcademico(
                                    itemCalendarioAcademico.optString("Mes")+"" ,
                                    "",
                                    "",
                                    "",
                                    ""));

                            JSONArray jsonActividad = itemCalendarioAcademico.optJSONArray("Actividad");
                            for(int j=0;j<jsonActividad.length();j++){
                                JSONObject jsonObjectMC = jsonActividad.getJSONObject(j);

                                // optString yields an empty string when a key is absent, so
                                // missing activity fields show as blank text rather than failing.
                                academico = new CalendarioAcademico(
                                        "",
                                        jsonObjectMC.optString("titulo")+"",
                                        jsonObjectMC.optString("descripcion")+"",
                                        jsonObjectMC.optString("fecha")+"",
                                        jsonObjectMC.optString("asuelto")+""
                                );

                                listaAux.add(academico);

                            }
                        }
                        // Rows are built in listaAux and appended in one step. A JSONException
                        // partway through the loop therefore leaves the displayed list untouched.
                        // The rows are appended, not substituted, so each call adds to whatever is
                        // already listed.
                        listaCalendarioAcademico.addAll(listaAux);
                        calendarioAcademicoAdapter.notifyDataSetChanged();
                        pDialog.dismiss();
                    }
                    else{
                        maya.Toast("Comuniquese con su administrador :(");
                        pDialog.dismiss();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    maya.Toast("Servidor no encontrado");
                    pDialog.dismiss();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.d("Error", ""+error);
                maya.Toast("No existe respuesta para continuar");
                pDialog.dismiss();
            }
        }){
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                params.put("usuario",
                        mayaDatabase.buscarUsuarioLogeado());
                params.put("contrasenia",
                        mayaDatabase.buscarContraseñaLogeado());
                params.put("id_gestion",
                        mayaDatabase.buscarIdGestion());

                return params;
            }
        };
        // The timeout is TIEMPO_PETICION * 2500 ms, and there are zero retries, so there is
        // exactly one attempt. For example, a stored 2 allows 5000 ms.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(TIEMPO_PETICION * 2500,
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        VolleySingleton.getInstance(this).addToRequestQueue(stringRequest);

    }
    //MENU

    @Override
    public void onClick(View view) {
        // Only the toolbar menu icon is handled. Clicks on other views do nothing.
        if(view.getId() == R.id.tb_ivMenuTutor){
            // "BASICO" and "ESTANDAR" lead to different main menus. CLEAR_TOP brings an existing
            // menu instance forward, and finish closes this screen. With any other type the click
            // does nothing and the screen stays open.
            if(mayaDatabase.buscarTipoAplicacion().equals("BASICO")){
                Intent impd = new Intent(this, MenuPlanBasicoPrincipalTutorSecundarioActivity.class);
                impd.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(impd);
                finish();
            }
            else if(mayaDatabase.buscarTipoAplicacion().equals("ESTANDAR")){
                Intent impd = new Intent(this, MenuPrincipalTutorSecundarioActivity.class);
                impd.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(impd);
                finish();
            }

        }
    }
    @Override
    public void onBackPressed() {
        // This repeats the menu-icon routing instead of calling super. When the application type
        // matches neither value, pressing back does nothing.
        if(mayaDatabase.buscarTipoAplicacion().equals("BASICO")){
            Intent impd = new Intent(this, MenuPlanBasicoPrincipalTutorSecundarioActivity.class);
            impd.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(impd);
            finish();
        }
        else if(mayaDatabase.buscarTipoAplicacion().equals("ESTANDAR")){
            Intent impd = new Intent(this, MenuPrincipalTutorSecundarioActivity.class);
            impd.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(impd);
            finish();
        }
    }

    //*** CARGAR HIJOS DESDE LA BASE DE DATOS LOCAL
    private void cargarSpinnerHijos() {
        // Reads every stored child row. For each row it builds a TutorHijo and adds the name,
        // course and avatar URL at the same index of the parallel lists. It then gives those lists
        // to the spinner adapter.
        HandlerBasedeDatos dbHelper = new HandlerBasedeDatos(this);
        SQLiteDatabase database = dbHelper.getWritableDatabase();
        Cursor cursor = dbHelper.readHijosDatabase(database);
        while(cursor.moveToNext()) {
            long id_hijo = cursor.getInt(cursor.getColumnIndex("_id"));
            final String familiar_id = cursor.getString(cursor.getColumnIndex("familiar_id"));
            final String estudiante_id = cursor.getString(cursor.getColumnIndex("estudiante_id"));
            final String estado_tutor = cursor.getString(cursor.getColumnIndex("estado_tutor"));
            final String nombre_estudiante = cursor.getString(cursor.getColumnIndex("nombre_estudiante"));
            final String curso_paralelo = cursor.getString(cursor.getColumnIndex("curso_paralelo"));
            final String foto = cursor.getString(cursor.getColumnIndex("foto"));
            final String id_inscripcion = cursor.getString(cursor.getColumnIndex("id_inscripcion"));
            final String aula_paralelo_id = cursor.getString(cursor.getColumnIndex("aula_paralelo_id"));
            final String nivel_academico_id = cursor.getString(cursor.getColumnIndex("nivel_academico_id"));
            final String id_user = cursor.getString(cursor.getColumnIndex("id_user"));
            final String id_rol = cursor.getString(cursor.getColumnIndex("id_rol"));
            final String tipo_calificacion = cursor.getString(cursor.getColumnIndex("tipo_calificacion"));
            final String estado_seleccion = cursor.getString(cursor.getColumnIndex("estado_seleccion"));

            sp_listaHijos.add(new TutorHijo(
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
                    estado_seleccion));
            sp_s_listaHijos.add(nombre_estudiante);
            Log.e("spinner", nombre_estudiante);
            listaNombreEstudiante.add(nombre_estudiante);
            listaCursoEstudiante.add(curso_paralelo);
            // The photo URL is assembled from the server base, the stored domain name and the
            // photo id. A photo "123" becomes
            // .../home/files/<domain>/profiles/estudiantes/123.jpg.
            listaAvatarEstudiante.add(mayaDatabase.buscarUrlServidor()+"/home/files/"+
                    mayaDatabase.buscarNombreDominio()+"/profiles/estudiantes/"+foto+".jpg");
        }
        SpinnerHijosLeftAdapter spinnerHijosAdapter = new SpinnerHijosLeftAdapter(
                this,
                listaNombreEstudiante,
                listaCursoEstudiante,
                listaAvatarEstudiante);

        _spMisHijos.setAdapter(spinnerHijosAdapter);

        // The cursor and helper are closed after the adapter is set. The adapter receives the
        // copied lists, not the cursor, so the spinner stays usable after the close.
        cursor.close();
        dbHelper.close();
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // The spinner case breaks without any action, so selecting a child neither reloads nor
        // filters the calendar.
        switch (parent.getId()){
            case R.id.sp_misHijos:
                break;
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }
}
