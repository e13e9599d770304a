/*
 * Binds a list of Notificaciones into cards for a RecyclerView and lets the user open or download
 * a notice's attached file. onBindViewHolder fills each card from the item at its position: time,
 * title, description, priority label, formatted period and registration date, sender name and
 * role, and a group icon. It also sets a click listener that builds a dialog. The dialog's
 * Visualizar button starts PrevisualizarDocumentoActivity for pdf or image files, and its
 * Descargar button passes the file URL to executeDownload. The Maya and MayaDatabase helpers are
 * created once in the constructor and shared by every row, for date formatting, toasts and the
 * server URL and domain.
 */
package com.fenrolor.topschool.tutortopschool.adapter;

import android.app.AlertDialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.fenrolor.topschool.tutortopschool.PrevisualizarDocumentoActivity;
import com.fenrolor.topschool.tutortopschool.R;
import com.fenrolor.topschool.tutortopschool.model.Notificaciones;
import com.fenrolor.topschool.tutortopschool.util.DonwloadCompleteReceiver;
import com.fenrolor.topschool.tutortopschool.util.Maya;
import com.fenrolor.topschool.tutortopschool.util.MayaDatabase;

import java.text.ParseException;
import java.util.List;

public class NotificacionesAdapter extends RecyclerView.Adapter<NotificacionesAdapter.ViewHolder> {
    private Maya maya;
    private MayaDatabase mayaDatabase;
    private Context context;
    private List<Notificaciones> listaNotificacion;
    /**
     * Card background colors in #RRGGBB form, parsed with Color.parseColor at bind time; the index
     * picked in onBindViewHolder runs only from 1 to 4.
     */
    private String[] color =
            {"#FFEBE5","#FDF1DB","#CFECFF",
                    "#E5DBFF","#DAF6F4"};
    private String[] meses = {"ENERO", "FEBRERO", "MARZO", "ABRIL", "MAYO", "JUNIO", "JULIO", "AGOSTO", "SEPTIEMBRE"
            , "OCTUBRE", "NOVIEMBRE", "DICIEMBRE"};

    public String URL_TO_DOWNLOAD = "https://upload.wikimedia.org/wikipedia/commons/0/0e/Googleplex-Patio-Aug-2014.JPG";
    /**
     * executeDownload overwrites this with the last path segment of each URL it downloads, so
     * after a download it holds that file's name instead of this starting value.
     */
    public String NAME_FILE = "comunicado.jpg";

    /**
     * The list reference is kept as given, so edits to it reach the screen only after the adapter
     * is notified; the Context also serves for dialogs, starting activities, registering the
     * receiver and reaching the download service.
     */
    public NotificacionesAdapter(Context context, List<Notificaciones> listaNotificacion) {
        this.context = context;
        this.listaNotificacion = listaNotificacion;
        maya = new Maya(context);
        mayaDatabase = new MayaDatabase(context);
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflated against parent for its layout params but not attached, since RecyclerView
        // attaches the row itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_notificaciones, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, final int position) {
        // fecha_registro is read as date and time split by one space, so "yyyy-MM-dd HH:mm:ss"
        // gives the date at index 0 and the time at index 1; a value with no space has no index 1
        // and the hour line below throws.
        String[] fechayhora = listaNotificacion.get(position).getFecha_registro().split(" ");
        String[] fecha = fechayhora[0].split("-");

        // Group "0" hides the icon and any other value shows it; only "selec", "t", "v" and "m"
        // choose a drawable, so another code leaves whatever image the recycled view already had.
        if (listaNotificacion.get(position).getGrupo().equals("0")) {
            holder._ivImagenGrupoNotificacion.setVisibility(View.GONE);
        } else {
            holder._ivImagenGrupoNotificacion.setVisibility(View.VISIBLE);
            if(listaNotificacion.get(position).getGrupo().equals("selec")){
                holder._ivImagenGrupoNotificacion.setImageResource(R.drawable.ic_grupo_seleccion);
            }else if(listaNotificacion.get(position).getGrupo().equals("t")){
                holder._ivImagenGrupoNotificacion.setImageResource(R.drawable.ic_grupo_todo_notificacion);
            }else if(listaNotificacion.get(position).getGrupo().equals("v")){
                holder._ivImagenGrupoNotificacion.setImageResource(R.drawable.ic_grupo_varon);
            }else if(listaNotificacion.get(position).getGrupo().equals("m")){
                holder._ivImagenGrupoNotificacion.setImageResource(R.drawable.ic_grupo_mujer);
            }
        }



        // substring(0,5) keeps hours and minutes, so "14:30:00" shows as "14:30"; the time part
        // needs at least five characters.
        holder._tvHoraRegistroNotificacion.setText(fechayhora[1].substring(0,5));
        holder._tvNombreNotificacion.setText(listaNotificacion.get(position).getNombre_evento());
        holder._tvDescripcionNotificacion.setText(listaNotificacion.get(position).getDescripcion());
        // Priority codes "1", "2" and "3" become BAJA, MEDIA and ALTA; any other code sets no
        // text, so the view keeps what its previous binding wrote.
        if (listaNotificacion.get(position).getPrioridad().equals("1")) {
            holder._tvPrioridadNotificacion.setText("Prioridad : BAJA");
        }
        else if(listaNotificacion.get(position).getPrioridad().equals("2")) {
            holder._tvPrioridadNotificacion.setText(listaNotificacion.get(position).getPrioridad());
            holder._tvPrioridadNotificacion.setText("Prioridad : MEDIA");
        }
        else if(listaNotificacion.get(position).getPrioridad().equals("3")) {
            holder._tvPrioridadNotificacion.setText(listaNotificacion.get(position).getPrioridad());
            holder._tvPrioridadNotificacion.setText("Prioridad : ALTA");
        }

        // A date that fails to parse logs the stack trace and shows the period as it came.
        try {
            holder._tvFechaPeriodoNotificacion.setText(maya.formatearFecha(listaNotificacion.get(position).getFecha_inicio())
                    + " - " + maya.formatearFecha(listaNotificacion.get(position).getFecha_final()));
        } catch (ParseException e) {
            e.printStackTrace();
            holder._tvFechaPeriodoNotificacion.setText(listaNotificacion.get(position).getFecha_inicio()
                    + " - " + listaNotificacion.get(position).getFecha_final());
        }

        // ADMINISTRADOR fills the two sender views with the registering name and role, DOCENTE
        // fills them with the teacher's name and subject; any other origin leaves both views as
        // last bound, and trim() needs the chosen fields to be non-null.
        if(listaNotificacion.get(position).getOrigen_comunicado().equals("ADMINISTRADOR")){
            holder._tvNombreRegistro.setText(listaNotificacion.get(position).getNombre_registro().trim());
            holder._tvRol.setText(listaNotificacion.get(position).getRol().trim());
        }else if(listaNotificacion.get(position).getOrigen_comunicado().equals("DOCENTE")){
            holder._tvNombreRegistro.setText(listaNotificacion.get(position).getNombre_docente().trim());
            holder._tvRol.setText(listaNotificacion.get(position).getNombre_materia().trim());
        }
        // An empty file name hides the attachment panel; the dialog buttons repeat the same empty
        // check to choose between acting on the file and showing a toast.
        if(listaNotificacion.get(position).getFile().equals("")){
            holder._lyPanelArchivoNotificacion.setVisibility(View.GONE);
        }else{
            holder._lyPanelArchivoNotificacion.setVisibility(View.VISIBLE);
        }

        // On a parse failure only the stack trace is logged and the registration date view keeps
        // its earlier text.
        try {
            holder._tvFechaRegistroNotificacion.setText(maya.formatearFecha(listaNotificacion.get(position).getFecha_registro().trim()));
        } catch (ParseException e) {
            e.printStackTrace();
        }

        // floor of a value in [1, 5) gives 1, 2, 3 or 4, so the card gets one of the entries at
        // indexes 1 to 4, chosen anew on every bind and not tied to the notice.
        int valorDado = (int) Math.floor(Math.random() * (4) + (1));
        holder._cvNotificacion.setBackgroundColor(Color.parseColor(color[valorDado]));
        // position is captured at bind time and the list is read at that index on click, so the
        // list must not shrink or reorder between a bind and a click without a rebind.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                // formatearFechaHora runs before setMessage and the rest of the chain, so a
                // ParseException leaves the builder with no message, title or buttons, and the
                // dialog shown afterwards has none of them.
                try {
                    builder.setMessage(listaNotificacion.get(position).getNombre_evento() + "\n"
                            + listaNotificacion.get(position).getDescripcion() + "\n \n Fecha final comunicado : "
                            + maya.formatearFechaHora(listaNotificacion.get(position).getFecha_final()))
                            .setTitle("COMUNICADO")
                            .setNegativeButton("Visualizar", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    if(!listaNotificacion.get(position).getFile().equals("")) {
                                        // The URL is the server URL, "/home/files/", the domain
                                        // name, "/comunicados/" and the file name, with both
                                        // prefixes read from MayaDatabase on each click.
                                        String URL_DOCUMENTO = mayaDatabase.buscarUrlServidor()+ "/home/files/"+mayaDatabase.buscarNombreDominio() + "/comunicados/" + listaNotificacion.get(position).getFile();
                                        // Takes the text after the last dot; "acta.final.pdf" gives
                                        // "pdf" and a name with no dot matches no known type.
                                        String EXTENCION = listaNotificacion.get(position).getFile().substring(listaNotificacion.get(position).getFile().lastIndexOf('.') + 1).toLowerCase();
                                        // pdf opens as DOCUMENTO and png, jpg or jpeg as IMAGEN;
                                        // any other extension does nothing and shows no message.
                                        if(EXTENCION.equals("pdf")){
                                            Intent ipd = new Intent(context, PrevisualizarDocumentoActivity.class);
                                            ipd.putExtra("TIPO_VISUALIZAR", "DOCUMENTO");
                                            ipd.putExtra("URL_DOCUMENTO", URL_DOCUMENTO);
                                            context.startActivity(ipd);
                                        }else if(EXTENCION.equals("png") || EXTENCION.equals("jpg") || EXTENCION.equals("jpeg")){
                                            Intent ipd = new Intent(context, PrevisualizarDocumentoActivity.class);
                                            ipd.putExtra("TIPO_VISUALIZAR", "IMAGEN");
                                            ipd.putExtra("URL_DOCUMENTO", URL_DOCUMENTO);
                                            context.startActivity(ipd);
                                        }

                                    }else{
                                        maya.Toast("No se encontro archivo");
                                    }
                                }
                            })
                            .setNeutralButton("Descargar", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    if(listaNotificacion.get(position).getFile().equals("")){
                                        maya.Toast("No existe archivo para descargar");
                                    }else {
                                        // Built with the same layout as the Visualizar URL, so
                                        // both buttons point at the same server file.
                                        String URL_DOCUMENTO_DESCARGAR = mayaDatabase.buscarUrlServidor()+ "/home/files/"+mayaDatabase.buscarNombreDominio() + "/comunicados/" + listaNotificacion.get(position).getFile();
                                        executeDownload(URL_DOCUMENTO_DESCARGAR);
                                    }
                                }
                            });
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                AlertDialog dialog = builder.create();
                dialog.show();
            }
        });
    }

    /**
     * Queues the file with the system DownloadManager, which fetches it in the background and
     * notifies when done. The file is saved under the URL's last segment, its own file name.
     */
    private void executeDownload(String URL) {
        Log.e("URL ARCHIVO", URL);
        // Keeps the text after the last slash, so ".../comunicados/acta.pdf" gives "acta.pdf"; a
        // URL with no slash is used whole.
        NAME_FILE = URL.substring(URL.lastIndexOf('/') + 1);
        // Registered before the request is queued, so the receiver is in place when the completion
        // broadcast arrives.
        context.registerReceiver(new DonwloadCompleteReceiver(), new IntentFilter(
                DownloadManager.ACTION_DOWNLOAD_COMPLETE));
        // make a request
        DownloadManager.Request request = new DownloadManager.Request(Uri
                .parse(URL));
        request.setDescription("Archivo " + NAME_FILE);
        request.setTitle("Descargando");
        // The media-scanner and completion-notification settings are applied only on API 11 and
        // above.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            request.allowScanningByMediaScanner();
            request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        }
        // will set the download to a file
        request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, NAME_FILE);

        DownloadManager manager = (DownloadManager)
                context.getSystemService(Context.DOWNLOAD_SERVICE);
        // enqueue returns at once; the system service carries on with the fetch even after this
        // screen is gone.
        manager.enqueue(request);
    }

    @Override
    public int getItemCount() {
        return listaNotificacion.size();
    }

    /**
     * Looks up each view of item_notificaciones once per holder, so every later bind reuses these
     * references instead of searching the view tree.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        CardView _cvNotificacion;
        ImageView _ivImagenGrupoNotificacion;
        TextView _tvHoraRegistroNotificacion,
                _tvNombreNotificacion,
                _tvDescripcionNotificacion,
                _tvPrioridadNotificacion;
        LinearLayout _lyPanelArchivoNotificacion;
        TextView _tvFechaPeriodoNotificacion,
                _tvNombreRegistro,
                _tvRol,
                _tvFechaRegistroNotificacion;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            _cvNotificacion = itemView.findViewById(R.id.in_cardNotificacion);
            _ivImagenGrupoNotificacion = itemView.findViewById(R.id.in_ivImagenGrupoNotificacion);
            _tvHoraRegistroNotificacion = itemView.findViewById(R.id.in_tvHoraRegistroNotificacion);
            _tvNombreNotificacion = itemView.findViewById(R.id.in_tvNombreNotificacion);
            _tvDescripcionNotificacion = itemView.findViewById(R.id.in_tvDescripcionNotificacion);
            _tvPrioridadNotificacion = itemView.findViewById(R.id.in_tvPrioridadNotificacion);
            _lyPanelArchivoNotificacion = itemView.findViewById(R.id.ly_panelArchivoNotificacion);
            _tvFechaPeriodoNotificacion = itemView.findViewById(R.id.in_tvFechaPeriodoNotificacion);
            _tvNombreRegistro = itemView.findViewById(R.id.in_tvNombreRegistro);
            _tvRol = itemView.findViewById(R.id.in_tvRol);
            _tvFechaRegistroNotificacion = itemView.findViewById(R.id.in_tvFechaRegistroNotificacion);
        }
    }
}
