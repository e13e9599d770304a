/*
 * Shows a day's schedule, turning each MateriaHorarioDia into an item_horario row with its hour
 * and, when present, its day text. An empty day string hides that view with GONE so it takes no
 * space. A non-empty one makes it visible again, which matters because a recycled row may arrive
 * hidden.
 */
package com.fenrolor.topschool.tutortopschool.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.fenrolor.topschool.tutortopschool.R;
import com.fenrolor.topschool.tutortopschool.model.MateriaHorarioDia;
import com.fenrolor.topschool.tutortopschool.util.Maya;

import java.util.List;

public class MateriaHorarioAdapter extends RecyclerView.Adapter<MateriaHorarioAdapter.ViewHolder> {

    /**
     * Read by position on every bind; the adapter keeps the caller's list rather than a copy.
     */
    private List<MateriaHorarioDia> listaMateriaHorario;
    private Context context;
    private Maya maya;

    public MateriaHorarioAdapter(Context context, List<MateriaHorarioDia> listaMateriaHorario){
        this.context                = context;
        this.listaMateriaHorario    = listaMateriaHorario;
        /**
         * Utilerias
         */
        maya                    = new Maya(context);
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_horario, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        holder._tvHora.setText(listaMateriaHorario.get(position).getHora());
        // Exact match on the empty string; text containing only spaces still counts as present and
        // is shown.
        if(listaMateriaHorario.get(position).getDia().equals("")){
            holder._tvLun.setVisibility(View.GONE);
        }else{
            holder._tvLun.setVisibility(View.VISIBLE);
            holder._tvLun.setText(listaMateriaHorario.get(position).getDia());
        }
    }

    @Override
    public int getItemCount() {
        // An empty list shows no rows.
        return listaMateriaHorario.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder
    {
        TextView _tvHora;
        TextView _tvLun;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            // cd_a holds the hour; cd_b holds the day text, despite its field name.
            _tvHora     = found(R.id.cd_a);
            _tvLun      = found(R.id.cd_b);
        }

        /**
         * The return type is TextView, so assignments need no cast.
         */
        TextView found(int idView){ return itemView.findViewById(idView);}
    }
}
