/*
 * Lists a tutor's children from the local SQLite database in a spinner and shows the selected
 * child's grades, fetched from the school server with Volley POST requests, in a RecyclerView. The
 * stored tipo_calificacion picks the request: "CUANTITATIVO" shows the summary card and loads
 * per-subject grades with student and course averages, and any other value hides the card and
 * loads per-activity qualitative grades. onCreateView fills the spinner and then starts a first
 * load from the type stored in the child table. Picking a child in the spinner loads again using
 * that child's type. Both loaders refill the same listaNotas that the adapter renders.
 */
package com.fenrolor.topschool.tutortopschool.fragment;

import android.app.ProgressDialog;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.fenrolor.topschool.tutortopschool.R;
import com.fenrolor.topschool.tutortopschool.adapter.NotasAdapter;
import com.fenrolor.topschool.tutortopschool.adapter.SpinnerHijosAdapter;
import com.fenrolor.topschool.tutortopschool.database.HandlerBasedeDatos;
import com.fenrolor.topschool.tutortopschool.model.ModoCalificacion;
import com.fenrolor.topschool.tutortopschool.model.Notas;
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

public class NotasFragment extends Fragment implements AdapterView.OnItemSelectedListener {

    private TextView _tvNotaEstudianteParcial,_tvNotaCursoParcial;
    private Maya maya;
    private RecyclerView _rvNotas;
    private List<Notas> listaNotas;
    private NotasAdapter notasAdapter;
    private MayaDatabase mayaDatabase;
    private Spinner _spMisHijos;
    
    /**
     * Parallel lists filled row by row in cargarSpinnerHijos, so index i in each one refers to the
     * same child and matches spinner position i.
     */
    List<TutorHijo> sp_listaHijos;
    List<String> sp_s_listaHijos;
    List<String> listaAvatarEstudiante;
    List<String> listaNombreEstudiante;
    List<String> listaCursoEstudiante;
    List<ModoCalificacion> listaModoCalificacion;
    ArrayAdapter<String> csAdapter;
    /**
     * Set from the chosen child in onItemSelected; the request parameters are read from the child
     * table instead.
     */
    String id_aula_paralelo="",id_estudiante="";
    /**
     * Starts at 1 until onCreateView reads the stored value; each request's timeout is this value
     * times 2500 ms.
     */
    int TIEMPO_PETICION=1;
    CardView _cvDetalleNotas;
    String id_modo_calificacion="0";
    @Override
    public void onCreate(Bundle savedInstanceState) 
    {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) 
    {
        View view = inflater.inflate(R.layout.fragment_notas, container, false);
        maya=new Maya(getContext());
        mayaDatabase=new MayaDatabase(getContext());
        // Read once per view creation, so a changed setting takes effect only when the view is
        // built again.
        TIEMPO_PETICION=mayaDatabase.buscarTiempoEsperaPeticiones();
        _cvDetalleNotas=(CardView)view.findViewById(R.id.cv_detalleNotas);
        //buscar id de elementos 
        _spMisHijos=(Spinner) view.findViewById(R.id.sp_misHijos);
        // The fragment is the listener, and onItemSelected tells its spinner apart by view id.
        _spMisHijos.setOnItemSelectedListener(this);

        sp_listaHijos=new ArrayList<>();
        sp_s_listaHijos=new ArrayList<>();
        listaAvatarEstudiante=new ArrayList<>();
        listaNombreEstudiante=new ArrayList<>();
        listaCursoEstudiante=new ArrayList<>();
        listaModoCalificacion=new ArrayList<>();

        // Runs before the recycler view and text views are looked up, which works because it only
        // reads the database and sets the spinner adapter.
        cargarSpinnerHijos();

        _tvNotaEstudianteParcial=(TextView)view.findViewById(R.id.tv_notaEstudianteParcial);
        _tvNotaCursoParcial=(TextView)view.findViewById(R.id.tv_notaCursoParcial);
        
        _rvNotas=(RecyclerView) view.findViewById(R.id.rv_calificacion);

        listaNotas=new ArrayList<>();
        // The adapter keeps this list object, so the loaders change its contents with clear and
        // addAll and never assign a new list, or the adapter would keep showing the old one.
        notasAdapter=new NotasAdapter(getActivity(), listaNotas);
        _rvNotas.setHasFixedSize(true);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        _rvNotas.setLayoutManager(linearLayoutManager);
        _rvNotas.setAdapter(notasAdapter);

        // The first load uses the grading type read from the child table, not a type taken from
        // the spinner.
        cargarTipoCalificaion(mayaDatabase.buscarDatoTblHijo("tipo_calificacion"));


        return view;
    }


    /**
     * Sends the logged-in user, password, gestion id and the child's classroom and student ids to
     * the per-subject endpoint, then fills the averages and the list from the reply. A progress
     * dialog stays up until one of the response or error branches dismisses it.
     */
    private void cargarCalificacionesCuantitativo()
    {
        final ProgressDialog pDialog=new ProgressDialog(getContext());
        pDialog.setMessage("Cargando calificaciones...");
        pDialog.show();
        String URL = mayaDatabase.buscarUrlServidor()+"/home/?/sitio/app-p-listar-materias-nota-hijo-actual";
        Log.e("URL calificaciones ",URL);
        StringRequest stringRequest=new StringRequest(Request.Method.POST, URL,
                new Response.Listener<String>()
                {
                    @Override
                    public void onResponse(String response)
                    {
                        try {
                            JSONObject  jsonUsuario = new JSONObject(response);
                            Log.e("JSON Usuario", response);
                            // The reply's key count picks the branch: exactly one key is treated
                            // as a rejected login, two or more as a real answer read by "estado",
                            // and an empty object falls to the administrator message.
                            if (jsonUsuario.length()==1){

                                maya.Toast("Usuario y Contraseña incorrecto");
                                pDialog.dismiss();

                            }else if (jsonUsuario.length()>1) {

                                // "s" means grades exist, so both averages and the list are
                                // filled. "n" means none yet, so only the averages are set and the
                                // list keeps what it showed before.
                                if (jsonUsuario.optString("estado").equals("s")){
                                    _tvNotaEstudianteParcial.setText(jsonUsuario.optString("promedio_total_estudiante"));
                                    _tvNotaCursoParcial.setText(jsonUsuario.optString("promedio_total_curso"));
                                    // cursos
                                    ArrayList<Notas> listaNotasAux=new ArrayList<Notas>();
                                    // Each element of "materias_hijo" becomes one row.
                                    JSONArray jsonCursos = jsonUsuario.optJSONArray("materias_hijo");
                                    for (int i= 0; i < jsonCursos.length(); i++){
                                        JSONObject jsonObject = jsonCursos.getJSONObject(i);
                                      // Only the first six Notas fields are set here, and the last
                                      // five are empty strings; the qualitative loader does the
                                      // reverse, so the adapter can tell the two kinds of row
                                      // apart by which fields are filled.
                                      Notas notas=new Notas(jsonObject.optString("id_asignacion_docente"),jsonObject.optString("tipo_curso"),jsonObject.optString("nombres_docente"),jsonObject.optString("nombre_materia"),jsonObject.optString("nota_materia_estudiante"),jsonObject.optString("nota_materia_promedio"),"","","","","");
                                        listaNotasAux.add(notas);
                                    }
                                    // Rows are collected in a separate list first, so if
                                    // getJSONObject throws partway through, the shared list and
                                    // the screen keep the earlier grades.
                                    listaNotas.clear();
                                    listaNotas.addAll(listaNotasAux);
                                    notasAdapter.notifyDataSetChanged();
                                    pDialog.dismiss();

                                } else if (jsonUsuario.optString("estado").equals("n")) {
                                    _tvNotaEstudianteParcial.setText(jsonUsuario.optString("promedio_total_estudiante"));
                                    _tvNotaCursoParcial.setText(jsonUsuario.optString("promedio_total_curso"));
                                    pDialog.dismiss();
                                    maya.Toast("Aun no existe registro de calificaciones");


                                }
                            } else {
                                maya.Toast("Comuniquese con su administrador :(");
                                pDialog.dismiss();

                            }

                        } catch (JSONException e) {

                            // Any parse failure, such as a reply that is not a JSON object, ends
                            // here with a server-not-found message and closes the dialog.
                            e.printStackTrace();

                            maya.Toast("Servidor no encontrado");
                            pDialog.dismiss();
                        }
                    }
                },
                new Response.ErrorListener()
                {
                    @Override
                    public void onErrorResponse(VolleyError error)
                    {
                        // Timeouts and network or HTTP errors arrive here; the dialog is closed so
                        // the screen is not left blocked.
                        Log.d("URL Cursos ", ""+error);
                        maya.Toast("No existe respuesta para continuar");
                        pDialog.dismiss();
                    }
                })
        {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError
            {
                Map<String,String> params=new HashMap<String, String>();
                params.put("usuario", mayaDatabase.buscarUsuarioLogeado());
                params.put("contrasenia", mayaDatabase.buscarContraseñaLogeado());
                params.put("id_gestion", mayaDatabase.buscarIdGestion());
                params.put("id_aula_paralelo", mayaDatabase.buscarDatoTblHijo("aula_paralelo_id"));
                params.put("id_estudiante", mayaDatabase.buscarDatoTblHijo("estudiante_id"));

                return params;
            }
        };


        // Timeout is TIEMPO_PETICION times 2500 ms with 0 retries; a stored value of 4 gives one
        // try of 10000 ms, and a stored 0 gives a 0 ms timeout.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(TIEMPO_PETICION*2500,0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // Requests go to the shared Volley queue, and the listeners run later on the main thread.
        VolleySingleton.getInstance(getContext()).addToRequestQueue(stringRequest);

    }

    /**
     * Same request shape and parameters as the quantitative loader, sent to the qualitative
     * endpoint, reading "nota_actividades" with one row per graded activity.
     */
    private void cargarCalificacionesCualitativo()
    {
        final ProgressDialog pDialog=new ProgressDialog(getContext());
        pDialog.setMessage("Cargando calificaciones...");
        pDialog.show();
        String URL = mayaDatabase.buscarUrlServidor()+"/home/?/sitio/app-p-listar-materia-nota-cualitativa-hijo-actual";
        Log.e("URL calificaciones ",URL);
        StringRequest stringRequest=new StringRequest(Request.Method.POST, URL,
                new Response.Listener<String>()
                {
                    @Override
                    public void onResponse(String response)
                    {
                        try {
                            JSONObject  jsonUsuario = new JSONObject(response);
                            Log.e("JSON Usuario", response);
                            if (jsonUsuario.length()==1){

                                maya.Toast("Usuario y Contraseña incorrecto");
                                pDialog.dismiss();

                            }else if (jsonUsuario.length()>1) {

                                // In the "s" case the averages are set even though the summary
                                // card is hidden in qualitative mode.
                                if (jsonUsuario.optString("estado").equals("s")){
                                    _tvNotaEstudianteParcial.setText(jsonUsuario.optString("promedio_total_estudiante"));
                                    _tvNotaCursoParcial.setText(jsonUsuario.optString("promedio_total_curso"));
                                    // cursos
                                    ArrayList<Notas> listaNotasAux=new ArrayList<Notas>();
                                    JSONArray jsonCursos = jsonUsuario.optJSONArray("nota_actividades");
                                    for (int i= 0; i < jsonCursos.length(); i++){
                                        JSONObject jsonObject = jsonCursos.getJSONObject(i);
                                        // Fills only the last five Notas fields: subject,
                                        // activity, description, numeric grade and qualitative
                                        // grade.
                                        Notas notas=new Notas("","","","","","",""+jsonObject.optString("nombre_materia"),""+jsonObject.optString("nombre_actividad"),""+jsonObject.optString("descripcion"),""+jsonObject.optString("nota"),""+jsonObject.optString("nota_cualitativa"));
                                        listaNotasAux.add(notas);
                                    }
                                    listaNotas.clear();
                                    listaNotas.addAll(listaNotasAux);
                                    notasAdapter.notifyDataSetChanged();
                                    pDialog.dismiss();

                                } else if (jsonUsuario.optString("estado").equals("n")) {

                                    pDialog.dismiss();
                                    maya.Toast("Aun no existe registro de calificaciones");


                                }
                            } else {
                                maya.Toast("Comuniquese con su administrador :(");
                                pDialog.dismiss();

                            }

                        } catch (JSONException e) {

                            e.printStackTrace();

                            maya.Toast("Servidor no encontrado");
                            pDialog.dismiss();
                        }
                    }
                },
                new Response.ErrorListener()
                {
                    @Override
                    public void onErrorResponse(VolleyError error)
                    {
                        Log.d("URL Cursos ", ""+error);
                        maya.Toast("No existe respuesta para continuar");
                        pDialog.dismiss();
                    }
                })
        {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError
            {
                Map<String,String> params=new HashMap<String, String>();
                params.put("usuario", mayaDatabase.buscarUsuarioLogeado());
                params.put("contrasenia", mayaDatabase.buscarContraseñaLogeado());
                params.put("id_gestion", mayaDatabase.buscarIdGestion());
                params.put("id_aula_paralelo", mayaDatabase.buscarDatoTblHijo("aula_paralelo_id"));
                params.put("id_estudiante", mayaDatabase.buscarDatoTblHijo("estudiante_id"));

                return params;
            }
        };


        stringRequest.setRetryPolicy(new DefaultRetryPolicy(TIEMPO_PETICION*2500,0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        VolleySingleton.getInstance(getContext()).addToRequestQueue(stringRequest);

    }

    /**
     * Reads every row that readHijosDatabase returns and adds each to the parallel lists, then
     * gives the spinner an adapter built from names, courses and avatar URLs. The lists are added
     * to, not cleared, so each call adds the rows again.
     */
    private void cargarSpinnerHijos()
    {

        HandlerBasedeDatos dbHelper = new HandlerBasedeDatos(getContext());
        SQLiteDatabase db=dbHelper.getWritableDatabase();
        Cursor cursor=dbHelper.readHijosDatabase(db);
        // The dialog is shown and dismissed within this same synchronous call.
        final ProgressDialog progress=new ProgressDialog(getContext());
        progress.setMessage("Cargando notas...");
        progress.setCancelable(false);
        progress.show();

        // Columns are looked up by name on every row; getColumnIndex returns -1 for a name the
        // cursor lacks, and the getter then fails.
        while(cursor.moveToNext()){
            int id= cursor.getInt(cursor.getColumnIndex("_id"));
            String familiar_id= cursor.getString(cursor.getColumnIndex("familiar_id"));
            String estudiante_id= cursor.getString(cursor.getColumnIndex("estudiante_id"));
            String estado_tutor= cursor.getString(cursor.getColumnIndex("estado_tutor"));
            String nombre_estudiante= cursor.getString(cursor.getColumnIndex("nombre_estudiante"));
            String curso_paralelo= cursor.getString(cursor.getColumnIndex("curso_paralelo"));
            String foto= cursor.getString(cursor.getColumnIndex("foto"));
            String id_inscripcion= cursor.getString(cursor.getColumnIndex("id_inscripcion"));
            String aula_paralelo_id= cursor.getString(cursor.getColumnIndex("aula_paralelo_id"));
            String nivel_academico_id= cursor.getString(cursor.getColumnIndex("nivel_academico_id"));
            String id_user= cursor.getString(cursor.getColumnIndex("id_user"));
            String id_rol= cursor.getString(cursor.getColumnIndex("id_rol"));
            String tipo_calificacion= cursor.getString(cursor.getColumnIndex("tipo_calificacion"));
            String estado_seleccion= cursor.getString(cursor.getColumnIndex("estado_seleccion"));


            // The TutorHijo kept at each index is what onItemSelected later reads for the ids and
            // grading type.
            sp_listaHijos.add(new TutorHijo(familiar_id,estudiante_id,estado_tutor,nombre_estudiante,nombre_estudiante,curso_paralelo,foto,id_inscripcion,aula_paralelo_id,nivel_academico_id,id_user,id_rol,tipo_calificacion,estado_seleccion) );
            sp_s_listaHijos.add(nombre_estudiante);
            listaNombreEstudiante.add(nombre_estudiante);
            listaCursoEstudiante.add(curso_paralelo);
            // The avatar URL is built from the server URL, the domain name and the photo value; a
            // photo value "123" gives server/home/files/domain/profiles/estudiantes/123.jpg.
            listaAvatarEstudiante.add(mayaDatabase.buscarUrlServidor()+"/home/files/"+mayaDatabase.buscarNombreDominio()+"/profiles/estudiantes/"+foto+".jpg");


        }
        // The adapter takes three lists that must keep the same length and order as sp_listaHijos,
        // or a spinner position would point at a different child.
        SpinnerHijosAdapter spinnerHijosAdapter=new SpinnerHijosAdapter(getContext(),listaNombreEstudiante,listaCursoEstudiante,listaAvatarEstudiante);
        _spMisHijos.setAdapter(spinnerHijosAdapter);
        progress.dismiss();
        // Closed only after the loop is done with the cursor; the lists keep plain strings, so
        // nothing depends on the cursor afterward.
        cursor.close();
        dbHelper.close();









    }

    /**
     * The position indexes sp_listaHijos and sp_s_listaHijos, which cargarSpinnerHijos filled in
     * the same order as the spinner adapter.
     */
    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
    { switch (parent.getId()){

        case R.id.sp_misHijos:
            String nombreHijo=sp_s_listaHijos.get(position);
            id_aula_paralelo=sp_listaHijos.get(position).getAula_paralelo_id();
            id_estudiante=sp_listaHijos.get(position).getEstudiante_id();
            // Trimmed so spaces around the stored value, as in " CUANTITATIVO ", still match in
            // cargarTipoCalificaion; a null value would throw here.
            String TIPO=sp_listaHijos.get(position).getTipo_calificacion().trim();
            cargarTipoCalificaion(TIPO);


            break;

    }

    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }
    /**
     * The comparison is exact and case-sensitive, so "cuantitativo", an empty string or any other
     * value all take the qualitative path. The card's visibility is set before the request is
     * sent, so the layout changes at once while the grades are still loading.
     */
    private void cargarTipoCalificaion(String TIPO)
    {
        if (TIPO.equals("CUANTITATIVO")){
            _cvDetalleNotas.setVisibility(View.VISIBLE);
            cargarCalificacionesCuantitativo();

        }else {
            _cvDetalleNotas.setVisibility(View.GONE);
            cargarCalificacionesCualitativo();
        }
    }


}
