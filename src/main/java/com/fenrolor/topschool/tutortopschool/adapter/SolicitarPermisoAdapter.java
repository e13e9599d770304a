/*
 * Lists PermisoMateria rows with schedule, subject, teacher and a checkbox, and reports each check
 * or uncheck to an ISeleccionarMateria as the row position with "SI" or "NO".
 * setiSeleccionarMateria must be called before the user taps a checkbox, because the change
 * handler calls the callback without a null check. The adapter stores no selection of its own; it
 * lives only in the checkboxes and whatever the callback keeps.
 */
package com.fenrolor.topschool.tutortopschool.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.fenrolor.topschool.tutortopschool.R;
import com.fenrolor.topschool.tutortopschool.interfaces.ISeleccionarMateria;
import com.fenrolor.topschool.tutortopschool.model.PermisoMateria;

import java.util.List;

public class SolicitarPermisoAdapter extends RecyclerView.Adapter<SolicitarPermisoAdapter.ViewHolder> {
    private ISeleccionarMateria iSeleccionarMateria;
    private Context context;
    private List<PermisoMateria> listaPermisoMateria;

    /**
     * Replaces the callback; the row listeners read this field when they fire, so rows bound
     * earlier also use the newest callback.
     */
    public void setiSeleccionarMateria(ISeleccionarMateria iSeleccionarMateria) {
        this.iSeleccionarMateria = iSeleccionarMateria;
    }

    public SolicitarPermisoAdapter(Context context, List<PermisoMateria> listaPermisoMateria) {
        this.context = context;
        this.listaPermisoMateria = listaPermisoMateria;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_materia_permiso, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, final int position) {
        // Each text comes from the PermisoMateria at the same position, read fresh on every bind.
        holder._tvHorario.setText(listaPermisoMateria.get(position).getHora());
        holder._tvNombreMateria.setText(listaPermisoMateria.get(position).getMateria());
        holder._tvNombreDocente.setText(listaPermisoMateria.get(position).getDocente());
        // Every bind shows the row unchecked; earlier selections are not read back from the list.
        // The listener left by the row's previous binding is cleared first, so the reset does not
        // report NO for that earlier position.
        holder._cbSeleccionar.setOnCheckedChangeListener(null);
        holder._cbSeleccionar.setChecked(false);
        holder._cbSeleccionar.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Reports the position captured at bind, which matches the list index only while
                // the list is not changed without a rebind; Log.e marks every change in the log.
                if (isChecked) {
                    Log.e("Click", "VERDAD");
                    iSeleccionarMateria.i_guardarSeleccionMateria(position, "SI");
                } else {
                    Log.e("Click", "FALSO");
                    iSeleccionarMateria.i_guardarSeleccionMateria(position, "NO");
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return listaPermisoMateria.size();
    }

    /**
     * Holds the three text views and the checkbox of item_materia_permiso, found once per holder
     * and reused on every bind.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView _tvHorario,
                _tvNombreMateria,
                _tvNombreDocente;
        CheckBox _cbSeleccionar;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            _tvHorario = itemView.findViewById(R.id.iap_tvHorario);
            _tvNombreMateria = itemView.findViewById(R.id.iap_tvNombreMateria);
            _tvNombreDocente = itemView.findViewById(R.id.iap_tvNombreDocente);
            _cbSeleccionar = itemView.findViewById(R.id.iap_cbSeleccionar);
        }
    }
}
