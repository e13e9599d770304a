/*
 * Shows a guardian the notices for a child on one date. A spinner lists the children stored in the
 * local SQLite table, and a RecyclerView lists notices fetched from the server with a Volley POST.
 * onCreateView reads the timeout factor and the starting date, fills the spinner, binds an empty
 * list to the adapter and sends the first request. Picking a day in the DatePickerDialog rewrites
 * fechaa and sends the request again. A response with estado "s" or "n" replaces the contents of
 * the single list the adapter holds. Credentials, ids and the server address are read from
 * MayaDatabase whenever a request body is built.
 */
package com.fenrolor.topschool.tutortopschool.fragment;

import android.Manifest;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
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
import com.fenrolor.topschool.tutortopschool.adapter.NotificacionesAdapter;
import com.fenrolor.topschool.tutortopschool.adapter.SpinnerHijosAdapter;
import com.fenrolor.topschool.tutortopschool.database.HandlerBasedeDatos;
import com.fenrolor.topschool.tutortopschool.model.Notificaciones;
import com.fenrolor.topschool.tutortopschool.model.TutorHijo;
import com.fenrolor.topschool.tutortopschool.service.VolleySingleton;
import com.fenrolor.topschool.tutortopschool.util.Maya;
import com.fenrolor.topschool.tutortopschool.util.MayaDatabase;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NotificacionesFragment extends Fragment implements AdapterView.OnItemSelectedListener, View.OnClickListener, DatePickerDialog.OnDateSetListener {
    /**
     * Passed to requestPermissions and matched in onRequestPermissionsResult, so only results for
     * this storage request reach the switch case.
     */
    private static final short REQUEST_CODE = 6545;

    //variables extras
    private ImageView _ivMenu;

    private Maya maya; //creacion del objeto

    private Spinner _spMisHijos; //spinner mis hijos
    /**
     * Filled in the same cursor loop as the student name, course and avatar lists, so index i in
     * every one of these lists describes the same database row and the same spinner position.
     */
    List<TutorHijo> sp_listaHijos;
    List<String> sp_s_listaHijos;


    //SPINNER HIJOS VARIABLES PARA TENER LOS DATOS DEL ESTUDIANTE
    List<String> listaAvatarEstudiante;
    List<String> listaNombreEstudiante;
    List<String> listaCursoEstudiante;

    /**
     * Not assigned in the shown code; the spinner uses a SpinnerHijosAdapter built in
     * cargarSpinnerHijos instead.
     */
    ArrayAdapter<String> csAdapter;

    String id_aula_paralelo = "0";
    String id_estudiante = "0";
    String id_user_estudiante = "0";
    String id_rol_estudiante = "0";

    /**
     * Created in onCreateView before anything reads from it; the timeout factor, the spinner
     * avatars and every request parameter depend on it.
     */
    private MayaDatabase mayaDatabase; //BASE DE DATOS SQLITE


    /**
     * The adapter keeps this exact list instance, so responses clear and refill it in place rather
     * than assigning a new list, which the adapter would not see.
     */
    List<Notificaciones> rv_listaNotificacion;

    //CALENDARIO - TITULO Y FECHA ACTUAL
    private TextView _tvFechaActualLiteral;
    private ImageView _ivCalendarioNotificacion;
    /**
     * Sent as the "fecha" request parameter; it starts as the value from maya.fechaActual(3) and
     * is overwritten when a day is picked in the date dialog.
     */
    private String fechaa = ""; //fecha actual
    /**
     * Set only in onDateSet; if parsing fails it keeps its previous value, which is null until a
     * parse succeeds.
     */
    public Date datea = null; //fecha seleccionada

    //CALENDARIO VARIABLES PARA LA FECHA SELECCIONADA
    private int anio_a;
    private int mes_a;
    private int dia_a;

    /**
     * Indexed by the zero-based month from DatePicker, so index 0 is January and index 11 is
     * December.
     */
    private String[] meses = {"Enero", "Febrero", "Marzo", "Abril", "Mayo", "Junio", "Julio", "Agosto", "Septiembre", "Octubre", "Noviembre", "Diciembre"};

    /**
     * onClick sets this to 1 before opening the date dialog, and onDateSet ignores the picked date
     * unless it equals 1.
     */
    public int wathCalender = 0; //controorl calendario

    /**
     * Multiplier for the request timeout; the default of 1 is replaced in onCreateView by the
     * value stored in the database.
     */
    int TIEMPO_PETICION = 1;

    private RecyclerView _rvNotificaciones;
    NotificacionesAdapter nAdapter;

    public NotificacionesFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // The view is inflated first because every findViewById below resolves against it.
        View view = inflater.inflate(R.layout.fragment_notificaciones, container, false);

        //DATOS DE LA BASE DE DATOS
        maya = new Maya(getContext()); //creando el objeto maya para accesos a las clases
        mayaDatabase = new MayaDatabase(getContext()); //cargar los datos sqlite

        // Must be read before cargarNotificacionesHijo runs, because the retry policy captures
        // this value when the request is built.
        TIEMPO_PETICION = mayaDatabase.buscarTiempoEsperaPeticiones();

        // Must be set before the first request, since getParams sends fechaa as the query date.
        fechaa = maya.fechaActual(3);

        _spMisHijos = (Spinner) view.findViewById(R.id.sp_misHijos);
        _spMisHijos.setOnItemSelectedListener(this);
        sp_listaHijos = new ArrayList<>();
        sp_s_listaHijos = new ArrayList<>();

        //CONFIGURACIONES CALENDARIO // FECHA ACTUAL
        _tvFechaActualLiteral = (TextView) view.findViewById(R.id.tv_fechaActualLiteralNotificacion);
        _tvFechaActualLiteral.setText(maya.fechaActualDiaSemanaLiteral(4));

        //calendario para seleccionar la fecha de las notificaciones
        _ivCalendarioNotificacion = (ImageView) view.findViewById(R.id.iv_calendarioNotificacion);
        _ivCalendarioNotificacion.setOnClickListener(this);

        //variables del spinner
        listaAvatarEstudiante = new ArrayList<>();
        listaNombreEstudiante = new ArrayList<>();
        listaCursoEstudiante = new ArrayList<>();
        cargarSpinnerHijos();

        _rvNotificaciones = (RecyclerView) view.findViewById(R.id.rv_notificaciones);

        rv_listaNotificacion = new ArrayList<>();
        // The adapter starts with an empty list that the network callback fills later.
        nAdapter = new NotificacionesAdapter(getContext(), rv_listaNotificacion);

        _rvNotificaciones.setHasFixedSize(true); //tamaño fijo del recycler
        //MANAGER LAYOUT RV LINEAR - LLAMADO AL RECYCLER
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        _rvNotificaciones.setLayoutManager(linearLayoutManager);
        //inflar el adaptador y mostrarlo en el rv
        _rvNotificaciones.setAdapter(nAdapter);


        if (!isDownloadManagerAvailable()) { //valida la version del sistema para poder descargar archivos
            Toast.makeText(getContext(), "No podra descargar archivos si no acepta los permisos", Toast.LENGTH_LONG).show();
        }

        // The first load uses the aula_paralelo_id stored for the child in the local table, not
        // the spinner selection.
        cargarNotificacionesHijo(mayaDatabase.buscarDatoTblHijo("aula_paralelo_id")); //cargar las notificaciones del hijo

        return view;
    }

    /**
     * Compares the running SDK level against Gingerbread; the result only decides whether the
     * warning toast in onCreateView is shown.
     */
    private static boolean isDownloadManagerAvailable() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD; // validacion de versiones
    }

    /**
     * Asks for WRITE_EXTERNAL_STORAGE only when it is not already granted; the answer arrives in
     * onRequestPermissionsResult with REQUEST_CODE.
     */
    private void checkSelfPermission() { //validacion de permiso
        if (ContextCompat.checkSelfPermission(getContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {

            ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, REQUEST_CODE);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case REQUEST_CODE:
                // An empty grantResults array counts as a denial, so the "Debe aceptar los
                // permisos" toast is shown then as well.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                } else {
                    Toast.makeText(getContext(), "Debe aceptar los permisos ", Toast.LENGTH_LONG).show();
                }
                break;
        }
    }

    /**
     * Reads every row of the children table and builds the spinner from it. Each row becomes a
     * TutorHijo plus entries in the name, course and avatar lists, and the three display lists go
     * to SpinnerHijosAdapter together.
     */
    private void cargarSpinnerHijos() {
        HandlerBasedeDatos dbHelper = new HandlerBasedeDatos(getContext());
        // The cursor returned by readHijosDatabase comes from this database, so it must be read
        // before dbHelper is closed.
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        Cursor c = dbHelper.readHijosDatabase(db);

        // moveToNext starts before the first row, so the loop also covers the first row; an empty
        // table leaves every list empty and the spinner with no items.
        while (c.moveToNext()) {

            int _id = c.getInt(c.getColumnIndex("_id"));
            String familiar_id = c.getString(c.getColumnIndex("familiar_id"));
            String estudiante_id = c.getString(c.getColumnIndex("estudiante_id"));
            String estado_tutor = c.getString(c.getColumnIndex("estado_tutor"));
            String nombres = c.getString(c.getColumnIndex("nombre_estudiante"));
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

            //CREAR OBJETO F
            TutorHijo hijo;
            hijo = new TutorHijo(familiar_id, estudiante_id, estado_tutor, nombres, nombre_estudiante, curso_paralelo, foto, id_inscripcion, aula_paralelo_id, nivel_academico_id, id_user, id_rol, tipo_calificacion,
                    estado_seleccion);

            sp_listaHijos.add(hijo);

            // The plain-name list mirrors listaNombreEstudiante and is not handed to the spinner
            // adapter in the shown code.
            sp_s_listaHijos.add(nombre_estudiante); //nombre y apellido

            //CARGAR DATOS PARA EL SPINNER
            listaNombreEstudiante.add(nombre_estudiante); //nombre del estudiante
            // The avatar URL below joins the server URL, "/home/files/", the domain name,
            // "/profiles/estudiantes/", the foto value and ".jpg".
            listaCursoEstudiante.add(curso_paralelo);//curso estudiante

            //ruta de la foto del estudiante en el servidor
            listaAvatarEstudiante.add(mayaDatabase.buscarUrlServidor() + "/home/files/" +
                    mayaDatabase.buscarNombreDominio() + "/profiles/" +
                    "estudiantes/" + foto + ".jpg");

        }

        // The adapter receives the three display lists in the order name, course, avatar, and
        // relies on them having equal length.
        SpinnerHijosAdapter spinnerHijosAdapter = new SpinnerHijosAdapter(getContext(), listaNombreEstudiante, listaCursoEstudiante, listaAvatarEstudiante);
        _spMisHijos.setAdapter(spinnerHijosAdapter);

        // The cursor and helper are closed only after the loop and adapter setup are done with
        // them.
        c.close();
        dbHelper.close();
    }

    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
        switch (adapterView.getId()) {
            case R.id.sp_misHijos:
                break;
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {

    }

    //DATOS DEL TUTOR : ID_PERSONA - ID_USUARIO - ID_GESTION
    //USUARIO - CONTRASEÑA - AULA_PARALELO - ID_USER_ESTUDIANTE - ID_ROL_ESTUDIANTE - FECHA
    private void cargarNotificacionesHijo(final String id_aula_paralelo) {
        // The progress dialog is shown before the request is queued and dismissed in every
        // response and error branch below, so no path leaves it open.
        final ProgressDialog pDialog = new ProgressDialog(getContext());
        pDialog.setMessage("Cargando notificaciones...");
        pDialog.show();

        // The endpoint is built from the server URL stored in the local database, so a changed
        // server address takes effect on the next request.
        String URL = mayaDatabase.buscarUrlServidor() + "/home/?/sitio/app-p-notificaciones-hijo";

        Log.e("URL comunicados ", URL);

        StringRequest stringRequest = new StringRequest(Request.Method.POST, URL,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {


                        try {
                            Log.e("resp Notificacion", response); //VALIDAR ERROR DE SERVIDOR

                            // Throws JSONException for a body that is not a JSON object, which the
                            // catch block below reports as "Servidor no encontrado".
                            JSONObject jsonUsuario = new JSONObject(response);

                            // The number of keys decides the case: exactly one key means bad
                            // credentials, more than one means the body carries an estado field,
                            // and zero keys falls through to the final else branch.
                            if (jsonUsuario.length() == 1) { //EL SERVER ES ENCONTRADO PERO USUARIO Y CONTRASEÑA NO ENCONTRADO
                                pDialog.dismiss();
                                maya.Toast("Usuario y Contraseña incorrecto");
                            } else if (jsonUsuario.length() > 1) {
                                // With estado "s", each element of the "comunicados" array becomes
                                // one Notificaciones. Missing fields become empty strings through
                                // optString, and the results are collected in a temporary list
                                // first.
                                if (jsonUsuario.optString("estado").equals("s")) {

                                    ArrayList<Notificaciones> notificacionesListaAux = new ArrayList<>();

                                    JSONArray jsonCursos = jsonUsuario.optJSONArray("comunicados");
                                    for (int i = 0; i < jsonCursos.length(); i++) {
                                        JSONObject jsonObject = jsonCursos.getJSONObject(i);

                                        String id_comunicado = ""+jsonObject.optString("id_comunicado");
                                        String codigo = ""+jsonObject.optString("codigo");
                                        String fecha_inicio = ""+jsonObject.optString("fecha_inicio");
                                        String fecha_final = ""+jsonObject.optString("fecha_final");
                                        String nombre_evento = ""+jsonObject.optString("nombre_evento");
                                        String descripcion = ""+jsonObject.optString("descripcion");
                                        String color = ""+jsonObject.optString("color");
                                        String file = ""+jsonObject.optString("file");
                                        String prioridad = ""+jsonObject.optString("prioridad");
                                        // Every received notice starts with estado "N" whatever
                                        // the server sends, because this value is not read from
                                        // the JSON.
                                        String estado = "N"; //estado por defecto de cada comunicado recibido
                                        String tipo_comunicado = ""+jsonObject.optString("tipo_comunicado");//titulo
                                        String nombre_materia = ""+jsonObject.optString("nombre_materia");//tipo materia
                                        String nombre_docente = ""+jsonObject.optString("nombre_docente");
                                        String grupo = ""+jsonObject.optString("grupo");
                                        String origen_comunicado = ""+jsonObject.optString("origen_comunicado");
                                        String nombre_registro = ""+jsonObject.optString("nombre_registro");
                                        String rol = ""+jsonObject.optString("rol");
                                        String fecha_registro = ""+jsonObject.optString("fecha_registro");

                                        Notificaciones notificaciones;
                                        notificaciones = new Notificaciones(id_comunicado,codigo,
                                                fecha_inicio,fecha_final,
                                                nombre_evento,descripcion,color,
                                                file,prioridad,estado,tipo_comunicado,
                                                nombre_materia,nombre_docente,grupo,origen_comunicado,
                                                nombre_registro,rol,fecha_registro
                                        );
                                        notificacionesListaAux.add(notificaciones);
                                    }

                                    pDialog.dismiss();
                                    // Clear and addAll act on the list the adapter holds, and
                                    // notifyDataSetChanged redraws it; the old notices stay on
                                    // screen until this point.
                                    rv_listaNotificacion.clear();
                                    rv_listaNotificacion.addAll(notificacionesListaAux);
                                    nAdapter.notifyDataSetChanged();

                                } else if (jsonUsuario.optString("estado").equals("n")) {
                                    pDialog.dismiss();
                                    rv_listaNotificacion.clear();
                                    nAdapter.notifyDataSetChanged();
                                    maya.Toast("No tiene comunicados el dia de hoy");
                                } else {
                                    pDialog.dismiss();
                                }
                            } else { //otro error
                                pDialog.dismiss();
                                maya.Toast("Comuniquese con su administrador :(");
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                            pDialog.dismiss();
                            maya.Toast("Servidor no encontrado");
                        }

                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Network errors, including a timeout from the retry policy below, end
                        // here.
                        Log.d("URL Cursos ", error + "");
                        pDialog.dismiss();
                        maya.Toast("No existe respuesta para continuar");
                    }
                }){
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                params.put("usuario", mayaDatabase.buscarUsuarioLogeado());
                params.put("contrasenia", mayaDatabase.buscarContraseñaLogeado());
                // This id_aula_paralelo is the method's final parameter, which shadows the field
                // of the same name.
                params.put("id_aula_paralelo", id_aula_paralelo);
                params.put("id_user_estudiante", mayaDatabase.buscarDatoTblHijo("estudiante_id"));
                params.put("id_rol_estudiante", mayaDatabase.buscarDatoTblHijo("id_rol"));
                //datos de tu gestion - tutor
                params.put("id_gestion", mayaDatabase.buscarIdGestion());
                params.put("id_usuario_tutor",mayaDatabase.buscarIdUsuarioTutor());
                params.put("id_persona_tutor",mayaDatabase.buscarIdPersona());
                params.put("fecha",fechaa);
                //se imprimen los parametros sin la contraseña
                Map<String, String> paramsLog = new HashMap<String, String>(params);
                paramsLog.remove("contrasenia");
                System.out.println(paramsLog);
                return params;
            }
        };
        // The timeout is the factor times 2500 ms with zero retries, so a stored factor of 4 gives
        // one attempt that waits 10000 ms.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(TIEMPO_PETICION * 2500, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // The request runs on Volley's shared queue; both listeners are called on the main thread,
        // where they can update the views.
        VolleySingleton.getInstance(getContext()).addToRequestQueue(stringRequest);
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_calendarioNotificacion:
                // The dialog opens on the current system date; Calendar.MONTH is zero-based, which
                // matches what DatePickerDialog expects.
                final Calendar c = Calendar.getInstance();
                //Obtenemos el valor del año, mes y dia del sistema
                anio_a = c.get(Calendar.YEAR);
                mes_a = c.get(Calendar.MONTH);
                dia_a = c.get(Calendar.DAY_OF_MONTH);
                wathCalender = 1;
                DatePickerDialog recogerFecha = new DatePickerDialog(getContext(), this, anio_a, mes_a, dia_a);
                //Muestro el widget
                recogerFecha.show();


                break;
        }
    }

    @Override
    public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
        if (wathCalender == 1) {
            // The month is zero-based, so it is shifted by one and nothing is zero-padded: picking
            // the fifth day of the third month gives a string ending in "-3-5", which the default
            // lenient SimpleDateFormat still parses.
            fechaa = year + "-" + (month + 1) + "-" + dayOfMonth;

            SimpleDateFormat parseador_a = new SimpleDateFormat("yyyy-MM-dd");
            try {
                datea = parseador_a.parse(fechaa);
            } catch (ParseException e) {
                e.printStackTrace();
            }
            // meses is indexed with the unshifted month, so month 2 selects "Marzo"; the next line
            // then replaces this text with the result of fechaXDiaSemanaLiteral.
            _tvFechaActualLiteral.setText(dayOfMonth + " / " + meses[month] + " / " + year);
            _tvFechaActualLiteral.setText(maya.fechaXDiaSemanaLiteral(year, month + 1, dayOfMonth));

            // The new fechaa is read when getParams builds the body, so this request asks for the
            // picked day.
            cargarNotificacionesHijo(mayaDatabase.buscarDatoTblHijo("aula_paralelo_id"));
        }


    }

}
