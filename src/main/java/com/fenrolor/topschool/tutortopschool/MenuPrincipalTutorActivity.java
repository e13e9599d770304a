/*
 * Main tutor screen: a toolbar with the logged-in tutor's name, role and avatar, a spinner of the
 * tutor's children, and a bottom navigation bar that swaps one of five fragments into a single
 * container. On start it uses the children already stored locally. When none are stored, it posts
 * the saved credentials to the server, stores the children it gets back and fills the spinner
 * again. The spinner is filled from the local children table through parallel lists, and picking a
 * child saves that choice locally and reopens the agenda. The menu icon and the avatar open the
 * secondary menu or the profile and finish this screen.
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
import com.fenrolor.topschool.tutortopschool.fragment.AsistenciaFragment;
import com.fenrolor.topschool.tutortopschool.fragment.KardexFragment;
import com.fenrolor.topschool.tutortopschool.fragment.NotasFragment;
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

/**
 * Acts as its own click listener for the two toolbar icons and its own selection listener for the
 * children spinner.
 */
public class MenuPrincipalTutorActivity extends AppCompatActivity implements View.OnClickListener,AdapterView.OnItemSelectedListener {

    private BottomNavigationView navigation;

    private MayaDatabase mayaDatabase;
    private Maya maya;

    private TextView _tbTvNombreUsuario;
    private TextView _tbRolUsuario;
    private ImageView _tbIvAvatar;
    private ImageView _tbIvMenu;
    private Spinner _spMisHijos;

    ArrayAdapter<String> csAdapter;

    /**
     * Parallel lists filled row by row in cargarSpinnerHijos: position i in each of these, and in
     * sp_listaHijos and sp_s_listaHijos, describes the same child. onItemSelected relies on
     * spinner position i matching sp_listaHijos index i.
     */
    List<String> listaAvatarEstudiante;
    List<String> listaNombreEstudiante;
    List<String> listaCursoEstudiante;


    List<TutorHijo> sp_listaHijos;
    List<String> sp_s_listaHijos;

    /**
     * Multiplier for the network timeout, replaced in onCreate by the stored wait setting;
     * cargarHijos multiplies it by 2500 ms.
     */
    int TIEMPO_PETICION = 1;
    /**
     * Spinner position of the stored row whose estado_seleccion is SI; it stays -1 until such a
     * row is read.
     */
    int indice_hijo = -1;
    /**
     * Running row count in cargarSpinnerHijos, used to turn the SI row into its spinner position.
     */
    int contador=0;




    /**
     * Maps each bottom-bar item to a fresh fragment instance. Returning true lets the bar show
     * that item as selected, while an unknown id returns false and leaves the selection unchanged.
     */
    private BottomNavigationView.OnNavigationItemSelectedListener mOnNavigationItemSelectedListener
            = new BottomNavigationView.OnNavigationItemSelectedListener() {

        @Override
        public boolean onNavigationItemSelected(MenuItem item) {


            switch (item.getItemId()) {
                case R.id.mb_agenda:
                    AgendaFragment agendaFragment = new AgendaFragment();
                    loadFragment(agendaFragment);
                    return true;
                case R.id.mb_asistencia:
                    AsistenciaFragment asistenciaFragment = new AsistenciaFragment();
                    loadFragment(asistenciaFragment);
                    return true;
                case R.id.mb_nota:
                    NotasFragment notasFragment = new NotasFragment();
                    loadFragment(notasFragment);
                    return true;
                case R.id.mb_notificacion:
                    NotificacionesFragment notificacionesFragment = new NotificacionesFragment();
                    loadFragment(notificacionesFragment);
                    return true;
                case R.id.mb_kardex:
                    loadFragment(new KardexFragment());
                    return true;
            }
            return false;
        }
    };



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_menu_principal_tutor);

        maya = new Maya(this);
        mayaDatabase = new MayaDatabase(this);

        // Read before any request is built, because cargarHijos below computes its timeout from
        // it.
        TIEMPO_PETICION = mayaDatabase.buscarTiempoEsperaPeticiones();

        //Find Id
        _tbTvNombreUsuario = (TextView)findViewById(R.id.tb_tvNombreUsuario);
        _tbRolUsuario = (TextView)findViewById(R.id.tb_tvRolUsuario);
        _tbIvAvatar = (ImageView)findViewById(R.id.tb_ivAvatar);
        _tbIvAvatar.setOnClickListener(this);
        _tbIvMenu = (ImageView)findViewById(R.id.tb_ivMenuTutor);
        _tbTvNombreUsuario.setText(mayaDatabase.buscarNombreLogeado());
        _tbRolUsuario.setText( mayaDatabase.buscarNombreRol());
        _tbIvMenu.setOnClickListener(this);

       // The stored avatar path is appended to the stored server URL, and the tutor placeholder
       // shows while the image loads.
       Glide.with(this)
                .load(mayaDatabase.buscarUrlServidor()+mayaDatabase.buscarAvatarLogueado())
                .centerCrop()
                .placeholder(R.drawable.ic_avatar_tutor)
                .into(_tbIvAvatar);

        _spMisHijos = (Spinner)findViewById(R.id.tb_spMisHijos);
        // Registered before any adapter is set, so the first selection the spinner reports also
        // reaches onItemSelected.
        _spMisHijos.setOnItemSelectedListener(this);



        // Created before cargarSpinnerHijos runs at the end of onCreate, because that method only
        // appends to them.
        sp_listaHijos = new ArrayList<>();
        sp_s_listaHijos = new ArrayList<>();
        listaAvatarEstudiante = new ArrayList<>();
        listaNombreEstudiante = new ArrayList<>();
        listaCursoEstudiante = new ArrayList<>();






        navigation = (BottomNavigationView) findViewById(R.id.bottom_navigation);
        navigation.setOnNavigationItemSelectedListener(mOnNavigationItemSelectedListener);

        // Children are already stored, so the agenda is shown at once and no server call is made.
        if (mayaDatabase.nroHijos()>0){
            Log.d("nroSinc",String.valueOf(mayaDatabase.nroHijos()));

            AgendaFragment agendaFragment = new AgendaFragment();
            loadFragment(agendaFragment);

        }else{

            // No children are stored, so they are fetched; an exception thrown while building or
            // queuing the request is caught and ignored.
            try {
                cargarHijos();
            }catch (Exception e){

            }
        }




        // This runs straight after the request is queued, so the spinner shows only the rows
        // stored at this moment; a successful response stores the children and fills it again.
        cargarSpinnerHijos();




    }






    @Override
    public void onClick(View view) {
        // Both targets finish this activity, so coming back here means starting it again, which
        // the secondary menu does from its back handler.
        if (view.getId()==R.id.tb_ivMenuTutor){
            // ir al menu principar secundario
            Intent impd = new Intent(this, MenuPrincipalTutorSecundarioActivity.class);
            startActivity(impd);
            finish();

        }
        if (view.getId()==R.id.tb_ivAvatar){
            // ir al perfil del tutor
            Intent impd = new Intent(this, MiPerfilTutorActivity.class);
            startActivity(impd);
            finish();

        }


    }


    /**
     * Replaces whatever fragment occupies frame_container and records the change on the back stack
     * with no name.
     */
    private void loadFragment(Fragment fragment) {
        // load fragment
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.frame_container, fragment);
        transaction.addToBackStack(null);
        transaction.commit();
    }


    //Cargar hijos.
    private void cargarHijos(){

        // Each branch of the two listeners below dismisses this dialog.
        final ProgressDialog pDialog = new ProgressDialog(this);
        pDialog.setMessage("Cargando...");
        pDialog.show();


        // Built from the stored server base URL plus a fixed path.
        String URL = mayaDatabase.buscarUrlServidor()+"/home/?/sitio/app-p-listar-hijos";
        Log.e("URL wsSpHijo ", URL);

        StringRequest stringRequest = new StringRequest(Request.Method.POST, URL, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

                try {
                    JSONObject jsonUsuario = new JSONObject(response);
                    Log.e("JSON TUTOHIJOS", response);
                    // The key count of the reply picks the branch. One key is treated as rejected
                    // credentials, two or more as success with the children under hijos, and an
                    // empty object gets the contact-your-administrator message.
                    if (jsonUsuario.length() == 1) {
                        pDialog.dismiss();
                        maya.Toast("Usuario y Contraseña incorrecto");
                    } else if (jsonUsuario.length() > 1) {

                          JSONArray jsonCursos = jsonUsuario.optJSONArray("hijos");


                        // The children are stored first because cargarSpinnerHijos reads only the
                        // local table.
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
                    e.printStackTrace();
                    pDialog.dismiss();
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A timeout or network failure logs the error, closes the dialog and shows a
                // generic message.
                Log.d("Url Sp Hijos ", "" + error);
                pDialog.dismiss();
                maya.Toast("No existe respuesta para continuar");
            }
        }) {

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();

                params.put("usuario", mayaDatabase.buscarUsuarioLogeado());
                params.put("contrasenia", mayaDatabase.buscarContraseñaLogeado());
                params.put("id_gestion", mayaDatabase.buscarIdGestion());
                return params;
            }
        };


        // The timeout is TIEMPO_PETICION × 2500 ms with zero retries, so there is a single
        // attempt. For example, a stored value of 4 gives 10000 ms before onErrorResponse runs.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(TIEMPO_PETICION*2500, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        // Queued on the shared Volley queue; the listeners run later on the main thread.
        VolleySingleton.getInstance(this).addToRequestQueue(stringRequest);
    }




    @Override
    public void onBackPressed() {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
        alertDialogBuilder.setTitle("Desea salir de la aplicación?");
        alertDialogBuilder
                .setMessage("Presione si para salir!")
                .setCancelable(false)
                .setPositiveButton("Si",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(
                                    DialogInterface dialog,
                                    int id) {
                                // Yes moves the task to the background, then kills this app's own
                                // process and exits with status 1, so no in-memory state survives.
                                moveTaskToBack(true);
                                android.os.Process.killProcess(android.os.Process.myPid());
                                System.exit(1);
                            }
                        })

                .setNegativeButton("No", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();

                    }
                });
        AlertDialog alertDialog = alertDialogBuilder.create();
        alertDialog.show();
    }


    //cargar spinner hijos
    private void cargarSpinnerHijos(){

        // Reads only the local children table, so the spinner shows whatever is stored at the
        // moment of the call.
        HandlerBasedeDatos dbHelper = new HandlerBasedeDatos(this);

        SQLiteDatabase database = dbHelper.getWritableDatabase();

        Cursor cursor = dbHelper.readHijosDatabase(database);


        // Shown and dismissed within this same call on the main thread.
        final ProgressDialog mProgressDialog = new ProgressDialog(this);
        mProgressDialog.setMessage("Cargando notas...");
        mProgressDialog.setCancelable(false);
        mProgressDialog.show();


        // Each row appends one entry to every list at the same position, which keeps the lists
        // parallel.
        while (cursor.moveToNext()) {
            // Columns are looked up by name, and getColumnIndex returns -1 for a missing column,
            // which makes getString throw.
            String familiar_id = cursor.getString(cursor.getColumnIndex("familiar_id"));//1
            String estudiante_id = cursor.getString(cursor.getColumnIndex("estudiante_id"));//2
            String estado_tutor = cursor.getString(cursor.getColumnIndex("estado_tutor"));//3
            String nombre_estudiante = cursor.getString(cursor.getColumnIndex("nombre_estudiante"));//4
            String curso_paralelo = cursor.getString(cursor.getColumnIndex("curso_paralelo"));//5
            String foto = cursor.getString(cursor.getColumnIndex("foto"));//6
            String id_inscripcion = cursor.getString(cursor.getColumnIndex("id_inscripcion"));//7
            String aula_paralelo_id = cursor.getString(cursor.getColumnIndex("aula_paralelo_id"));//8
            String nivel_academico_id = cursor.getString(cursor.getColumnIndex("nivel_academico_id"));//9
            String id_user = cursor.getString(cursor.getColumnIndex("id_user"));//10
            String id_rol = cursor.getString(cursor.getColumnIndex("id_rol"));//11
            String tipo_calificacion = cursor.getString(cursor.getColumnIndex("tipo_calificacion"));//12
             String  estado_seleccion = cursor.getString(cursor.getColumnIndex("estado_seleccion"));//13


            // estado_seleccion must be non-null here. If several rows hold SI, the last one read
            // sets indice_hijo.
            if (estado_seleccion.equals("SI")){
                indice_hijo = contador;
            }

            // Example: rows A, B and C with B marked SI give indice_hijo 1 when contador starts at
            // 0.
            contador=contador+1;

            TutorHijo hijo;
            hijo = new TutorHijo(familiar_id,estudiante_id,estado_tutor,nombre_estudiante,  nombre_estudiante, curso_paralelo, foto,id_inscripcion, aula_paralelo_id,nivel_academico_id,id_user,id_rol,tipo_calificacion,estado_seleccion);
            sp_listaHijos.add(hijo);
            sp_s_listaHijos.add(nombre_estudiante);
            listaNombreEstudiante.add(nombre_estudiante);
            listaCursoEstudiante.add(curso_paralelo);

            // The avatar URL is the server URL, then /home/files/, the stored domain name,
            // /profiles/estudiantes/, the foto value and .jpg.
            listaAvatarEstudiante.add(mayaDatabase.buscarUrlServidor()+"/home/files/"+mayaDatabase.buscarNombreDominio()+"/profiles/estudiantes/"+foto+".jpg");


        }

        // The adapter gets only the names, courses and avatar URLs; the full TutorHijo records
        // stay in sp_listaHijos for onItemSelected.
        SpinnerHijosAdapter spinnerHijosAdapter = new SpinnerHijosAdapter(MenuPrincipalTutorActivity.this,
                listaNombreEstudiante,listaCursoEstudiante,listaAvatarEstudiante);
        _spMisHijos.setAdapter(spinnerHijosAdapter);

        // Pre-selects the child stored as chosen.
        _spMisHijos.setSelection(indice_hijo);

        mProgressDialog.dismiss();


        // The cursor is closed before the helper, so it does not outlive its database.
        cursor.close();
        dbHelper.close();





    }

    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
        if (adapterView.getId()==R.id.tb_spMisHijos){
            final String  estudianteSpinner = sp_s_listaHijos.get(i);

            mayaDatabase.guardarSeleccionHijo(sp_listaHijos.get(i).getEstudiante_id());
            // Highlights the agenda tab so the bar matches the fragment loaded next.
            navigation.setSelectedItemId(R.id.mb_agenda);
            AgendaFragment agendaFragment = new AgendaFragment();
            loadFragment(agendaFragment);
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {

    }
}
