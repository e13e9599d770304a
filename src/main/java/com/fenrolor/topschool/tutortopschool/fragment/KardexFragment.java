/*
 * Shows the behaviour record (kardex) of one of the tutor's children. When the view is created,
 * the children are read from the local SQLite table into parallel lists that feed a spinner.
 * Choosing a child stores its enrolment id and posts it to the server together with the stored
 * login, the management id and an optional date. The JSON reply fills the RecyclerView through a
 * shared list and sets three totals. The calendar icon opens a date picker; the chosen date is
 * kept in fechaa and sent again for the child currently selected.
 */
package com.fenrolor.topschool.tutortopschool.fragment;

import android.app.DatePickerDialog;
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
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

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
import com.fenrolor.topschool.tutortopschool.adapter.KardexAdapter;
import com.fenrolor.topschool.tutortopschool.adapter.SpinnerHijosAdapter;
import com.fenrolor.topschool.tutortopschool.database.HandlerBasedeDatos;
import com.fenrolor.topschool.tutortopschool.model.Kardex;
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
 * A simple {@link Fragment} subclass.
 */
public class KardexFragment extends Fragment implements AdapterView.OnItemSelectedListener, View.OnClickListener, DatePickerDialog.OnDateSetListener {

    private ImageView _ivCalendarioConducta;
    private Spinner _spMisHijos;
    private TextView _tvFechaActualLiteral;
    private RecyclerView _rvConducta;
    /**
     * Totals views; each one gets a count from the server reply, then a line break, then a label.
     */
    TextView _tvTotalFelicitaciones, _tvTotalSanciones, _tvTotalCitaciones;

    private Maya maya;
    private MayaDatabase mayaDatabase;

    /**
     * These lists are filled in the same loop in cargarSpinnerHijos, so index i in the spinner, in
     * sp_listaHijos and in the name, course and avatar lists all refers to the same child.
     */
    List<TutorHijo> sp_listaHijos;
    List<String> sp_s_listaHijos;
    List<String> listaAvatarEstudiante;
    List<String> listaNombreEstudiante;
    List<String> listaCursoEstudiante;
    ArrayAdapter<String> csAdapter;

    /**
     * Backing list for kardexAdapter. Each reply replaces its contents while the object itself
     * stays the same.
     */
    List<Kardex> listaKardex;
    KardexAdapter kardexAdapter;

    private int anio_a, mes_a, dia_a;
    private int anio_b, mes_b, dia_b;
    /**
     * Date filter sent as the fecha parameter. It stays empty until a date is picked; onDateSet
     * then writes it as year-month-day without zero padding.
     */
    private String fechaa = "";
    public Date datea = null;
    // Todo Array de los meses del año
    private String meses[] = {"Enero", "Febrero", "Marzo", "Abril", "Mayo", "Junio", "Julio", "Agosto", "Septiembre", "Octubre", "Noviembre", "Diciembre"};

    /**
     * The calendar click sets this to 1, and onDateSet ignores picks unless it is 1. Nothing sets
     * it back.
     */
    public int wathCalender = 0;
    /**
     * Enrolment id of the child last chosen in the spinner. It is "0" until the first selection
     * and is reused when a new date is picked.
     */
    String id_inscripcion = "0";
    /**
     * Wait factor read from local storage; each request's timeout is this value times 2500 ms.
     */
    int TIEMPO_PETICION = 1;


    public KardexFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View miVista = inflater.inflate(R.layout.fragment_kardex, container, false);

        // Both helpers have to exist before cargarSpinnerHijos runs, because it reads the server
        // URL and domain through mayaDatabase to build avatar URLs.
        maya = new Maya(getContext());
        mayaDatabase = new MayaDatabase(getContext());
        // todo inicializar el tiempo
        TIEMPO_PETICION = mayaDatabase.buscarTiempoEsperaPeticiones();

        _ivCalendarioConducta = (ImageView) miVista.findViewById(R.id.ivCalendarioConducta);
        _ivCalendarioConducta.setOnClickListener(this);

        _spMisHijos = (Spinner) miVista.findViewById(R.id.sp_misHijos);
        _spMisHijos.setOnItemSelectedListener(this);
        sp_listaHijos = new ArrayList<>();
        sp_s_listaHijos = new ArrayList<>();
        listaAvatarEstudiante = new ArrayList<>();
        listaNombreEstudiante = new ArrayList<>();
        listaCursoEstudiante = new ArrayList<>();
                // The spinner reports its first selection only after layout, when the totals views
                // and the adapter below exist. cargarConductaHijo therefore loads the first
                // child's record without a tap.
                cargarSpinnerHijos();

        // Todo inicializar fecha
        _tvFechaActualLiteral = (TextView) miVista.findViewById(R.id.tv_fechaActualLiteral);
        _tvFechaActualLiteral.setText(maya.fechaActualDiaSemanaLiteral(4));

        _tvTotalFelicitaciones = (TextView) miVista.findViewById(R.id.tv_totalFelicitaciones);
        _tvTotalSanciones = (TextView) miVista.findViewById(R.id.tv_totalSanciones);
        _tvTotalCitaciones = (TextView) miVista.findViewById(R.id.tv_totalCitaciones);

        _rvConducta = (RecyclerView) miVista.findViewById(R.id.rv_conducta);
                // The list has to be created before the adapter that receives it.
                listaKardex = new ArrayList<>();
        kardexAdapter = new KardexAdapter(getContext(), listaKardex);
        _rvConducta.setHasFixedSize(true);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        _rvConducta.setLayoutManager(linearLayoutManager);
        _rvConducta.setAdapter(kardexAdapter);

        return miVista;
    }

    /**
     * Appends, for each row from readHijosDatabase, a TutorHijo, the name, the course and an
     * avatar URL. The URL is server URL + /home/files/ + domain + /profiles/estudiantes/ + foto +
     * .jpg. The name, course and avatar lists then go to the spinner adapter. The lists are
     * appended to and never cleared.
     */
    private void cargarSpinnerHijos() {
        HandlerBasedeDatos conn = new HandlerBasedeDatos(getContext());
        SQLiteDatabase db = conn.getWritableDatabase();
        Cursor cur = conn.readHijosDatabase(db);

        String familiar_id;
        String estudiante_id;
        String estado_tutor;
        String nombre_estudiante;
        String curso_paralelo;
        String foto;
        String id_inscripcion;
        String aula_paralelo_id;
        String nivel_academico_id;
        String id_user;
        String id_rol;
        String tipo_calificacion;
        String estado_seleccion;

        final ProgressDialog pDialog = new ProgressDialog(getContext());
        pDialog.setMessage("Cargando notas...");
        pDialog.setCancelable(false);
        pDialog.show();

        // Columns are looked up by name on every row. The local id_inscripcion holds the row's
        // value and leaves the field of the same name untouched.
        while (cur.moveToNext()) {
            int _id = cur.getInt(cur.getColumnIndex("_id"));
            familiar_id = cur.getString(cur.getColumnIndex("familiar_id"));
            estudiante_id = cur.getString(cur.getColumnIndex("estudiante_id"));
            estado_tutor = cur.getString(cur.getColumnIndex("estado_tutor"));
            nombre_estudiante = cur.getString(cur.getColumnIndex("nombre_estudiante"));
            curso_paralelo = cur.getString(cur.getColumnIndex("curso_paralelo"));
            foto = cur.getString(cur.getColumnIndex("foto"));
            id_inscripcion = cur.getString(cur.getColumnIndex("id_inscripcion"));
            aula_paralelo_id = cur.getString(cur.getColumnIndex("aula_paralelo_id"));
            nivel_academico_id = cur.getString(cur.getColumnIndex("nivel_academico_id"));
            id_user = cur.getString(cur.getColumnIndex("id_user"));
            id_rol = cur.getString(cur.getColumnIndex("id_rol"));
            tipo_calificacion = cur.getString(cur.getColumnIndex("tipo_calificacion"));
            estado_seleccion = cur.getString(cur.getColumnIndex("estado_seleccion"));

            sp_listaHijos.add(new TutorHijo(familiar_id, estudiante_id, estado_tutor, nombre_estudiante, nombre_estudiante, curso_paralelo, foto, id_inscripcion, aula_paralelo_id, nivel_academico_id, id_user, id_rol, tipo_calificacion, estado_seleccion));
            sp_s_listaHijos.add(nombre_estudiante);
            listaNombreEstudiante.add(nombre_estudiante);
            listaCursoEstudiante.add(curso_paralelo);
            listaAvatarEstudiante.add(mayaDatabase.buscarUrlServidor() + "/home/files/" + mayaDatabase.buscarNombreDominio() + "/profiles/estudiantes/" + foto + ".jpg");
        }

        SpinnerHijosAdapter adapterSp = new SpinnerHijosAdapter(getContext(), listaNombreEstudiante, listaCursoEstudiante, listaAvatarEstudiante);
        _spMisHijos.setAdapter(adapterSp);

        // The cursor and the helper are closed only after the loop, because every row is read from
        // the open cursor.
        pDialog.dismiss();
        cur.close();
        conn.close();
    }

    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {

        // Only the children spinner is handled. Position i indexes sp_listaHijos because the
        // spinner's lists and sp_listaHijos were filled in the same order.
        if (adapterView.getId() == R.id.sp_misHijos) {
            id_inscripcion = sp_listaHijos.get(i).getId_inscripcion();
            cargarConductaHijo(id_inscripcion);
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {

    }

    /**
     * Posts the enrolment id and the current fechaa to the kardex endpoint, then updates the list
     * and totals from the reply. The progress dialog is dismissed on every outcome, including
     * parse and network errors.
     */
    private void cargarConductaHijo(final String id_inscripcion) {
        final ProgressDialog pDialog = new ProgressDialog(getContext());
        pDialog.setMessage("Cargando kardex de estudiante...");
        pDialog.show();

        String URL = mayaDatabase.buscarUrlServidor() + "/home/?/sitio/app-p-listar-kardex-hijo";
        Log.e("URL kardex", URL);
        StringRequest stringRequest = new StringRequest(Request.Method.POST, URL, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject jsonUsuario = new JSONObject(response);
                    Log.e("JSON estudiantes", response);
                    // The reply is classed by how many keys it has. One key is treated as a
                    // rejected login, more than one as data, and an empty object as a case to
                    // report to the administrator.
                    if (jsonUsuario.length() == 1) {
                        maya.Toast("Usuario y Contraseña incorrecto");
                        pDialog.dismiss();
                    } else if (jsonUsuario.length() > 1) {
                        final ArrayList<Kardex> kardexListaAux;
                        kardexListaAux = new ArrayList<>();

                        // Each array element becomes a Kardex. optString gives an empty string for
                        // a missing field instead of throwing.
                        JSONArray jsonCursos = jsonUsuario.optJSONArray("kardex");
                        for (int i = 0; i < jsonCursos.length(); i++) {
                            JSONObject jsonObject = jsonCursos.getJSONObject(i);

                            kardexListaAux.add(new Kardex(
                                    jsonObject.optString("tipo_kardex"),
                                    jsonObject.optString("fecha"),
                                    jsonObject.optString("id_evento"),
                                    jsonObject.optString("motivo"),
                                    jsonObject.optString("inscripcion_id"),
                                    jsonObject.optString("tipo"),
                                    jsonObject.optString("descripcion"),
                                    jsonObject.optString("nombre_materia"),
                                    jsonObject.optString("nombre_docente"),
                                    jsonObject.optString("traer_tutor")
                            ));

                        }

                        // todo colocar en los textos de totales
                        _tvTotalFelicitaciones.setText(jsonUsuario.optString("felicitacion") + "\nFelicitaciones");
                        _tvTotalSanciones.setText(jsonUsuario.optString("sancion") + "\nSanciones");
                        _tvTotalCitaciones.setText(jsonUsuario.optString("citacion") + "\nCitaciones");

                        // The new items are swapped into the list the adapter was built with, and
                        // then the adapter is told to redraw.
                        listaKardex.clear();
                        listaKardex.addAll(kardexListaAux);
                        kardexAdapter.notifyDataSetChanged();
                        pDialog.dismiss();
                    } else {
                        maya.Toast("Comuniquese con su administrador :(");
                        pDialog.dismiss();
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    // Reached when the body is not a JSON object or when an array element is not
                    // an object.
                    maya.Toast("Servidor no encontrado");
                    pDialog.dismiss();
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Volley calls this on a timeout, a connection failure or an error status. Since
                // no retries are set, one failure ends the load.
                Log.d("URL Cursos ", "" + error);
                maya.Toast("No existe respuesta para continuar");
                pDialog.dismiss();
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> map = new HashMap<>();
                map.put("usuario", mayaDatabase.buscarUsuarioLogeado());
                map.put("contrasenia", mayaDatabase.buscarContraseñaLogeado());
                map.put("id_gestion", mayaDatabase.buscarIdGestion());
                map.put("id_inscripcion", id_inscripcion);
                map.put("fecha", fechaa);
                return map;
            }
        };


        // todo aumentar el tiempo de espera de respuesta
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(TIEMPO_PETICION * 2500, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // The timeout set just above is TIEMPO_PETICION × 2500 ms with zero retries; for example,
        // a factor of 4 gives a single 10000 ms attempt. The shared queue then sends the request.
        VolleySingleton.getInstance(getContext()).addToRequestQueue(stringRequest);

    }

    @Override
    public void onClick(View view) {
        // Opens a date picker preset to today. Calendar's zero-based month is passed unchanged
        // because DatePickerDialog uses the same base.
        if (view.getId() == R.id.ivCalendarioConducta) {
            Calendar c = Calendar.getInstance();
            anio_a = c.get(Calendar.YEAR);
            mes_a = c.get(Calendar.MONTH);
            dia_a = c.get(Calendar.DAY_OF_MONTH);
            this.wathCalender = 1;
            DatePickerDialog recogerFecha = new DatePickerDialog(getContext(), this, anio_a, mes_a, dia_a);
            //Muestro el widget
            recogerFecha.show();
        }
    }

    @Override
    public void onDateSet(DatePicker datePicker, int year, int month, int dayOfMonth) {
        if (wathCalender == 1) {
            // DatePicker months are zero-based, so month 2 is written as 3. There is no zero
            // padding, so day 5 of that month gives year-3-5.
            fechaa = year + "-" + (month + 1) + "-" + dayOfMonth;
            // datea is parsed from the same string; if parsing fails, it keeps its previous value.
            SimpleDateFormat parseador_a = new SimpleDateFormat("yyyy-MM-dd");
            try {
                datea = parseador_a.parse(fechaa);
            } catch (ParseException e) {
                e.printStackTrace();
            }
            _tvFechaActualLiteral.setText(dayOfMonth + " / " + meses[month] + " / " + year);
            // fechaXDiaSemanaLiteral receives the one-based month.
            _tvFechaActualLiteral.setText(maya.fechaXDiaSemanaLiteral(year, month + 1, dayOfMonth));
            // todo refrezcar el kardex con la fecha nueva

            cargarConductaHijo(id_inscripcion);
        }
    }
}
