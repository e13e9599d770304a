/*
 * Runs the tutor's main screen: a toolbar with the logged-in user's name, role and avatar, a
 * spinner of the tutor's children, and a bottom bar that swaps Agenda, Horario, Mensualidades and
 * Notificaciones fragments into one container. On creation it checks the local database for stored
 * children. If there are none, it posts the stored credentials to the server, saves the returned
 * "hijos" array, rebuilds the spinner and shows the agenda. The spinner is always filled from the
 * local children table and preselects the row marked "SI". Picking a child stores that choice and
 * reloads the agenda, while the back key asks before ending the process.
 */
package com.fenrolor.topschool.tutortopschool;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.bumptech.glide.Glide;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.fenrolor.topschool.tutortopschool.adapter.SpinnerHijosAdapter;
import com.fenrolor.topschool.tutortopschool.database.HandlerBasedeDatos;
import com.fenrolor.topschool.tutortopschool.fragment.AgendaFragment;
import com.fenrolor.topschool.tutortopschool.fragment.HorarioFragment;
import com.fenrolor.topschool.tutortopschool.fragment.MensualidadesFragment;
import com.fenrolor.topschool.tutortopschool.fragment.NotificacionesFragment;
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

public class MenuPlanBasicoPrincipalTutorActivity extends AppCompatActivity implements AdapterView.OnItemSelectedListener, View.OnClickListener {

    //DATABASE
    private Maya maya;
    private MayaDatabase mayaDatabase;
    //Responsive
    private TextView _tbTvNombreUsuario, _tbRolUsuario;
    private ImageView _tbIvAvatar, _tbIvMenu;

    //Menu Botonera Inferior
    private BottomNavigationView navigation;

    //SPINNER
    private Spinner _spMisHijos;
    /**
     * The lists below are filled in step by cargarSpinnerHijos, so position i in each one refers
     * to the same child; onItemSelected relies on that shared indexing.
     */
    ArrayAdapter<String> csAdapter;
    List<String> sp_s_listaHijos;
    List<TutorHijo> sp_listaHijos;
    List<String> listaAvatarEstudiante;
    List<String> listaNombreEstudiante;
    List<String> listaCursoEstudiante;
    /**
     * Defaults to 1 but is replaced in onCreate by the stored wait factor; the request timeout is
     * this value times 2500 ms, so a factor of 4 gives 10000 ms.
     */
    int TIEMPO_PETICION = 1;
    /**
     * indice_hijo stays -1 until a row with estado_seleccion "SI" is read; contador counts rows as
     * they are read and supplies that row's position.
     */
    int indice_hijo = -1;
    int contador = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_menu_plan_basico_principal_tutor);

        maya = new Maya(this);
        mayaDatabase = new MayaDatabase(this);
        // Read before any request is built, because cargarHijos uses it for its timeout.
        TIEMPO_PETICION = mayaDatabase.buscarTiempoEsperaPeticiones();

        //Logica Responsive
        _tbTvNombreUsuario = (TextView) findViewById(R.id.tb_tvNombreUsuario);
        _tbRolUsuario = (TextView) findViewById(R.id.tb_tvRolUsuario);
        _tbIvAvatar = (ImageView) findViewById(R.id.tb_ivAvatar);
        _tbIvAvatar.setOnClickListener(this);
        _tbIvMenu = (ImageView) findViewById(R.id.tb_ivMenuTutor);

        _tbTvNombreUsuario.setText(mayaDatabase.buscarNombreLogeado());
        _tbRolUsuario.setText(mayaDatabase.buscarNombreRol());
        _tbIvMenu.setOnClickListener(this);

        // The avatar URL is the server base URL joined directly to the stored avatar path; the
        // placeholder shows until the image loads.
        Glide.with(this).load(mayaDatabase.buscarUrlServidor() + mayaDatabase.buscarAvatarLogueado())
                .centerCrop()
                .placeholder(R.drawable.ic_avatar_tutor)
                .into(_tbIvAvatar);

        //LLamado al Spinner
        _spMisHijos = (Spinner) findViewById(R.id.tb_spMisHijos);
        // The listener is attached before the adapter is set, so the selection made in
        // cargarSpinnerHijos reaches onItemSelected, which stores the child and loads the agenda.
        _spMisHijos.setOnItemSelectedListener(this);
        // These lists must exist before cargarSpinnerHijos runs, because it only appends to them.
        sp_listaHijos = new ArrayList<>();
        sp_s_listaHijos = new ArrayList<>();
        listaAvatarEstudiante = new ArrayList<>();
        listaNombreEstudiante = new ArrayList<>();
        listaCursoEstudiante = new ArrayList<>();

        //Llamando a la Botonera inferior de la parte Principal del Tutor
        navigation = (BottomNavigationView) findViewById(R.id.bottom_navigation);
        navigation.setOnNavigationItemSelectedListener(mOnNavigationItemSelectedListener);

        //Condicion de estudiantes sincronizados si es que existe
        if (mayaDatabase.nroHijos() > 0) {
            Log.d("nroSinc", String.valueOf(mayaDatabase.nroHijos()));
            //LISTA AGENDA
            AgendaFragment agendaFragment = new AgendaFragment();
            loadFragment(agendaFragment);
        } else {
            try {
                cargarHijos();
            } catch (Exception e) {

            }
        }
        //Carga del Spinner
        cargarSpinnerHijos();

    }

    @Override
    public void onClick(View v) {
        // Each toolbar icon opens another screen and finishes this one; the secondary menu
        // restarts this activity when its back key is pressed.
        if (v.getId() == R.id.tb_ivMenuTutor) {
            Intent impd = new Intent(this, MenuPlanBasicoPrincipalTutorSecundarioActivity.class);
            startActivity(impd);
            finish();
        }
        if (v.getId() == R.id.tb_ivAvatar) {
            Intent impd = new Intent(this, MiPerfilTutorActivity.class);
            startActivity(impd);
            finish();
        }
    }

    //GESTION DE LOS LINKS DE FRAGMENTOS
    private BottomNavigationView.OnNavigationItemSelectedListener mOnNavigationItemSelectedListener =
            new BottomNavigationView.OnNavigationItemSelectedListener() {
                //OPCIONES DE LA SELECCION DE ICONOS
                @Override
                public boolean onNavigationItemSelected(MenuItem item) {
                    // Each known menu id puts a new fragment in the container and returns true so
                    // the tab shows as selected; any other id returns false and leaves the
                    // selection unchanged.
                    switch (item.getItemId()) {


                        case R.id.mb_agenda:
                            AgendaFragment agendaFragment = new AgendaFragment();
                            loadFragment(agendaFragment);
                            return true;

                        case R.id.mb_horario:
                            HorarioFragment horarioFragment = new HorarioFragment();
                            loadFragment(horarioFragment);
                            return true;

                        case R.id.mb_mensualidad:
                            MensualidadesFragment mensualidadesFragment = new MensualidadesFragment();
                            loadFragment(mensualidadesFragment);
                            return true;

                        case R.id.mb_notificacion:

                            NotificacionesFragment notificacionesFragment = new NotificacionesFragment();
                            loadFragment(notificacionesFragment);
                            return true;
                    }
                    return false;
                }
            };

    //MANEJO DE LOS METODOS
    private void loadFragment(Fragment fragment) {
        // load fragment
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.frame_container, fragment);
        // Each switch adds a back-stack entry, but the back key does not pop these entries because
        // onBackPressed shows the exit dialog and never calls super.
        transaction.addToBackStack(null);
        transaction.commit();
    }

    //CONSULTA DE HIJOS AL SERVIDOR

    private void cargarHijos() {

        final ProgressDialog pDialog = new ProgressDialog(MenuPlanBasicoPrincipalTutorActivity.this);
        pDialog.setMessage("Cargando...");
        pDialog.show();
        // The endpoint is appended to the stored server URL; the request is a form POST whose
        // fields come from getParams.
        String URL = mayaDatabase.buscarUrlServidor() + "/home/?/sitio/app-p-listar-hijos";
        Log.e("URL wsSpHijo ", URL);
        StringRequest stringRequest = new StringRequest(Request.Method.POST, URL, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                JSONObject jsonUsuario = null;

                //CAMPOS DE MENSAJES WEB AL CELULAR
                try {
                    jsonUsuario = new JSONObject(response);

                    Log.e("JSON TUTOHIJOS", response);
                    //LECTURA DE DATOS DEL ARCHIVO JSON EN LOS CUALES HAY MENSAJES Y HAY DATOS DEL USUARIO
                    //INFORMACION DEL TUTOR INICIO SECCION
                    if (jsonUsuario.length() == 1) {
                        pDialog.dismiss();
                        maya.Toast("Usuario y Contraseña incorrecto");

                    } else if (jsonUsuario.length() > 1) {
                        // optJSONArray returns null when "hijos" is missing or is not an array,
                        // and that value goes straight to addHijos.
                        JSONArray jsonCursos = jsonUsuario.optJSONArray("hijos");
                        mayaDatabase.addHijos(jsonCursos);
                        cargarSpinnerHijos();
                        pDialog.dismiss();
                        AgendaFragment agendaFragment = new AgendaFragment();
                        loadFragment(agendaFragment);

                    } else {
                        pDialog.dismiss();
                        maya.Toast("Comuniquese con su administrador :(");

                    }

                } catch (JSONException e) {
                    // A reply that is not valid JSON only closes the progress dialog, with no
                    // message to the user.
                    e.printStackTrace();
                    pDialog.dismiss();
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.d("Url Sp Hijos ", "" + error);
                pDialog.dismiss();
                maya.Toast("No existe respuesta para continuar");
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                //enviando parametros a nuestro servicio web
                Map<String, String> params = new HashMap<>();
                // Credentials and the gestion id are read from the local database each time Volley
                // asks for the body.
                params.put("usuario", mayaDatabase.buscarUsuarioLogeado());
                params.put("contrasenia", mayaDatabase.buscarContraseñaLogeado());
                params.put("id_gestion", mayaDatabase.buscarIdGestion());
                return params;
            }
        };
        // The timeout is TIEMPO_PETICION × 2500 ms with zero retries, so a single timeout goes
        // straight to the error listener.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(TIEMPO_PETICION * 2500,
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        VolleySingleton.getInstance(MenuPlanBasicoPrincipalTutorActivity.this).addToRequestQueue(stringRequest);
    }


    @Override
    public void onBackPressed() {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);

        // set title
        alertDialogBuilder.setTitle("Desea salir de la aplicación?");

        // set dialog message
        alertDialogBuilder
                .setMessage("Presione si para salir!")
                .setCancelable(false)
                .setPositiveButton("Si", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {

                        // The task is sent to the background before the process is killed;
                        // System.exit after it only runs if the kill has not yet taken effect.
                        moveTaskToBack(true);
                        android.os.Process.killProcess(android.os.Process.myPid());
                        System.exit(1);
                    }
                })
                .setNegativeButton("No", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // if this button is clicked, just close
                        // the dialog box and do nothing
                        dialog.cancel();
                    }
                });

        // create alert dialog
        AlertDialog alertDialog = alertDialogBuilder.create();

        // show it
        alertDialog.show();

    }

    //Datos envio al SPINNER Personalizado
    private void cargarSpinnerHijos() {
        // Reads every stored child through a writable connection, which is closed together with
        // the cursor at the end.
        HandlerBasedeDatos ADMINISTRADOR = new HandlerBasedeDatos(this);
        SQLiteDatabase db = ADMINISTRADOR.getWritableDatabase();
        Cursor cursor = ADMINISTRADOR.readHijosDatabase(db);

        // The dialog is shown and dismissed on the same thread before this method returns.
        final ProgressDialog progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Cargando notas...");
        progressDialog.setCancelable(false);
        progressDialog.show();

        while (cursor.moveToNext()) {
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

            // Assumes estado_seleccion is never null. If the rows are read as NO, SI, NO on the
            // first call, indice_hijo becomes 1; if several rows are "SI", the last one wins.
            if (estado_seleccion.equals("SI")) {
                indice_hijo = contador;
            }
            contador++;
            sp_listaHijos.add(new TutorHijo(familiar_id, estudiante_id, estado_tutor, nombre_estudiante, nombre_estudiante,
                    curso_paralelo, foto, id_inscripcion, aula_paralelo_id, nivel_academico_id,
                    id_user, id_rol, tipo_calificacion, estado_seleccion));
            sp_s_listaHijos.add(nombre_estudiante);
            listaNombreEstudiante.add(nombre_estudiante);
            listaCursoEstudiante.add(curso_paralelo);
            // The photo URL is built as server URL + "/home/files/" + stored domain +
            // "/profiles/estudiantes/" + foto + ".jpg".
            listaAvatarEstudiante.add(mayaDatabase.buscarUrlServidor() + "/home/files/" + mayaDatabase.buscarNombreDominio() + "/profiles/estudiantes/" + foto + ".jpg");
        }
        // The adapter receives the name, course and avatar lists, which are aligned by position.
        SpinnerHijosAdapter cfAdaptador = new SpinnerHijosAdapter(this, listaNombreEstudiante, listaCursoEstudiante, listaAvatarEstudiante);
        _spMisHijos.setAdapter(cfAdaptador);
        _spMisHijos.setSelection(indice_hijo);


        progressDialog.dismiss();

        // cerrar el cursor y liberar recursos
        cursor.close();
        // The cursor is closed before its database helper.
        ADMINISTRADOR.close();
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int i, long l) {
        // Position i indexes both sp_s_listaHijos and sp_listaHijos, so these lists must stay in
        // the same order as the adapter's lists.
        if (parent.getId() == R.id.tb_spMisHijos) {
            String text = sp_s_listaHijos.get(i);
            // Stores the chosen child's estudiante_id, and the agenda that is loaded next shows
            // that child's data.
            mayaDatabase.guardarSeleccionHijo(sp_listaHijos.get(i).getEstudiante_id());
            //Activando item de la botonera de agenda al seleccionar un estudiante diferente
            navigation.setSelectedItemId(R.id.mb_agenda);
            AgendaFragment agendaFragment = new AgendaFragment();
            loadFragment(agendaFragment);
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {

    }


}
