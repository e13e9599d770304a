/*
 * Fills item_pensiones rows from Mensualidad entries with title, amount, payment date, due date
 * formatted through Maya, and a payment-state badge. The state string chooses the icon and badge.
 * "CANCELADO" shows the paid icon over badge_bien, and "PENDIENTE" the pending icon over
 * badge_neutro. An empty state hides the icon and is displayed as PENDIENTE. Rows come straight
 * from the list given to the constructor, read by position.
 */
package com.fenrolor.topschool.tutortopschool.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.fenrolor.topschool.tutortopschool.R;
import com.fenrolor.topschool.tutortopschool.model.Mensualidad;
import com.fenrolor.topschool.tutortopschool.util.Maya;

import java.text.ParseException;
import java.util.List;

public class MensualidadAdapter extends RecyclerView.Adapter<MensualidadAdapter.ViewHolder> {

    private List<Mensualidad> listaMensualidades;
    private Context context;
    /**
     * Used only to format the due date in onBindViewHolder.
     */
    Maya maya;

    /**
     * Nine color strings, not read by any method shown here.
     */
    private String[] color = {
            "#FF5733",
            "#FFA833",
            "#FFDA33",
            "#99FF33",
            "#33ACFF",
            "#9C33FF",
            "#E933FF",
            "#FF33B2",
            "#FF335B"
    };

    public MensualidadAdapter(Context context, List<Mensualidad> listaMensualidades){
        this.context             = context;
        this.listaMensualidades  = listaMensualidades;
        maya                     = new Maya(context);
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_pensiones, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // The title shown is the month label from the Mensualidad entry.
        holder._tvTituloMensualidad.setText(listaMensualidades.get(position).getMensualidad());
        // Prefixing "" turns the payment value into a String. If it were an int passed straight to
        // setText, it would be taken as a string resource id.
        holder._tvMontoMensualidad.setText(""+listaMensualidades.get(position).getPago());
        if(listaMensualidades.get(position).getFecha_pago().equals("")){
            holder._tvFechaPagoMendualidad.setText(""+listaMensualidades.get(position).getFecha_pago());
        }else{
            holder._tvFechaPagoMendualidad.setText(""+listaMensualidades.get(position).getFecha_pago());
        }
        // If the due date cannot be parsed, the stack trace is printed and the due-date view shows
        // it as it came. The rest of the row is still bound.
        try {
            // maya.formatearFecha can throw ParseException, which the catch below handles by
            // showing the raw value.
            holder._tvFechaLimiteMendualidad.setText(""+maya.formatearFecha(listaMensualidades.get(position).getFecha_limite()));
        } catch (ParseException e) {
            e.printStackTrace();
            holder._tvFechaLimiteMendualidad.setText(""+listaMensualidades.get(position).getFecha_limite());
        }
        // Set before the state checks so the empty-state branch can replace it with "PENDIENTE".
        holder._tvEstadoMensualidad.setText(listaMensualidades.get(position).getEstado_pago());
        /**
         * Estados de pagos tutor
         */
        if(listaMensualidades.get(position).getEstado_pago().equals("CANCELADO")){
            holder._ivEstadoPago.setVisibility(View.VISIBLE);
            holder._ivEstadoPago.setImageResource(R.drawable.ic_pago_realisado);
            holder._tvEstadoMensualidad.setBackgroundResource(R.drawable.badge_bien);
        }else if(listaMensualidades.get(position).getEstado_pago().equals("PENDIENTE")){
            holder._ivEstadoPago.setVisibility(View.VISIBLE);
            holder._ivEstadoPago.setImageResource(R.drawable.ic_pago_pendiente);
            holder._tvEstadoMensualidad.setBackgroundResource(R.drawable.badge_neutro);
        }else if(listaMensualidades.get(position).getEstado_pago().equals("")){
            holder._ivEstadoPago.setVisibility(View.GONE);
            // The empty state reads as pending, with the neutral badge but no icon, since the icon
            // was hidden just above.
            holder._tvEstadoMensualidad.setText("PENDIENTE");
            holder._tvEstadoMensualidad.setBackgroundResource(R.drawable.badge_neutro);
        }
    }

    @Override
    public int getItemCount() {
        // An empty list shows no rows.
        return listaMensualidades.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder
    {
        LinearLayout _cardMensualidad;

        TextView _tvTituloMensualidad;
        TextView _tvMontoMensualidad;
        TextView _tvFechaLimiteMendualidad;
        TextView _tvFechaPagoMendualidad;
        TextView _tvEstadoMensualidad;
        /**
         * Shows the paid or pending icon, or is hidden for an empty state.
         */
        ImageView _ivEstadoPago;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            _tvTituloMensualidad            = found(R.id.tv_titulo_mensualidad);
            _tvMontoMensualidad             = found(R.id.tv_monto_mensualidad);
            _tvFechaLimiteMendualidad       = found(R.id.tv_fecha_limite_mensualidad);
            _tvFechaPagoMendualidad         = found(R.id.tv_fecha_pago_mensualidad);
            _tvEstadoMensualidad            = found(R.id.tv_estado_mensualidad);
            _ivEstadoPago                   = (ImageView) itemView.findViewById(R.id.iv_estadoPago);
        }
        /**
         * Returns TextView so the text fields need no cast; the image view is looked up directly
         * with its own cast.
         */
        TextView found(int idView){ return itemView.findViewById(idView);}
    }
}
