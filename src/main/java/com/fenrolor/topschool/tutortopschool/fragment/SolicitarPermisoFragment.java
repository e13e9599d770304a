/*
 * Lets a tutor pick one of their children from the local database, choose a permission type and a
 * scope, and send an absence request to the server. Choosing a child, switching the scope to
 * MATERIA or picking a day in the schedule calendar reloads that day's subjects with a Volley POST
 * into listaAsistenciaDia. The adapter callback then edits each subject's estado in place. The
 * save button posts the whole list as Gson JSON, along with the chosen dates, the reason text and
 * an optional photo that the camera or gallery flow has shrunk and Base64-encoded into
 * string_imagen. The form state lives in plain fields shared by the listeners, so what gets sent
 * is whatever the latest callbacks left there.
 */
package com.fenrolor.topschool.tutortopschool.fragment;

import android.Manifest;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.gson.Gson;
import com.fenrolor.topschool.tutortopschool.R;
import com.fenrolor.topschool.tutortopschool.adapter.SolicitarPermisoAdapter;
import com.fenrolor.topschool.tutortopschool.adapter.SpinnerHijosLeftAdapter;
import com.fenrolor.topschool.tutortopschool.database.HandlerBasedeDatos;
import com.fenrolor.topschool.tutortopschool.interfaces.ISeleccionarMateria;
import com.fenrolor.topschool.tutortopschool.model.PermisoMateria;
import com.fenrolor.topschool.tutortopschool.model.TutorHijo;
import com.fenrolor.topschool.tutortopschool.service.VolleySingleton;
import com.fenrolor.topschool.tutortopschool.util.Maya;
import com.fenrolor.topschool.tutortopschool.util.MayaDatabase;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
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

public class SolicitarPermisoFragment extends Fragment implements
        AdapterView.OnItemSelectedListener, View.OnClickListener, DatePickerDialog.OnDateSetListener{

    /**
     * Multiplier for request timeouts; onCreateView replaces it with the stored waiting time, and
     * each request then waits TIEMPO_PETICION*2500 ms, so a value of 4 gives 10000 ms.
     */
    int TIEMPO_PETICION = 1;
    private ImageView _ivCalendarioHorario;
    private ImageView _ivCalendarioFechaInicio;
    private ImageView _ivCalendarioFechaFin;
    private RecyclerView _rvAsistenciaDia;
    private TextView _tvFechaActualLiteral;
    private TextView _tvFechaInicio;
    private TextView _tvFechaFinal;
    private LinearLayout _lyPanelMateriaHorario;
    private LinearLayout _lyPanelTodo;
    private EditText _etMotivoPermiso;
    private ImageView _ivFotografiaRespaldo;
    private FloatingActionButton _fbGuardarPermiso;
    private Spinner _spTipoPermiso;
    private Spinner _spCategoria;
    private Maya maya;
    private MayaDatabase mayaDatabase;
    /**
     * IDs of the selected child, sent in both POSTs together with ID_AULA_PARALELO and
     * ID_NIVEL_ACADEMICO; they are first filled from buscarDatoTblHijo and then from whichever
     * child the spinner selects.
     */
    private String ID_ESTUDIANTE = "";
    private String ID_AULA_PARALELO = "";
    /**
     * Current spinner values; TIPO_PERMISO and CATEGORIA stay empty until their spinners report a
     * selection.
     */
    private String TIPO_PERMISO = "";
    private String CATEGORIA = "";
    private String ID_NIVEL_ACADEMICO = "0";
    /**
     * Dates held as unpadded year-month-day strings built in onDateSet. FECHA_FILTRO starts from
     * maya.fechaActual(3) and picks the day whose subjects are loaded, while FECHA_INICIO and
     * FECHA_FIN stay empty until chosen and are sent as they stand.
     */
    private String FECHA_FILTRO = "";
    private String FECHA_INICIO = "";
    private String FECHA_FIN = "";
    /**
     * Indexed by the zero-based month that DatePicker reports, so index 0 is the first month of
     * the year.
     */
    private String[] meses={"Enero","Febrero","Marzo","Abril","Mayo","Junio","Julio","Agosto","Septiembre","Octubre","Noviembre","Diciembre"};

    //CALENDARIO
    private int ANIO,MES,DIA,ANIO_I,MES_I,DIA_I,ANIO_F,MES_F,DIA_F;
    /**
     * Records which calendar icon opened the DatePicker (1 schedule day, 2 start, 3 end), so the
     * single onDateSet callback knows which field to fill.
     */
    public int wathCalender=0;
    public Date DATE=null;
    public Date DATE_I=null;
    public Date DATE_F=null;

    //SPINNERS
    ArrayAdapter<String> adapterTipoPermiso;
    List<String> sp_listaTipoPermiso;
    ArrayAdapter<String> adapterCategoria;
    List<String> sp_listaCategoria;

    //Spinner Hijos
    private Spinner _spMisHijos;
    ArrayAdapter<String> csAdapter;
    /**
     * Kept in step with the name, course and avatar lists: each database row appends to all of
     * them in the same loop, so a spinner position indexes the same child in sp_listaHijos.
     */
    List<TutorHijo> sp_listaHijos;
    List<String> sp_s_listaHijos;
    List<String> listaAvatarEstudiante;
    List<String> listaNombreEstudiante;
    List<String> listaCursoEstudiante;

    //FOTOGRAFIA
    private static final int CODIGO_FOTO=1;
    private static final int CODIGO_SELECCIONA=10;
    private String path="";
    private static final String CARPETA_PRINCIPAL="TopSChool/";
    private static final String CARPETA_IMAGEN="Permisos";
    private static final String DIRECTORIO_IMAGEN=CARPETA_PRINCIPAL+CARPETA_IMAGEN;
    /**
     * ruta_imagen is written by crearImagen before the camera starts and read back in
     * onActivityResult; string_imagen holds the Base64 JPEG sent as archivo_documento, or an empty
     * string when nothing is attached.
     */
    private String ruta_imagen="";
    private String string_imagen="";

    //Materias del dia
    SolicitarPermisoAdapter solicitarPermisoAdapter;
    /**
     * Rows shown by solicitarPermisoAdapter; the same list object is cleared and refilled on each
     * load so the adapter keeps its reference, and registrarPermiso serializes it as it stands.
     */
    List<PermisoMateria> listaAsistenciaDia;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_solicitar_permiso, container, false);
        maya = new Maya(getContext());
        mayaDatabase = new MayaDatabase(getContext());
        // Read before any request is built, since both requests compute their timeout from it.
        TIEMPO_PETICION = mayaDatabase.buscarTiempoEsperaPeticiones();

        //SPINNERS
        _spMisHijos = (Spinner) view.findViewById(R.id.sp_misHijos);
        _spMisHijos.setOnItemSelectedListener(this);
        sp_listaHijos = new ArrayList<>();
        sp_s_listaHijos = new ArrayList<>();

        //SpinnerHijos
        listaAvatarEstudiante = new ArrayList<>();
        listaNombreEstudiante = new ArrayList<>();
        listaCursoEstudiante = new ArrayList<>();
        // Only reads the local database, so it can run before the other spinners and views are set
        // up.
        cargarSpinnerHijos();

        _lyPanelMateriaHorario = (LinearLayout) view.findViewById(R.id.ly_panelMateriaHorario);
        _lyPanelTodo = (LinearLayout) view.findViewById(R.id.ly_panelTodo);

        _spTipoPermiso = (Spinner) view.findViewById(R.id.sp_tipoPermiso);
        _spTipoPermiso.setOnItemSelectedListener(this);
        _spCategoria = (Spinner) view.findViewById(R.id.sp_categoria);
        _spCategoria.setOnItemSelectedListener(this);

        //PANEL
        _tvFechaInicio = (TextView) view.findViewById(R.id.tv_fechaInicio);
        _tvFechaFinal = (TextView) view.findViewById(R.id.tv_fechaFin);
        _tvFechaActualLiteral = (TextView) view.findViewById(R.id.tv_fechaActualLiteral);
        // The day filter and its label start from maya's current-date helpers and stay that way
        // until the schedule calendar replaces both.
        FECHA_FILTRO = maya.fechaActual(3);
        _tvFechaActualLiteral.setText(maya.fechaActualDiaSemanaLiteral(4));

        _ivCalendarioFechaInicio = (ImageView) view.findViewById(R.id.iv_calendarioFechaInicio);
        _ivCalendarioFechaInicio.setOnClickListener(this);
        _ivCalendarioFechaFin = (ImageView) view.findViewById(R.id.iv_calendarioFechaFin);
        _ivCalendarioFechaFin.setOnClickListener(this);
        _ivCalendarioHorario = (ImageView) view.findViewById(R.id.iv_calendarioHorario);
        _ivCalendarioHorario.setOnClickListener(this);

        //RECYCLER VIEW
        _rvAsistenciaDia = (RecyclerView) view.findViewById(R.id.rv_asitenciaDia);
        listaAsistenciaDia=new ArrayList<>();
        // The adapter receives the list object itself, which later loads mutate rather than
        // replace.
        solicitarPermisoAdapter=new SolicitarPermisoAdapter(getContext(), listaAsistenciaDia);
        _rvAsistenciaDia.setHasFixedSize(true);
        RecyclerView.LayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        _rvAsistenciaDia.setLayoutManager(linearLayoutManager);
        _rvAsistenciaDia.setAdapter(solicitarPermisoAdapter);


        _etMotivoPermiso = (EditText) view.findViewById(R.id.et_motivoPermiso);
        _ivFotografiaRespaldo = (ImageView) view.findViewById(R.id.iv_fotografiaRespaldo);
        _ivFotografiaRespaldo.setOnClickListener(this);
        _fbGuardarPermiso = (FloatingActionButton) view.findViewById(R.id.fb_guardarPermiso);
        _fbGuardarPermiso.setOnClickListener(this);

        sp_listaTipoPermiso = new ArrayList<>();
        sp_listaCategoria = new ArrayList<>();
        cargarSpinners();

        // Seeds the child IDs from the stored row so the first load has values even before the
        // child spinner reports a selection; that report sets them again and triggers another
        // load.
        ID_ESTUDIANTE = mayaDatabase.buscarDatoTblHijo("estudiante_id");
        ID_AULA_PARALELO = mayaDatabase.buscarDatoTblHijo("aula_paralelo_id");
        ID_NIVEL_ACADEMICO = mayaDatabase.buscarDatoTblHijo("nivel_academico_id");
        cargarAsistenciaDia();

        return view;
    }

    private void cargarSpinners() {
        sp_listaTipoPermiso.add("SALUD");
        sp_listaTipoPermiso.add("PERSONAL");
        adapterTipoPermiso = new ArrayAdapter<String>(getContext(), R.layout.support_simple_spinner_dropdown_item, sp_listaTipoPermiso);
        _spTipoPermiso.setAdapter(adapterTipoPermiso);

        sp_listaCategoria.add("TODO");
        sp_listaCategoria.add("MATERIA");
        adapterCategoria = new ArrayAdapter<String>(getContext(), R.layout.support_simple_spinner_dropdown_item, sp_listaCategoria);
        _spCategoria.setAdapter(adapterCategoria);
    }

    /**
     * Reads every stored child row, builds TutorHijo objects plus parallel name, course and
     * avatar-URL lists, and hands the lists to SpinnerHijosLeftAdapter; the progress dialog is
     * shown and dismissed within this synchronous call.
     */
    private void cargarSpinnerHijos() {
        HandlerBasedeDatos handlerBasedeDatos=new HandlerBasedeDatos(getContext());
        SQLiteDatabase db=handlerBasedeDatos.getWritableDatabase();
        Cursor cursor = handlerBasedeDatos.readHijosDatabase(db);
        ProgressDialog pDialog= new ProgressDialog(getContext());
        pDialog.setMessage("Cargando notas...");
        pDialog.setCancelable(false);
        pDialog.show();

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

            TutorHijo hijo;
            hijo = new TutorHijo(familiar_id,estudiante_id,estado_tutor,nombre_estudiante,
                    nombre_estudiante,curso_paralelo,foto,id_inscripcion,aula_paralelo_id,
                    nivel_academico_id,id_user,id_rol,tipo_calificacion,
                    estado_seleccion);
            sp_listaHijos.add(hijo);
            sp_s_listaHijos.add(nombre_estudiante);
            listaNombreEstudiante.add(nombre_estudiante);
            listaCursoEstudiante.add(curso_paralelo);
            // Avatar URL is the server URL + "/home/files/" + the domain name +
            // "/profiles/estudiantes/" + the row's foto value + ".jpg".
            listaAvatarEstudiante.add(mayaDatabase.buscarUrlServidor()+"/home/files/" +
                    mayaDatabase.buscarNombreDominio()+"/profiles/estudiantes/" + foto+".jpg");
        }
        SpinnerHijosLeftAdapter spinnerHijosAdapter;
        spinnerHijosAdapter = new SpinnerHijosLeftAdapter(
                getContext(), listaNombreEstudiante, listaCursoEstudiante, listaAvatarEstudiante);
        _spMisHijos.setAdapter(spinnerHijosAdapter);
        pDialog.dismiss();
        // The cursor and helper are closed only after the loop, because every value was first
        // copied out as a String.
        cursor.close();
        handlerBasedeDatos.close();
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        switch (parent.getId()){
            case R.id.sp_categoria:
                CATEGORIA = sp_listaCategoria.get(position);
                cambiarFormulario(CATEGORIA);
                break;
            case R.id.sp_misHijos:
                // Reads the TutorHijo at the same position as the spinner row, relying on the
                // parallel lists built in cargarSpinnerHijos.
                ID_ESTUDIANTE = sp_listaHijos.get(position).getEstudiante_id();
                ID_AULA_PARALELO = sp_listaHijos.get(position).getAula_paralelo_id();
                ID_NIVEL_ACADEMICO = sp_listaHijos.get(position).getNivel_academico_id();
                cargarAsistenciaDia();
                break;
            case R.id.sp_tipoPermiso:
                TIPO_PERMISO = sp_listaTipoPermiso.get(position);
                break;
        }
    }

    private void cambiarFormulario(String categoria){
        if(categoria.equals("TODO")){
            _lyPanelMateriaHorario.setVisibility(View.GONE);
            _lyPanelTodo.setVisibility(View.VISIBLE);
        }
        if(categoria.equals("MATERIA")){
            _lyPanelMateriaHorario.setVisibility(View.VISIBLE);
            _lyPanelTodo.setVisibility(View.GONE);
            cargarAsistenciaDia();
        }

    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

    @Override
    public void onClick(View v) {

        if(v.getId()== R.id.iv_calendarioHorario) {
            final Calendar c = Calendar.getInstance();
            ANIO = c.get(Calendar.YEAR);
            MES = c.get(Calendar.MONTH);
            DIA = c.get(Calendar.DAY_OF_MONTH);
            wathCalender=1;
            DatePickerDialog datePickerDialog = new DatePickerDialog(getContext(), this, ANIO, MES, DIA);
            datePickerDialog.show();
        }
        if(v.getId()== R.id.iv_calendarioFechaInicio){
            final Calendar c = Calendar.getInstance();
            ANIO_I = c.get(Calendar.YEAR);
            MES_I = c.get(Calendar.MONTH);
            DIA_I = c.get(Calendar.DAY_OF_MONTH);
            wathCalender=2;
            DatePickerDialog datePickerDialog = new DatePickerDialog(getActivity(), this, ANIO_I, MES_I, DIA_I);
            datePickerDialog.show();
        }
        if(v.getId()== R.id.iv_calendarioFechaFin){
            final Calendar c = Calendar.getInstance();
            ANIO_F = c.get(Calendar.YEAR);
            MES_F = c.get(Calendar.MONTH);
            DIA_F = c.get(Calendar.DAY_OF_MONTH);
            wathCalender=3;
            DatePickerDialog datePickerDialog = new DatePickerDialog(getActivity(), this, ANIO_F, MES_F, DIA_F);
            datePickerDialog.show();
        }

        if (v.getId()==R.id.iv_fotografiaRespaldo){
            // Runtime permission checks exist only from API 23, so the check runs from M up. When
            // the permission is missing, the request is started and this tap ends, so the options
            // dialog opens only on a later tap.
            if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.M){
                if (checkExternalStoragePermission()==false){
                    return;
                }
            }
            mostrarDialogoOpciones();
        }

        // Saving sends whatever the fields hold right now; no field is checked here before the
        // request.
        if (v.getId()==R.id.fb_guardarPermiso){
            registrarPermiso();
        }
    }
    @Override
    public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
        if(wathCalender==1){
            FECHA_FILTRO =year+"-"+(month+1)+"-"+dayOfMonth;
            SimpleDateFormat parseador_a= new SimpleDateFormat("yyyy-MM-dd");
            try {
                // SimpleDateFormat accepts unpadded numbers for MM and dd because dashes separate
                // the fields; a ParseException only prints the trace and leaves DATE as it was.
                DATE = parseador_a.parse(FECHA_FILTRO);
            } catch (ParseException e) {
                e.printStackTrace();
            }
            _tvFechaActualLiteral.setText(dayOfMonth +" / " + meses[month] + " / "+year);
            // The label finally shown comes from maya.fechaXDiaSemanaLiteral, which is given the
            // one-based month.
            _tvFechaActualLiteral.setText(maya.fechaXDiaSemanaLiteral(year, month+1, dayOfMonth));
            // Reloads the subjects for the newly chosen FECHA_FILTRO.
            cargarAsistenciaDia();
        }
        if(wathCalender==2){
            FECHA_INICIO =year+"-"+(month+1)+"-"+dayOfMonth;
            SimpleDateFormat parseador_a= new SimpleDateFormat("yyyy-MM-dd");
            try {
                DATE_I = parseador_a.parse(FECHA_INICIO);
            } catch (ParseException e) {
                e.printStackTrace();
            }
            _tvFechaInicio.setText(dayOfMonth +" / " + meses[month] + " / "+year);
        }
        if(wathCalender==3){
            FECHA_FIN =year+"-"+(month+1)+"-"+dayOfMonth;
            SimpleDateFormat parseador_a= new SimpleDateFormat("yyyy-MM-dd");
            try {
                DATE_F = parseador_a.parse(FECHA_FIN);
            } catch (ParseException e) {
                e.printStackTrace();
            }
            _tvFechaFinal.setText(dayOfMonth +" / " + meses[month] + " / "+year);
        }
    }

    /**
     * POSTs credentials, term, child and FECHA_FILTRO to app-p-listar-asistencia-materia and, on a
     * usable reply, swaps the contents of listaAsistenciaDia for the returned asistencia_materia
     * rows. Each call shows its own progress dialog, which every branch of the response and error
     * listeners dismisses.
     */
    private void cargarAsistenciaDia() {
        final ProgressDialog pDialog= new ProgressDialog(getContext());
        pDialog.setMessage("Cargando materias...");
        pDialog.show();
        String URL=mayaDatabase.buscarUrlServidor()+"/home/?/sitio/app-p-listar-asistencia-materia";
                Log.e("URL ASISTENCIA DIA",URL);
        StringRequest stringRequest=new StringRequest(Request.Method.POST, URL, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject jsonAsistenciaDia=new JSONObject(response);
                    Log.e("JSON ASISTENCIA GRAL",response);

                    // The reply is classified by its number of top-level keys: exactly one gives
                    // the wrong-credentials toast, more than one is parsed as data, and an empty
                    // object gets the contact-administrator toast.
                    if(jsonAsistenciaDia.length()==1){
                        pDialog.dismiss();
                        maya.Toast("Usuario y Contraseña incorrecto");
                    }else if(jsonAsistenciaDia.length()>1){
                        ArrayList<PermisoMateria> listaAux = new ArrayList<>();
                        PermisoMateria permisoMateria;
                        JSONArray jsonAsistencia=jsonAsistenciaDia.optJSONArray("asistencia_materia");
                        for(int i=0; i<jsonAsistencia.length();i++){
                            JSONObject jsonObject=jsonAsistencia.getJSONObject(i);
                            // Every row starts with estado "NO"; the adapter callback installed
                            // below is what changes it in this code.
                            permisoMateria = new PermisoMateria(
                                    ""+jsonObject.optString("id_asignacion_docente"),
                                    ""+jsonObject.optString("id_materia"),
                                    ""+jsonObject.optString("hora"),
                                    ""+jsonObject.optString("aula"),
                                    ""+jsonObject.optString("materia"),
                                    ""+jsonObject.optString("docente"),
                                    ""+jsonObject.optString("celular"),
                                    ""+jsonObject.optString("email"),
                                    ""+jsonObject.optString("estado_asistencia"),
                                    "NO");
                            listaAux.add(permisoMateria);
                        }
                        // Rows are built in a temporary list first, so a JSONException partway
                        // through leaves the previously shown rows untouched.
                        listaAsistenciaDia.clear();
                        listaAsistenciaDia.addAll(listaAux);
                        // Each load installs a fresh callback that writes the chosen value into
                        // the row at the given position; registrarPermiso later sends these estado
                        // values.
                        solicitarPermisoAdapter.setiSeleccionarMateria(new ISeleccionarMateria() {
                            @Override
                            public void i_guardarSeleccionMateria(int posicion, String valor_respuesta) {
                                listaAsistenciaDia.get(posicion).setEstado(valor_respuesta);
                            }
                        });
                        solicitarPermisoAdapter.notifyDataSetChanged();
                        pDialog.dismiss();
                    }else {
                        pDialog.dismiss();
                        maya.Toast("Comuniquese con su administrador :(");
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
        }){
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                params.put("usuario",mayaDatabase.buscarUsuarioLogeado());
                params.put("contrasenia",mayaDatabase.buscarContraseñaLogeado());
                params.put("id_gestion",mayaDatabase.buscarIdGestion());
                params.put("id_aula_paralelo", ID_AULA_PARALELO);
                params.put("id_estudiante", ID_ESTUDIANTE);
                params.put("id_nivel_academico", ID_NIVEL_ACADEMICO);
                params.put("fecha_filtro", FECHA_FILTRO);
                return params;
            }
        };
        // Timeout of TIEMPO_PETICION*2500 ms with zero retries, so a slow server fails once
        // instead of receiving the request again.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(TIEMPO_PETICION*2500,0,DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        VolleySingleton.getInstance(getContext()).addToRequestQueue(stringRequest);
    }

    /**
     * True only when there is an active network that reports itself connected;
     * getActiveNetworkInfo returns null when none is active.
     */
    public boolean checkNetworkConnection() {
        ConnectivityManager connectivityManager;
        connectivityManager = (ConnectivityManager) getActivity().getSystemService(getActivity().CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        return (networkInfo != null && networkInfo.isConnected());
    }

    /**
     * Does nothing at all when offline. On estado "s" it swaps the container to AgendaFragment;
     * "ce", "p" and "f" show the server's mensaje; any other estado or an unparsable reply only
     * closes the dialog.
     */
    private void registrarPermiso() {
        if(checkNetworkConnection()){
            final ProgressDialog pDialog= new ProgressDialog(getContext());
            pDialog.setMessage("Guardando permiso...");
            pDialog.show();
            String URL =mayaDatabase.buscarUrlServidor()+"/home/?/sitio/app-p-guardar-permiso";
            Log.e("URL",URL);
            StringRequest stringRequest=new StringRequest(Request.Method.POST, URL, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    try {
                        Log.d("response",response);
                        JSONObject jsonRespuesta=new JSONObject(response);
                        String mensaje=jsonRespuesta.optString("mensaje");
                        String estado=jsonRespuesta.optString("estado");
                        if (estado.equals("s")){
                            maya.Toast("Se registro correctamente");
                            Fragment agendaFragment = new AgendaFragment();
                            // From a Fragment, getFragmentManager returns the manager holding this
                            // fragment, so replacing frame_container swaps this screen out.
                            FragmentManager fragmentManager = getFragmentManager();
                            FragmentTransaction fragmentTransaction=fragmentManager.beginTransaction();
                            fragmentTransaction.replace(R.id.frame_container, agendaFragment);
                            fragmentTransaction.commit();
                            pDialog.dismiss();
                        }else if (estado.equals("ce")){
                            pDialog.dismiss();
                            maya.Toast(mensaje);
                        }else if (estado.equals("p")){
                            maya.Toast(mensaje);
                            pDialog.dismiss();
                        }else if (estado.equals("f")){
                            maya.Toast(mensaje);
                            pDialog.dismiss();
                        }else {
                            pDialog.dismiss();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        pDialog.dismiss();
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    Log.d("Sinc Error ",""+error);
                    pDialog.dismiss();
                }
            }){
                @Override
                protected Map<String, String> getParams() throws AuthFailureError {
                    Map<String, String> params = new HashMap<String, String>();
                    params.put("usuario",mayaDatabase.buscarUsuarioLogeado());
                    params.put("contrasenia",mayaDatabase.buscarContraseñaLogeado());
                    params.put("id_usuario",mayaDatabase.buscarIdPersona());
                    params.put("estudiante_id",ID_ESTUDIANTE);
                    params.put("familiar_id",mayaDatabase.buscarIdPersona());
                    params.put("categoria",CATEGORIA);
                    params.put("materia_id",new Gson().toJson(listaAsistenciaDia));
                    params.put("tipo_permiso",TIPO_PERMISO);
                    params.put("fecha_inicio",FECHA_INICIO);
                    params.put("fecha_final",FECHA_FIN);
                    params.put("fecha",FECHA_FILTRO);
                    params.put("motivo",_etMotivoPermiso.getText().toString().trim());
                    // Empty string when no picture was taken or picked, or when the last pick was
                    // cancelled.
                    params.put("archivo_documento",string_imagen);
                    return params;
                }
            };
            stringRequest.setRetryPolicy(new DefaultRetryPolicy(TIEMPO_PETICION*2500,0,DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            VolleySingleton.getInstance(getContext()).addToRequestQueue(stringRequest);
        }
    }
    /**
     * Returns true only if WRITE_EXTERNAL_STORAGE is granted; otherwise it asks for it with
     * request code 225 and returns false at once, since the user's answer arrives asynchronously.
     */
    private boolean checkExternalStoragePermission() {
        if (ContextCompat.checkSelfPermission(getContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE)!= PackageManager.PERMISSION_GRANTED){
            Log.i("Mensaje","No se tiene permiso para leer");
            ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},225);
            return false;
        }else {
            Log.i("Mensaje","Se tiene permiso para leer!");
            return true;
        }
    }

    /**
     * Scales down by a single factor so the picture fits inside the box and keeps its aspect
     * ratio. For 2048x1536 into 1024x720, the factors are 0.5 and 0.46875; the smaller wins,
     * giving 960x720. Images already inside the box are returned as the same object.
     */
    private Bitmap redimensionarImagen(Bitmap imgBitmap, int anchonuevo, int altonuevo) {
        int ancho=imgBitmap.getWidth();
        int alto=imgBitmap.getHeight();
        Log.e("ancho-alto",ancho+"+"+alto);
        if (ancho>anchonuevo || alto>altonuevo){
            float escalaAncho=(float)anchonuevo/ancho;
            float escalaAlto=(float)altonuevo/alto;
            float escala=Math.min(escalaAncho,escalaAlto);

            Matrix matrix=new Matrix();
            matrix.postScale(escala,escala);
            return Bitmap.createBitmap(imgBitmap,0,0,ancho,alto,matrix,false);
        }else {
            return  imgBitmap;
        }
    }
    /**
     * The chosen item is identified by comparing its label text, so the labels in opciones and the
     * checks below must change together.
     */
    private void mostrarDialogoOpciones() {
        final CharSequence[] opciones={"Tomar Foto","Elegir galeria","Cancelar"};
        final AlertDialog.Builder builder= new AlertDialog.Builder(getContext());
        builder.setTitle("Elija opcion");
        builder.setItems(opciones, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                if (opciones[i].equals("Tomar Foto")){
                    tomarFoto();
                }else {
                    if (opciones[i].equals("Elegir galeria")){
                        Intent intent=new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                        intent.setType("image/");
                        startActivityForResult(intent.createChooser(intent,"Seleccione... "),CODIGO_SELECCIONA);
                    }else {
                        dialogInterface.dismiss();
                    }
                }
            }
        });
        builder.show();
    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any non-OK result from either the camera or the gallery resets the thumbnail to the clip
        // icon and clears the attachment.
        if (resultCode==Activity.RESULT_OK){
            if (requestCode==CODIGO_FOTO){
                // The camera writes to the file whose path crearImagen stored in ruta_imagen; if
                // nothing readable is there, decodeFile gives null and the earlier state is kept.
                Bitmap imgBitmap= BitmapFactory.decodeFile(ruta_imagen);
                if (imgBitmap==null) return;
                // Both sources pass through the same 1024x720 fit before display and encoding,
                // which bounds the size of the uploaded string.
                Bitmap img_aux=redimensionarImagen(imgBitmap,1024,720);
                _ivFotografiaRespaldo.setImageBitmap(img_aux);
                string_imagen= convertirImagenString(img_aux);

            }else {
                if (requestCode==CODIGO_SELECCIONA){
                    Uri miPath=data.getData();
                    Bitmap imgBitmap_seleccionado = null;
                    try {
                        // A failed load only prints the trace; the null check below then keeps the
                        // earlier image and attachment.
                        imgBitmap_seleccionado= MediaStore.Images.Media.getBitmap(getActivity().getContentResolver(),miPath);
                    } catch (IOException ex) {
                        ex.printStackTrace();
                    }
                    if (imgBitmap_seleccionado==null) return;
                    Bitmap img_aux=redimensionarImagen(imgBitmap_seleccionado,1024,720);
                    _ivFotografiaRespaldo.setImageBitmap(img_aux);
                    string_imagen= convertirImagenString(img_aux);

                }
            }
        }else {
            _ivFotografiaRespaldo.setImageResource(R.drawable.ic_clip);
            string_imagen="";
        }
    }
    /**
     * The capture starts only if the target file could be created; otherwise the IOException is
     * logged and no camera opens.
     */
    private void tomarFoto() {
        Intent intent=new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        File imagenArchivo=null;
        try {
            imagenArchivo=crearImagen();
        } catch (IOException ex) {
            Log.e("error",ex.toString());
        }
        if (imagenArchivo!=null){
            // The authority string must match a FileProvider declared for the app, or
            // getUriForFile throws IllegalArgumentException.
            Uri fotoUri= FileProvider.getUriForFile(getContext(),"com.fenrolor.topschool.tutortopschool",imagenArchivo);
            intent.putExtra(MediaStore.EXTRA_OUTPUT,fotoUri);
            startActivityForResult(intent,CODIGO_FOTO);
        }
    }
    /**
     * createTempFile puts a generated number between "dis_" and ".jpg" inside the app-specific
     * pictures folder, so each capture gets a new file; its path is kept in ruta_imagen for
     * onActivityResult.
     */
    private File crearImagen() throws IOException {
        String nombreImagen="dis_";
        File directorio= getActivity().getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        File imagen=File.createTempFile(nombreImagen,".jpg",directorio);
        ruta_imagen=imagen.getAbsolutePath();
        return imagen;
    }
    private String convertirImagenString(Bitmap imgBitmap) {
        ByteArrayOutputStream array=new ByteArrayOutputStream();
        // JPEG at quality 40 trades detail for size; Base64.DEFAULT wraps lines at 76 characters,
        // and the result goes into the archivo_documento form field.
        imgBitmap.compress(Bitmap.CompressFormat.JPEG,40,array);
        byte[] imagenBytes=array.toByteArray();
        String imagenString= Base64.encodeToString(imagenBytes,Base64.DEFAULT);
        return imagenString;
    }
}
