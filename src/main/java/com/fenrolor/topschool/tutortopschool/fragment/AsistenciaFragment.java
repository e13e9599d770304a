/*
 * Shows a child's attendance in two views, a per-month summary and a per-subject list for one day,
 * each filled from a POST to the server. onCreateView builds the child spinner from the local
 * hijos table, wires the two tab cards and the calendar icon, then loads the monthly summary
 * first. Choosing a child or the summary tab reloads the summary through cargarAsistenciaGeneral.
 * The day tab, or a date picked in the DatePickerDialog, reloads the day list through
 * cargarAsistenciaDia, filtered by FECHA_FILTRO. Both loaders parse the JSON reply into a
 * temporary list, swap it into the list their adapter holds, and notify the adapter, while a
 * ProgressDialog covers the request.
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
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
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
import com.fenrolor.topschool.tutortopschool.R;
import com.fenrolor.topschool.tutortopschool.adapter.AsistenciaDiaAdapter;
import com.fenrolor.topschool.tutortopschool.adapter.AsistenciaGeneralAdapter;
import com.fenrolor.topschool.tutortopschool.adapter.SpinnerHijosAdapter;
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

public class AsistenciaFragment extends Fragment implements Spinner.OnItemSelectedListener,View.OnClickListener,
		DatePickerDialog.OnDateSetListener {

	/**
	 * Holds FECHA_FILTRO parsed as a Date after a date is picked; it stays null until then, and
	 * also if parsing fails.
	 */
	public Date datea=null;
	/**
	 * Indexed by the zero-based month that DatePicker reports, so month 0 gives the first entry.
	 */
	private String[] meses={"Enero", "Febrero", "Marzo", "Abril", "Mayo", "Junio", "Julio", "Agosto", "Septiembre",
			"Octubre", "Noviembre", "Diciembre"};
	private Maya maya;
	private MayaDatabase mayaDatabase;

	// widgit
	private Spinner _spMisHijos;
	private CardView _cvSolicitarPermiso, _cvAsitenciaGeneral, _cvAsistenciaDia;
	private ImageView _ivCalendarioAsistencia;
	private TextView _tvFechaActualLiteral;
	private LinearLayout _lyPanelAsistenciaDia, _lyPanelAsistenciaGeneral;

	// rv
	private RecyclerView _rvAsistenciaGeneral,_rvAsistenciaDia;
	/**
	 * These lists are created once in onCreateView and then only cleared and refilled, so each
	 * adapter keeps pointing at the same instance it was built with.
	 */
	List<AsistenciaGeneral> listaAsistenciaGeneral;
	AsistenciaGeneralAdapter asistenciaGeneralAdapter;
	List<AsistenciaDia> listaAsistenciaDia;
	AsistenciaDiaAdapter asistenciaDiaAdapter;

	// otros
	public int wathCalender=0;
	private int dia_a, mes_a, anio_a,dia_b, mes_b, anio_b;
	ArrayAdapter<String> csAdapter;

	/**
	 * The date sent as fecha_filtro by cargarAsistenciaDia; it is set in onCreateView and replaced
	 * in onDateSet.
	 */
	private String FECHA_FILTRO = "";
	List<TutorHijo> sp_listaHijos;
	List<String> sp_s_listaHijos,listaAvatarEstudiante,listaNombreEstudiante,listaCursoEstudiante;


	/**
	 * Multiplier for the Volley timeout; the default of 1 is replaced in onCreateView by the value
	 * stored in mayaDatabase.
	 */
	int TIEMPO_PETICION = 1;
	/**
	 * Filled from the chosen spinner row in onItemSelected; "0" until a child is selected.
	 */
	private String ID_ESTUDIANTE = "0", ID_AULA_PARALELO = "0", ID_NIVEL_ACADEMICO = "0";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Inflate the layout for this fragment
		View view = inflater.inflate(R.layout.fragment_asistencia, container, false);

		// These helpers must exist before cargarSpinnerHijos and the loaders run, because both
		// build server URLs and request parameters from mayaDatabase.
		maya = new Maya(getContext());
		mayaDatabase = new MayaDatabase(getContext());

		TIEMPO_PETICION = mayaDatabase.buscarTiempoEsperaPeticiones();

		// spinner mis hijos
		_spMisHijos = (Spinner) view.findViewById(R.id.sp_misHijos);
		_spMisHijos.setOnItemSelectedListener(this);
		// The lists must be empty and non-null before cargarSpinnerHijos appends one entry per
		// database row to each of them.
		sp_listaHijos = new ArrayList<>();
		sp_s_listaHijos = new ArrayList<>();
		listaAvatarEstudiante = new ArrayList<>();
		listaNombreEstudiante = new ArrayList<>();
		listaCursoEstudiante = new ArrayList<>();
		// Runs before the RecyclerViews are set up; if the spinner reports an initial selection,
		// onItemSelected also calls cargarAsistenciaGeneral, on top of the call at the end of this
		// method.
		cargarSpinnerHijos();

		// widgits
		_lyPanelAsistenciaDia = (LinearLayout) view.findViewById(R.id.ly_panelAsistenciaDia);
		_lyPanelAsistenciaGeneral = (LinearLayout) view.findViewById(R.id.ly_panelAsistenciaGeneral);

		_cvSolicitarPermiso = (CardView) view.findViewById(R.id.cv_solicitarPermiso);
		_cvSolicitarPermiso.setOnClickListener(this);
		_cvAsitenciaGeneral = (CardView) view.findViewById(R.id.cv_asistenciaGeneral);
		_cvAsitenciaGeneral.setOnClickListener(this);
		_cvAsistenciaDia = (CardView) view.findViewById(R.id.cv_asistenciaDia);
		_cvAsistenciaDia.setOnClickListener(this);

		_rvAsistenciaGeneral = (RecyclerView) view.findViewById(R.id.rv_asitenciaGeneral);
		listaAsistenciaGeneral = new ArrayList<>();
		asistenciaGeneralAdapter = new AsistenciaGeneralAdapter(getContext(), listaAsistenciaGeneral);
		_rvAsistenciaGeneral.setHasFixedSize(true);
		RecyclerView.LayoutManager lManager = new LinearLayoutManager(getContext());
		_rvAsistenciaGeneral.setLayoutManager(lManager);
		_rvAsistenciaGeneral.setAdapter(asistenciaGeneralAdapter);

		_rvAsistenciaDia = (RecyclerView) view.findViewById(R.id.rv_asitenciaDia);
		listaAsistenciaDia = new ArrayList<>();
		asistenciaDiaAdapter = new AsistenciaDiaAdapter(getContext(), listaAsistenciaDia);
		_rvAsistenciaDia.setHasFixedSize(true);
		RecyclerView.LayoutManager lManager1 = new LinearLayoutManager(getContext());
		_rvAsistenciaDia.setLayoutManager(lManager1);
		_rvAsistenciaDia.setAdapter(asistenciaDiaAdapter);

		_ivCalendarioAsistencia = (ImageView) view.findViewById(R.id.iv_calendarioAsitencia);
		_ivCalendarioAsistencia.setOnClickListener(this);
		_tvFechaActualLiteral = (TextView) view.findViewById(R.id.tv_fechaActualLiteral);
		// FECHA_FILTRO starts with the value of maya.fechaActual(3), so the day view has a filter
		// before any date is picked.
		FECHA_FILTRO = maya.fechaActual(3);
		_tvFechaActualLiteral.setText(maya.fechaActualDiaSemanaLiteral(4));

		// Initial tab state: the summary panel is shown, and its card is disabled and highlighted
		// so it cannot be clicked again while it is active; onClick applies the same pattern when
		// tabs switch.
		_lyPanelAsistenciaGeneral.setVisibility(View.VISIBLE);
		_lyPanelAsistenciaDia.setVisibility(View.GONE);
		_cvAsitenciaGeneral.setEnabled(false);
		_cvAsistenciaDia.setEnabled(true);
		_cvAsitenciaGeneral.setBackgroundResource(R.drawable.btn_background_primary);
		_cvAsistenciaDia.setBackgroundResource(R.drawable.btn_background_default);

		cargarAsistenciaGeneral();

		return view;
	}

	/**
	 * Reads every row of the hijos table and fills four parallel lists in cursor order. Because of
	 * that, a spinner position indexes the same child in sp_listaHijos and in the adapter's name,
	 * course and avatar lists. If the table is empty, the spinner gets no items and no selection
	 * fires.
	 */
	private void cargarSpinnerHijos() {
		HandlerBasedeDatos hbd = new HandlerBasedeDatos(getContext());
		SQLiteDatabase dbs = hbd.getWritableDatabase();
		Cursor cursor = hbd.readHijosDatabase(dbs);

		// The dialog is not cancelable, so the user cannot touch the screen until the loop ends
		// and it is dismissed below.
		final ProgressDialog progress = new ProgressDialog(getContext());
		progress.setMessage("Cargando notas...");
		progress.setCancelable(false);
		progress.show();

		// Each column is looked up by name on every row; a missing column makes getColumnIndex
		// return -1 and the getter fail.
		while(cursor.moveToNext()){
			int cod_user = cursor.getInt(cursor.getColumnIndex("_id"));
			String est_hijo_id_familiar = cursor.getString(cursor.getColumnIndex("familiar_id"));
			String est_hijo_id_estudiante = cursor.getString(cursor.getColumnIndex("estudiante_id"));
			String est_hijo_estado_tutor = cursor.getString(cursor.getColumnIndex("estado_tutor"));
			String est_hijo_nombre_completo = cursor.getString(cursor.getColumnIndex("nombre_estudiante"));
			String est_hijo_genero = est_hijo_nombre_completo;
			String est_hijo_curso_aula = cursor.getString(cursor.getColumnIndex("curso_paralelo"));
			String est_hijo_estudiante_foto = cursor.getString(cursor.getColumnIndex("foto"));
			String est_hijo_id_inscripcion = cursor.getString(cursor.getColumnIndex("id_inscripcion"));
			String est_hijo_ultimo_aula_id = cursor.getString(cursor.getColumnIndex("aula_paralelo_id"));
			String est_hijo_nivel_academico = cursor.getString(cursor.getColumnIndex("nivel_academico_id"));
			String est_hijo_id_user = cursor.getString(cursor.getColumnIndex("id_user"));
			String est_hijo_id_rol = cursor.getString(cursor.getColumnIndex("id_rol"));
			String est_tipo_calificacion = cursor.getString(cursor.getColumnIndex("tipo_calificacion"));
			String est_hijo_estado_seleccion = cursor.getString(cursor.getColumnIndex("estado_seleccion"));

			// The full TutorHijo list backs onItemSelected, which reads the ids from it by spinner
			// position.
			sp_listaHijos.add(new TutorHijo(
				est_hijo_id_familiar,est_hijo_id_estudiante,
				est_hijo_estado_tutor,est_hijo_nombre_completo,
				est_hijo_genero,est_hijo_curso_aula,
				est_hijo_estudiante_foto,est_hijo_id_inscripcion,
				est_hijo_ultimo_aula_id,est_hijo_nivel_academico,
				est_hijo_id_user,est_hijo_id_rol,
				est_tipo_calificacion,est_hijo_estado_seleccion
			));

			sp_s_listaHijos.add(est_hijo_nombre_completo);
			listaNombreEstudiante.add(est_hijo_nombre_completo);
			listaCursoEstudiante.add(est_hijo_curso_aula);
			// Avatar URL is the server URL, then "/home/files/", the stored domain name,
			// "/profiles/estudiantes/", and the photo value with ".jpg" appended.
			listaAvatarEstudiante.add(mayaDatabase.buscarUrlServidor()  + "/home/files/" + mayaDatabase.buscarNombreDominio() + "/profiles/estudiantes/"+est_hijo_estudiante_foto+".jpg");
		}

        SpinnerHijosAdapter spinnerHijosAdapter = new SpinnerHijosAdapter(
                getContext(),
                listaNombreEstudiante,listaCursoEstudiante,listaAvatarEstudiante
        );
        _spMisHijos.setAdapter(spinnerHijosAdapter);

        // The cursor and helper are closed only after the loop and the adapter setup, since the
        // loop reads from the open cursor.
        progress.dismiss();
		cursor.close();
		hbd.close();
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
		// The check keeps this handler tied to the child spinner, in case another spinner shares
		// the listener.
		if (parent.getId() == R.id.sp_misHijos){
			// Position comes straight from the spinner, whose adapter was built from lists aligned
			// with sp_listaHijos.
			ID_ESTUDIANTE = sp_listaHijos.get(position).getEstudiante_id();
			ID_AULA_PARALELO = sp_listaHijos.get(position).getAula_paralelo_id();
			ID_NIVEL_ACADEMICO = sp_listaHijos.get(position).getNivel_academico_id();
			cargarAsistenciaGeneral();
		}
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {
	}

	/**
	 * Requests the monthly summary and replaces listaAsistenciaGeneral with the rows from the
	 * "asistencia_general" array. The reply is handled by its number of top-level keys: one key
	 * shows a wrong-credentials toast, more than one is parsed, zero shows a contact-admin toast.
	 * Unparseable JSON shows "Servidor no encontrado", and a network or HTTP failure shows "No
	 * existe respuesta para continuar". The dialog is dismissed on every path.
	 */
	private void cargarAsistenciaGeneral() {
		final ProgressDialog pDialog = new ProgressDialog(getContext());
		pDialog.setMessage("Cargando asistencia...");
		pDialog.show();

		String URL = mayaDatabase.buscarUrlServidor()  + "/home/?/sitio/app-p-listar-asistencias";
		Log.e("URL ASISTENCIA GRAL", URL);

		// Volley calls the listener and the error listener on the main thread, so updating the
		// adapter and dismissing the dialog there needs no extra handoff.
		StringRequest postRequest = new StringRequest(Request.Method.POST, URL,
			new Response.Listener<String>()
			{
				@Override
				public void onResponse(String response) {
					JSONObject jsonAsistenciaGeneral = null;
					try {
						jsonAsistenciaGeneral = new JSONObject(response);
						Log.e("JSON ASISTENCIA GRAL", response);
						// A one-key object is read as a login error, so a valid reply must carry
						// at least two keys.
						if(jsonAsistenciaGeneral.length() == 1)
						{ // SI ES UN SOLO REGISTRO ENTONCES ES MAL USUARIO -- LOGIN
							maya.Toast("Usuario y Contraseña incorrecto");
							pDialog.dismiss();
						}
						else if(jsonAsistenciaGeneral.length() > 1)
						{
							ArrayList<AsistenciaGeneral> listaAux= new ArrayList<AsistenciaGeneral>();
							// Each field is read with optString, so a missing key becomes an empty
							// string instead of throwing.
							JSONArray jsonAsistencia = jsonAsistenciaGeneral.optJSONArray("asistencia_general");
							JSONObject jsonObject = null;
							for (int i = 0; i < jsonAsistencia.length(); i++) {
								jsonObject = jsonAsistencia.getJSONObject(i); // Iterate the jsonArray
								AsistenciaGeneral asistenciaGeneral = new AsistenciaGeneral(
									"" + jsonObject.optString("mes"),
									"" +jsonObject.optString("nro_asitencia"),
									"" +jsonObject.optString("nro_falta"),
									"" + jsonObject.optString("nro_atraso"),
									"" + jsonObject.optString("nro_licencia"),
									"" + jsonObject.optString("detalle")
								);
								listaAux.add(asistenciaGeneral);
							}
							// Clearing and refilling the shared list, rather than assigning a new
							// one, keeps the adapter's reference valid before
							// notifyDataSetChanged.
							listaAsistenciaGeneral.clear();
							listaAsistenciaGeneral.addAll(listaAux);
							asistenciaGeneralAdapter.notifyDataSetChanged();

							pDialog.dismiss();
						}
						else{
							maya.Toast("Comuniquese con su administrador :(");
							pDialog.dismiss();
						}
					}
					catch (JSONException e)
					{
						e.printStackTrace();
						maya.Toast("Servidor no encontrado");
						pDialog.dismiss();
					}
				}
			},
			new Response.ErrorListener()
			{
				@Override
				public void onErrorResponse(VolleyError error) {
					// error
					Log.d("URL Cursos ", "" + error);
					maya.Toast("No existe respuesta para continuar");
					pDialog.dismiss();
				}
			}
		)
		{
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				// Volley calls getParams when the request body is built, so these values are read
				// at send time. The student and classroom ids come from
				// mayaDatabase.buscarDatoTblHijo, not from the ID_ fields set in onItemSelected.
				Map<String, String>  params = new HashMap<String, String>();
				params.put("usuario", mayaDatabase.buscarUsuarioLogeado());
				params.put("contrasenia", mayaDatabase.buscarContraseñaLogeado());
				params.put("id_gestion", mayaDatabase.buscarIdGestion());
				params.put("id_aula_paralelo", mayaDatabase.buscarDatoTblHijo("aula_paralelo_id"));
				params.put("id_estudiante", mayaDatabase.buscarDatoTblHijo("estudiante_id"));
				return params;
			}
		};

		// Timeout is TIEMPO_PETICION times 2500 ms with zero retries; for example, a stored value
		// of 4 gives a single 10000 ms attempt.
		postRequest.setRetryPolicy(
			new DefaultRetryPolicy(
				TIEMPO_PETICION*2500,
				0,DefaultRetryPolicy.DEFAULT_BACKOFF_MULT
			)
		);
		VolleySingleton.getInstance(getContext()).addToRequestQueue(postRequest);
	}

	/**
	 * Same flow as cargarAsistenciaGeneral, but it reads the "asistencia_materia" array into
	 * listaAsistenciaDia and sends two more parameters, the academic level and FECHA_FILTRO. Each
	 * row maps hour, classroom, subject, teacher contact and two status fields into an
	 * AsistenciaDia.
	 */
	private void cargarAsistenciaDia() {
		final ProgressDialog pDialog = new ProgressDialog(getContext());
		pDialog.setMessage("Cargando asistencia...");
		pDialog.show();
		String URL = mayaDatabase.buscarUrlServidor() + "/home/?/sitio/app-p-listar-asistencia-materia";
		Log.e("URL ASISTENCIA DIA", URL);

		StringRequest postRequest = new StringRequest(Request.Method.POST, URL,
			new Response.Listener<String>()
			{
				@Override
				public void onResponse(String response) {
					JSONObject jsonAsistenciaDia = null;
					try {
						jsonAsistenciaDia = new JSONObject(response);
						Log.e("JSON ASISTENCIA GRAL", response);
						if(jsonAsistenciaDia.length() == 1)
						{ // SI ES UN SOLO REGISTRO ENTONCES ES MAL USUARIO -- LOGIN
							maya.Toast("Usuario y Contraseña incorrecto");
							pDialog.dismiss();
						}
						else if(jsonAsistenciaDia.length() > 1)
						{
							ArrayList<AsistenciaDia> listaAux= new ArrayList<AsistenciaDia>();
							JSONArray jsonAsistencia = jsonAsistenciaDia.optJSONArray("asistencia_materia");
							JSONObject jsonObject = null;
							// The loop replaces the whole day list, so an empty array clears the
							// view.
							for (int i = 0; i < jsonAsistencia.length(); i++) {
								jsonObject = jsonAsistencia.getJSONObject(i); // Iterate the jsonArray
								AsistenciaDia asistenciaDia = new AsistenciaDia(
									"" + jsonObject.optString("hora"),
									"" +jsonObject.optString("aula"),
									"" +jsonObject.optString("materia"),
									"" + jsonObject.optString("docente"),
									"" + jsonObject.optString("celular"),
									"" + jsonObject.optString("email"),
									"" + jsonObject.optString("estado_asistencia"),
									"" + jsonObject.optString("estado")
								);
								listaAux.add(asistenciaDia);
							}
							listaAsistenciaDia.clear();
							listaAsistenciaDia.addAll(listaAux);
							asistenciaDiaAdapter.notifyDataSetChanged();

							pDialog.dismiss();
						}
						else{
							maya.Toast("Comuniquese con su administrador :(");
							pDialog.dismiss();
						}
					}
					catch (JSONException e)
					{
						e.printStackTrace();
						maya.Toast("Servidor no encontrado");
						pDialog.dismiss();
					}
				}
			},
			new Response.ErrorListener()
			{
				@Override
				public void onErrorResponse(VolleyError error) {
					// error
					Log.d("URL Cursos ", "" + error);
					maya.Toast("No existe respuesta para continuar");
					pDialog.dismiss();
				}
			}
		)
		{
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				Map<String, String>  params = new HashMap<String, String>();
				params.put("usuario", mayaDatabase.buscarUsuarioLogeado());
				params.put("contrasenia", mayaDatabase.buscarContraseñaLogeado());
				params.put("id_gestion", mayaDatabase.buscarIdGestion());
				params.put("id_aula_paralelo", mayaDatabase.buscarDatoTblHijo("aula_paralelo_id"));
				params.put("id_estudiante", mayaDatabase.buscarDatoTblHijo("estudiante_id"));
				params.put("id_nivel_academico", mayaDatabase.buscarDatoTblHijo("nivel_academico_id"));
				// Read when the request is sent, so a date chosen in onDateSet before that moment
				// is the one used.
				params.put("fecha_filtro", FECHA_FILTRO);
				return params;
			}
		};

		// Same single-attempt timeout of TIEMPO_PETICION times 2500 ms as the summary request.
		postRequest.setRetryPolicy(
			new DefaultRetryPolicy(
				TIEMPO_PETICION*2500,
				0,DefaultRetryPolicy.DEFAULT_BACKOFF_MULT
			)
		);
		VolleySingleton.getInstance(getContext()).addToRequestQueue(postRequest);
	}

	@Override
	public void onClick(View view) {
		// The ifs are separate rather than else-if; each matches one view id, so only one branch
		// runs per click.
		if(view.getId() == R.id.cv_solicitarPermiso){
			SolicitarPermisoFragment solicitarPermiso = new SolicitarPermisoFragment();
			FragmentManager fm = getFragmentManager();
			FragmentTransaction ft = fm.beginTransaction();
			ft.replace(R.id.frame_container, solicitarPermiso);
			// Replaces whatever is in frame_container with the permission form; no back-stack
			// entry is added.
			ft.commit();
		}

		// Opens the picker on today's date; the fragment is the OnDateSetListener, so the chosen
		// date arrives in onDateSet.
		if(view.getId() == R.id.iv_calendarioAsitencia)
		{
			Calendar c = Calendar.getInstance();
			anio_a=c.get(Calendar.YEAR);
			mes_a = c.get(Calendar.MONTH);
			dia_a = c.get(Calendar.DAY_OF_MONTH);

			// onDateSet acts only when this flag is 1, and it is set here just before the picker
			// opens.
			wathCalender = 1;
			DatePickerDialog recogerFecha = new DatePickerDialog(getContext(), AsistenciaFragment.this, anio_a, mes_a,dia_a);
			recogerFecha.show();
		}

		// Shows the summary panel, disables its card and enables the day card, then reloads the
		// summary from the server each time.
		if(view.getId() == R.id.cv_asistenciaGeneral){
			_lyPanelAsistenciaGeneral.setVisibility(View.VISIBLE);
			_lyPanelAsistenciaDia.setVisibility(View.GONE);
			_cvAsitenciaGeneral.setEnabled(false);
			_cvAsistenciaDia.setEnabled(true);
			_cvAsitenciaGeneral.setBackgroundResource(R.drawable.btn_background_primary);
			_cvAsistenciaDia.setBackgroundResource(R.drawable.btn_background_default);
			cargarAsistenciaGeneral();
		}

		// Mirror of the summary tab: shows the day panel, disables its own card, and reloads the
		// day list with the current FECHA_FILTRO.
		if(view.getId() == R.id.cv_asistenciaDia){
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
	public void onDateSet(DatePicker datePicker, int year, int month, int dayOfMonth) {

    	// The flag is never reset to 0, so once the picker has opened, every later date selection
    	// takes this branch.
    	if(wathCalender ==1)
		{
			// DatePicker months are zero-based, hence month+1; day and month are written without
			// zero padding, so day 5 of month index 2 gives the parts "3" and "5".
			FECHA_FILTRO = year+"-"+(month+1)+"-"+dayOfMonth;
			SimpleDateFormat parseador_a = new SimpleDateFormat("yyyy-MM-dd");
			try {
				// The lenient SimpleDateFormat parse accepts the unpadded one-digit month and day;
				// on failure only a stack trace is printed, and datea keeps its old value.
				datea = parseador_a.parse(FECHA_FILTRO);
			} catch (ParseException e) {
				e.printStackTrace();
			}
			_tvFechaActualLiteral.setText(dayOfMonth+" / "+meses[month]+" / "+year);
			// This second setText runs last, so the label shows maya's formatted weekday text for
			// the chosen date.
			_tvFechaActualLiteral.setText(maya.fechaXDiaSemanaLiteral(year,(month+1),dayOfMonth));
			cargarAsistenciaDia();
		}
	}
}
