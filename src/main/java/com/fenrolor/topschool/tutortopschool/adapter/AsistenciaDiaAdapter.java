/*
 * Shows one day's attendance as a list, one row per entry from the list given to the constructor,
 * with its time, subject and status. Each row's status badge takes its background and text color
 * from two string fields of the entry. The adapter keeps the caller's list as given, so the caller
 * must notify the adapter after changing it, or getItemCount and the bind calls will read a
 * different list than the one on screen.
 */
package com.fenrolor.topschool.tutortopschool.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.fenrolor.topschool.tutortopschool.R;
import com.fenrolor.topschool.tutortopschool.model.AsistenciaDia;

import java.util.List;

public class AsistenciaDiaAdapter extends RecyclerView.Adapter<AsistenciaDiaAdapter.ViewHolder> {
    private Context context;
    private List<AsistenciaDia> listaAsistenciaDia;

    public AsistenciaDiaAdapter(Context context, List<AsistenciaDia> listaAsistenciaDia) {
        this.context = context;
        this.listaAsistenciaDia = listaAsistenciaDia;
    }

    @Override
    public AsistenciaDiaAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The row is inflated with attachToRoot false so that RecyclerView can add and recycle it
        // itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_asistencia_materia, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(AsistenciaDiaAdapter.ViewHolder holder, int position) {
        // The time, subject and status text are set on every bind, before any styling, so a
        // recycled row never shows the previous entry's text.
        holder._tvHorario.setText(listaAsistenciaDia.get(position).getHora());
        holder._tvNombreMateria.setText(listaAsistenciaDia.get(position).getMateria());
        holder._tvEstadoAsistencia.setText(listaAsistenciaDia.get(position).getEstado_asistencia());

        // getEstado decides the badge style. "SI" colors it by attendance value, and "NO" and "E"
        // use the two neutral drawables with the layout's text color. Matching is exact and
        // case-sensitive, and a null getEstado throws here. Any other value changes no background.
        if (listaAsistenciaDia.get(position).getEstado().equals("SI")) {
            // Under "SI", each of the four attendance values gets its own colored badge with white
            // text. Any other value, including different letter case, leaves the background and
            // text color that the recycled view already had. A null getEstado_asistencia throws
            // here.
            if (listaAsistenciaDia.get(position).getEstado_asistencia().equals("ASISTIO")) {
                holder._tvEstadoAsistencia.setBackgroundResource(R.drawable.custom_tv_badge_verde);
                holder._tvEstadoAsistencia.setTextColor(Color.WHITE);
            } else if (listaAsistenciaDia.get(position).getEstado_asistencia().equals("ATRASO")) {
                holder._tvEstadoAsistencia.setBackgroundResource(R.drawable.custom_tv_badge_amarrillo);
                holder._tvEstadoAsistencia.setTextColor(Color.WHITE);
            } else if (listaAsistenciaDia.get(position).getEstado_asistencia().equals("FALTO")) {
                holder._tvEstadoAsistencia.setBackgroundResource(R.drawable.custom_tv_badge_rojo);
                holder._tvEstadoAsistencia.setTextColor(Color.WHITE);
            } else if (listaAsistenciaDia.get(position).getEstado_asistencia().equals("LICENCIA")) {
                holder._tvEstadoAsistencia.setBackgroundResource(R.drawable.custom_tv_badge_azul);
                holder._tvEstadoAsistencia.setTextColor(Color.WHITE);
            }
        } else if (listaAsistenciaDia.get(position).getEstado().equals("NO")) {
            holder._tvEstadoAsistencia.setBackgroundResource(R.drawable.badge_neutro);
            // The context passed to the constructor supplies the theme color, and the call needs
            // API 23 or later.
            holder._tvEstadoAsistencia.setTextColor(context.getColor(R.color.texto));
        } else if (listaAsistenciaDia.get(position).getEstado().equals("E")) {
            // "E" keeps the layout's text color like "NO", but uses a different neutral drawable.
            holder._tvEstadoAsistencia.setBackgroundResource(R.drawable.custom_tv_badge_neutro);
            holder._tvEstadoAsistencia.setTextColor(context.getColor(R.color.texto));
        }
    }

    @Override
    public int getItemCount() {
        // The row count is read from the shared list on each call, so the count follows changes to
        // that list.
        return listaAsistenciaDia.size();
    }

    /**
     * Looks up the three text views once per inflated row, so binding does not search the view
     * tree again.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView _tvHorario, _tvNombreMateria, _tvEstadoAsistencia;

        public ViewHolder(View itemView) {
            super(itemView);
            _tvHorario = (TextView) itemView.findViewById(R.id.iam_tvHorario);
            _tvNombreMateria = (TextView) itemView.findViewById(R.id.iam_tvNombreMateria);
            _tvEstadoAsistencia = (TextView) itemView.findViewById(R.id.iam_tvEstadoAsistencia);
        }
    }
}
