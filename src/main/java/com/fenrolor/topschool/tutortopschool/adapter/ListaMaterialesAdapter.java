/*
 * Binds each ListaMateriales entry into an item_lista_materiales row showing its date, event name,
 * description, and teacher plus subject, with a subject icon picked at random. Tapping a row
 * builds the file's server URL from the server address and domain name stored in MayaDatabase. It
 * then opens PrevisualizarDocumentoActivity in document mode for PDF files or image mode for PNG
 * and JPEG files. Any other extension does nothing, and an empty file name only shows a toast. A
 * private helper can queue a download through the system DownloadManager and register a completion
 * receiver for it.
 */
package com.fenrolor.topschool.tutortopschool.adapter;

import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.fenrolor.topschool.tutortopschool.PrevisualizarDocumentoActivity;
import com.fenrolor.topschool.tutortopschool.R;
import com.fenrolor.topschool.tutortopschool.model.ListaMateriales;
import com.fenrolor.topschool.tutortopschool.util.DonwloadCompleteReceiver;
import com.fenrolor.topschool.tutortopschool.util.Maya;
import com.fenrolor.topschool.tutortopschool.util.MayaDatabase;

import java.util.List;
import java.util.Random;

public class ListaMaterialesAdapter extends RecyclerView.Adapter<ListaMaterialesAdapter.ViewHolder> {

    /**
     * Held by reference, not copied, and indexed directly by the bound position, so changes to
     * this list need the usual RecyclerView notify calls to show.
     */
    private List<ListaMateriales> listaMateriales;
    private Context context;
    private Maya maya;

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

    private String[] meses = {
           "ENERO",
            "FEBRERO",
            "MARZO",
            "ABRIL",
            "MAYO",
            "JUNIO",
            "JULIO",
            "AGOSTO",
            "SEPTIEMBRE",
            "OCTUBRE",
            "NOVIEMBRE",
            "DICIEMBRE"
    };
    /**
     * Supplies the server base URL and the domain name that are read again on every tap to build
     * the file URL.
     */
    private MayaDatabase mayaDatabase;

    /**
     * Imagenes de las materias
     */
    private int []aImagenes = {
            R.drawable.ic_artes,
            R.drawable.ic_biologia,
            R.drawable.ic_fisica,
            R.drawable.ic_quimica,
            R.drawable.ic_matematicas,
            R.drawable.ic_ciencias,
            R.drawable.ic_escritorio,
    };

    /**
     * The same context is later used to start the preview activity and to register the download
     * receiver. The intents are started without extra flags, so an Activity context is expected.
     */
    public ListaMaterialesAdapter(Context context, List<ListaMateriales> listaMateriales){
        this.context            = context;
        this.listaMateriales    = listaMateriales;
        /**
         * Utilerias
         */
        maya                    = new Maya(context);
        mayaDatabase            = new MayaDatabase(context);
    }

    @NonNull
    @Override
    public ListaMaterialesAdapter.ViewHolder  onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself; passing parent still
        // gives the row its layout params.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_lista_materiales, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ListaMaterialesAdapter.ViewHolder holder, final int position) {

        // A new Random is made on every bind, and nextInt(6) yields 0 to 5, so only the first six
        // icons can appear. The icon may also change each time the row is rebound.
        Random rnd = new Random();
        holder._ivClaseMateria.setImageResource(aImagenes[rnd.nextInt(6)]);
        // position is final so the click listener below can capture it; the tap reads the entry
        // found at that index when clicked.
        holder._tvFecha.setText(listaMateriales.get(position).getFecha_registro());
        holder._tvTituloComunicado.setText(listaMateriales.get(position).getNombre_evento());
        holder._tvComunicadoDescripcion.setText(listaMateriales.get(position).getDescripcion());
        // Teacher name and subject share one view, split across two lines.
        holder._tvNombreMateria.setText(listaMateriales.get(position).getNombre_docente()+"\n"+listaMateriales.get(position).getNombre_materia());
        // A new listener replaces the previous one on every bind, so a recycled row acts on the
        // entry it now shows.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                /**
                 * Validar si el pdf o la imagen contiene un archivo valido
                 */
                if(!"".equals(listaMateriales.get(position).getFile())){

                    // Pattern is server URL + "/home/files/" + domain + "/comunicados/" + file
                    // name; both stored values are read fresh on each tap.
                    String URL_DOCUMENTO = mayaDatabase.buscarUrlServidor()+"/home/files/"+mayaDatabase.buscarNombreDominio()+"/comunicados/"+listaMateriales.get(position).getFile();
                    // Only the segment after the last dot is used. It is lower-cased, so
                    // "Tarea.v2.PDF" still matches "pdf"; a name with no dot matches no known type.
                    String EXTENCION = listaMateriales.get(position).getFile().substring(listaMateriales.get(position).getFile().lastIndexOf('.') + 1).toLowerCase();/*Toma la extension sin el punto, de .pdf solo queda pdf para comparar*/
                    // Stays null and nothing is started when the extension is neither PDF nor a
                    // supported image.
                    Intent ipd=null;
                    if( EXTENCION.equals("pdf")){
                        ipd = new Intent(context, PrevisualizarDocumentoActivity.class);
                        // TIPO_VISUALIZAR tells the preview activity how to render the URL:
                        // "DOCUMENTO" here, "IMAGEN" for pictures below.
                        ipd.putExtra("TIPO_VISUALIZAR", "DOCUMENTO");
                        ipd.putExtra("URL_DOCUMENTO",URL_DOCUMENTO);
                        context.startActivity(ipd);
                    }else if( EXTENCION.equals("png") || EXTENCION.equals("jpg") || EXTENCION.equals("jpeg") ){
                        ipd = new Intent(context, PrevisualizarDocumentoActivity.class);
                        ipd.putExtra("TIPO_VISUALIZAR", "IMAGEN");
                        ipd.putExtra("URL_DOCUMENTO",URL_DOCUMENTO);
                        context.startActivity(ipd);
                    }

                }else{
                    // Reached only when the file name is the empty string.
                    maya.Toast("No se encontro archivo");
                }
            }
        });
    }

    /**
     * Public and overwritten by every executeDownload call with the last URL segment; it holds
     * "comunicado.jpg" only until the first call.
     */
    public String NAME_FILE = "comunicado.jpg";
    /**
     * Queues a download of URL through the system DownloadManager into the public Downloads
     * folder, under the URL's last segment, its own file name. A new DonwloadCompleteReceiver is
     * registered on each call and unregisters itself once the download completes.
     */
    private void executeDownload(String URL){
        Log.e("URL ARCHIVO", URL);
        NAME_FILE = URL.substring(URL.lastIndexOf('/') + 1);
        // Registered before enqueue, so the completion broadcast cannot arrive before a receiver
        // exists.
        context.registerReceiver(
                new DonwloadCompleteReceiver(),
                new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE)
        );
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(URL));
        request.setDescription("Archivo "+NAME_FILE);
        request.setTitle("Descargando");
        // Media scanning and the notification that stays after completion are requested only from
        // HONEYCOMB upward.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB){
            // set visibilidad
            request.allowScanningByMediaScanner();
            request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        }
        // For a URL ending in "/tarea.pdf", the file is saved as tarea.pdf in the public Downloads
        // directory.
        request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, NAME_FILE);
        DownloadManager manager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        manager.enqueue(request);
    }

    @Override
    public int getItemCount() {
        // An empty list shows no rows.
        return listaMateriales.size();
    }

    /**
     * Looks up the row's child views once per inflated row so rebinding does not search the
     * hierarchy again.
     */
    public class ViewHolder extends RecyclerView.ViewHolder
    {
        ImageView _ivClaseMateria;
        TextView _tvFecha;
        TextView _tvTituloComunicado;
        TextView _tvComunicadoDescripcion;
        TextView _tvNombreMateria;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            _ivClaseMateria               = (ImageView)found(R.id.ilm_ivClaseMateria);
            _tvFecha                      = (TextView)found(R.id.ilm_tvFecha);
            _tvTituloComunicado           = (TextView)found(R.id.ilm_tvTituloComunicado);
            _tvComunicadoDescripcion      = (TextView)found(R.id.ilm_tvComunicadoDescripcion);
            _tvNombreMateria              = (TextView)found(R.id.ilm_tvNombreMateria);
        }

        /**
         * Thin wrapper over findViewById on this row; callers cast the returned View to the type
         * they need.
         */
        View found(int idView){return itemView.findViewById(idView);}
    }
}
