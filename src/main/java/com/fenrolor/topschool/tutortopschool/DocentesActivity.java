/*
 * Shows the teachers of the selected child's classroom in a two-column grid. onCreate fills the
 * toolbar from MayaDatabase, builds the child spinner from the local children table, then sets up
 * the RecyclerView. Each spinner selection, including the one set while the spinner loads, stores
 * the chosen child and calls cargarDocente with that child's aula_paralelo_id. cargarDocente posts
 * the stored credentials with Volley and refills listaDocente in place. The menu icon and the back
 * button both go to the main menu that matches the stored application type.
 */
package com.fenrolor.topschool.tutortopschool;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.res.Resources;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Rect;
import android.os.Bundle;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.bumptech.glide.Glide;
import com.fenrolor.topschool.tutortopschool.adapter.DocenteAdapter;
import com.fenrolor.topschool.tutortopschool.adapter.SpinnerHijosLeftAdapter;
import com.fenrolor.topschool.tutortopschool.database.HandlerBasedeDatos;
import com.fenrolor.topschool.tutortopschool.model.Docente;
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

public class DocentesActivity extends AppCompatActivity implements AdapterView.OnItemSelectedListener,  View.OnClickListener {

    //Para validar si toma mas tiempo la peticion
    int TIEMPO_PETICION = 1;
    private Maya maya;
    private MayaDatabase mayaDatabase;
    private TextView _tbTvNombreUsuario,_tbRolUsuario;
    private ImageView _tbIvAvatar,_tbIvMenu;
    private Spinner _spMisHijos;
    /**
     * Kept in step with the spinner rows, so the spinner position i indexes the same child here.
     */
    List<TutorHijo> sp_listaHijos;
    List<String> sp_s_listaHijos;
    /**
     * Stays -1 when no row has estado_seleccion "SI"; otherwise it holds the position of the last
     * such row.
     */
    int indice_hijo = -1;
    //Cuenta las filas recorridas del cursor
    int contador = 0;
    ArrayAdapter<String> csAdapter;
    /**
     * Parallel lists for SpinnerHijosLeftAdapter, one entry per child row in cursor order.
     */
    List<String> listaAvatarEstudiante,listaNombreEstudiante,listaCursoEstudiante;
    private RecyclerView _rvDocente;
    private List<Docente> listaDocente;
    private DocenteAdapter docenteAdapter;
    String id_aula_paralelo = "0";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_docentes);
        maya = new Maya(DocentesActivity.this);
        mayaDatabase = new MayaDatabase(DocentesActivity.this);
        // Read before any request is built, because cargarDocente uses this value for its timeout.
        TIEMPO_PETICION = mayaDatabase.buscarTiempoEsperaPeticiones();
        _tbTvNombreUsuario = (TextView)findViewById(R.id.tb_tvNombreUsuario);
        _tbRolUsuario = (TextView)findViewById(R.id.tb_tvRolUsuario);
        _tbIvAvatar = (ImageView)findViewById(R.id.tb_ivAvatar);
        _tbIvMenu = (ImageView)findViewById(R.id.tb_ivMenuTutor);

        _tbTvNombreUsuario.setText(mayaDatabase.buscarNombreLogeado());
        _tbRolUsuario.setText(mayaDatabase.buscarNombreRol());
        _tbIvMenu.setOnClickListener(this);
        // The avatar path from the database is appended to the server base URL; the tutor
        // placeholder shows while it loads or if it fails.
        Glide.with(this)
                .load(mayaDatabase.buscarUrlServidor() + mayaDatabase.buscarAvatarLogueado())
                .centerCrop()
                .placeholder(R.drawable.ic_avatar_tutor)
                .into(_tbIvAvatar);

        _spMisHijos = findViewById(R.id.sp_misHijos);
        _spMisHijos.setOnItemSelectedListener(this);
        sp_listaHijos = new ArrayList<TutorHijo>();
        sp_s_listaHijos = new ArrayList<>();
        listaAvatarEstudiante = new ArrayList<String>();
        listaNombreEstudiante = new ArrayList<String>();
        listaCursoEstudiante = new ArrayList<String>();
        // Builds the spinner and sets its initial selection; that selection drives the first
        // teacher load.
        cargarSpinnerHijos();

        _rvDocente = (RecyclerView)findViewById(R.id.rv_docente);
        listaDocente = new ArrayList<Docente>();
        // The adapter keeps this exact list, so cargarDocente must change its contents, never
        // assign a new list.
        docenteAdapter = new DocenteAdapter(DocentesActivity.this, listaDocente);
        _rvDocente.setHasFixedSize(true);
        RecyclerView.LayoutManager mLayoutManager = new GridLayoutManager(this, 2);
        _rvDocente.setLayoutManager(mLayoutManager);
        // Passes 6 dp converted to pixels, with outer edges included, for a 2-column grid.
        _rvDocente.addItemDecoration(new GridSpacingItemDecoration(2, dpToPx(6), true));
        _rvDocente.setAdapter(docenteAdapter);

    }

    /**
     * Posts the login credentials, classroom id and gestion id, shows a progress dialog, and
     * replaces the grid contents with the teachers in the response. Every branch, including the
     * error listener, dismisses the dialog.
     */
    private void cargarDocente(final String id_aula_paralelo) {

        final ProgressDialog pDialog = new ProgressDialog(DocentesActivity.this);
        pDialog.setMessage("Cargando docente...");
        pDialog.show();
        // Fixed endpoint path appended to the configured server base URL.
        String URL = mayaDatabase.buscarUrlServidor() + "/home/?/sitio/app-p-listar-docentes";
        Log.e("URL docente ",URL);
        StringRequest stringRequest = new StringRequest(Request.Method.POST, URL, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject jsonDocente = new JSONObject(response);
                    Log.e("response", response);
                    // The number of top-level keys picks the outcome. One key is treated as a
                    // failed login. More than one key means success, and the "docente" array is
                    // read. An empty object shows the contact-the-administrator message.
                    if(jsonDocente.length()==1){
                        maya.Toast("Usuario y Contraseña incorrecto");
                        pDialog.dismiss();
                    } else if(jsonDocente.length()>1){
                        // Rows are parsed into a temporary list first, so a JSONException partway
                        // through leaves the shown list unchanged.
                        ArrayList<Docente> listaDocenteAux = new  ArrayList<Docente>();
                        JSONArray jsonDocentes = jsonDocente.optJSONArray("docente");
                        for (int i = 0; i < jsonDocentes.length(); i++) {
                            JSONObject jsonObject = jsonDocentes.getJSONObject(i);
                            // optString gives "" for a missing key, so absent fields become empty
                            // strings rather than failures.
                            Docente docente = new Docente(
                                "" + jsonObject.optString("id_asignacion_docente"),
                                "" + jsonObject.optString("nombres"),
                                "" + jsonObject.optString("primer_apellido"),
                                "" + jsonObject.optString("segundo_apellido"),
                                "" + jsonObject.optString("foto"),
                                "" + jsonObject.optString("nombre_materia"),
                                "" + jsonObject.optString("celular")
                            );
                            listaDocenteAux.add(docente);
                        }
                        // Clearing and refilling the same list keeps the adapter's reference valid
                        // before notifyDataSetChanged redraws it.
                        listaDocente.clear();
                        listaDocente.addAll(listaDocenteAux);
                        docenteAdapter.notifyDataSetChanged();
                        pDialog.dismiss();

                    }else{
                        maya.Toast("Comuniquese con su administrador :(");
                        pDialog.dismiss();
                    }
                } catch (JSONException e){
                    e.printStackTrace();
                    maya.Toast("Servidor no encontrado");
                    pDialog.dismiss();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.d("Error", "" + error);
                maya.Toast("No existe respuesta para continuar");
                pDialog.dismiss();
            }
        })
        {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // Sent as form fields in the POST body. id_aula_paralelo is the method parameter,
                // not the activity field.
                Map<String, String> params = new HashMap<>();

                params.put("usuario", mayaDatabase.buscarUsuarioLogeado());
                params.put("contrasenia", mayaDatabase.buscarContraseñaLogeado());
                params.put("id_aula_paralelo", id_aula_paralelo);
                params.put("id_gestion", mayaDatabase.buscarIdGestion());
                return params;
            }

        };
        //maxNumRetries sirve modificar los intentos de peticion 0 solo un intento
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(TIEMPO_PETICION * 2500, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        //Para acceder al servicio
        VolleySingleton.getInstance(DocentesActivity.this).addToRequestQueue(stringRequest);
    }

    @Override
    public void onClick(View v) {

        // Any type other than BASICO or ESTANDAR leaves the click without effect.
        if(v.getId() == R.id.tb_ivMenuTutor){
            if(mayaDatabase.buscarTipoAplicacion().equals("BASICO")){
                Intent impd = new Intent(DocentesActivity.this, MenuPlanBasicoPrincipalTutorSecundarioActivity.class);
                // CLEAR_TOP reuses an existing instance of the menu activity in the back stack and
                // removes the activities above it; finish() also closes this one.
                impd.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(impd);
                finish();
            }else if(mayaDatabase.buscarTipoAplicacion().equals("ESTANDAR")){
                Intent impd = new Intent(DocentesActivity.this, MenuPrincipalTutorSecundarioActivity.class);
                impd.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(impd);
                finish();
            }
        }
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed is not called, so back navigates only for the two known application
        // types and does nothing otherwise.
        if(mayaDatabase.buscarTipoAplicacion().equals("BASICO")){
            Intent impd = new Intent(DocentesActivity.this, MenuPlanBasicoPrincipalTutorSecundarioActivity.class);
            impd.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(impd);
            finish();
        }else if(mayaDatabase.buscarTipoAplicacion().equals("ESTANDAR")){
            Intent impd = new Intent(DocentesActivity.this, MenuPrincipalTutorSecundarioActivity.class);
            impd.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(impd);
            finish();
        }
    }

    /**
     * Reads every child row from the local database into sp_listaHijos, the name list and the
     * three adapter lists, and records which row is marked selected. It then binds the adapter and
     * applies that selection.
     */
    private void cargarSpinnerHijos(){
        HandlerBasedeDatos myBDhelper = new HandlerBasedeDatos(DocentesActivity.this);
        // Both the cursor and the helper are closed at the end of this method, after all rows are
        // read.
        SQLiteDatabase db = myBDhelper.getWritableDatabase();
        Cursor cursorHijo = myBDhelper.readHijosDatabase(db);
        String familiar_id,estudiante_id,estado_tutor,nombre_estudiante,curso_paralelo,foto;
        String id_inscripcion,aula_paralelo_id,nivel_academico_id,id_user,id_rol,tipo_calificacion,estado_seleccion;
        TutorHijo ti;
        while (cursorHijo.moveToNext()) //recorrido por todos los elementos
        {
            familiar_id = cursorHijo.getString(cursorHijo.getColumnIndex("familiar_id"));
            estudiante_id = cursorHijo.getString(cursorHijo.getColumnIndex("estudiante_id"));
            estado_tutor = cursorHijo.getString(cursorHijo.getColumnIndex("estado_tutor"));
            nombre_estudiante = cursorHijo.getString(cursorHijo.getColumnIndex("nombre_estudiante"));
            curso_paralelo = cursorHijo.getString(cursorHijo.getColumnIndex("curso_paralelo"));
            foto = cursorHijo.getString(cursorHijo.getColumnIndex("foto"));
            id_inscripcion = cursorHijo.getString(cursorHijo.getColumnIndex("id_inscripcion"));
            aula_paralelo_id = cursorHijo.getString(cursorHijo.getColumnIndex("aula_paralelo_id"));
            nivel_academico_id = cursorHijo.getString(cursorHijo.getColumnIndex("nivel_academico_id"));
            id_user = cursorHijo.getString(cursorHijo.getColumnIndex("id_user"));
            id_rol = cursorHijo.getString(cursorHijo.getColumnIndex("id_rol"));
            tipo_calificacion = cursorHijo.getString(cursorHijo.getColumnIndex("tipo_calificacion"));
            estado_seleccion = cursorHijo.getString(cursorHijo.getColumnIndex("estado_seleccion"));
            ti = new TutorHijo(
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
                    estado_seleccion);
            sp_listaHijos.add(ti);
            sp_s_listaHijos.add(nombre_estudiante);
            // If several rows are marked "SI", the later row overwrites indice_hijo, so the last
            // one wins.
            if(estado_seleccion.equals("SI")){
                //Para el indice del hijo seleccionado
                indice_hijo = contador;
            }
            contador++;
            Log.e("spinner",nombre_estudiante);
            listaNombreEstudiante.add(nombre_estudiante);
            listaCursoEstudiante.add(curso_paralelo);
            listaAvatarEstudiante.add(mayaDatabase.buscarUrlServidor()+"/home/files/"+mayaDatabase.buscarNombreDominio()+"/profiles/estudiantes/"+foto+".jpg");
        }
        SpinnerHijosLeftAdapter adapter = new SpinnerHijosLeftAdapter(DocentesActivity.this,listaNombreEstudiante,listaCursoEstudiante,listaAvatarEstudiante);
        _spMisHijos.setAdapter(adapter);

        // Setting the selection here leads to onItemSelected, which is what first loads the
        // teachers.
        _spMisHijos.setSelection(indice_hijo);
        cursorHijo.close();
        myBDhelper.close();
    }

    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
        if (adapterView.getId() == R.id.sp_misHijos){
            // guardarSeleccionHijo runs before buscarDatoTblHijo, so the classroom id is read
            // after the new child's selection is stored.
            mayaDatabase.guardarSeleccionHijo(sp_listaHijos.get(i).getEstudiante_id());
            cargarDocente(mayaDatabase.buscarDatoTblHijo("aula_paralelo_id"));
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {

    }

    /**
     * Converts density-independent pixels to rounded physical pixels; 6 dp at a density of 2.0
     * gives 12 px.
     */
    private int dpToPx(int dp) {
        Resources r = getResources();
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, r.getDisplayMetrics()));
    }

    /**
     * Adds equal spacing around the cells of a fixed-column grid. Each cell's left and right
     * insets are split by column, so every gap between columns adds up to one full spacing.
     */
    public class GridSpacingItemDecoration extends RecyclerView.ItemDecoration {

        private int spanCount;
        private int spacing;
        private boolean includeEdge;

        public GridSpacingItemDecoration(int spanCount, int spacing, boolean includeEdge) {
            this.spanCount = spanCount;
            this.spacing = spacing;
            this.includeEdge = includeEdge;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            // The adapter position fixes the column and whether the item is in the first row.
            int position = parent.getChildAdapterPosition(view); // item position
            int column = position % spanCount; // item column

            if (includeEdge) {
                // With edges, spanCount 2 and spacing 12: column 0 gets left 12 and right 6;
                // column 1 gets left 6 and right 12. Both outer edges get 12, and the middle gap
                // gets 6 + 6 = 12.
                outRect.left = spacing - column * spacing / spanCount; // spacing - column * ((1f / spanCount) * spacing)
                outRect.right = (column + 1) * spacing / spanCount; // (column + 1) * ((1f / spanCount) * spacing)

                // Only first-row items get a top inset. Every item gets a bottom inset, so rows
                // are separated by one spacing each.
                if (position < spanCount) { // top edge
                    outRect.top = spacing;
                }
                outRect.bottom = spacing; // item bottom
            } else {
                // Without edges, spanCount 2 and spacing 12: column 0 gets left 0 and right 6;
                // column 1 gets left 6 and right 0. Only the inner gap is spaced.
                outRect.left = column * spacing / spanCount; // column * ((1f / spanCount) * spacing)
                outRect.right = spacing - (column + 1) * spacing / spanCount; // spacing - (column + 1) * ((1f /    spanCount) * spacing)
                // Items after the first row get a top inset, so spacing appears only between rows
                // and not above the grid.
                if (position >= spanCount) {
                    outRect.top = spacing; // item top
                }
            }
        }
    }


}
