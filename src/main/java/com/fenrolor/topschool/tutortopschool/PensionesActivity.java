/*
 * Shows a tutor's monthly school payments, one child at a time. onCreate fills the toolbar from
 * MayaDatabase, reads the children stored in the local SQLite table into parallel lists that back
 * the spinner, and sets up a two-column grid of payment cards. Choosing a child in the spinner
 * stores that child's ids in fields and posts a Volley request, and the JSON reply refills the
 * grid's list in place. The menu icon and Back both return to one of two main menus, picked by the
 * app type, and the QR button opens a preview of the school's payment QR image.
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
import android.widget.Button;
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
import com.fenrolor.topschool.tutortopschool.adapter.MensualidadAdapter;
import com.fenrolor.topschool.tutortopschool.adapter.SpinnerHijosLeftAdapter;
import com.fenrolor.topschool.tutortopschool.database.HandlerBasedeDatos;
import com.fenrolor.topschool.tutortopschool.model.Mensualidad;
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

public class PensionesActivity extends AppCompatActivity implements AdapterView.OnItemSelectedListener, View.OnClickListener {

    private MayaDatabase mayaDatabase;
    private Maya maya;

    private TextView _tbTvNombreUsuario;
    private TextView _tbRolUsuario;
    private ImageView _tbIvAvatar;
    private ImageView _tbIvMenu;

    //SPINNER MIS HIJOS
    private Spinner _spMisHijos;
    ArrayAdapter<String> csAdapter;
    /**
     * Holds the full TutorHijo records in the same order as the spinner rows, so a spinner
     * position indexes this list directly.
     */
    List<TutorHijo> sp_listaHijos;
    List<String> sp_s_listaHijos;

    //PETICION SPINNER HIJOS
    List<String> listaAvatarEstudiante;
    List<String> listaNombreEstudiante;
    List<String> listaCursoEstudiante;
    private RecyclerView _rvPensiones;
    List<Mensualidad> rv_listaMensualidad;
    MensualidadAdapter nAdapter;

    /**
     * Multiplier for the request timeout, read from the local database in onCreate; each request
     * waits this value times 2500 milliseconds.
     */
    int TIEMPO_PETICION=1;
    //VARIABLES DEL HIJO SELECCIONADO
    String id_aula_paralelo="0",id_estudiante="0",id_user_estudiante="0",id_rol_estudiante="0";

    private Button _btnQRMensualidades;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pensiones);
        maya= new Maya(this);
        mayaDatabase=new MayaDatabase(this);
        // Must be read before any request is queued, since cargarMensualidadesHijo multiplies it
        // into the timeout.
        TIEMPO_PETICION=mayaDatabase.buscarTiempoEsperaPeticiones(); //OBTIENE EL TIEMPO DE ESPERA DE PETICIONES

        _tbTvNombreUsuario=findViewById(R.id.tb_tvNombreUsuario);
        _tbRolUsuario=findViewById(R.id.tb_tvRolUsuario);
        _tbIvAvatar=findViewById(R.id.tb_ivAvatar);
        _tbIvMenu=findViewById(R.id.tb_ivMenuTutor);

        _tbTvNombreUsuario.setText(mayaDatabase.buscarNombreLogeado());
        _tbRolUsuario.setText(mayaDatabase.buscarNombreRol());
        _tbIvMenu.setOnClickListener(this);

        // The avatar URL is the server base joined to the stored relative path; the tutor icon
        // shows while the image loads.
        Glide.with(this)
                .load(mayaDatabase.buscarUrlServidor()+mayaDatabase.buscarAvatarLogueado())
                .centerCrop()
                .placeholder(R.drawable.ic_avatar_tutor).into(_tbIvAvatar);

        //IMPLEMENTAR SPINNER PARA OBTENER LOS ESTUDIANTES
        _spMisHijos=findViewById(R.id.sp_misHijos);
        // The listener is attached before cargarSpinnerHijos installs the adapter, so the
        // spinner's first selection also reaches onItemSelected and loads payments without a tap.
        _spMisHijos.setOnItemSelectedListener(this);
        //BUSCAR LISTA DE HIJOS
        sp_listaHijos = new ArrayList<>();
        sp_s_listaHijos = new ArrayList<>();
        listaAvatarEstudiante=new ArrayList<>();
        listaNombreEstudiante=new ArrayList<>();
        listaCursoEstudiante=new ArrayList<>();
        // The four lists must exist before this call, because it appends to them rather than
        // creating them.
        cargarSpinnerHijos();

        //RECYCLER MENSUALIDADES
        _rvPensiones=(RecyclerView)findViewById(R.id.rv_pensiones);
        // This same list object is handed to the adapter and later cleared and refilled, never
        // replaced, so notifyDataSetChanged shows the new items.
        rv_listaMensualidad = new ArrayList<>(); //LISTA QUE CONTENDRÁ LAS MENSUALIDADES
        nAdapter = new MensualidadAdapter(this, rv_listaMensualidad); // LLAMAMOS AL ADAPTADOR QUE CREAMOS
        _rvPensiones.setHasFixedSize(true);
        RecyclerView.LayoutManager mLayoutManager = new GridLayoutManager(this, 2); //CON SOLO CAMBIAR ESTA NUMERO DE COLUMNAS DEL GRID
        _rvPensiones.setLayoutManager(mLayoutManager);
        // The span count of 2 must match the GridLayoutManager's 2 columns, or the decoration's
        // column math puts the gaps on the wrong sides.
        _rvPensiones.addItemDecoration(new GridSpacingItemDecoration(2, dpToPx(6), true));
        _rvPensiones.setAdapter(nAdapter); // LE ASIGNAMOS AL ADAPTADOR

        _btnQRMensualidades=findViewById(R.id.btn_qrMensualidad);

        _btnQRMensualidades.setOnClickListener(this);
    }

    /**
     * Posts the login, class, student and term ids, then fills the grid from the reply. Estado "s"
     * replaces the list, "n" shows a "no payments" toast, any other value shows a generic toast,
     * and a parse or network error closes the dialog and shows a toast. The parameter shadows the
     * field of the same name, while id_estudiante in getParams is the field's value at the moment
     * Volley builds the body.
     */
    private void cargarMensualidadesHijo(final String id_aula_paralelo) {

        final ProgressDialog pDialog;
        pDialog= new ProgressDialog(this);
        pDialog.setMessage("Cargando mensualidades...");
        pDialog.show();

        String URL = mayaDatabase.buscarUrlServidor()+"/home/?/sitio/app-p-listar-mensualidades";
        Log.e("URL mensualidades ",URL);

        StringRequest stringRequest = new StringRequest(Request.Method.POST, URL, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject jsonUsuario = new JSONObject(response);
                    //SI RECIBE RESPUESTA DEL SERVIDOR
                    Log.e("resp mensualidades",response);

                    // optString gives an empty string when "estado" is absent, so a reply without
                    // it falls to the final else.
                    if (jsonUsuario.optString("estado").equals("s")) {
                        ArrayList<Mensualidad> notificacionesListaAux= new ArrayList<>();
                        JSONArray jsonCursos = jsonUsuario.optJSONArray("mensualidades");

                        for (int i = 0; i < jsonCursos.length(); i++) {
                            JSONObject jsonObject = jsonCursos.getJSONObject(i);

                            //CARGAR LA LISTA CON LOS DATOS DE LAS MENSUALIDADES
                            notificacionesListaAux.add(new Mensualidad(
                                    jsonObject.optString("mensualidad"),
                                    jsonObject.optString("pago"),
                                    jsonObject.optString("fecha_pago"),
                                    jsonObject.optString("fecha_limite"),
                                    jsonObject.optString("estado_pago")
                            ));
                        }

                        // Items are first gathered in a temporary list, so a JSONException partway
                        // through leaves the previous grid untouched.
                        rv_listaMensualidad.clear();
                        rv_listaMensualidad.addAll(notificacionesListaAux);
                        nAdapter.notifyDataSetChanged();
                        pDialog.dismiss();

                    } else if (jsonUsuario.optString("estado").equals("n")) {
                        pDialog.dismiss();
                        maya.Toast("No tiene asignado mensualidades");
                    } else {
                        pDialog.dismiss();
                        maya.Toast("No se encontro respuesta");
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    pDialog.dismiss();
                    maya.Toast("Servidor no encontrado");
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.d("URL Cursos ",""+error);
                pDialog.dismiss();
                maya.Toast("No existe respuesta para continuar");
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                params.put("usuario", mayaDatabase.buscarUsuarioLogeado());
                params.put("contrasenia", mayaDatabase.buscarContraseñaLogeado());
                params.put("id_aula_paralelo", id_aula_paralelo);
                params.put("id_estudiante", id_estudiante);
                params.put("id_gestion", mayaDatabase.buscarIdGestion());

                return params;
            }
        };
        // Example: TIEMPO_PETICION 4 gives a 10000 ms timeout; with zero retries, a timeout goes
        // straight to the error listener.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(TIEMPO_PETICION*2500, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        VolleySingleton.getInstance(this).addToRequestQueue(stringRequest);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tb_ivMenuTutor) {

            // Only "BASICO" and "ESTANDAR" navigate; CLEAR_TOP drops the activities above an
            // existing menu instance, and finish closes this screen. Any other type leaves the
            // screen open.
            if (mayaDatabase.buscarTipoAplicacion().equals("BASICO")){
                Intent impd = new Intent(this, MenuPlanBasicoPrincipalTutorSecundarioActivity.class);
                impd.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(impd);
                finish();
            } else if (mayaDatabase.buscarTipoAplicacion().equals("ESTANDAR")){
                Intent impd = new Intent(this, MenuPrincipalTutorSecundarioActivity.class);
                impd.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(impd);
                finish();
            }
        }
        // The QR image path is built from the server URL and the domain name, and the "IMAGEN"
        // type makes the preview show it in its image view.
        if (v.getId() == R.id.btn_qrMensualidad) {
            String URL_DOCUMENTO=mayaDatabase.buscarUrlServidor()+"/home/files/"+mayaDatabase.buscarNombreDominio()+"/qr_pagos/qr_mensualidades.jpeg";
            Intent ipd = new Intent(this, PrevisualizarDocumentoActivity.class);
            ipd.putExtra("TIPO_VISUALIZAR","IMAGEN");
            ipd.putExtra("URL_DOCUMENTO",URL_DOCUMENTO);
            startActivity(ipd);
        }
    }

    @Override
    public void onBackPressed() {
        // Uses the same routing as the menu icon; super.onBackPressed is not called, so Back does
        // nothing for any other app type.
        if (mayaDatabase.buscarTipoAplicacion().equals("BASICO")){
            Intent impd = new Intent(this, MenuPlanBasicoPrincipalTutorSecundarioActivity.class);
            impd.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(impd);
            finish();
        } else if (mayaDatabase.buscarTipoAplicacion().equals("ESTANDAR")){
            Intent impd = new Intent(this, MenuPrincipalTutorSecundarioActivity.class);
            impd.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(impd);
            finish();
        }
    }

    /**
     * Reads every stored child row, builds a TutorHijo, and appends to the record list and the
     * name, course and avatar lists in the same order, so all of them share spinner positions. The
     * cursor and helper are closed once the adapter is installed.
     */
    private void cargarSpinnerHijos() {
        HandlerBasedeDatos dbHelper = new HandlerBasedeDatos(this);
        SQLiteDatabase database = dbHelper.getWritableDatabase();


        Cursor cursor = dbHelper.readHijosDatabase(database);
        while (cursor.moveToNext()) {
            int _id = cursor.getInt(cursor.getColumnIndex("_id"));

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

            TutorHijo hijo;
            // The student name fills two consecutive constructor arguments.
            hijo = new TutorHijo(familiar_id, estudiante_id,estado_tutor, nombre_estudiante, nombre_estudiante, curso_paralelo, foto, id_inscripcion, aula_paralelo_id, nivel_academico_id, id_user,id_rol, tipo_calificacion, estado_seleccion);
            sp_listaHijos.add(hijo);
            sp_s_listaHijos.add(nombre_estudiante);
            Log.e("spinner",nombre_estudiante);

            listaNombreEstudiante.add(nombre_estudiante);
            listaCursoEstudiante.add(curso_paralelo);
            // Example: a photo value "123" gives a URL ending in "/profiles/estudiantes/123.jpg"
            // under the server base and domain folder.
            listaAvatarEstudiante.add(mayaDatabase.buscarUrlServidor()+"/home/files/"+mayaDatabase.buscarNombreDominio()+"/profiles/estudiantes/"+foto+".jpg");

        }
        SpinnerHijosLeftAdapter spinnerHijosAdapter = new SpinnerHijosLeftAdapter(this,
                listaNombreEstudiante, listaCursoEstudiante, listaAvatarEstudiante);
        _spMisHijos.setAdapter(spinnerHijosAdapter);

        cursor.close();
        dbHelper.close();
    }
    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
        // The id check is needed because the activity is the listener; the position is valid for
        // sp_listaHijos because both were filled from the same cursor rows.
        if (adapterView.getId() == R.id.sp_misHijos) {

            id_aula_paralelo=sp_listaHijos.get(position).getAula_paralelo_id();
            id_estudiante=sp_listaHijos.get(position).getEstudiante_id();

            id_user_estudiante=sp_listaHijos.get(position).getId_user();
            id_rol_estudiante=sp_listaHijos.get(position).getId_rol();

            // Each change of selection sends a new request and shows a new progress dialog.
            cargarMensualidadesHijo(id_aula_paralelo);
        }
    }
    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {

    }

    /**
     * Gives each grid cell offsets so that the gap between columns equals the gap at the outer
     * edges.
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
            int position = parent.getChildAdapterPosition(view); // item position
            // Deriving the column from the adapter position assumes every item takes exactly one
            // column.
            int column = position % spanCount; // item column

            if (includeEdge) {
                // Integer math multiplies before it divides. Example: with spacing 18 and 2
                // columns, column 0 gets left 18 and right 9, and column 1 gets left 9 and right
                // 18, so every gap comes to 18.
                outRect.left = spacing - column * spacing / spanCount; // spacing - column * ((1f / spanCount) * spacing)
                outRect.right = (column + 1) * spacing / spanCount; // (column + 1) * ((1f / spanCount) * spacing)

                // Only the first row gets a top offset, while every item gets a bottom one, so
                // rows are separated by exactly one spacing.
                if (position < spanCount) { // top edge
                    outRect.top = spacing;
                }
                outRect.bottom = spacing; // item bottom
            } else {
                // Without edges, spacing 18 gives column 0 left 0 and right 9, and column 1 left 9
                // and right 0; the top offset is added from the second row on.
                outRect.left = column * spacing / spanCount; // column * ((1f / spanCount) * spacing)
                outRect.right = spacing - (column + 1) * spacing / spanCount; // spacing - (column + 1) * ((1f /    spanCount) * spacing)
                if (position >= spanCount) {
                    outRect.top = spacing; // item top
                }
            }
        }
    }

    /**
     * Converts dp to pixels for the current screen density and rounds; for example, 6 dp at
     * density 3.0 gives 18 px.
     */
    private int dpToPx(int dp) {
        Resources r = getResources();
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, r.getDisplayMetrics()));
    }
}
