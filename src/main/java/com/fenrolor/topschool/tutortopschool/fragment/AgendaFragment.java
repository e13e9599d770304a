/*
 * Shows a tutor the daily agenda of a child, with a one-week calendar strip, a child selector and
 * an in-app update path. On view creation it loads the children from local SQLite into the
 * spinner, draws the week around the static CalendarUtils.selectedDate, reads the request timeout
 * and server URL from MayaDatabase, wires the agenda list and posts a request for the current
 * date. Tapping a day re-centres the week and requests that date, while the arrows only move the
 * week. The server reply is flattened from six JSON arrays into one list of AgendaAlumno rows.
 * When the reply reports a higher version than the installed one, a dialog offers to download the
 * new APK through DownloadManager once storage permission is granted.
 */
package com.fenrolor.topschool.tutortopschool.fragment;

import android.Manifest;
import android.app.AlertDialog;
import android.app.DownloadManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.fenrolor.topschool.tutortopschool.R;
import com.fenrolor.topschool.tutortopschool.adapter.AgendaDocenteAdapter;
import com.fenrolor.topschool.tutortopschool.adapter.CalendarAdapter;
import com.fenrolor.topschool.tutortopschool.adapter.SpinnerHijosAdapter;
import com.fenrolor.topschool.tutortopschool.database.HandlerBasedeDatos;
import com.fenrolor.topschool.tutortopschool.model.AgendaAlumno;
import com.fenrolor.topschool.tutortopschool.model.TutorHijo;
import com.fenrolor.topschool.tutortopschool.service.VolleySingleton;
import com.fenrolor.topschool.tutortopschool.util.CalendarUtils;
import com.fenrolor.topschool.tutortopschool.util.DonwloadCompleteReceiver;
import com.fenrolor.topschool.tutortopschool.util.Maya;
import com.fenrolor.topschool.tutortopschool.util.MayaDatabase;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own listener for the arrow clicks, the child spinner and day taps from
 * CalendarAdapter, so every callback lands on this instance and shares its fields.
 */
public class AgendaFragment extends Fragment implements View.OnClickListener, AdapterView.OnItemSelectedListener, CalendarAdapter.OnItemListener {

    /**
     * Both helpers are rebuilt in onCreateView from the current context, so they are null before
     * the view is first created.
     */
    private Maya maya;
    private MayaDatabase mayaDatabase;
    private TextView _tv_calendar_day;

    private Spinner _spMisHijos;
    private ImageView _ivPrevSemana, _ivNextSemana;
    private TextView monthYearText;
    private RecyclerView _rvAgenda, calendarRecyclerView;

    /**
     * The TutorHijo list and the four string lists are filled in the same cursor loop, so index i
     * in each refers to the same child and matches spinner position i.
     */
    List<TutorHijo> sp_listaHijos;
    List<String> sp_s_listaHijos, listaCursoEstudiante, listaAvatarEstudiante, listaNombreEstudiante;
    /**
     * These start as placeholder strings and only change when a child is picked in the spinner.
     */
    String fecha_actual_para_consulta = "0000-00-00", id_aula_paralelo = "0", id_estudiante = "0", ID_NIVEL_ACADEMICO = "0";

    List<AgendaAlumno> listaAgendaNot;
    AgendaDocenteAdapter adapter;


    /**
     * Passed with the storage permission request and matched again in onRequestPermissionsResult
     * to recognise its answer.
     */
    private static final short REQUEST_CODE = 6545;
    int version_app = 0;
    /**
     * Filled in onCreateView from the stored server URL and used by executeDownload as the APK
     * source.
     */
    public String URL_TO_DOWNLOAD = "";
    public static final String NAME_FILE = "tutor_topschool.apk";
    /**
     * Holds the stored wait factor; it is multiplied by 2500 ms when the agenda request's timeout
     * is built.
     */
    int TIEMPO_PETICION = 1;
    ArrayAdapter<String> csAdapter;


    public AgendaFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_agenda, container, false);
        // selectedDate is static in CalendarUtils, so it is reset to today on each view creation,
        // making the calendar always open on the current week.
        maya = new Maya(getContext());
        mayaDatabase = new MayaDatabase(getContext());
        CalendarUtils.selectedDate = LocalDate.now();
        _rvAgenda = (RecyclerView) view.findViewById(R.id.rv_agenda);

        calendarRecyclerView = (RecyclerView) view.findViewById(R.id.calendarRecyclerView);
        monthYearText = (TextView) view.findViewById(R.id.monthYearTV);

        _ivNextSemana = (ImageView) view.findViewById(R.id.iv_nextSemana);
        _ivNextSemana.setOnClickListener(this);
        _ivPrevSemana = (ImageView) view.findViewById(R.id.iv_prevSemana);
        _ivPrevSemana.setOnClickListener(this);

        _spMisHijos = view.findViewById(R.id.sp_misHijos);
        _spMisHijos.setOnItemSelectedListener(this);
        // The lists are recreated on each view creation before cargarSpinnerHijos appends to them,
        // so a recreated view does not show children twice.
        sp_listaHijos = new ArrayList<>();
        sp_s_listaHijos = new ArrayList<>();
        listaAvatarEstudiante = new ArrayList<>();
        listaNombreEstudiante = new ArrayList<>();
        listaCursoEstudiante = new ArrayList<>();



        // Both calls touch the database and the views; any exception is only logged, and setup of
        // the agenda list and the first request still continues.
        try {
            cargarSpinnerHijos();
            setWeekView();
        } catch (Exception e) {
            Log.e("ERORR", String.valueOf(e));
        }

        //TIEMPO PETICION
        TIEMPO_PETICION = mayaDatabase.buscarTiempoEsperaPeticiones();

        // The download URL is the stored server base plus a fixed path to the APK.
        URL_TO_DOWNLOAD = mayaDatabase.buscarUrlServidor() + "/home/files/aplicaciones/app-tutor-topschool.apk";

        listaAgendaNot = new ArrayList<>();
        // The adapter keeps this exact list instance, so the response handler must change it in
        // place rather than assign a new list.
        adapter = new AgendaDocenteAdapter(getContext(), listaAgendaNot);

        _rvAgenda.setHasFixedSize(true);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());

        _rvAgenda.setLayoutManager(linearLayoutManager);
        _rvAgenda.setAdapter(adapter);
        //SE PASA LA FECHA ACTUAL PARA CONSULTA DE LA AGENDA

        cargarAgendaEstudiante(maya.fechaActual(3));


        return view;
    }


    /**
     * Builds a fresh CalendarAdapter for the week containing selectedDate on every call, with this
     * fragment receiving its day taps.
     */
    public void setWeekView() {
        monthYearText.setText(CalendarUtils.monthYearFromDate(CalendarUtils.selectedDate));
        ArrayList<LocalDate> days = CalendarUtils.daysInWeekArray(CalendarUtils.selectedDate);

        CalendarAdapter calendarAdapter = new CalendarAdapter(days, this);

        // Seven columns make each row of the grid one full week.
        GridLayoutManager layoutManager = new GridLayoutManager(getContext(),7);
        calendarRecyclerView.setLayoutManager(layoutManager);
        calendarRecyclerView.setAdapter(calendarAdapter);
    }


    /**
     * selectedDate must be set before setWeekView, which reads it to pick the week;
     * LocalDate.toString then gives the ISO year-month-day form sent as the request date.
     */
    @Override
    public void onItemClick(int position, LocalDate date) {
        CalendarUtils.selectedDate = date;
        setWeekView();

        Log.e("LocaleDate", "" + date);
        cargarAgendaEstudiante(String.valueOf(date));


    }

    /**
     * Shows a progress dialog, posts the form parameters and rebuilds the agenda list from the
     * reply; each handled outcome below closes that dialog.
     */
    private void cargarAgendaEstudiante(final String FECHA_ELEGIDO) {
        final ProgressDialog pDialog = new ProgressDialog(getContext());
        pDialog.setMessage("Cargando agenda del estudiante...");
        pDialog.show();
        String URL = mayaDatabase.buscarUrlServidor() + "/home/?/sitio/app-p-agenda";
        Log.e("URL AGENDA", URL);
        StringRequest stringRequest = new StringRequest(Request.Method.POST, URL, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.e("Response ", response);
                JSONObject jsonResponse;
                try {
                    jsonResponse = new JSONObject(response);
                    // optString yields an empty string for a missing key, so a reply without
                    // estado matches none of the branches below.
                    String estado = jsonResponse.optString("estado");
                    String mensaje = jsonResponse.optString("mensaje");

                    //S => INICIO EXITOSO
                    if (estado.equals("s")) {

                        //VERSION DEL APK
                        version_app = Integer.parseInt((String) jsonResponse.opt("version_app"));
                        // version_app is cast to String before parsing, so the server must send it
                        // as a quoted digit string; the update dialog can appear before the agenda
                        // list is refreshed.
                        verificarLaVersionApp(version_app, versionCodigoApp());
                        // Every array below adds rows to this list through the same 62-argument
                        // AgendaAlumno constructor; a row's kind is set by which block of
                        // positions it fills, the rest being empty strings.
                        ArrayList<AgendaAlumno> listaAux = new ArrayList<>();

                        JSONArray jsonAgenda = jsonResponse.optJSONArray("agenta_estudiante");

                        for (int i = 0; i < jsonAgenda.length(); i++) {

                            JSONObject jsonObject = jsonAgenda.getJSONObject(i);
                            // Activity rows fill positions 1 to 13, from the activity id to its
                            // registration date, and leave the other 49 empty.
                            listaAux.add(new AgendaAlumno(jsonObject.optString("id_asesor_curso_actividad"),
                                    jsonObject.optString("nombre_materia"), jsonObject.optString("imagen_materia"),
                                    jsonObject.optString("presentar_actividad"), jsonObject.optString("fecha_presentacion_actividad"), jsonObject.optString("tipo_actividad"),
                                    "" + jsonObject.optString("hora_fin"), jsonObject.optString("fecha_examen"), jsonObject.optString("fecha_extencion"), jsonObject.optString("hora_extencion"),
                                    jsonObject.optString("nombre_actividad"), jsonObject.optString("descripcion_actividad"), jsonObject.optString("fecha_registro"),
                                    "", "", "", "", "", "", "", "", "", "",
                                    "", "", "", "", "", "", "", "", "", "",
                                    "", "", "", "", "", "", "", "", "", "",
                                    "", "", "", "", "", "", "", "", "", "",
                                    "", "", "", "", "", "", "", "", ""));
                        }

                        JSONArray jsonCursos = jsonResponse.optJSONArray("notificacion");

                        for (int i = 0, count = jsonCursos.length(); i < count; i++) {
                            JSONObject jsonObject = jsonCursos.getJSONObject(i);
                            // Notice rows leave 13 positions empty, fill 14 to 31 and leave 31
                            // empty; username and rol are joined into one field as two lines.
                            listaAux.add(new AgendaAlumno("", "", "", "", "", "", "", "", "", "", "", "",
                                    "", jsonObject.optString("id_comunicado"), jsonObject.optString("codigo"),
                                    jsonObject.optString("fecha_inicio"), jsonObject.optString("fecha_final"),
                                    jsonObject.optString("nombre_evento"), jsonObject.optString("descripcion"),
                                    jsonObject.optString("color"), "" + jsonObject.optString("file"), "" + jsonObject.optString("prioridad"),
                                    "" + jsonObject.optString("username") + "\n" + jsonObject.optString("rol"), "" + jsonObject.optString("tipo_comunicado"),
                                    "" + jsonObject.optString("nombre_materia"), "" + jsonObject.optString("nombre_docente"),
                                    "" + jsonObject.optString("grupo"), "" + jsonObject.optString("origen_comunicado"),
                                    "" + jsonObject.optString("nombre_registro"), "" + jsonObject.optString("rol"), "" + jsonObject.optString("fecha_registro"),
                                    "", "", "", "", "", "", "", "", "", "",
                                    "", "", "", "", "", "", "", "", "", "",
                                    "", "", "", "", "", "", "", "", "", "",
                                    ""));


                        }

//HORARIO ESTUDIANTE

                        JSONArray jsonHorario = jsonResponse.optJSONArray("horario");

                        for (int j = 0; j < jsonHorario.length(); j++) {

                            JSONObject jsonObject = jsonHorario.getJSONObject(j);
                            // Timetable rows fill positions 32 to 37: hour, room, subject,
                            // teacher, attendance state and state.
                            listaAux.add(new AgendaAlumno("", "", "", "", "", "", "", "", "", "",
                                    "", "", "", "", "", "", "", "", "", "",
                                    "", "", "", "", "", "", "", "", "", "",
                                    "", "" + jsonObject.optString("hora"),
                                    "" + jsonObject.optString("aula"), "" + jsonObject.optString("materia"),
                                    "" + jsonObject.optString("docente"), "" + jsonObject.optString("estado_asistencia"),
                                    "" + jsonObject.optString("estado"),
                                    "", "", "", "", "", "", "", "", "", "",
                                    "", "", "", "", "", "", "", "", "", "",
                                    "", "", "", "", ""));


                        }

                        //AGENDA INSTITUCIONAL

                        JSONArray jsonAgendaInstitucional = jsonResponse.optJSONArray("agenda_institucional");

                        for (int k = 0; k < jsonAgendaInstitucional.length(); k++) {

                            JSONObject jsonObject = jsonAgendaInstitucional.getJSONObject(k);
                            // Institutional agenda rows fill positions 38 to 46, from id_agenda to
                            // prioridad.
                            listaAux.add(new AgendaAlumno("", "", "", "", "", "", "", "", "", "",
                                    "", "", "", "", "", "", "", "", "", "",
                                    "", "", "", "", "", "", "", "", "", "",
                                    "", "", "", "", "", "", "", "" + jsonObject.optString("id_agenda"),
                                    "" + jsonObject.optString("tipo_agenda"), "" + jsonObject.optString("descripcion"),
                                    "" + jsonObject.optString("imagen"), "" + jsonObject.optString("titulo"),
                                    "" + jsonObject.optString("grupo"), "" + jsonObject.optString("fecha_inicio"),
                                    "" + jsonObject.optString("fecha_final"), "" + jsonObject.optString("prioridad"),
                                    "", "", "", "", "", "", "", "", "", "",
                                    "", "", "", "", "", ""));
                        }

                        //KARDEX ESTUDIANTE

                        JSONArray jsonKardexEstudiante = jsonResponse.optJSONArray("kardex");

                        for (int l = 0; l < jsonKardexEstudiante.length(); l++) {

                            JSONObject jsonObject = jsonKardexEstudiante.getJSONObject(l);
                            // Kardex rows fill positions 47 to 59 and leave the last three empty.
                            listaAux.add(new AgendaAlumno("", "", "", "", "", "", "", "", "", "",
                                    "", "", "", "", "", "", "", "", "", "",
                                    "", "", "", "", "", "", "", "", "", "",
                                    "", "", "", "", "", "", "", "", "", "",
                                    "", "", "", "", "", "",
                                    "" + jsonObject.optString("id_kardex_estudiante"),
                                    "" + jsonObject.optString("origen_registro_kardex"), "" + jsonObject.optString("tipo_kardex"),
                                    "" + jsonObject.optString("motivo_kardex"), "" + jsonObject.optString("fecha_citacion"),
                                    "" + jsonObject.optString("hora_citacion"), "" + jsonObject.optString("estado_citacion"),
                                    "" + jsonObject.optString("tipo_llamado_atencion"), "" + jsonObject.optString("observacion_kardex"),
                                    "" + jsonObject.optString("nombre_registro"), "" + jsonObject.optString("nombre_materia"),
                                    "" + jsonObject.optString("rol"), "" + jsonObject.optString("fecha_registro"),
                                    "", "", ""));
                        }

                        JSONArray jsonAsistenciaGeneral = jsonResponse.optJSONArray("asistencia_general");

                        for (int m = 0; m < jsonAsistenciaGeneral.length(); m++) {

                            JSONObject jsonObject = jsonAsistenciaGeneral.getJSONObject(m);
                            JSONArray jsonArray = jsonObject.optJSONArray("estudiantes");
                            // Only the first element of each "estudiantes" array is read; an empty
                            // array makes getJSONObject(0) throw JSONException, which is handled
                            // by the catch below.
                            JSONObject jsonObject1 = jsonArray.getJSONObject(0);

                            // Attendance rows fill only the last three positions, 60 to 62: date,
                            // hour and value.
                            listaAux.add(new AgendaAlumno("", "", "", "", "", "", "", "", "", "",
                                    "", "", "", "", "", "", "", "", "", "",
                                    "", "", "", "", "", "", "", "", "", "",
                                    "", "", "", "", "", "", "", "", "", "",
                                    "", "", "", "", "", "", "", "", "", "",
                                    "", "", "", "", "", "", "", "", "",
                                    "" + jsonObject1.optString("fecha_asistencia"),
                                    "" + jsonObject1.optString("hora_asistencia"),
                                    "" + jsonObject1.optString("valor_asistencia")));
                        }


                        // The whole reply is parsed into listaAux first, so if any array throws,
                        // the list shown keeps its previous content instead of a partial one.
                        listaAgendaNot.clear();
                        listaAgendaNot.addAll(listaAux);
                        adapter.notifyDataSetChanged();

                        pDialog.dismiss();


                    }
                    else if (estado.equals("n")) {
                        maya.Toast(mensaje);
                        pDialog.dismiss();
                    } else if (estado.equals("p")) {

                        pDialog.dismiss();

                    } else if (estado.equals("f")) {

                        pDialog.dismiss();

                    }


                } catch (JSONException e) {
                    // A reply that is not valid JSON, or any JSONException while reading the
                    // arrays, ends here with a toast and a closed dialog.
                    e.printStackTrace();
                    maya.Toast("Servidor no encontrado agenda");

                    pDialog.dismiss();
                }


            }


        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Volley calls this for network failures, timeouts and error status codes; the
                // list keeps its previous content.
                Log.d("URL Cursos ", "" + error);
                maya.Toast("No existe respuesta para continuar");
                pDialog.dismiss();
            }
        })

        {
            // Volley calls this when it builds the POST body, so each value is read from the
            // database at send time. The student, classroom and level ids come from the stored
            // child table, not from the spinner fields.
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                params.put("usuario", mayaDatabase.buscarUsuarioLogeado());
                params.put("contrasenia", mayaDatabase.buscarContraseñaLogeado());
                params.put("id_aula_paralelo", mayaDatabase.buscarDatoTblHijo("aula_paralelo_id"));
                params.put("id_estudiante", mayaDatabase.buscarDatoTblHijo("estudiante_id"));
                params.put("id_nivel_academico", mayaDatabase.buscarDatoTblHijo("nivel_academico_id"));
                params.put("id_gestion", mayaDatabase.buscarIdGestion());
                params.put("fecha", FECHA_ELEGIDO);
                params.put("id_usuario_estudiante", mayaDatabase.buscarDatoTblHijo("id_user"));
                params.put("id_usuario_tutor", mayaDatabase.buscarIdUsuarioTutor());
                params.put("id_persona_tutor", mayaDatabase.buscarIdPersona());
                return params;
            }
        };

        // The timeout is TIEMPO_PETICION times 2500 ms, for example a stored 4 gives 10000 ms,
        // with zero retries, so the backoff multiplier never applies.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy((TIEMPO_PETICION * 2500),
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        VolleySingleton.getInstance(getContext()).addToRequestQueue(stringRequest);
    }

    /**
     * The arrows only move selectedDate by one week and redraw the strip; the agenda is reloaded
     * only when a day is tapped.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_nextSemana) {
            CalendarUtils.selectedDate = CalendarUtils.selectedDate.plusWeeks(1);
            setWeekView();

        }

        if (v.getId() == R.id.iv_prevSemana) {

            CalendarUtils.selectedDate = CalendarUtils.selectedDate.minusWeeks(1);
            setWeekView();
        }
    }

    /**
     * Returns the installed versionCode; if the package lookup fails it returns Integer.MAX_VALUE,
     * so no server version can be greater and no update dialog appears.
     */
    private int versionCodigoApp() {
        try {
            return getContext().getPackageManager().getPackageInfo(getContext().getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return Integer.MAX_VALUE;
        }
    }

    private void verificarLaVersionApp(int version_app, final int versionCodigo) {

        // The dialog appears only for a strictly higher server version; an equal version shows
        // nothing.
        if (version_app > versionCodigo) {

            // The button labelled SI is registered as the negative button and starts the
            // permission check and download, while the one labelled NO is the positive button and
            // only closes the dialog.
            AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
            // Add the buttons
            builder.setMessage("Se requiere actualizar la app Tutor")
                    .setTitle("Actualizacion a la version " + version_app)
                    .setNegativeButton("SI", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {

                            // Same path as download(View): check availability, then ask for or use
                            // the storage permission.
                            if (isDownloadManagerAvailable()) {
                                checkSelfPermission();
                            } else {
                                Toast.makeText(getContext(), "Debe permitir el permiso para guardar los acrchivos", Toast.LENGTH_LONG).show();
                            }


                        }
                    });
            builder.setPositiveButton("NO", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    // User cancelled the dialog
                }
            });
            // Create the AlertDialog
            AlertDialog dialogIcon = builder.create();
            dialogIcon.show();


        }
    }

    /**
     * Reads every stored child row, builds a TutorHijo per row and appends to the parallel name,
     * course and avatar lists at the same index, then hands those lists to the spinner.
     */
    private void cargarSpinnerHijos() {
        HandlerBasedeDatos handlerBasedeDatos = new HandlerBasedeDatos(getContext());
        SQLiteDatabase sqLiteDatabase = handlerBasedeDatos.getWritableDatabase();
        Cursor cursor = handlerBasedeDatos.readHijosDatabase(sqLiteDatabase);

        // An empty table leaves all lists empty and the spinner without entries.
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


            //GENERANDO LA LISTA DE HIJOS
            TutorHijo hijo = new TutorHijo(familiar_id, estudiante_id, estado_tutor, nombre_estudiante, nombre_estudiante, curso_paralelo, foto, id_inscripcion, aula_paralelo_id, nivel_academico_id, id_user, id_rol, tipo_calificacion, estado_seleccion);

            // Added in the same iteration as the spinner strings, which keeps the index match
            // onItemSelected relies on.
            sp_listaHijos.add(hijo);

            //PARA EL SPINNER
            sp_s_listaHijos.add(nombre_estudiante);
            Log.e("spinner", nombre_estudiante);
            listaNombreEstudiante.add(nombre_estudiante);
            listaCursoEstudiante.add(curso_paralelo);
            // The avatar URL joins the server URL, the stored domain name and the photo id with a
            // ".jpg" suffix; a null foto becomes the text "null" in the path.
            listaAvatarEstudiante.add(mayaDatabase.buscarUrlServidor() + "/home/files/" +
                    mayaDatabase.buscarNombreDominio() + "/profiles/estudiantes/" + foto + ".jpg");


        }

        // The spinner shows three parallel lists; its position i indexes the same child in
        // sp_listaHijos.
        SpinnerHijosAdapter s=new SpinnerHijosAdapter(getContext(),listaNombreEstudiante,listaCursoEstudiante,listaAvatarEstudiante);
        _spMisHijos.setAdapter(s);

        // The cursor is closed only after the loop has read every row, and then the database
        // helper is closed.
        cursor.close();
        handlerBasedeDatos.close();

    }

    /**
     * Copies the chosen child's ids into the fields by spinner position; the id check keeps events
     * from any other spinner out.
     */
    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
        if (adapterView.getId() == R.id.sp_misHijos) {

            String estudianteNombre = sp_s_listaHijos.get(i);
            id_aula_paralelo = sp_listaHijos.get(i).getAula_paralelo_id();
            id_estudiante = sp_listaHijos.get(i).getEstudiante_id();
            ID_NIVEL_ACADEMICO = sp_listaHijos.get(i).getNivel_academico_id();


        }

    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {

    }


    /*****************DESCARGA DEL APK*************************/
    //empezar la descarga
    public void download(View view) {
        // Same download path as the update dialog, reporting unavailability with a toast.
        if (isDownloadManagerAvailable()) {
            checkSelfPermission();
        } else {
            Toast.makeText(getContext(), "Download manager is not available", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * True on any SDK level at or above GINGERBREAD, false only below it.
     */
    private static boolean isDownloadManagerAvailable() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
            return true;
        }
        return false;
    }

    //verificar los permisos
    private void checkSelfPermission() {
        // Without the write permission it asks the activity for it with REQUEST_CODE and does not
        // download yet; with it, the download starts at once.
        if (ContextCompat.checkSelfPermission(getContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, REQUEST_CODE);

        } else {
            executeDownload();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case REQUEST_CODE: {
                // An empty grantResults, which Android gives when the request is cancelled, is
                // treated like a denial.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    //If permission is granted
                    executeDownload();
                } else {
                    //Displaying another toast if permission is not granted
                    Toast.makeText(getContext(), "Por favor asigne los permisos ", Toast.LENGTH_LONG).show();
                }
            }
            break;
        }
    }


    /**
     * Registers a new completion receiver before enqueuing, so the finish broadcast is not missed;
     * every call adds one more registration.
     */
    private void executeDownload() {

        getContext().registerReceiver(new DonwloadCompleteReceiver(),
                new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));

        DownloadManager.Request request =
                new DownloadManager.Request(
                        Uri.parse(URL_TO_DOWNLOAD));
        request.setDescription("Archivo " + NAME_FILE);
        request.setTitle("Descargando");

        // Media scanning and the progress and completion notification are enabled only from
        // HONEYCOMB on.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            request.allowScanningByMediaScanner();
            request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        }
        // The APK is saved under the public Downloads directory as NAME_FILE.
        request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, NAME_FILE);

        DownloadManager manager =
                (DownloadManager) getContext().getSystemService(Context.DOWNLOAD_SERVICE);

        // enqueue returns at once; DownloadManager downloads in the background and then sends
        // ACTION_DOWNLOAD_COMPLETE.
        manager.enqueue(request);
    }
}
