/*
 * Shows a monthly attendance summary, one row per entry. Each row holds the month and its totals
 * of attendance, absences and leaves, copied into four text views. The adapter applies no
 * formatting or logic of its own and reads the caller's list directly.
 */
package com.fenrolor.topschool.tutortopschool.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.fenrolor.topschool.tutortopschool.R;
import com.fenrolor.topschool.tutortopschool.model.AsistenciaGeneral;

import java.util.List;

public class AsistenciaGeneralAdapter extends RecyclerView.Adapter<AsistenciaGeneralAdapter.ViewHolder> {
    private Context context;
    private List<AsistenciaGeneral> listaAsistenciaGeneral;

    public AsistenciaGeneralAdapter(Context context, List<AsistenciaGeneral> listaAsistenciaGeneral) {
        this.context = context;
        this.listaAsistenciaGeneral = listaAsistenciaGeneral;
    }

    @Override
    public AsistenciaGeneralAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The view is inflated against the parent for layout parameters but not attached, because
        // RecyclerView attaches rows itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_asistencia_general, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(AsistenciaGeneralAdapter.ViewHolder holder, int position) {
        // All four fields are set on every bind, so a recycled row never keeps text from an
        // earlier month.
        holder._tvMes.setText(listaAsistenciaGeneral.get(position).getMes());
        holder._tvNroAsistencia.setText(listaAsistenciaGeneral.get(position).getTotal_asistencia());
        holder._tvNroFalta.setText(listaAsistenciaGeneral.get(position).getTotal_falta());
        holder._tvNroPermiso.setText(listaAsistenciaGeneral.get(position).getTotal_permiso());
    }

    @Override
    public int getItemCount() {
        // The count is taken from the live list, so the caller must notify the adapter after
        // changing that list.
        return listaAsistenciaGeneral.size();
    }

    /**
     * Resolves the four summary views once per inflated row.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView _tvMes, _tvNroAsistencia, _tvNroFalta, _tvNroPermiso;

        public ViewHolder(View itemView) {
            super(itemView);
            _tvMes = (TextView) itemView.findViewById(R.id.iag_tvMes);
            _tvNroAsistencia = (TextView) itemView.findViewById(R.id.iag_tvNroAsistencia);
            _tvNroFalta = (TextView) itemView.findViewById(R.id.iag_tvNroFalta);
            _tvNroPermiso = (TextView) itemView.findViewById(R.id.iag_tvNroPermiso);
        }
    }
}
