/*
 * Shows a tutor's attendance records for one of their children, switching between a monthly
 * summary panel and a per-day, per-subject panel. Children are read from the local database into a
 * spinner. Picking one stores the student, classroom and academic level IDs in fields that both
 * loaders send as POST parameters, along with the stored user, password and id_gestion. Each
 * loader posts to its server endpoint through the shared Volley queue, parses the JSON reply and
 * refills the list behind its RecyclerView. The day view also sends FECHA_FILTRO, which starts as
 * today and changes through the date picker, while the menu icon and back button open one of two
 * menu screens chosen by the stored application type.
 */
package com.fenrolor.topschool.tutortopschool;

import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.bumptech.glide.Glide;
import com.fenrolor.topschool.tutortopschool.adapter.AsistenciaDiaAdapter;
import com.fenrolor.topschool.tutortopschool.adapter.AsistenciaGeneralAdapter;
import com.fenrolor.topschool.tutortopschool.adapter.SpinnerHijosLeftAdapter;
import com.fenrolor.topschool.tutortopschool.database.HandlerBasedeDatos;
import com.fenrolor.topschool.tutortopschool.model.AsistenciaDia;
import com.fenrolor.topschool.tutortopschool.model.AsistenciaGeneral;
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

/**
 * The activity is its own listener for the spinner, for clicks on the toolbar menu, the cards and
 * the calendar icon, and for the date picker, so each callback branches on the view's id.
 */
public class AsistenciaActivity extends AppCompatActivity
        implements AdapterView.OnItemSelectedListener, View.OnClickListener, DatePickerDialog.OnDateSetListener {
    private TextView _tbTvNombreUsuario, _tbRolUsuario;
    private ImageView _tbIvAvatar;
    private ImageView _tbIvMenu;
    private CardView _cvAsitenciaGeneral, _cvAsistenciaDia;
    private CardView _cvSolicitarPermiso;
    private Spinner _spMisHijos;
    /**
     * Date sent as fecha_filtro by the day loader; it is set from maya.fechaActual(3) in onCreate
     * and rebuilt in onDateSet.
     */
    private String FECHA_FILTRO = "";
    ArrayAdapter<String> csAdapter;

    private Maya maya;
    private MayaDatabase mayaDatabase;

    /**
     * sp_listaHijos and the lista*Estudiante lists are appended in the same loop, so index i in
     * each describes the same child and matches spinner position i.
     */
    List<TutorHijo> sp_listaHijos;
    AsistenciaGeneralAdapter asistenciaGeneralAdapter;
    List<AsistenciaGeneral> listaAsistenciaGeneral;
    AsistenciaDiaAdapter asistenciaDiaAdapter;
    List<AsistenciaDia> listaAsistenciaDia;

    List<String> sp_s_listaHijos;
    List<String> listaAvatarEstudiante;
    List<String> listaCursoEstudiante;
    List<String> listaNombreEstudiante;

    private LinearLayout _lyPanelAsistenciaDia, _lyPanelAsistenciaGeneral;
    private ImageView _ivCalendarioAsistencia;
    /**
     * Last picked date parsed back from FECHA_FILTRO; it stays null until a date is chosen.
     */
    public Date datea=null;
    private int anio_a,mes_a,dia_a;
    private TextView _tvFechaActualLiteral;
    private RecyclerView _rvAsistenciaGeneral, _rvAsistenciaDia;
    /**
     * Indexed by the date picker's zero-based month, so indexes 0 to 11 map onto these twelve
     * names.
     */
    private String[] meses={"Enero","Febrero","Marzo","Abril","Mayo","Junio","Julio","Agosto","Septiembre","Octubre","Noviembre","Diciembre"};
    /**
     * Set to 1 when the calendar icon opens the picker; onDateSet acts only when it equals 1.
     */
    public int wathCalender=0;

    /**
     * Timeout multiplier: each request waits TIEMPO_PETICION*2500 ms. onCreate replaces it with
     * the stored value.
     */
    int TIEMPO_PETICION=1;
    /**
     * IDs of the selected child, sent by both loaders; they stay "0" until the spinner reports a
     * selection.
     */
    private String ID_ESTUDIANTE="0";
    private String ID_AULA_PARALELO="0";
    private String ID_NIVEL_ACADEMICO="0";

    private int anio_b, mes_b, dia_b;




    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_asistencia);
        maya=new Maya(this);
        mayaDatabase= new MayaDatabase(this);
        // Read before any request is built, so both loaders use the stored multiplier.
        TIEMPO_PETICION=mayaDatabase.buscarTiempoEsperaPeticiones();

        // OBJETOS TOOLBAR
        _tbTvNombreUsuario = (TextView) findViewById(R.id.tb_tvNombreUsuario);
        _tbRolUsuario = (TextView) findViewById(R.id.tb_tvRolUsuario);
        _tbIvAvatar = (ImageView) findViewById(R.id.tb_ivAvatar);
        _tbIvMenu = (ImageView) findViewById(R.id.tb_ivMenuTutor);
        // ---BIND TOOLBAR
        _tbTvNombreUsuario.setText(mayaDatabase.buscarNombreLogeado());
        _tbRolUsuario.setText(mayaDatabase.buscarNombreRol());
        _tbIvMenu.setOnClickListener(this);
        // The avatar URL is the server URL followed by the stored avatar path; Glide shows the
        // placeholder until the image loads.
        Glide.with(this).load(mayaDatabase.buscarUrlServidor()+mayaDatabase.buscarAvatarLogueado()).centerCrop().placeholder(R.drawable.ic_avatar_tutor).into(_tbIvAvatar);

        //Spinner
        _spMisHijos=(Spinner)findViewById(R.id.sp_misHijos);
        // The selection callback reloads whichever panel is currently visible.
        _spMisHijos.setOnItemSelectedListener(this);
        sp_listaHijos = new ArrayList<TutorHijo>();
        sp_s_listaHijos = new ArrayList<String>();
        listaAvatarEstudiante = new ArrayList<>();
        listaNombreEstudiante = new ArrayList<>();
        listaCursoEstudiante = new ArrayList<>();

        // Fills the lists and sets the spinner adapter. Once the adapter is set, the spinner
        // reports its first item as selected, and that stores the first child's IDs.
        cargarSpinnerHijos();


        // basicos ------------------------------------------------------
        _lyPanelAsistenciaDia=(LinearLayout)findViewById(R.id.ly_panelAsistenciaDia);
        _lyPanelAsistenciaGeneral=(LinearLayout)findViewById(R.id.ly_panelAsistenciaGeneral);

        _cvSolicitarPermiso=(CardView)findViewById(R.id.cv_solicitarPermiso);
        _cvSolicitarPermiso.setOnClickListener(this);
        _cvAsitenciaGeneral=(CardView)findViewById(R.id.cv_asistenciaGeneral);
        _cvAsitenciaGeneral.setOnClickListener(this);
        _cvAsistenciaDia=(CardView)findViewById(R.id.cv_asistenciaDia);
        _cvAsistenciaDia.setOnClickListener(this);

        // asistencia general
        _rvAsistenciaGeneral=(RecyclerView)findViewById(R.id.rv_asitenciaGeneral);
        listaAsistenciaGeneral =new ArrayList<>();

            // The adapter gets this list once; the loaders later change its contents in place
            // instead of creating a new list.
            asistenciaGeneralAdapter= new AsistenciaGeneralAdapter(this,listaAsistenciaGeneral);

        _rvAsistenciaGeneral.setHasFixedSize(true);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        _rvAsistenciaGeneral.setLayoutManager(linearLayoutManager);
        _rvAsistenciaGeneral.setAdapter(asistenciaGeneralAdapter);

        // asistencia DIA
        _rvAsistenciaDia=(RecyclerView)findViewById(R.id.rv_asitenciaDia);
        listaAsistenciaDia =new ArrayList<>();

            asistenciaDiaAdapter= new AsistenciaDiaAdapter(this,listaAsistenciaDia);

        _rvAsistenciaDia.setHasFixedSize(true);
        LinearLayoutManager linearLayoutManagerD = new LinearLayoutManager(this);
        _rvAsistenciaDia.setLayoutManager(linearLayoutManagerD);
        _rvAsistenciaDia.setAdapter(asistenciaDiaAdapter);


        _ivCalendarioAsistencia=(ImageView)findViewById(R.id.iv_calendarioAsitencia);
        _ivCalendarioAsistencia.setOnClickListener(this);
        _tvFechaActualLiteral=(TextView)findViewById(R.id.tv_fechaActualLiteral);

        // Gives the day view a date before the picker is ever used.
        FECHA_FILTRO=maya.fechaActual(3);
        _tvFechaActualLiteral.setText(maya.fechaActualDiaSemanaLiteral(4));


        // para proceso visible
        _lyPanelAsistenciaGeneral.setVisibility(View.VISIBLE);
        _lyPanelAsistenciaDia.setVisibility(View.GONE);
        _cvAsitenciaGeneral.setEnabled(false);
        _cvAsistenciaDia.setEnabled(true);
        _cvAsitenciaGeneral.setBackgroundResource(R.drawable.btn_background_primary);
        _cvAsistenciaDia.setBackgroundResource(R.drawable.btn_background_default);

        // The IDs are read when Volley builds the body, so this first load sends "0" unless a
        // spinner selection has already been stored by then.
        cargarAsistenciaGeneral();

    }

    /**
     * Reads each row of the children table and appends it to the four parallel lists, then gives
     * the spinner an adapter built from names, courses and avatar URLs. The progress dialog is
     * shown and dismissed within this one call on the main thread. With an empty table the spinner
     * has no items and the IDs stay "0".
     */
    private void cargarSpinnerHijos(){
        HandlerBasedeDatos adminBD=new HandlerBasedeDatos(this);
        SQLiteDatabase database=adminBD.getWritableDatabase();
        Cursor cursor=adminBD.readHijosDatabase(database);


        final ProgressDialog pDialog= new ProgressDialog(this);
        pDialog.setMessage("Cargando notas...");
        pDialog.setCancelable(false);
        pDialog.show();

        // The cursor starts before the first row, so moveToNext visits each row once and returns
        // false at the end, or at once on an empty cursor.
        while (cursor.moveToNext()){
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


            sp_listaHijos.add(
                    new TutorHijo(familiar_id, estudiante_id,
                            estado_tutor,
                            nombre_estudiante, nombre_estudiante, curso_paralelo,
                            foto, id_inscripcion, aula_paralelo_id, nivel_academico_id, id_user, id_rol, tipo_calificacion, estado_seleccion));
            sp_s_listaHijos.add(nombre_estudiante);
            listaNombreEstudiante.add(nombre_estudiante);
            listaCursoEstudiante.add(curso_paralelo);
            // For example, foto "abc" gives the server URL + /home/files/ + domain name +
            // /profiles/estudiantes/abc.jpg.
            listaAvatarEstudiante.add(mayaDatabase.buscarUrlServidor()+"/home/files/"+mayaDatabase.buscarNombreDominio()+"/profiles/estudiantes/"+foto+".jpg");
        }

        //--imagenes de los hijos
        SpinnerHijosLeftAdapter spinnerHijosAdapter=new SpinnerHijosLeftAdapter(this,listaNombreEstudiante,listaCursoEstudiante,listaAvatarEstudiante);
        _spMisHijos.setAdapter(spinnerHijosAdapter);

        pDialog.dismiss();
        // The cursor is closed before the helper that opened the database.
        cursor.close();
        adminBD.close();

    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        if(parent.getId() == R.id.sp_misHijos ){
            ID_ESTUDIANTE = sp_listaHijos.get(position).getEstudiante_id();
            ID_AULA_PARALELO = sp_listaHijos.get(position).getAula_paralelo_id();
            ID_NIVEL_ACADEMICO = sp_listaHijos.get(position).getNivel_academico_id();

            if (_lyPanelAsistenciaDia.getVisibility() == View.VISIBLE) cargarAsistenciaDia();
            else cargarAsistenciaGeneral();
        }

    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

    /**
     * Posts the stored user, password and id_gestion, plus the classroom and student IDs, to the
     * attendance list endpoint. It fills the general list from the asistencia_general array, one
     * row per element. The number of top-level keys decides the branch: one key shows the wrong
     * user and password message, more than one is parsed, and none shows the contact-administrator
     * message. Each branch, including both error paths, dismisses the progress dialog.
     */
    private void cargarAsistenciaGeneral(){
        // Proceso de carga de datos
        final ProgressDialog pDialog= new ProgressDialog(this);
        pDialog.setMessage("Cargando asistencia...");
        pDialog.show();
        String URL= mayaDatabase.buscarUrlServidor() + "/home/?/sitio/app-p-listar-asistencias";
        Log.e("URL ASISTENCIA GRAL",URL);
        StringRequest stringRequest= new StringRequest(Request.Method.POST, URL, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject jsonAsistenciaGeneral = new JSONObject(response);
                    Log.e("JSON ASISTENCIA GRAL",response);
                    if(jsonAsistenciaGeneral.length()==1){
                        maya.Toast("Usuario y Contrase\u00f1a incorrecto");
                        pDialog.dismiss();
                    }else if(jsonAsistenciaGeneral.length()>1){

                        // Rows are collected first, so the shared list is replaced only after the
                        // whole array parses. A JSONException partway through leaves the previous
                        // rows on screen.
                        ArrayList<AsistenciaGeneral> listaAux= new ArrayList<AsistenciaGeneral>();

                        JSONArray jsonAsistencia = jsonAsistenciaGeneral.optJSONArray("asistencia_general");
                        for (int i=0;i<jsonAsistencia.length();i++) {
                            JSONObject jsonObject = jsonAsistencia.getJSONObject(i);
                            AsistenciaGeneral asistenciaGeneral = new AsistenciaGeneral(
                                    ""+jsonObject.optString("mes"),
                                    ""+jsonObject.optString("nro_asitencia"),
                                    ""+jsonObject.optString("nro_falta"),
                                    ""+jsonObject.optString("nro_atraso"),
                                    ""+jsonObject.optString("nro_licencia"),
                                    ""+jsonObject.optString("detalle"));
                            listaAux.add(asistenciaGeneral);
                        }

                        // clear and addAll change the list handed to the adapter in onCreate, and
                        // notifyDataSetChanged then redraws it.
                        listaAsistenciaGeneral.clear();
                        listaAsistenciaGeneral.addAll(listaAux);
                        asistenciaGeneralAdapter.notifyDataSetChanged();

                        pDialog.dismiss();
                    }else{
                        maya.Toast("Comuniquese con su administrador :(");
                        pDialog.dismiss();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    // Any JSONException ends here, including one from a reply that is not a JSON
                    // object.
                    maya.Toast( "Servidor no encontrado" );
                    pDialog.dismiss();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Reached on network failures, HTTP errors and timeouts.
                Log.d("URL Cursos ",""+error);
                maya.Toast("No existe respuesta para continuar");
                pDialog.dismiss();
            }
        }){
            // Volley calls this while building the body, so the ID fields are read at send time,
            // not when the request is created.
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String,String> params = new HashMap<>();
                params.put("usuario",mayaDatabase.buscarUsuarioLogeado());
                params.put("contrasenia",mayaDatabase.buscarContraseñaLogeado());
                params.put("id_gestion",mayaDatabase.buscarIdGestion());
                params.put("id_aula_paralelo",ID_AULA_PARALELO);
                params.put("id_estudiante",ID_ESTUDIANTE);
                return  params;
            }
        };
        // Timeout is TIEMPO_PETICION*2500 ms with zero retries. For example, a multiplier of 4
        // waits 10000 ms once and then runs the error listener. With no retries, the backoff
        // multiplier never applies.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(TIEMPO_PETICION*2500,0,DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        VolleySingleton.getInstance(this).addToRequestQueue(stringRequest);
    }

    // cargar asistencia por dia
    private void cargarAsistenciaDia(){
        // Proceso de carga de datos
        final ProgressDialog pDialog= new ProgressDialog(this);
        pDialog.setMessage("Cargando asistencia...");
        pDialog.show();
        String URL= mayaDatabase.buscarUrlServidor() + "/home/?/sitio/app-p-listar-asistencia-materia";
        Log.e("URL ASISTENCIA DIA",URL);
        StringRequest stringRequest= new StringRequest(Request.Method.POST, URL, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject jsonAsistenciaDia = new JSONObject(response);
                    Log.e("JSON ASISTENCIA GRAL",response);
                    if(jsonAsistenciaDia.length()==1){
                        maya.Toast("Usuario y Contrase\u00f1a incorrecto");
                        pDialog.dismiss();
                    }else if(jsonAsistenciaDia.length()>1){

                        // As in the general loader, rows are built fully before the shared list is
                        // touched, so a parse error keeps the old rows.
                        ArrayList<AsistenciaDia> listaAux= new ArrayList<AsistenciaDia>();

                        JSONArray jsonAsistencia = jsonAsistenciaDia.optJSONArray("asistencia_materia");
                        for (int i=0;i<jsonAsistencia.length();i++) {
                            JSONObject jsonObject = jsonAsistencia.getJSONObject(i);

                            AsistenciaDia asistenciaDia = new AsistenciaDia(
                                    ""+jsonObject.optString("hora"),
                                    ""+jsonObject.optString("aula"),
                                    ""+jsonObject.optString("materia"),
                                    ""+jsonObject.optString("docente"),
                                    ""+jsonObject.optString("celular"),
                                    ""+jsonObject.optString("email"),
                                    ""+jsonObject.optString("estado_asistencia"),
                                    ""+jsonObject.optString("estado"));
                            listaAux.add(asistenciaDia);
                        }

                        // The list given to the day adapter is changed in place before the redraw.
                        listaAsistenciaDia.clear();
                        listaAsistenciaDia.addAll(listaAux);
                        asistenciaDiaAdapter.notifyDataSetChanged();

                        pDialog.dismiss();
                    }else{
                        maya.Toast("Comuniquese con su administrador :(");
                        pDialog.dismiss();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    maya.Toast( "Servidor no encontrado" );
                    pDialog.dismiss();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.d("URL Cursos ",""+error);
                maya.Toast("No existe respuesta para continuar");
                pDialog.dismiss();
            }
        }){
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String,String> params = new HashMap<>();
                params.put("usuario",mayaDatabase.buscarUsuarioLogeado());
                params.put("contrasenia",mayaDatabase.buscarContraseñaLogeado());
                params.put("id_gestion",mayaDatabase.buscarIdGestion());
                params.put("id_aula_paralelo",ID_AULA_PARALELO);
                params.put("id_estudiante",ID_ESTUDIANTE);
                params.put("id_nivel_academico",ID_NIVEL_ACADEMICO);
                // Holds either the value set in onCreate or the unpadded year-month-day string
                // from the picker, whichever was set last before sending.
                params.put("fecha_filtro",FECHA_FILTRO);
                return  params;
            }
        };
        // Same single-attempt timeout as the general loader.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(TIEMPO_PETICION*2500,0,DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        VolleySingleton.getInstance(this).addToRequestQueue(stringRequest);
    }


    @Override
    public void onClick(View v) {
        Intent impd;
        if (v.getId() == R.id.tb_ivMenuTutor) {
            // Only the stored types BASICO and ESTANDAR lead to a menu; any other value leaves
            // this screen open.
            if (mayaDatabase.buscarTipoAplicacion().equals("BASICO")) {
                impd = new Intent(this, MenuPlanBasicoPrincipalTutorSecundarioActivity.class);
                // CLEAR_TOP reuses a menu already in the task and drops activities above it;
                // finish closes this screen either way.
                impd.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(impd);
                finish();

            } else if (mayaDatabase.buscarTipoAplicacion().equals("ESTANDAR")) {
                impd = new Intent(this, MenuPrincipalTutorSecundarioActivity.class);
                impd.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(impd);
                finish();
            }
        }


        if(v.getId()==R.id.iv_calendarioAsitencia){
            // The picker always opens on today's date, not on the last FECHA_FILTRO.
            Calendar c = Calendar.getInstance();
            anio_a = c.get(Calendar.YEAR);
            mes_a = c.get(Calendar.MONTH);
            dia_a = c.get(Calendar.DAY_OF_MONTH);
            wathCalender=1;
            DatePickerDialog recogerFecha = new DatePickerDialog(this,this,anio_a,mes_a,dia_a);
            recogerFecha.show();
        }


        // Shows the general panel and disables its card so a repeat tap does nothing, re-enables
        // the day card, and reloads.
        if(v.getId()==R.id.cv_asistenciaGeneral){
            _lyPanelAsistenciaGeneral.setVisibility(View.VISIBLE);
            _lyPanelAsistenciaDia.setVisibility(View.GONE);
            _cvAsitenciaGeneral.setEnabled(false);
            _cvAsistenciaDia.setEnabled(true);
            _cvAsitenciaGeneral.setBackgroundResource(R.drawable.btn_background_primary);
            _cvAsistenciaDia.setBackgroundResource(R.drawable.btn_background_default);
            cargarAsistenciaGeneral();
        }
        // Mirror of the general card: shows the day panel, disables this card, and loads the day
        // list for the current FECHA_FILTRO.
        if(v.getId()==R.id.cv_asistenciaDia){
            _lyPanelAsistenciaGeneral.setVisibility(View.GONE);
            _lyPanelAsistenciaDia.setVisibility(View.VISIBLE);
            _cvAsitenciaGeneral.setEnabled(true);
            _cvAsistenciaDia.setEnabled(false);
            _cvAsitenciaGeneral.setBackgroundResource(R.drawable.btn_background_default);
            _cvAsistenciaDia.setBackgroundResource(R.drawable.btn_background_primary);
            cargarAsistenciaDia();

        }


    }


    @Override
    public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
        if(wathCalender==1){
            // The picker's month is zero-based, hence month+1. Parts are not zero-padded, so month
            // index 0 and day 5 give year-1-5.
            FECHA_FILTRO=(year)+"-"+(month+1)+"-"+(dayOfMonth);

            SimpleDateFormat parseador_a = new SimpleDateFormat("yyyy-MM-dd");
            try {
                // A parse failure is only logged, and datea keeps its previous value.
                datea = parseador_a.parse(FECHA_FILTRO);
            } catch (ParseException e) {
                e.printStackTrace();
            }
            _tvFechaActualLiteral.setText((dayOfMonth)+" / "+meses[month]+" / "+(year));
            _tvFechaActualLiteral.setText(maya.fechaXDiaSemanaLiteral(year, (month+1), dayOfMonth));
            // Loads the per-day list for the new date, whichever panel is visible.
            cargarAsistenciaDia();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        Intent impd;
        if (mayaDatabase.buscarTipoAplicacion().equals("BASICO")) {
            impd = new Intent(this, MenuPlanBasicoPrincipalTutorSecundarioActivity.class);
            impd.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(impd);
            finish();
        } else if (mayaDatabase.buscarTipoAplicacion().equals("ESTANDAR")) {
            impd = new Intent(this, MenuPrincipalTutorSecundarioActivity.class);
            impd.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(impd);
            finish();
        }
    }
}
