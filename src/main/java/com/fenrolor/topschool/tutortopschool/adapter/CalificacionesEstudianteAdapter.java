/*
 * Lists a student's grades, one row per subject, in a row layout with two panels. An entry whose
 * qualitative subject name is empty is shown in the numeric panel, and any other entry in the
 * qualitative panel. Only the visible panel's text is updated on bind. A recycled row can
 * therefore keep stale text in its hidden panel, which is harmless while that panel stays hidden.
 */
package com.fenrolor.topschool.tutortopschool.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.fenrolor.topschool.tutortopschool.R;
import com.fenrolor.topschool.tutortopschool.model.Calificacion;

import java.util.List;

public class CalificacionesEstudianteAdapter extends RecyclerView.Adapter<CalificacionesEstudianteAdapter.ViewHolder> {
    private Context context;
    private List<Calificacion> listaCalificacion;

    public CalificacionesEstudianteAdapter(Context context, List<Calificacion> listaCalificacion) {
        this.context = context;
        this.listaCalificacion = listaCalificacion;
    }

    @Override
    public CalificacionesEstudianteAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_notas_generales, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(CalificacionesEstudianteAdapter.ViewHolder holder, int position) {

        // The qualitative subject name acts as the switch. Only an exact empty string selects the
        // numeric panel, and a null value throws here.
        if (listaCalificacion.get(position).getCng_nombre_materia().equals("")) {

            // Both visibilities are set in each branch, because a recycled row may come from the
            // other kind of entry.
            holder._lyPanelCuantitativo.setVisibility(View.VISIBLE);
            holder._lyPanelCualitativo.setVisibility(View.GONE);

            // The subject, teacher and grade fields fill the three text views of the numeric
            // panel.
            holder._tvNombreMateria.setText(listaCalificacion.get(position).getNombreMateria());
            holder._tvNotamateria.setText(listaCalificacion.get(position).getNombres_docente());
            holder._tvProfMateria.setText(listaCalificacion.get(position).getNota_materia_estudiante());

        } else {

            holder._lyPanelCuantitativo.setVisibility(View.GONE);
            holder._lyPanelCualitativo.setVisibility(View.VISIBLE);

            // Qualitative entries show only the subject name and the qualitative grade.
            holder._cngTvNombreMateria.setText(listaCalificacion.get(position).getCng_nombre_materia());
            holder._cngTvNotaCualitativa.setText(listaCalificacion.get(position).getCng_nota_cualitatica());

        }
    }

    /**
     * Views are looked up once per inflated row, and both panels are kept so that bind can switch
     * between them.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView _tvInicialMateria, _tvNombreMateria, _tvNotamateria, _tvProfMateria,
                _cngTvNombreMateria, _cngTvNotaCualitativa;
        LinearLayout _lyPanelCuantitativo, _lyPanelCualitativo;

        public ViewHolder(View itemView) {
            super(itemView);
            _lyPanelCuantitativo = (LinearLayout) itemView.findViewById(R.id.cng_lyPanelCuantitativo);
            _lyPanelCualitativo = (LinearLayout) itemView.findViewById(R.id.cng_lyPanelCualitativo);
            _tvNombreMateria = (TextView) itemView.findViewById(R.id.tv_ceNombreMateria);
            _tvNotamateria = (TextView) itemView.findViewById(R.id.tv_ceNotaMateria);
            _tvProfMateria = (TextView) itemView.findViewById(R.id.tv_ceProfMateria);
            _cngTvNombreMateria = (TextView) itemView.findViewById(R.id.cng_tvNombreMateria);
            _cngTvNotaCualitativa = (TextView) itemView.findViewById(R.id.cng_tvNotaCualitativa);
        }
    }

    @Override
    public int getItemCount() {
        // The count follows the caller's list directly.
        return listaCalificacion.size();
    }
}
