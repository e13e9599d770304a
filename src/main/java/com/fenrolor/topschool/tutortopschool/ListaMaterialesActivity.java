/*
 * Shows a tutor a two-column grid of materials for one of their children, who is picked in a
 * spinner. onCreate fills the toolbar from MayaDatabase, builds the grid and calls
 * cargarSpinnerHijos, which reads the children from SQLite into parallel lists and preselects the
 * row marked "SI". Selecting a child saves that choice, reads back its classroom id and calls
 * cargarListaMateriales. That method POSTs the stored credentials with Volley and, on success,
 * replaces the grid contents with the "comunicados" array. The menu icon and the back key both
 * return to one of two menu screens, chosen by the stored application type.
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
import com.fenrolor.topschool.tutortopschool.adapter.ListaMaterialesAdapter;
import com.fenrolor.topschool.tutortopschool.adapter.SpinnerHijosLeftAdapter;
import com.fenrolor.topschool.tutortopschool.database.HandlerBasedeDatos;
import com.fenrolor.topschool.tutortopschool.model.ListaMateriales;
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

public class ListaMaterialesActivity extends AppCompatActivity implements AdapterView.OnItemSelectedListener, View.OnClickListener {
    private TextView _tbTvNombreUsuario;
    private TextView _tbRolUsuario;
    private ImageView _tbIvAvatar;
    private ImageView _tbIvMenu;
    //========spinner================
    private Spinner _spMisHijos ;

    /**
     * sp_listaHijos, sp_s_listaHijos and the three listaXxxEstudiante lists are filled in the same
     * loop, so one index refers to the same child in each of them; the spinner position is used
     * directly as an index into sp_listaHijos.
     */
    ArrayAdapter<String> csAdapter;
    List<TutorHijo> sp_listaHijos;
    List<String> sp_s_listaHijos;
    List<String> listaAvatarEstudiante;
    List<String> listaNombreEstudiante;
    List<String> listaCursoEstudiante;
    List<ListaMateriales> listaMateriales;
    /**
     * Becomes the spinner position of the child whose stored estado_seleccion is "SI"; contador
     * counts the rows read so far so that this position can be recorded.
     */
    int indice_hijo = -1;
    int contador = 0;

    //Clases de la base de datos
    private MayaDatabase mayaDatabase;

    //Clase Util maya
    private Maya maya;

    //TIEMPO DE PETICION
    int TIEMPO_PETICION = 1;
    //=====================RecyclerView=================
    RecyclerView _rvListaMateriales;
    /**
     * The adapter is built around the listaMateriales instance itself, so responses must change
     * that list in place rather than assign a new one.
     */
    ListaMaterialesAdapter listaMaterialesAdapter;
    //Busqueda curso y estudiantes
    String id_aula_paralelo = "";
    String id_estudiante = "";
    /**
     * id_aula_paralelo is read by the request's getParams when Volley builds the body, so it must
     * be set before cargarListaMateriales is called.
     */
    String url_foto_estudiante = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lista_materiales);

        //Clase Util maya
        maya = new Maya(this);

        //CLASES DE LA BASE DE DATOS EN EL ACTIVITY
        mayaDatabase = new MayaDatabase(this);
        //TIEMPO DE PETICION
        TIEMPO_PETICION = mayaDatabase.buscarTiempoEsperaPeticiones();

        //Componentes
        _tbTvNombreUsuario = findViewById(R.id.tb_tvNombreUsuario);
        _tbRolUsuario = findViewById(R.id.tb_tvRolUsuario);
        _tbIvAvatar = findViewById(R.id.tb_ivAvatar);
        _tbIvMenu = findViewById(R.id.tb_ivMenuTutor);

        //tool bar
        _tbTvNombreUsuario.setText(mayaDatabase.buscarNombreLogeado());
        _tbRolUsuario.setText(mayaDatabase.buscarNombreRol());
        _tbIvMenu.setOnClickListener(this);
        //Cargamos imagen
        Glide.with(this)
                .load(mayaDatabase.buscarUrlServidor() + mayaDatabase.buscarAvatarLogueado())
                .centerCrop()
                .placeholder(R.drawable.ic_avatar_tutor)
                .into(_tbIvAvatar);
        //=========================SPINNER==============================
        _spMisHijos = findViewById(R.id.sp_misHijos);
        // The listener is registered before the adapter is set, so the initial selection made in
        // cargarSpinnerHijos reaches onItemSelected and starts the first materials request.
        _spMisHijos.setOnItemSelectedListener(this);
        sp_listaHijos = new ArrayList<>();
        sp_s_listaHijos = new ArrayList<>();
        listaAvatarEstudiante = new ArrayList<>();
        listaNombreEstudiante = new ArrayList<>();
        listaCursoEstudiante = new ArrayList<>();
        //==================== RecyclerView =======================
        _rvListaMateriales = findViewById(R.id.rv_listaMateriales);
        listaMateriales = new ArrayList<>();
        listaMaterialesAdapter = new ListaMaterialesAdapter(ListaMaterialesActivity.this, listaMateriales);
        RecyclerView.LayoutManager mLayoutManager = new GridLayoutManager(ListaMaterialesActivity.this, 2);
        _rvListaMateriales.setLayoutManager(mLayoutManager);
        // Two columns with dpToPx(8) pixels of spacing and includeEdge on, so the outer edges get
        // the same gap as the space between cells.
        _rvListaMateriales.addItemDecoration(new GridSpacingItemDecoration(2, dpToPx(8), true));
        _rvListaMateriales.setAdapter(listaMaterialesAdapter);
        //======carga datos spinner=======
        cargarSpinnerHijos();
    }

    @Override
    public void onClick(View v) {
        // Both recognised application types go to a menu screen with CLEAR_TOP and close this
        // activity; any other type value leaves the click without effect.
        if (v.getId() == R.id.tb_ivMenuTutor){
            //Volver al menu segun el tipo de aplicacion
            if (mayaDatabase.buscarTipoAplicacion().equals("BASICO")) {
                Intent impd = new Intent(this, MenuPlanBasicoPrincipalTutorSecundarioActivity.class);
                impd.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(impd);
                finish();
            } else if (mayaDatabase.buscarTipoAplicacion().equals("ESTANDAR")) {
                Intent impd = new Intent(this, MenuPrincipalTutorSecundarioActivity.class);
                impd.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(impd);
                finish();
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Repeats the menu navigation of onClick without calling super, so when the stored type is
        // neither "BASICO" nor "ESTANDAR" the back key does nothing.
        if (mayaDatabase.buscarTipoAplicacion().equals("BASICO")) {
            Intent impd = new Intent(this, MenuPlanBasicoPrincipalTutorSecundarioActivity.class);
            impd.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(impd);
            finish();
        } else if (mayaDatabase.buscarTipoAplicacion().equals("ESTANDAR")) {
            Intent impd = new Intent(this, MenuPrincipalTutorSecundarioActivity.class);
            impd.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(impd);
            finish();
        }
    }

    private void cargarSpinnerHijos() {
        HandlerBasedeDatos dbHelper = new HandlerBasedeDatos(this);
        // Gets the data repository in write mode
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        // Every column is copied out of the cursor inside the loop, which lets the cursor and
        // helper be closed once the spinner is set up.
        Cursor c = dbHelper.readHijosDatabase(db);

        while(c.moveToNext()){
            //obtenemos el id
            int id = c.getInt(c.getColumnIndex("_id"));
            String familiar_id = c.getString(c.getColumnIndex("familiar_id"));
            String estudiante_id = c.getString(c.getColumnIndex("estudiante_id"));
            String estado_tutor = c.getString(c.getColumnIndex("estado_tutor"));
            String nombre_estudiante = c.getString(c.getColumnIndex("nombre_estudiante"));
            String curso_paralelo = c.getString(c.getColumnIndex("curso_paralelo"));
            String foto = c.getString(c.getColumnIndex("foto"));
            String id_inscripcion = c.getString(c.getColumnIndex("id_inscripcion"));
            String aula_paralelo_id = c.getString(c.getColumnIndex("aula_paralelo_id"));
            String nivel_academico_id = c.getString(c.getColumnIndex("nivel_academico_id"));
            String id_user = c.getString(c.getColumnIndex("id_user"));
            String id_rol = c.getString(c.getColumnIndex("id_rol"));
            String tipo_calificacion = c.getString(c.getColumnIndex("tipo_calificacion"));
            String estado_seleccion = c.getString(c.getColumnIndex("estado_seleccion"));

            //Agregar a lista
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
                    estado_seleccion

            ));

            //Agregamos al Spinneer
            sp_s_listaHijos.add(nombre_estudiante);
            //recupera la posicion del hijo seleccionado
            if (estado_seleccion.equals("SI"))
                indice_hijo = contador;

            contador++;

            Log.e("spinner", nombre_estudiante);
            listaNombreEstudiante.add(nombre_estudiante);
            listaCursoEstudiante.add(curso_paralelo);
            // Avatar URL is server URL + "/home/files/" + domain name + "/profiles/estudiantes/" +
            // foto + ".jpg"; for foto "123" it ends in "/profiles/estudiantes/123.jpg".
            listaAvatarEstudiante.add(mayaDatabase.buscarUrlServidor() + "/home/files/" + mayaDatabase.buscarNombreDominio()
                    + "/profiles/estudiantes/" + foto + ".jpg");
        }

        //aqui debe de iniciar el spinneer
        SpinnerHijosLeftAdapter spinnerHijosAdapter = new SpinnerHijosLeftAdapter(ListaMaterialesActivity.this, listaNombreEstudiante, listaCursoEstudiante, listaAvatarEstudiante);
        _spMisHijos.setAdapter(spinnerHijosAdapter);
        _spMisHijos.setSelection(indice_hijo);
        c.close();
        dbHelper.close();

    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        if (parent.getId() == R.id.sp_misHijos) {
            //=================================SPINNER SELECT MIS HIJOS =====================
            mayaDatabase.guardarSeleccionHijo(sp_listaHijos.get(position).getEstudiante_id());
            id_aula_paralelo = mayaDatabase.buscarDatoTblHijo("aula_paralelo_id");
            id_estudiante = mayaDatabase.buscarDatoTblHijo("estudiante_id");

            // Each selection starts a new request and a new progress dialog, including the first
            // selection made when the spinner is filled.
            cargarListaMateriales();
        }
    }

    private void cargarListaMateriales() {
        // The dialog is shown before the request is queued, and each branch of both callbacks
        // dismisses it, so it closes whatever the outcome.
        ProgressDialog pDialog = new ProgressDialog(ListaMaterialesActivity.this);
        pDialog.setMessage("Cargando lista de materiales...");
        pDialog.show();

        String URL = mayaDatabase.buscarUrlServidor()+"/home/?/sitio/app-p-lista-materiales";
        Log.e("URL MATERIALES ", URL);
        StringRequest stringRequest = new StringRequest(Request.Method.POST,
                URL,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject jsonUsuario = new JSONObject(response);
                            Log.e("JSON Usuario",response);

                            // A response object with exactly one key is treated as a failed login;
                            // one with more keys is checked for estado "s" (data present) or "n"
                            // (no records).
                            if (jsonUsuario.length() == 1) {
                                //usuario y contraseña incorrecto
                                pDialog.dismiss();
                                maya.Toast("Usuario y Contraseña incorrecto");
                            } else if (jsonUsuario.length() > 1) {
                                if (jsonUsuario.optString("estado").equals("s")) {
                                    /*==============================LISTA MATERIALES==========================*/
                                    //=======================BORRAMOS LA LISTA PARA NO TENER DUPLICADOS =====
                                    ArrayList<ListaMateriales> listaMaterialesAux = new ArrayList<>();
                                    JSONArray jsonCursos = jsonUsuario.optJSONArray("comunicados");
                                    for (int i = 0; i < jsonCursos.length(); i++) {
                                        JSONObject jsonObject = jsonCursos.getJSONObject(i);
                                        listaMaterialesAux.add(
                                                new ListaMateriales(
                                                        "" + jsonObject.optString("nombre_materia"),
                                                        "" + jsonObject.optString("nombre_docente"),
                                                        "" + jsonObject.optString("fecha_inicio"),
                                                        "" + jsonObject.optString("fecha_final"),
                                                        "" + jsonObject.optString("nombre_evento"),
                                                        "" + jsonObject.optString("descripcion"),
                                                        "" + jsonObject.optString("fecha_registro"),
                                                        "" + jsonObject.optString("file")
                                                )
                                        );
                                    }/*TERMINA FOR*/

                                    // Clearing the list and then adding all items keeps the one
                                    // list instance the adapter holds, and notifyDataSetChanged
                                    // redraws the whole grid.
                                    listaMateriales.clear();
                                    listaMateriales.addAll(listaMaterialesAux);
                                    listaMaterialesAdapter.notifyDataSetChanged();

                                    pDialog.dismiss();

                                } else if (jsonUsuario.optString("estado").equals("n")) {
                                    pDialog.dismiss();
                                    maya.Toast("Aun no existe registro de calificaciones");
                                } else {
                                    pDialog.dismiss();
                                }
                            } else {
                                pDialog.dismiss();
                                maya.Toast("Comuniquese con su administrador :(");
                            }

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
                        Log.d("URL Cursos ", "" + error);
                        maya.Toast("No existe respuesta para continuar");
                        pDialog.dismiss();
                    }
                }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                params.put("usuario", mayaDatabase.buscarUsuarioLogeado());
                params.put("contrasenia", mayaDatabase.buscarContraseñaLogeado());
                params.put("id_aula_paralelo", id_aula_paralelo);
                return params;
            }
        };
        // The timeout is TIEMPO_PETICION × 2500 ms (a stored value of 4 gives 10000 ms), and 0
        // retries means one attempt only, so the backoff multiplier never comes into play.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(
                TIEMPO_PETICION * 2500,
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        VolleySingleton.getInstance(ListaMaterialesActivity.this).addToRequestQueue(stringRequest);
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }

    /**
     * Converts density-independent pixels with the screen's display metrics and rounds; on a
     * density-2.0 screen, 8 dp gives 16 px.
     */
    private int dpToPx(int dp) {
        Resources r = getResources();
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, r.getDisplayMetrics()));
    }

    /**
     * Gives grid cells equal gaps by splitting the spacing between the two sides of each column,
     * with integer division throughout.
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
            // Adapter position, not the child's index in the view, so the column follows the
            // item's place in the data.
            int position = parent.getChildAdapterPosition(view); // item position
            int column = position % spanCount; // item column

            if (includeEdge) {
                // With includeEdge, for spanCount 2 and spacing 8, column 0 gets left 8 and right
                // 4, and column 1 gets left 4 and right 8; each outer edge gets 8, and the inner
                // gap is 4 + 4 = 8.
                outRect.left = spacing - column * spacing / spanCount; // spacing - column * ((1f / spanCount) * spacing)
                outRect.right = (column + 1) * spacing / spanCount; // (column + 1) * ((1f / spanCount) * spacing)

                // Only the first row (positions 0 to spanCount − 1) gets a top gap; every later
                // row is spaced by the bottom gap of the row above.
                if (position < spanCount) { // top edge
                    outRect.top = spacing;
                }
                outRect.bottom = spacing; // item bottom
            } else {
                // Without edges, for spanCount 2 and spacing 8, column 0 gets left 0 and right 4,
                // and column 1 gets left 4 and right 0, so there is no outer margin and the inner
                // gap is 8.
                outRect.left = column * spacing / spanCount; // column * ((1f / spanCount) * spacing)
                outRect.right = spacing - (column + 1) * spacing / spanCount; // spacing - (column + 1) * ((1f /    spanCount) * spacing)
                // Rows after the first take their gap as top offset, because this branch sets no
                // bottom offset.
                if (position >= spanCount) {
                    outRect.top = spacing; // item top
                }
            }
        }
    }

}
