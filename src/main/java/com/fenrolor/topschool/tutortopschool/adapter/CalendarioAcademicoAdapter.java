/*
 * Shows the academic calendar as one flat list in which each entry is either a month header or an
 * activity card. Both cards live in the same row layout. On each bind, the entry's fields decide
 * which card is visible and whether the description line shows. Every text view is filled on every
 * bind, even those in the hidden card, so one holder can serve both kinds of entry.
 */
package com.fenrolor.topschool.tutortopschool.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.fenrolor.topschool.tutortopschool.R;
import com.fenrolor.topschool.tutortopschool.model.CalendarioAcademico;

import java.util.List;

public class CalendarioAcademicoAdapter extends RecyclerView.Adapter<CalendarioAcademicoAdapter.ViewHolder> {
    private Context context;
    private List<CalendarioAcademico> listaCalendarioAcademico;

    public CalendarioAcademicoAdapter(Context context, List<CalendarioAcademico> listaCalendarioAcademico) {
        this.context = context;
        this.listaCalendarioAcademico = listaCalendarioAcademico;
    }

    @Override
    public CalendarioAcademicoAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_calendario_academico, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(CalendarioAcademicoAdapter.ViewHolder holder, int position) {
        // A non-empty month makes the row a header, even if the entry also has a title. If both
        // the month and the title are empty, neither branch runs and the row keeps the card
        // visibility it had before recycling. A null month or title throws here.
        if (!listaCalendarioAcademico.get(position).getMes().equals("")) {
            holder._carMes.setVisibility(View.VISIBLE);
            holder._cardActividad.setVisibility(View.GONE);
        } else if (!listaCalendarioAcademico.get(position).getTitulo_agenda().equals("")) {
            holder._carMes.setVisibility(View.GONE);
            holder._cardActividad.setVisibility(View.VISIBLE);
        }

        // An empty description hides its line, so activities without details take less space.
        if (listaCalendarioAcademico.get(position).getDescripcion_agenda().equals("")) {
            holder._tvDescripcionAgenda.setVisibility(View.GONE);
        } else {
            holder._tvDescripcionAgenda.setVisibility(View.VISIBLE);
        }

        // The two leading spaces pad the text away from whatever sits before it in the layout, for
        // example a month "MARZO" shows as "  MARZO".
        holder._tvMes.setText("  " + listaCalendarioAcademico.get(position).getMes());
        holder._tvTituloAgenda.setText("  " + listaCalendarioAcademico.get(position).getTitulo_agenda());
        holder._tvDescripcionAgenda.setText("  " + listaCalendarioAcademico.get(position).getDescripcion_agenda());
        holder._tvFechaAgenda.setText("  " + listaCalendarioAcademico.get(position).getFecha_agenda());
        // The "Asuelto : " label is always prepended, so an empty value still shows the label
        // alone.
        holder._tvAsueltoAgenda.setText("Asuelto : " + listaCalendarioAcademico.get(position).getAsuelto_agenda());
    }

    @Override
    public int getItemCount() {
        return listaCalendarioAcademico.size();
    }

    /**
     * Holds both cards and all five text views of the shared row layout, looked up once per
     * inflated row.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        CardView _carMes, _cardActividad;
        TextView _tvMes, _tvTituloAgenda, _tvDescripcionAgenda, _tvFechaAgenda, _tvAsueltoAgenda;

        public ViewHolder(View itemView) {
            super(itemView);
            _carMes = (CardView) itemView.findViewById(R.id.card_mes);
            _cardActividad = (CardView) itemView.findViewById(R.id.card_actividad);
            _tvMes = (TextView) itemView.findViewById(R.id.ica_tvMes);
            _tvTituloAgenda = (TextView) itemView.findViewById(R.id.ica_tvTituloAgenda);
            _tvDescripcionAgenda = (TextView) itemView.findViewById(R.id.ica_tvDescripcionAgenda);
            _tvFechaAgenda = (TextView) itemView.findViewById(R.id.ica_tvFechaAgenda);
            _tvAsueltoAgenda = (TextView) itemView.findViewById(R.id.ica_tvAsueltoAgenda);
        }
    }
}
