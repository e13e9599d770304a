/*
 * Shows a student's conduct record (kardex), one row per entry, with its date, subject, teacher,
 * type, reason and description. The type code picks the label, whether the icon shows, and how the
 * description is worded. Dates go through Maya's formatter, and a date that cannot be parsed
 * leaves the date field unchanged. Unknown type codes update only the date, subject and teacher
 * fields.
 */
package com.fenrolor.topschool.tutortopschool.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.fenrolor.topschool.tutortopschool.R;
import com.fenrolor.topschool.tutortopschool.model.Kardex;
import com.fenrolor.topschool.tutortopschool.util.Maya;

import java.text.ParseException;
import java.util.List;

public class KardexAdapter extends RecyclerView.Adapter<KardexAdapter.ViewHolder> {
    private Context context;
    private List<Kardex> listaKardex;
    /**
     * Maya is created once per adapter and reused to format dates on every bind.
     */
    private Maya maya;

    public KardexAdapter(Context context, List<Kardex> listaKardex) {
        this.context = context;
        this.listaKardex = listaKardex;
        this.maya = new Maya(context);
    }

    @Override
    public KardexAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_kardex, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(KardexAdapter.ViewHolder holder, int position) {
        try {
            // formatearFecha can throw ParseException. When it does, only the stack trace is
            // printed and the text view keeps its previous content, which in a recycled row is
            // another entry's date.
            holder._tvFechaRegistro.setText("Fecha : " + maya.formatearFecha(listaKardex.get(position).getFecha()));
        } catch (ParseException e) {
            e.printStackTrace();
        }

        holder._tvNombreMateria.setText("Materia : " + listaKardex.get(position).getNombre_materia());
        holder._tvDocenteMateria.setText("Docente : " + listaKardex.get(position).getNombre_docente());

        // The switch on a String throws NullPointerException if the type is null. Codes other than
        // "F", "C" and "S" leave the type, icon, reason and description from the recycled row.
        switch (listaKardex.get(position).getTipo_kardex()) {
            //FELICITACION
            case "F":
                holder._tvTipoKardex.setText("FELICITACIÓN");
                // The icon is visible only for commendations, so the other two cases must hide it
                // again on recycled rows.
                holder._ivIconoKardex.setVisibility(View.VISIBLE);
                holder._tvMotivoKardex.setText("Motivo : " + listaKardex.get(position).getMotivo());
                holder._tvDescripcionKardex.setText("Descripción : " + listaKardex.get(position).getDescripcion());
                break;
            //CITACION
            case "C":
                holder._tvTipoKardex.setText("CITACIÓN");
                holder._ivIconoKardex.setVisibility(View.GONE);
                holder._tvMotivoKardex.setText("Motivo : " + listaKardex.get(position).getMotivo());
                holder._tvDescripcionKardex.setText("Descripción : " + listaKardex.get(position).getDescripcion());
                break;
            //SANCION
            case "S":
                holder._tvTipoKardex.setText("SANCIÓN");
                holder._ivIconoKardex.setVisibility(View.GONE);
                holder._tvMotivoKardex.setText("Motivo : " + listaKardex.get(position).getMotivo());
                // The constant goes first so that a null traer_tutor falls through to the plain
                // sentence instead of throwing.
                if ("1".equals(listaKardex.get(position).getTraer_tutor())) {
                    // getTipo supplies the number of days. For example, tipo "3" with traer_tutor
                    // "1" gives "Descripción : Sancionado por 3 dias y con presencia del tutor
                    // responsable".
                    holder._tvDescripcionKardex.setText("Descripción : Sancionado por " + listaKardex.get(position).getTipo() + " dias y con presencia del tutor responsable");
                } else {
                    holder._tvDescripcionKardex.setText("Descripción : Sancionado por " + listaKardex.get(position).getTipo() + " dias");
                }
                break;
        }
    }

    @Override
    public int getItemCount() {
        return listaKardex.size();
    }

    /**
     * Resolves the icon and the six text views once per inflated row.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        ImageView _ivIconoKardex;
        TextView _tvFechaRegistro, _tvTipoKardex, _tvMotivoKardex, _tvDescripcionKardex, _tvNombreMateria, _tvDocenteMateria;

        public ViewHolder(View itemView) {
            super(itemView);
            _ivIconoKardex = (ImageView) itemView.findViewById(R.id.ik_ivIconoKardex);
            _tvFechaRegistro = (TextView) itemView.findViewById(R.id.ik_tvFechaRegistro);
            _tvTipoKardex = (TextView) itemView.findViewById(R.id.ik_tvTipoKardex);
            _tvMotivoKardex = (TextView) itemView.findViewById(R.id.ik_tvMotivoKardex);
            _tvDescripcionKardex = (TextView) itemView.findViewById(R.id.ik_tvDescripcionKardex);
            _tvNombreMateria = (TextView) itemView.findViewById(R.id.ik_tvNombreMateria);
            _tvDocenteMateria = (TextView) itemView.findViewById(R.id.ik_tvDocenteMateria);
        }
    }
}
