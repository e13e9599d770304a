/*
 * Shows a student's weekly timetable one day at a time. onCreateView wires six day labels and a
 * RecyclerView, then posts the logged-in credentials and ids from the local database to the
 * server. Each row of the reply holds an hour plus one subject per weekday (Monday to Saturday)
 * and is kept in listaMateriaHorario. mostrarHorarioDia copies one weekday column of those rows
 * into listaMateriaHorarioDia, the list given to the adapter, and refreshes the view. A tap on a
 * day label re-projects that day and highlights its label; a successful load selects Monday.
 */
package com.fenrolor.topschool.tutortopschool.fragment;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import com.fenrolor.topschool.tutortopschool.adapter.MateriaHorarioAdapter;
import com.fenrolor.topschool.tutortopschool.model.MateriaHorario;
import com.fenrolor.topschool.tutortopschool.model.MateriaHorarioDia;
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

public class HorarioFragment extends Fragment implements View.OnClickListener{

    /**
     * Multiplier for the request timeout: 1 until onCreateView replaces it with the stored value,
     * and cargarHorarioHijo multiplies it by 2500 ms.
     */
    int TIEMPO_PETICION =1;
    private Maya maya;
    private MayaDatabase mayaDatabase;
    String id_aula_paralelo = "" ,id_estudiante="", url_foto_estudiante="" ,ID_NIVEL_ACADEMICO = "0";
    /**
     * Day labels Monday to Saturday; after any selection exactly one has the badge_bien background
     * and the other five badge_mal.
     */
    TextView _tvLun,_tvMar,_tvMie,_tvJue,_tvVie,_tvSab;

    RecyclerView _rvMateriasHorario;
    /**
     * Full server rows, one per hour slot, each carrying every weekday's subject; it is empty
     * until a load succeeds.
     */
    List<MateriaHorario> listaMateriaHorario;
    /**
     * Hour and subject pairs for the selected day only; this is the list handed to the adapter, so
     * it is refilled in place, never reassigned.
     */
    List<MateriaHorarioDia> listaMateriaHorarioDia;
    MateriaHorarioAdapter materiaHorarioAdapter;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View _Vista = inflater.inflate(R.layout.fragment_horario,container,false);
        maya = new Maya(getContext());
        mayaDatabase = new MayaDatabase(getContext());
        // Must be read before cargarHorarioHijo runs below, because the retry policy is built from
        // this value.
        TIEMPO_PETICION = mayaDatabase.buscarTiempoEsperaPeticiones();
        _tvLun = (TextView) _Vista.findViewById(R.id.tv_lun);
        _tvLun.setOnClickListener(this);
        _tvMar = (TextView) _Vista.findViewById(R.id.tv_mar);
        _tvMar.setOnClickListener(this);
        _tvMie = (TextView) _Vista.findViewById(R.id.tv_mie);
        _tvMie.setOnClickListener(this);
        _tvJue = (TextView) _Vista.findViewById(R.id.tv_jue);
        _tvJue.setOnClickListener(this);
        _tvVie = (TextView) _Vista.findViewById(R.id.tv_vie);
        _tvVie.setOnClickListener(this);
        _tvSab = (TextView) _Vista.findViewById(R.id.tv_sab);
        _tvSab.setOnClickListener(this);

        _rvMateriasHorario = (RecyclerView) _Vista.findViewById(R.id.rv_materiasHorario);
        listaMateriaHorario = new ArrayList<>();
        listaMateriaHorarioDia = new ArrayList<>();
        // The adapter receives listaMateriaHorarioDia itself; mostrarHorarioDia later mutates that
        // same object and then calls notifyDataSetChanged.
        materiaHorarioAdapter = new MateriaHorarioAdapter(getContext(),listaMateriaHorarioDia);

        _rvMateriasHorario.setHasFixedSize(true);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        _rvMateriasHorario.setLayoutManager(linearLayoutManager);
        _rvMateriasHorario.setAdapter(materiaHorarioAdapter);

        // Only queues the request; rows arrive later on the Volley callbacks, so the list stays
        // empty when the view is first returned.
        cargarHorarioHijo();
        return _Vista;
    }

    @Override
    public void onClick(View v) {
        // Each branch maps one label to a day number, 1 for Monday up to 6 for Saturday, matching
        // the cases in mostrarHorarioDia; a tap before the load finishes shows an empty list,
        // since listaMateriaHorario is still empty.
        if(v.getId()==R.id.tv_lun){
            mostrarHorarioDia(1);
            _tvLun.setBackgroundResource(R.drawable.badge_bien);
            _tvMar.setBackgroundResource(R.drawable.badge_mal);
            _tvMie.setBackgroundResource(R.drawable.badge_mal);
            _tvJue.setBackgroundResource(R.drawable.badge_mal);
            _tvVie.setBackgroundResource(R.drawable.badge_mal);
            _tvSab.setBackgroundResource(R.drawable.badge_mal);
        }

        if(v.getId()==R.id.tv_mar){
            mostrarHorarioDia(2);
            _tvLun.setBackgroundResource(R.drawable.badge_mal);
            _tvMar.setBackgroundResource(R.drawable.badge_bien);
            _tvMie.setBackgroundResource(R.drawable.badge_mal);
            _tvJue.setBackgroundResource(R.drawable.badge_mal);
            _tvVie.setBackgroundResource(R.drawable.badge_mal);
            _tvSab.setBackgroundResource(R.drawable.badge_mal);
        }

        if(v.getId()==R.id.tv_mie){
            mostrarHorarioDia(3);
            _tvLun.setBackgroundResource(R.drawable.badge_mal);
            _tvMar.setBackgroundResource(R.drawable.badge_mal);
            _tvMie.setBackgroundResource(R.drawable.badge_bien);
            _tvJue.setBackgroundResource(R.drawable.badge_mal);
            _tvVie.setBackgroundResource(R.drawable.badge_mal);
            _tvSab.setBackgroundResource(R.drawable.badge_mal);
        }

        if(v.getId()==R.id.tv_jue){
            mostrarHorarioDia(4);
            _tvLun.setBackgroundResource(R.drawable.badge_mal);
            _tvMar.setBackgroundResource(R.drawable.badge_mal);
            _tvMie.setBackgroundResource(R.drawable.badge_mal);
            _tvJue.setBackgroundResource(R.drawable.badge_bien);
            _tvVie.setBackgroundResource(R.drawable.badge_mal);
            _tvSab.setBackgroundResource(R.drawable.badge_mal);
        }

        if(v.getId()==R.id.tv_vie){
            mostrarHorarioDia(5);
            _tvLun.setBackgroundResource(R.drawable.badge_mal);
            _tvMar.setBackgroundResource(R.drawable.badge_mal);
            _tvMie.setBackgroundResource(R.drawable.badge_mal);
            _tvJue.setBackgroundResource(R.drawable.badge_mal);
            _tvVie.setBackgroundResource(R.drawable.badge_bien);
            _tvSab.setBackgroundResource(R.drawable.badge_mal);
        }

        if(v.getId()==R.id.tv_sab){
            mostrarHorarioDia(6);
            _tvLun.setBackgroundResource(R.drawable.badge_mal);
            _tvMar.setBackgroundResource(R.drawable.badge_mal);
            _tvMie.setBackgroundResource(R.drawable.badge_mal);
            _tvJue.setBackgroundResource(R.drawable.badge_mal);
            _tvVie.setBackgroundResource(R.drawable.badge_mal);
            _tvSab.setBackgroundResource(R.drawable.badge_bien);
        }
    }

    private void cargarHorarioHijo() {
        // Declared final so the anonymous listeners can close it; every path through both
        // listeners dismisses it.
        final ProgressDialog pDialog = new ProgressDialog(getContext());
        pDialog.setMessage("Cargando horario...");
        pDialog.show();

        // The endpoint path is appended to the server base URL stored locally, so changing the
        // server only needs the database value.
        String URL = mayaDatabase.buscarUrlServidor()+ "/home/?/sitio/app-p-horarios-estudiante";

        Log.e("URL HORARIO ",URL);
        StringRequest stringRequest = new StringRequest(Request.Method.POST,URL, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject jsonUsuario = new JSONObject(response);
                    Log.e("JSON Usuario",response);
                    // The reply is sorted by how many keys it has: exactly one key shows the wrong
                    // user and password message, more than one goes on to the estado check, and an
                    // empty object {} reaches the final else branch.
                    if(jsonUsuario.length() == 1){
                        pDialog.dismiss();
                        maya.Toast("Usuario y Contraseña incorrecto");
                    }else if(jsonUsuario.length()>1){
                       if(jsonUsuario.optString("estado").equals("s")){
                           // Rows are built in a separate list first, so a JSONException partway
                           // through (getJSONObject throws if an element is not an object) leaves
                           // listaMateriaHorario as it was.
                           ArrayList<MateriaHorario> listaMateriaHorarioAux = new ArrayList<>();
                           JSONArray jsonCursos =  jsonUsuario.optJSONArray("horario");

                           for (int ind=0;ind<jsonCursos.length();ind++){
                               JSONObject jsonObject;
                               jsonObject = jsonCursos.getJSONObject(ind);
                               // optString gives an empty string for a missing key, so an hour
                               // with nothing on a given day becomes an entry with blank subject
                               // text.
                               listaMateriaHorarioAux.add(new MateriaHorario(jsonObject.optString("hora"),
                                       jsonObject.optString("lun"),jsonObject.optString("mar"),jsonObject.optString("mie"),jsonObject.optString("jue"),jsonObject.optString("vie"),jsonObject.optString("sab")));
                           }
                           listaMateriaHorario.clear();
                           listaMateriaHorario.addAll(listaMateriaHorarioAux);
                           // Same effect as tapping the Monday label: shows Monday's column and
                           // highlights only tv_lun.
                           mostrarHorarioDia(1);
                           _tvLun.setBackgroundResource(R.drawable.badge_bien);
                           _tvMar.setBackgroundResource(R.drawable.badge_mal);
                           _tvMie.setBackgroundResource(R.drawable.badge_mal);
                           _tvJue.setBackgroundResource(R.drawable.badge_mal);
                           _tvVie.setBackgroundResource(R.drawable.badge_mal);
                           _tvSab.setBackgroundResource(R.drawable.badge_mal);
                           pDialog.dismiss();
                       }else if(jsonUsuario.optString("estado").equals("n")){
                           pDialog.dismiss();
                           maya.Toast("Aun no existe registro de calificaciones");
                       }else {
                           pDialog.dismiss();
                       }
                    }
                    else{
                        pDialog.dismiss();
                        maya.Toast("Comuniquese con su administrador :(");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    maya.Toast("Servidor no encontrado");
                    pDialog.dismiss();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {

                Log.d("URL Cursos ",volleyError+"");
                maya.Toast( "No existe respuesta para continuar");
                pDialog.dismiss();
            }
        }){
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String,String> params = new HashMap<>();
                params.put("usuario", mayaDatabase.buscarUsuarioLogeado());
                params.put("contrasenia", mayaDatabase.buscarContraseñaLogeado());
                params.put("id_gestion", mayaDatabase.buscarIdGestion());
                // The class section and academic level come from the stored record selected by
                // buscarDatoTblHijo, so the schedule matches that record.
                params.put("id_aula_paralelo",mayaDatabase.buscarDatoTblHijo("aula_paralelo_id"));
                params.put("id_nivel_academico",mayaDatabase.buscarDatoTblHijo("nivel_academico_id"));
                return params;
            }
        };
        // Timeout is TIEMPO_PETICION times 2500 ms, for example 4 gives 10000 ms; with zero
        // retries the backoff multiplier never takes effect.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(TIEMPO_PETICION*2500,0,DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));//0 es el numero de reintentos
        VolleySingleton.getInstance(getContext()).addToRequestQueue(stringRequest);
    }

    /**
     * Builds one entry per server row, in server order, pairing the row's hour with the subject
     * for DIA; for example, a row with hora "07:30" and mar "Física" gives ("07:30", "Física")
     * when DIA is 2. A DIA outside 1 to 6 adds nothing and so clears the list.
     */
    private void mostrarHorarioDia(int DIA) {
        List<MateriaHorarioDia> listaAux = new ArrayList<>();

        for(int i=0;i<listaMateriaHorario.size();i++){

            if(DIA==1){
                listaAux.add(new MateriaHorarioDia(listaMateriaHorario.get(i).getHora(),listaMateriaHorario.get(i).getLun()));
            }

            if(DIA==2){
                listaAux.add(new MateriaHorarioDia(listaMateriaHorario.get(i).getHora(),listaMateriaHorario.get(i).getMar()));

            }

            if(DIA==3){
                listaAux.add(new MateriaHorarioDia(listaMateriaHorario.get(i).getHora(),listaMateriaHorario.get(i).getMie()));
            }

            if(DIA==4){
                listaAux.add(new MateriaHorarioDia(listaMateriaHorario.get(i).getHora(),listaMateriaHorario.get(i).getJue()));
            }

            if(DIA==5){
                listaAux.add(new MateriaHorarioDia(listaMateriaHorario.get(i).getHora(),listaMateriaHorario.get(i).getVie()));
            }

            if(DIA==6){
                listaAux.add(new MateriaHorarioDia(listaMateriaHorario.get(i).getHora(),listaMateriaHorario.get(i).getSab()));
            }

        }
        // Clear and addAll instead of assigning a new list, because the adapter was built around
        // this object; notifyDataSetChanged then rebinds every row.
        listaMateriaHorarioDia.clear();
        listaMateriaHorarioDia.addAll(listaAux);
        materiaHorarioAdapter.notifyDataSetChanged();
    }
}
