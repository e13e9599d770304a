/*
 * Shows the tuition instalments of the child stored in the local child table as a two-column grid.
 * onCreateView sets up the RecyclerView with GridSpacingItemDecoration and at once posts the
 * child's classroom id, student id, stored login and management id to the server. The reply's
 * estado picks the outcome: "s" replaces the grid's list with the parsed instalments, "n" reports
 * that none are assigned, and anything else reports a missing reply. dpToPx converts the 6 dp gap
 * into pixels for the decoration.
 */
package com.fenrolor.topschool.tutortopschool.fragment;

import android.app.ProgressDialog;
import android.content.res.Resources;
import android.graphics.Rect;
import android.os.Bundle;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.fenrolor.topschool.tutortopschool.R;
import com.fenrolor.topschool.tutortopschool.adapter.MensualidadAdapter;
import com.fenrolor.topschool.tutortopschool.model.Mensualidad;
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

/**
 * A simple {@link Fragment} subclass.
 */
public class MensualidadesFragment extends Fragment {

    private RecyclerView _rvPensiones;

    private Maya maya;
    private MayaDatabase mayaDatabase;

    MensualidadAdapter nAdapter;
    List<Mensualidad> rv_listaMensualidad;
    /**
     * Wait factor from local storage; the request timeout is this value times 2500 ms.
     */
    int TIEMPO_PETICION = 1;
    String id_aula_paralelo = "0";
    String id_estudiante = "0";
    String id_user_estudiante = "0";
    String id_rol_estudiante = "0";

    public MensualidadesFragment() {
        // Required empty public constructor
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View miVista = inflater.inflate(R.layout.fragment_mensualidades, container, false);

        maya = new Maya(getContext());
        mayaDatabase = new MayaDatabase(getContext());
        // todo inicializar el tiempo
        TIEMPO_PETICION = mayaDatabase.buscarTiempoEsperaPeticiones();

        // todo instanciar la grilla de mensualidades
        _rvPensiones = (RecyclerView) miVista.findViewById(R.id.rv_pensiones);
        rv_listaMensualidad = new ArrayList<>();
        nAdapter = new MensualidadAdapter(getContext(), rv_listaMensualidad);
        _rvPensiones.setHasFixedSize(true);
        // The span count given here must match the decoration's spanCount, or the offsets are
        // computed for the wrong columns.
        RecyclerView.LayoutManager mLayoutManager = new GridLayoutManager(getContext(), 2);
        _rvPensiones.setLayoutManager(mLayoutManager);
        int spanCount = 2; // 2 columns
        int spacing = 6; // 6dp
        boolean includeEdge = true;
        // Converts 6 dp to pixels for the current screen (for example, 12 px at density 2.0)
        // before the decoration uses it.
        _rvPensiones.addItemDecoration(new GridSpacingItemDecoration(spanCount, dpToPx(spacing), includeEdge));
        _rvPensiones.setAdapter(nAdapter);

        // todo cargar las mensualidades del hijo seleccionado
        cargarMensualidadesHijo(mayaDatabase.buscarDatoTblHijo("aula_paralelo_id"));



        return miVista;
    }


    /**
     * Only the classroom id is passed in. The student id is read from the child table again inside
     * getParams, when Volley builds the body.
     */
    private void cargarMensualidadesHijo(final String id_aula_paralelo) {
        final ProgressDialog pDialog = new ProgressDialog(getContext());
        pDialog.setMessage("Cargando mensualidades...");
        pDialog.show();

        String URL = mayaDatabase.buscarUrlServidor() + "/home/?/sitio/app-p-listar-mensualidades";
        Log.e("URL mensualidades ", URL);
        StringRequest stringRequest = new StringRequest(Request.Method.POST, URL, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject jsonUsuario = new JSONObject(response);
                    Log.e("resp mensualidades", response);
                    // estado is compared as a string. optString returns an empty string when
                    // estado is absent, which leads to the last branch.
                    if (jsonUsuario.optString("estado").equals("s")) {

                        final ArrayList<Mensualidad> mensualidadesListaAux;
                        mensualidadesListaAux = new ArrayList<>();

                        JSONArray jsonCursos = jsonUsuario.optJSONArray("mensualidades");
                        for (int i = 0; i < jsonCursos.length(); i++) {
                            JSONObject jsonObject = jsonCursos.getJSONObject(i);

                            mensualidadesListaAux.add(new Mensualidad(
                                    jsonObject.optString("mensualidad"),
                                    jsonObject.optString("pago"),
                                    jsonObject.optString("fecha_pago"),
                                    jsonObject.optString("fecha_limite"),
                                    jsonObject.optString("estado_pago")
                                            ));

                        }

                        // Swaps the items into the list the adapter holds, then redraws.
                        rv_listaMensualidad.clear();
                        rv_listaMensualidad.addAll(mensualidadesListaAux);
                        nAdapter.notifyDataSetChanged();
                        pDialog.dismiss();
                    } else if (jsonUsuario.optString("estado").equals("n")){
                        pDialog.dismiss();
                        maya.Toast("No tiene asignado mensualidades");
                    } else {
                        pDialog.dismiss();
                        maya.Toast("No se encontro respuesta");
                    }

                } catch (JSONException e) {
                    // A body that is not JSON, or an array element that is not an object, ends up
                    // here.
                    e.printStackTrace();
                    pDialog.dismiss();
                    maya.Toast("Servidor no encontrado");
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.d("URL Cursos ", "" + error);
                pDialog.dismiss();
                maya.Toast("No existe respuesta para continuar");
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> map = new HashMap<>();
                map.put("usuario", mayaDatabase.buscarUsuarioLogeado());
                map.put("contrasenia", mayaDatabase.buscarContraseñaLogeado());
                map.put("id_aula_paralelo", id_aula_paralelo);
                map.put("id_estudiante", mayaDatabase.buscarDatoTblHijo("estudiante_id"));
                map.put("id_gestion", mayaDatabase.buscarIdGestion());
                return map;
            }
        };


        // todo aumentar el tiempo de espera de respuesta
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(TIEMPO_PETICION * 2500, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // Timeout is TIEMPO_PETICION × 2500 ms with no retries; for example, a factor of 2 gives
        // 5000 ms.
        VolleySingleton.getInstance(getContext()).addToRequestQueue(stringRequest);

    }


    /**
     * RecyclerView item decoration - give equal margin around grid item
     */
    public class GridSpacingItemDecoration extends RecyclerView.ItemDecoration {

        /**
         * Spacing is in pixels, and spanCount must equal the grid's column count.
         */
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
            // The column is the adapter position modulo the span count; for example, position 3 in
            // a two-column grid is column 1.
            int position = parent.getChildAdapterPosition(view); // item position
            int column = position % spanCount; // item column

            if (includeEdge) {
                // With edges included, each column's left and right offsets split the gap so that
                // every gap equals spacing. For 2 columns and 12 px, column 0 gets left 12 and
                // right 6, and column 1 gets left 6 and right 12. With 13 px, integer division
                // gives column 0 right 6 and column 1 left 7, still 13 in total.
                outRect.left = spacing - column * spacing / spanCount; // spacing - column * ((1f / spanCount) * spacing)
                outRect.right = (column + 1) * spacing / spanCount; // (column + 1) * ((1f / spanCount) * spacing)

                // Only the first row gets a top offset, while every item gets a bottom one, so the
                // gap between rows equals spacing.
                if (position < spanCount) { // top edge
                    outRect.top = spacing;
                }
                outRect.bottom = spacing; // item bottom
            } else {
                // Without edges, the outer sides get nothing. For 2 columns and 12 px, column 0
                // gets 0 and 6, and column 1 gets 6 and 0.
                outRect.left = column * spacing / spanCount; // column * ((1f / spanCount) * spacing)
                outRect.right = spacing - (column + 1) * spacing / spanCount; // spacing - (column + 1) * ((1f /    spanCount) * spacing)
                // Top spacing is added to every row after the first, so rows are separated but the
                // grid has no outer top or bottom margin.
                if (position >= spanCount) {
                    outRect.top = spacing; // item top
                }
            }
        }
    }

    /**
     * Converting dp to pixel
     */
    private int dpToPx(int dp) {
        // applyDimension multiplies dp by the display density, and rounding gives whole pixels;
        // for example, 6 dp at density 1.5 gives 9.
        Resources r = getResources();
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, r.getDisplayMetrics()));
    }

}
