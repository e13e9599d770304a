/*
 * Shows the student's teachers, each with a photo, full name, subject and, when present, a mobile
 * number. The photo URL is built from the server address stored by MayaDatabase. Rows that have a
 * number become tappable: a confirmation dialog opens, and on "Si" a WhatsApp chat is started by a
 * whatsapp: URI built from that number. Rows without a number have their listener cleared, because
 * holders are recycled.
 */
package com.fenrolor.topschool.tutortopschool.adapter;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.fenrolor.topschool.tutortopschool.R;
import com.fenrolor.topschool.tutortopschool.model.Docente;
import com.fenrolor.topschool.tutortopschool.util.Maya;
import com.fenrolor.topschool.tutortopschool.util.MayaDatabase;

import java.util.List;

public class DocenteAdapter extends RecyclerView.Adapter<DocenteAdapter.ViewHolder> {
    private Context context;
    private List<Docente> listaDocente;
    /**
     * One MayaDatabase is created per adapter and is asked for the server address on every bind.
     */
    private MayaDatabase mayaDatabase;

    public DocenteAdapter(Context context, List<Docente> listaDocente) {
        this.context = context;
        this.listaDocente = listaDocente;
        this.mayaDatabase = new MayaDatabase(context);
    }

    @Override
    public DocenteAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_docente, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(DocenteAdapter.ViewHolder holder, final int position) {

        // The image path is the server address, then "/home", then the entry's photo path. For
        // example, an address B and a photo "/fotos/1.jpg" give B + "/home/fotos/1.jpg". The
        // avatar placeholder shows while the image loads.
        Glide.with(context)
                .load(mayaDatabase.buscarUrlServidor() + "/home" + listaDocente.get(position).getFotografia())
                .centerCrop()
                .placeholder(R.drawable.ic_avatar_estudiante)
                .into(holder._icDocente);

        // The full name is the given names and both surnames joined by single spaces, so an empty
        // second surname leaves a trailing space.
        holder._tvNombreDocente.setText(listaDocente.get(position).getNombres() + " "
                + listaDocente.get(position).getPrimer_apellido() + " "
                + listaDocente.get(position).getSegundo_apellido());

        holder._tvNombreMateria.setText(listaDocente.get(position).getMateria());

        // A null or empty mobile hides both the number and the WhatsApp icon, and clears the
        // row's click listener.
        if (listaDocente.get(position).getCelular() == null || listaDocente.get(position).getCelular().equals("")) {
            holder._tvTelefonoDocente.setVisibility(View.GONE);
            holder._ivWasap.setVisibility(View.GONE);
            // A recycled holder may still carry the dialog listener from a teacher who had a
            // number, so the listener is removed explicitly.
            holder.itemView.setOnClickListener(null);
        } else {
            holder._tvTelefonoDocente.setVisibility(View.VISIBLE);
            holder._ivWasap.setVisibility(View.VISIBLE);
            holder._tvTelefonoDocente.setText("Celular : " + listaDocente.get(position).getCelular());

            // The listener reads the entry at the position captured when this row was bound.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(context);
                    builder.setMessage("Esta seguro... ?")
                            .setTitle("Enviar mensaje al docente...")
                            .setNegativeButton("No", new DialogInterface.OnClickListener() {
                                // "No" only closes the dialog, because AlertDialog dismisses
                                // itself when any button is pressed.
                                public void onClick(DialogInterface dialog, int id) {
                                }
                            })
                            .setPositiveButton("Si", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    Intent sendIntent = new Intent();
                                    sendIntent.setAction(Intent.ACTION_VIEW);
                                    String URI = "whatsapp://send?phone=591" + listaDocente.get(position).getCelular() + "&text=";
                                    sendIntent.setData(Uri.parse(URI));
                                    // If no installed app handles the whatsapp: scheme, the
                                    // user is told so.
                                    try {
                                        context.startActivity(sendIntent);
                                    } catch (ActivityNotFoundException e) {
                                        new Maya(context).Toast("No se encontro WhatsApp");
                                    }

                                }
                            });
                    // The dialog is built and shown anew on each tap, so it holds no state between
                    // taps.
                    AlertDialog dialogIcon = builder.create();
                    dialogIcon.show();
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return listaDocente.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        ImageView _icDocente, _ivWasap;
        TextView _tvNombreDocente, _tvNombreMateria, _tvTelefonoDocente;

        public ViewHolder(View itemView) {
            super(itemView);
            _ivWasap = (ImageView) itemView.findViewById(R.id.id_ivWasap);
            _icDocente = (ImageView) itemView.findViewById(R.id.id_icDocente);
            _tvNombreDocente = (TextView) itemView.findViewById(R.id.id_tvNombreDocente);
            _tvNombreMateria = (TextView) itemView.findViewById(R.id.id_tvNombreMateria);
            _tvTelefonoDocente = (TextView) itemView.findViewById(R.id.id_tvTelefonoDocente);
        }
    }
}
