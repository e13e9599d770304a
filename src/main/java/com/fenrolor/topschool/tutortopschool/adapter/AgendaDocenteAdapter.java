/*
 * Binds a mixed list of school records to RecyclerView rows, each row showing one of six cards:
 * class activity, announcement, timetable slot with attendance, institutional agenda, conduct
 * record, or general attendance. onBindViewHolder picks the card by testing record fields in a
 * fixed order, fills that card's views, and hides the other five. Date text goes through
 * Maya.formatearFecha; a ParseException is printed and the affected text is left unchanged.
 * Announcement rows open a dialog whose buttons either preview an attached PDF or image in
 * PrevisualizarDocumentoActivity or hand the file to the system DownloadManager through
 * executeDownload. Attachment URLs are built from the server URL and domain name read from
 * MayaDatabase.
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
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.fenrolor.topschool.tutortopschool.PrevisualizarDocumentoActivity;
import com.fenrolor.topschool.tutortopschool.R;
import com.fenrolor.topschool.tutortopschool.model.AgendaAlumno;
import com.fenrolor.topschool.tutortopschool.util.DonwloadCompleteReceiver;
import com.fenrolor.topschool.tutortopschool.util.Maya;
import com.fenrolor.topschool.tutortopschool.util.MayaDatabase;

import java.text.ParseException;
import java.util.List;

public class AgendaDocenteAdapter extends RecyclerView.Adapter<AgendaDocenteAdapter.ViewHolder> {

    private String[] meses = {"ENERO", "FEBRERO", "MARZO", "ABRIL", "MAYO", "JUNIO", "JULIO", "AGOSTO","SEPTIEMBRE", "OCTUBRE", "NOVIEMBRE", "DICIEMBRE"};
    /**
     * The name the latest download is saved under in the public Downloads folder: the last segment
     * of its URL, that is the attachment's own file name.
     */
    public String NAME_FILE = "comunicado.jpg";


    /**
     * Used to build dialogs, start the preview activity, register the download receiver and get
     * the download service, so it must be able to do all four.
     */
    private Context context;
    /**
     * Kept as the list passed in and read by position on every bind, so its size and order are
     * what the RecyclerView shows.
     */
    private List<AgendaAlumno> listaADocente;
    /**
     * Formats the date strings shown in rows and shows the toasts for announcements without a
     * file.
     */
    private Maya maya;
    /**
     * Supplies the server URL and the domain name that make up each attachment URL.
     */
    private MayaDatabase mayaDatabase;

    /**
     * Both helpers are built once from the same context and shared by every row and click handler.
     */
    public AgendaDocenteAdapter(Context context, List<AgendaAlumno> listaADocente) {
        this.context = context;
        this.listaADocente = listaADocente;
        maya =new Maya(context);
        mayaDatabase = new MayaDatabase(context);

    }

    /**
     * Every view type gets the same item_agenda layout, which holds all six cards; passing false
     * lets the RecyclerView attach the view itself.
     */
    @Override
    public AgendaDocenteAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_agenda, parent, false);
        return new AgendaDocenteAdapter.ViewHolder(itemView);
    }

    /**
     * The first non-empty field among id_asesor_curso_actividad, nombre_evento, hora,
     * ai_fecha_inicio, id_kardex_estudiante and fecha_asistencia chooses the card, so a record
     * that fills several of them is shown only as the first match.
     */
    @Override
    public void onBindViewHolder(AgendaDocenteAdapter.ViewHolder holder, final int position) {

        // Holders are recycled, so a row last bound as an announcement would keep opening its
        // dialog unless the row listener is cleared here before any branch runs.
        holder.itemView.setOnClickListener(null);
        // A class activity. Each card branch sets the visibility of all six cards, because a
        // recycled holder may still show the card of the record it held before.
        if (!listaADocente.get(position).getId_asesor_curso_actividad().equals("")) {
            holder._cardAgenda.setVisibility(View.VISIBLE);
            holder._cardNotificacion.setVisibility(View.GONE);
            holder._cardHorario.setVisibility(View.GONE);
            holder._cardAgendaInstitucional.setVisibility(View.GONE);
            holder._cardKardex.setVisibility(View.GONE);
            holder._cardAsistenciaGeneral.setVisibility(View.GONE);

            // fecha_registro must be a date and a time joined by one space, or the index below
            // fails.
            String fecha = listaADocente.get(position).getFecha_registro();
            String[] textFecha = fecha.split(" ");
            String[] fechaFormat = textFecha[0].split("-");
            // The first five characters of the time part are kept, so "14:30:00" is shown as
            // "14:30".
            holder._tvHoraResgistro.setText(textFecha[1].substring(0,5));// hora registro

            // Only EXAMEN and REUNION show the type label and turn the corner blue. Every other
            // type hides the label and turns the corner grey.
            if(listaADocente.get(position).getTipo_actividad().equals("EXAMEN") || listaADocente.get(position).getTipo_actividad().equals("REUNION")){
                holder._tvTipoActividad.setVisibility(View.VISIBLE);
                holder._tvTipoActividad.setText(listaADocente.get(position).getTipo_actividad());
                holder._cardDocEsquina.setBackgroundColor(Color.parseColor("#84b6f4"));//azul
            }else{
                holder._tvTipoActividad.setVisibility(View.GONE);
                holder._cardDocEsquina.setBackgroundColor(Color.parseColor("#e2e3e7"));//gris

            }

            holder._tvNombreMateria.setText(listaADocente.get(position).getNombre_materia());
            holder._tvNombreActividad.setText(listaADocente.get(position).getNombre_actividad());

            // An empty description hides its view rather than leaving a blank line.
            if(listaADocente.get(position).getDescripcion_actividad().equals("")){
                holder._tvDescripcion.setVisibility(View.GONE);

            }else{
                holder._tvDescripcion.setVisibility(View.VISIBLE);
                holder._tvDescripcion.setText(listaADocente.get(position).getDescripcion_actividad());

            }
            // The presentation panel is hidden for "NO" and shown for "SI".
            if (listaADocente.get(position).getPresentar_actividad().equals("NO")) {
                holder._panelPresentacion.setVisibility(View.GONE);
            } else if (listaADocente.get(position).getPresentar_actividad().equals("SI")) {
                holder._panelPresentacion.setVisibility(View.VISIBLE);
                try {
                    // Both texts sit in one try, so if the presentation date fails to parse,
                    // neither the date nor the hora_fin text is set.
                    holder._tvFechaPresentacion.setText("Fecha presentación : "+maya.formatearFecha(listaADocente.get(position).getFecha_presentacion_actividad())); //fecha entrega
                    holder._tvHoraPresentacion.setText("Hora presentación : "+listaADocente.get(position).getHora_fin());//hora entrega
                } catch (ParseException e) {
                    e.printStackTrace();
                }

            }
            holder._cardAgenda.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                }
            });

            final int MIN = 1;
            final int MAX = 6;
            double suerte = Math.floor(Math.random() * MAX + MIN);

        }else if(!listaADocente.get(position).getNombre_evento().equals("")){

            holder._cardAgenda.setVisibility(View.GONE);
            holder._cardNotificacion.setVisibility(View.VISIBLE);
            holder._cardHorario.setVisibility(View.GONE);
            holder._cardAgendaInstitucional.setVisibility(View.GONE);
            holder._cardKardex.setVisibility(View.GONE);
            holder._cardAsistenciaGeneral.setVisibility(View.GONE);

            // The announcement time is cut from fecha_registro_comunicado in the same way as the
            // activity time, so it needs the same date, space, time shape.
            String fechayhora = listaADocente.get(position).getFecha_registro_comunicado();
            String[] textFecha = fechayhora.split(" ");
            String[] fechaFormat = textFecha[0].split("-");

            // grupo "0" hides the audience icon. "selec", "t", "v" and "m" each choose their own
            // drawable.
            if (listaADocente.get(position).getGrupo().equals("0")) {
                holder._ivImagenGrupoNotificacion.setVisibility(View.GONE);
            }else{
                holder._ivImagenGrupoNotificacion.setVisibility(View.VISIBLE);
                if (listaADocente.get(position).getGrupo().equals("selec")) {
                   holder._ivImagenGrupoNotificacion.setImageResource(R.drawable.ic_grupo_seleccion);
                } else if (listaADocente.get(position).getGrupo().equals("t")) {

                    holder._ivImagenGrupoNotificacion.setImageResource(R.drawable.ic_grupo_todo_notificacion);
                } else if (listaADocente.get(position).getGrupo().equals("v")) {

                    holder._ivImagenGrupoNotificacion.setImageResource(R.drawable.ic_grupo_varon);
                } else if (listaADocente.get(position).getGrupo().equals("m")) {

                    holder._ivImagenGrupoNotificacion.setImageResource(R.drawable.ic_grupo_mujer);
                }
            }

            // For example, a time part "08:05:59" gives "08:05".
            holder._tvHoraRegistroNotificacion.setText(textFecha[1].substring(0,5));
            holder._tvNombreNotificacion.setText(listaADocente.get(position).getNombre_evento());
            holder._tvDescripcionNotificacion.setText(listaADocente.get(position).getDescripcion());

            // Priority codes map as "1" BAJA, "2" MEDIA and "3" ALTA. In the last two cases the
            // raw code is set first and then replaced by the label.
            if(listaADocente.get(position).getPrioridad().equals("1")){
                holder._tvPrioridadNotificacion.setText("Prioridad : BAJA");
            }else if(listaADocente.get(position).getPrioridad().equals("2")){
                holder._tvPrioridadNotificacion.setText(listaADocente.get(position).getPrioridad());
                holder._tvPrioridadNotificacion.setText("Prioridad : MEDIA");

            }else if (listaADocente.get(position).getPrioridad().equals("3")){
                holder._tvPrioridadNotificacion.setText(listaADocente.get(position).getPrioridad());
                holder._tvPrioridadNotificacion.setText("Prioridad : ALTA");
            }

            try {
                // The period is shown as the formatted fecha_inicio and fecha_final joined by " -
                // ". If either fails to parse, the period text is not set at all.
                holder._tvFechaPeriodoNotificacion.setText(maya.formatearFecha(listaADocente.get(position).getFecha_inicio())+" - "+maya.formatearFecha(listaADocente.get(position).getFecha_final()));
            } catch (ParseException e) {
                e.printStackTrace();
            }

            // An ADMINISTRADOR announcement shows the registrant's name and role. A DOCENTE
            // announcement shows the teacher's name and subject in the same two views.
            if (listaADocente.get(position).getOrigen_comunicado().equals("ADMINISTRADOR")){

                holder._tvNombreRegistro.setText(listaADocente.get(position).getNombre_registro_comunicado().trim());
                holder._tvRol.setText(listaADocente.get(position).getRol_comunicado().trim());
            }else if (listaADocente.get(position).getOrigen_comunicado().equals("DOCENTE")){

                holder._tvNombreRegistro.setText(listaADocente.get(position).getNombre_docente().trim());
                holder._tvRol.setText(listaADocente.get(position).getNombre_materia_comunicado().trim());
            }


            // The attachment panel only signals that a file exists. Opening or downloading the
            // file happens in the row's dialog.
            if(listaADocente.get(position).getFile().equals("")){//validamos si existe algun archivo para mostrar
                holder._lyPanelArchivoNotificacion.setVisibility(View.GONE);
            }else{
                holder._lyPanelArchivoNotificacion.setVisibility(View.VISIBLE);

            }
            try {
                // The value is trimmed before formatting, so surrounding spaces from the source do
                // not reach the parser.
                holder._tvFechaRegistroNotificacion.setText(maya.formatearFecha(listaADocente.get(position).getFecha_registro_comunicado().trim()));
            } catch (ParseException e) {
                e.printStackTrace();
            }

            // The dialog is built fresh on each click from the record at the position captured at
            // bind time.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(context);
                    try {
                        // The message holds the event name, the description and the formatted end
                        // date. If formatearFechaHora throws, none of the chained setters run, so
                        // the dialog is shown with no message, title or buttons.
                        builder.setMessage(listaADocente.get(position).getNombre_evento()+"\n"+listaADocente.get(position).getDescripcion()+"\n \n"+" Fecha final comunicado : "+maya.formatearFechaHora(listaADocente.get(position).getFecha_final()))
                                .setTitle("COMUNICADO")
                                .setNegativeButton("Visualizar", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                        // The "Visualizar" button needs a file name. Without one
                                        // it only shows a toast.
                                        if (!listaADocente.get(position).getFile().equals("")) {
                                            // The URL is the server URL, then "/home/files/", then
                                            // the domain name, then "/comunicados/", then the
                                            // stored file name.
                                            String URL_DOCUMENTO = mayaDatabase.buscarUrlServidor() + "/home/files/" + mayaDatabase.buscarNombreDominio() + "/comunicados/" + listaADocente.get(position).getFile();
                                            // The text after the last dot is taken, then
                                            // lowercased. For example "acta.final.PDF" gives "pdf";
                                            // a file name with no dot matches no known type.
                                            String EXTENCION = listaADocente.get(position).getFile().substring(listaADocente.get(position).getFile().lastIndexOf('.') + 1).toLowerCase();
                                            // PDFs open in preview mode DOCUMENTO. png, jpg and
                                            // jpeg open in mode IMAGEN. Any other extension starts
                                            // nothing and shows no message.
                                            if (EXTENCION.equals("pdf")) {
                                                // The preview activity gets the mode and the full
                                                // URL as the extras TIPO_VISUALIZAR and
                                                // URL_DOCUMENTO.
                                                Intent ipd = new Intent(context, PrevisualizarDocumentoActivity.class);
                                                ipd.putExtra("TIPO_VISUALIZAR","DOCUMENTO");


                                                ipd.putExtra("URL_DOCUMENTO",URL_DOCUMENTO);
                                                context.startActivity(ipd);
                                            }else if(EXTENCION.equals("png") || EXTENCION.equals("jpg") || EXTENCION.equals("jpeg")){
                                                Intent ipd = new Intent(context, PrevisualizarDocumentoActivity.class);
                                                ipd.putExtra("TIPO_VISUALIZAR","IMAGEN");
                                                ipd.putExtra("URL_DOCUMENTO",URL_DOCUMENTO);
                                                context.startActivity(ipd);
                                            }
                                        }else{
                                            maya.Toast("No se encontro archivo");
                                        }
                                    }
                                }).setNeutralButton("Descargar", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                // The "Descargar" button checks the same file field as
                                // "Visualizar" before building a URL.
                                if (listaADocente.get(position).getFile().equals("")) {
                                    maya.Toast("No existe archivo para descargar");
                                } else {

                                    // The URL is built the same way as the preview URL, so both
                                    // buttons point to the same server file.
                                    String URL_SERVIDOR = mayaDatabase.buscarUrlServidor() + "/home/files/" + mayaDatabase.buscarNombreDominio() + "/comunicados/" + listaADocente.get(position).getFile();

                                    executeDownload(URL_SERVIDOR);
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

        }else{
            // A timetable slot, chosen only when the record is neither an activity nor an
            // announcement and its hora is not empty.
            if(!listaADocente.get(position).getHora().equals("")){

                holder._cardAgenda.setVisibility(View.GONE);
                holder._cardNotificacion.setVisibility(View.GONE);
                holder._cardHorario.setVisibility(View.VISIBLE);
                holder._cardAgendaInstitucional.setVisibility(View.GONE);
                holder._cardKardex.setVisibility(View.GONE);
                holder._cardAsistenciaGeneral.setVisibility(View.GONE);

                holder._tvHoraHorario.setText(listaADocente.get(position).getHora());// hora registro

                holder._tvNombreMateriaHorario.setText(listaADocente.get(position).getMateria());
                holder._tvDescripcionAula.setText(listaADocente.get(position).getAula());
                holder._tvNombreDocente.setText(listaADocente.get(position).getDocente());
                // The attendance label always shows estado_asistencia. Only its badge style
                // depends on estado.
                holder._tvEstadoAsistencia.setText("Asistencia : "+listaADocente.get(position).getEstado_asistencia());

                // Badge colors apply only when estado is "SI". "NO" and "E" use neutral
                // backgrounds with the layout's text color.
                if(listaADocente.get(position).getEstado().equals("SI")){
                    // With estado "SI", ASISTIO is green, ATRASO yellow, FALTO red and LICENCIA
                    // blue, all with white text.
                    if (listaADocente.get(position).getEstado_asistencia().equals("ASISTIO")) {
                        holder._tvEstadoAsistencia.setBackgroundResource(R.drawable.custom_tv_badge_verde);
                        holder._tvEstadoAsistencia.setTextColor(Color.WHITE);

                    } else if (listaADocente.get(position).getEstado_asistencia().equals("ATRASO")) {
                        holder._tvEstadoAsistencia.setBackgroundResource(R.drawable.custom_tv_badge_amarrillo);
                        holder._tvEstadoAsistencia.setTextColor(Color.WHITE);


                    } else if (listaADocente.get(position).getEstado_asistencia().equals("FALTO")) {
                        holder._tvEstadoAsistencia.setBackgroundResource(R.drawable.custom_tv_badge_rojo);
                        holder._tvEstadoAsistencia.setTextColor(Color.WHITE);

                    } else if (listaADocente.get(position).getEstado_asistencia().equals("LICENCIA")) {
                        holder._tvEstadoAsistencia.setBackgroundResource(R.drawable.custom_tv_badge_azul);
                        holder._tvEstadoAsistencia.setTextColor(Color.WHITE);
                    }

                }else if (listaADocente.get(position).getEstado().equals("NO")){
                    holder._tvEstadoAsistencia.setBackgroundResource(R.drawable.badge_neutro);
                    holder._tvEstadoAsistencia.setTextColor(context.getColor(R.color.texto));

                }else if (listaADocente.get(position).getEstado().equals("E")){
                    holder._tvEstadoAsistencia.setBackgroundResource(R.drawable.custom_tv_badge_neutro);
                    holder._tvEstadoAsistencia.setTextColor(context.getColor(R.color.texto));

                }

            }else if (!listaADocente.get(position).getAi_fecha_inicio().equals("")){

                holder._cardAgenda.setVisibility(View.GONE);
                holder._cardNotificacion.setVisibility(View.GONE);
                holder._cardHorario.setVisibility(View.GONE);
                holder._cardAgendaInstitucional.setVisibility(View.VISIBLE);
                holder._cardKardex.setVisibility(View.GONE);
                holder._cardAsistenciaGeneral.setVisibility(View.GONE);

                holder._tvTituloAgenda.setText(listaADocente.get(position).getAi_titulo());

                // The description view is hidden when empty. Its text is set either way, so a
                // recycled view never keeps an older description.
                if(listaADocente.get(position).getAi_descripcion().equals("")){
                    holder._tvDescripcionAgenda.setVisibility(View.GONE);
                }else{
                    holder._tvDescripcionAgenda.setVisibility(View.VISIBLE);
                }
                holder._tvDescripcionAgenda.setText(listaADocente.get(position).getAi_descripcion());

                holder._tvAsueltoAgenda.setText("Asuelto : "+listaADocente.get(position).getAi_tipo_agenda());

                try {
                    // The raw start and end strings are compared before formatting. Equal strings
                    // show a single "Fecha", and different ones show both dates.
                    if( listaADocente.get(position).getAi_fecha_inicio().equals( listaADocente.get(position).getAi_fecha_final())){
                        holder._tvFechaAgendaInstitucional.setText("Fecha : "+maya.formatearFecha(listaADocente.get(position).getAi_fecha_inicio()));
                    }else{
                        holder._tvFechaAgendaInstitucional.setText("Fecha Inicio : "+maya.formatearFecha(listaADocente.get(position).getAi_fecha_inicio())+" Fecha Final : "+maya.formatearFecha(listaADocente.get(position).getAi_fecha_final()));
                    }

                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }else if (!listaADocente.get(position).getId_kardex_estudiante().equals("")){

                holder._cardAgenda.setVisibility(View.GONE);
                holder._cardNotificacion.setVisibility(View.GONE);
                holder._cardHorario.setVisibility(View.GONE);
                holder._cardAgendaInstitucional.setVisibility(View.GONE);
                holder._cardKardex.setVisibility(View.VISIBLE);
                holder._cardAsistenciaGeneral.setVisibility(View.GONE);

                try {
                    holder._tvFechaRegistroKardex.setText("Fecha : "+maya.formatearFecha(listaADocente.get(position).getFecha_registro_kardex()));

                } catch (ParseException e) {
                    e.printStackTrace();
                }
                // A record made by an ADMINISTRADOR shows the role and registrant name without
                // prefixes. Any other origin labels the same two views "Materia" and "Docente".
                if (listaADocente.get(position).getOrigen_registro_kardex().equals("ADMINISTRADOR")){
                    holder._tvNombreMateriaKardex.setText(""+listaADocente.get(position).getRol()); // rol administrador
                    holder._tvDocenteMateriaKardex.setText(""+listaADocente.get(position).getNombre_registro());

                }else{
                    holder._tvNombreMateriaKardex.setText("Materia : "+listaADocente.get(position).getNombre_materia_kadex());
                    holder._tvDocenteMateriaKardex.setText("Docente : "+listaADocente.get(position).getNombre_registro());

                }

                // A string switch, so a null tipo_kardex throws NullPointerException. A type not
                // listed leaves the type, icon, motive and citation views as they were.
                switch (listaADocente.get(position).getTipo_kardex()) {
                    case "FELICITACION":
                        holder._tvTipoKardex.setText("FELICITACIÓN");
                        holder._ivIconoKardex.setVisibility(View.VISIBLE);
                        // Only a FELICITACION shows the icon and hides the citation panel.
                        holder._tvMotivoKardex.setText("Motivo : "+listaADocente.get(position).getMotivo_kardex());
                        holder._lyCitacionKardex.setVisibility(View.GONE);
                        break;

                    case "CITACION":
                        holder._tvTipoKardex.setText("CITACIÓN");
                        holder._ivIconoKardex.setVisibility(View.GONE);
                        holder._tvMotivoKardex.setText("Motivo : "+listaADocente.get(position).getMotivo_kardex());
                        holder._lyCitacionKardex.setVisibility(View.VISIBLE);
                        try {
                            // The citation panel shows the formatted registration date of the
                            // record and its estado_citacion.
                            holder._tvFechaHoraCitacionKardex.setText(maya.formatearFecha(listaADocente.get(position).getFecha_registro_kardex()));

                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                        holder._tvEstadoCitacionKardex.setText(listaADocente.get(position).getEstado_citacion());

                        break;
                    case "LLAMADO ATENCION":
                        holder._tvTipoKardex.setText("LLAMADO ATENCION");
                        holder._ivIconoKardex.setVisibility(View.GONE);
                        // For LLAMADO ATENCION, the motive line shows tipo_llamado_atencion
                        // instead of motivo_kardex.
                        holder._tvMotivoKardex.setText("Motivo : "+listaADocente.get(position).getTipo_llamado_atencion());
                        holder._lyCitacionKardex.setVisibility(View.GONE);
                        break;
                }
                // An empty observation hides the text view. Otherwise its text is replaced with
                // the observation.
                if(listaADocente.get(position).getObservacion_kardex().equals("")){
                    holder._tvDescripcionKardex.setVisibility(View.GONE);
                }else{
                    holder._tvDescripcionKardex.setVisibility(View.VISIBLE);
                    holder._tvDescripcionKardex.setText(listaADocente.get(position).getObservacion_kardex());
                }

            }
            else if (!listaADocente.get(position).getFecha_asistencia().equals("")){

                holder._cardAgenda.setVisibility(View.GONE);
                holder._cardNotificacion.setVisibility(View.GONE);
                holder._cardHorario.setVisibility(View.GONE);
                holder._cardAgendaInstitucional.setVisibility(View.GONE);
                holder._cardKardex.setVisibility(View.GONE);
                holder._cardAsistenciaGeneral.setVisibility(View.VISIBLE);

                // The raw valor_asistencia is shown with no badge or color change.
                holder._tvEstadoAsistenciaGeneral.setText(listaADocente.get(position).getValor_asistencia());
                try {
                    holder._tvFechaHoraAsistencia.setText(maya.formatearFecha(listaADocente.get(position).getFecha_asistencia()));
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    public int getItemCount() {
        // One row per list element, whichever card it shows.
        return listaADocente.size(); // cantidad de items del listado
    }

    /**
     * Holds the views of all six cards from one inflated item_agenda, so binding only switches
     * which card is visible and fills it.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        // ITEM AGENDA
        CardView _cardDocFecha;
        /**
         * Background turns blue for EXAMEN or REUNION activities and grey for the rest.
         */
        LinearLayout _cardDocEsquina;
        public TextView _tvHoraResgistro;
        public LinearLayout _cardAgenda;
        public TextView _tvTipoActividad;
        public TextView _tvNombreMateria;
        public TextView _tvNombreActividad;
        public TextView _tvDescripcion;
        //PresentacionActividad
        public LinearLayout _panelPresentacion;
        public TextView _tvFechaPresentacion;
        public TextView _tvHoraPresentacion;

        // ITEM NOTIFICACION
        public RelativeLayout _cardNotificacion;
        /**
         * Shows the announcement's audience, or is hidden when grupo is "0".
         */
        ImageView  _ivImagenGrupoNotificacion;
        TextView _tvHoraRegistroNotificacion;
        TextView _tvNombreNotificacion;
        TextView _tvDescripcionNotificacion;
        TextView _tvPrioridadNotificacion;
        /**
         * Visible only when the announcement has a file name.
         */
        LinearLayout _lyPanelArchivoNotificacion;
        TextView _tvFechaPeriodoNotificacion;//Fecha inicio y Fecha final
        TextView _tvNombreRegistro;
        TextView _tvRol;
        TextView _tvFechaRegistroNotificacion;


        // ITEM HORARIO
        public LinearLayout _cardHorario;
        public TextView _tvHoraHorario;
        public TextView _tvNombreMateriaHorario;
        public TextView _tvDescripcionAula;
        /**
         * Its badge background and text color change only for a timetable record whose estado is
         * SI, NO or E.
         */
        public TextView _tvEstadoAsistencia;
        public TextView _tvNombreDocente;

        // ITEM AGENDA INSTITUCIONAL
        LinearLayout _cardAgendaInstitucional;
        TextView _tvTituloAgenda;
        TextView _tvDescripcionAgenda;
        TextView _tvAsueltoAgenda;
        TextView _tvFechaAgendaInstitucional;

        // ITEM Kardex
        FrameLayout _cardKardex;
        /**
         * Shown only for CITACION records.
         */
        LinearLayout _lyCitacionKardex;
        ImageView _ivIconoKardex;
        TextView _tvFechaRegistroKardex;
        TextView _tvTipoKardex;
        TextView _tvMotivoKardex;
        TextView _tvDescripcionKardex;
        TextView _tvNombreMateriaKardex;
        TextView _tvDocenteMateriaKardex;
        TextView _tvFechaHoraCitacionKardex;
        TextView _tvEstadoCitacionKardex;


        // ITEM AsistenciaGeneral
        LinearLayout _cardAsistenciaGeneral;
        TextView _tvEstadoAsistenciaGeneral;
        TextView _tvFechaHoraAsistencia;

        /**
         * Every view is looked up once here, so onBindViewHolder only sets values on stored
         * references.
         */
        public ViewHolder(View itemView) {
            super(itemView);
            // ITEM AGENDA
            _cardDocEsquina = (LinearLayout) itemView.findViewById(R.id.cardDocEsquina);
            _tvHoraResgistro = (TextView) itemView.findViewById(R.id.ia_tvHoraRegistro);
            _cardAgenda = (LinearLayout) itemView.findViewById(R.id.cardAgenda);
            _tvTipoActividad = (TextView) itemView.findViewById(R.id.ia_tvTipoActividad);
            _tvNombreMateria = (TextView) itemView.findViewById(R.id.ia_tvNombreMateria);
            _tvNombreActividad = (TextView) itemView.findViewById(R.id.ia_tvNombreActividad);
            _tvDescripcion = (TextView) itemView.findViewById(R.id.ia_tvDescripcion);

            //Panel Presentar Actividad
            _panelPresentacion = (LinearLayout) itemView.findViewById(R.id.ly_panelPresentarActividad);
            _tvFechaPresentacion = (TextView) itemView.findViewById(R.id.ia_tvFechaPresentacion);
            _tvHoraPresentacion = (TextView) itemView.findViewById(R.id.ia_tvHoraPresentacion);

            // ITEM NOTIFICACIÓN
            _cardNotificacion = (RelativeLayout) itemView.findViewById(R.id.cardNotificacion);
            _ivImagenGrupoNotificacion = (ImageView) itemView.findViewById(R.id.in_ivImagenGrupoNotificacion);
            _tvHoraRegistroNotificacion = (TextView) itemView.findViewById(R.id.in_tvHoraRegistroNotificacion);
            _tvNombreNotificacion = (TextView) itemView.findViewById(R.id.in_tvNombreNotificacion);
            _tvDescripcionNotificacion = (TextView) itemView.findViewById(R.id.in_tvDescripcionNotificacion);
            _tvPrioridadNotificacion = (TextView) itemView.findViewById(R.id.in_tvPrioridadNotificacion);

            _lyPanelArchivoNotificacion = (LinearLayout) itemView.findViewById(R.id.ly_panelArchivoNotificacion);
            _tvFechaPeriodoNotificacion = (TextView) itemView.findViewById(R.id.in_tvFechaPeriodoNotificacion);
            _tvNombreRegistro = (TextView) itemView.findViewById(R.id.in_tvNombreRegistro);
            _tvRol = (TextView) itemView.findViewById(R.id.in_tvRol);
            _tvFechaRegistroNotificacion = (TextView) itemView.findViewById(R.id.in_tvFechaRegistroNotificacion);

            // ITEM HORARIO
            _cardHorario = (LinearLayout) itemView.findViewById(R.id.cardHorario);
            _tvHoraHorario = (TextView) itemView.findViewById(R.id.in_tvHoraHorario);
            _tvNombreMateriaHorario = (TextView) itemView.findViewById(R.id.in_tvNombreMateriaHorario);
            _tvDescripcionAula = (TextView) itemView.findViewById(R.id.in_tvDescripcionAula);
            _tvEstadoAsistencia = (TextView) itemView.findViewById(R.id.in_tvEstadoAsistencia);
            _tvNombreDocente = (TextView) itemView.findViewById(R.id.in_tvNombreDocente);

            //ITEM AGENDA INSTITUCIONAL
            _cardAgendaInstitucional = (LinearLayout) itemView.findViewById(R.id.cardAgendaInstitucional);
            _tvTituloAgenda = itemView.findViewById(R.id.ia_tvTituloAgenda);
            _tvDescripcionAgenda = itemView.findViewById(R.id.ia_tvDescripcionAgenda);
            _tvAsueltoAgenda = itemView.findViewById(R.id.ia_tvAsueltoAgenda);
            _tvFechaAgendaInstitucional = itemView.findViewById(R.id.ia_tvFechaAgendaInstitucional);

            //ITEM KARDEX
            _cardKardex = (FrameLayout) itemView.findViewById(R.id.card_kardex);
            _lyCitacionKardex = (LinearLayout)itemView.findViewById(R.id.ia_lyCitacionKardex);
            _ivIconoKardex = (ImageView) itemView.findViewById(R.id.ik_ivIconoKardex);
            _tvFechaRegistroKardex = (TextView) itemView.findViewById(R.id.ik_tvFechaRegistro);
            _tvTipoKardex = (TextView) itemView.findViewById(R.id.ik_tvTipoKardex);
            _tvMotivoKardex = (TextView) itemView.findViewById(R.id.ik_tvMotivoKardex);
            _tvDescripcionKardex = (TextView) itemView.findViewById(R.id.ik_tvDescripcionKardex);
            _tvNombreMateriaKardex = (TextView) itemView.findViewById(R.id.ik_tvNombreMateria);
            _tvDocenteMateriaKardex = (TextView) itemView.findViewById(R.id.ik_tvDocenteMateria);
            _tvFechaHoraCitacionKardex = (TextView) itemView.findViewById(R.id.ik_tvFechaHoraCitacionKardex);
            _tvEstadoCitacionKardex = (TextView) itemView.findViewById(R.id.ik_tvEstadoKCitacionardex);

            //ITEM ASISTENCIA GENERAL
            _cardAsistenciaGeneral = (LinearLayout) itemView.findViewById(R.id.cardAsistenciaGeneral);
            _tvEstadoAsistenciaGeneral = (TextView)itemView.findViewById(R.id.ia_tvEstadoAsistencia);
            _tvFechaHoraAsistencia = (TextView)itemView.findViewById(R.id.ia_tvFechaHoraAsistencia);


        }
    }

    private String[] color = {"#FF5733","#FFA833","#FFDA33","#99FF33","#33ACFF","#9C33FF","#E933FF","#FF33B2","#FF335B"};

    /**
     * Queues a system download of URL into the public Downloads folder under the URL's last segment.
     * Each call registers a DonwloadCompleteReceiver on context for ACTION_DOWNLOAD_COMPLETE, which
     * unregisters itself once a download completes.
     */
    private void executeDownload(String URL) {
        Log.e("URL ARCHIVO",URL);
        // The field is overwritten on each call and read right after for the notification text and
        // the file name. For example, a URL ending in "/comunicados/acta.pdf" gives "acta.pdf".
        NAME_FILE = URL.substring(URL.lastIndexOf('/') + 1);
        // The receiver is registered before enqueue, so it is already listening if the download
        // finishes quickly.
        context.registerReceiver(new DonwloadCompleteReceiver(),new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
        //creating download request
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(URL));
        //description
        request.setDescription("Archivo " + NAME_FILE);
        //set title on Notification bar
        request.setTitle("Descargando");
        // allowScanningByMediaScanner lets the media scanner index the saved file.
        // VISIBILITY_VISIBLE_NOTIFY_COMPLETED keeps the notification while the download runs and
        // after it finishes.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            request.allowScanningByMediaScanner();
            request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        }
        //Destination directory
        request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, NAME_FILE);
        //get download service and enqueue file
        DownloadManager manager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        // enqueue only queues the request and returns. The system download service does the
        // transfer, and the returned id is not kept.
        manager.enqueue(request);
    }
}
