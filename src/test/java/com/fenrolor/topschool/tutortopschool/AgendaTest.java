/*
 * Drives the tutor's agenda screen under Robolectric against the stub server: it logs in as
 * "tutor", reads the day's cards, moves through the week strip, opens circulars and checks the
 * downloads and the app update they lead to. The helpers read a list by binding each row through
 * the list's own adapter, tap rows and dialog buttons, and take the newest request from the
 * shadowed DownloadManager. A test that needs other data edits servidor.data() before
 * iniciarSesion, so the menu loads the edited data.
 */
package com.fenrolor.topschool.tutortopschool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DownloadManager;
import android.content.DialogInterface;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowToast;

import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.Locale;

public class AgendaTest extends AppTest {

    /**
     * Server path of circular attachments; tests join the stub's port, this path and a file name
     * to get the URL the app must request.
     */
    static final String COMUNICADOS = "/home/files/escuela/comunicados/";

    /** The rows of a list of the menu, once loaded: their texts. */
    static String lista(Activity menu, int id) {
        // A one-element array lets the lambda store the view it finds, since a captured local must
        // stay effectively final.
        RecyclerView[] rv = new RecyclerView[1];
        // Returns only once the view exists and its adapter has at least one row, so an empty list
        // times out after 15 s instead of giving "".
        esperar(() -> (rv[0] = menu.findViewById(id)) != null && filas(rv[0]) > 0);
        StringBuilder t = new StringBuilder();
        // Each row is rebuilt by fila on a fresh holder, so the text comes from the adapter's
        // binding, not from what is laid out on screen.
        for (int i = 0; i < filas(rv[0]); i++) t.append(textos(fila(rv[0], i)));
        return t.toString();
    }

    /** Taps the row of a list that shows a text and returns the dialog it opens. */
    static AlertDialog tocar(Activity menu, int id, String texto) {
        // The list is not waited for here, so callers run lista first.
        RecyclerView rv = menu.findViewById(id);
        for (int i = 0; i < filas(rv); i++) {
            View f = fila(rv, i);
            // Every matching row is clicked, not just the first; if none matches, nothing is
            // clicked and the last dialog shown before is returned.
            if (textos(f).contains(texto)) f.performClick();
        }
        // Lets the click's work run so its dialog is shown before getLatestDialog is read.
        pasar(50);
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    /**
     * Presses one of the DialogInterface.BUTTON_* buttons, then lets the main looper run what the
     * press posts.
     */
    static void pulsar(AlertDialog d, int boton) {
        d.getButton(boton).performClick();
        pasar(50);
    }

    static DownloadManager.Request descarga(Activity a) {
        ShadowDownloadManager dm = shadowOf(a.getSystemService(DownloadManager.class));
        // Index count - 1 is the request enqueued last.
        return dm.getRequest(dm.getRequestCount() - 1);
    }

    /**
     * findViewHolderForAdapterPosition only finds cells that are laid out, so position i must be a
     * visible day of the strip.
     */
    static String dia(RecyclerView semana, int i) {
        return ((TextView) semana.findViewHolderForAdapterPosition(i).itemView).getText().toString();
    }

    /** The latest update dialog shown, or null. */
    static AlertDialog actualizacion() {
        // The loop keeps the last matching dialog in the list; String.valueOf turns a null message
        // into "null", which never matches.
        AlertDialog a = null;
        for (Dialog d : ShadowDialog.getShownDialogs())
            if (d instanceof AlertDialog && "Se requiere actualizar la app Tutor".equals(String.valueOf(shadowOf((AlertDialog) d).getMessage())))
                a = (AlertDialog) d;
        return a;
    }

    @Test
    public void agendaMuestraLaSemanaYLasSeisTarjetasDelDia() throws Exception {
        Activity menu = iniciarSesion("tutor", "1234");
        String hoy = lista(menu, R.id.rv_agenda);
        // Seven texts expected among today's cards; attendance appears with two different
        // spacings.
        for (String s : new String[]{"Ejercicios de fracciones", "Feria de ciencias", "Asistencia : ", "Acto cívico", "FELICITACIÓN", "CITACIÓN", "Asistencia: \nASISTIO"})
            assertTrue(s, hoy.contains(s));
        // The unedited data must not bring up the update dialog.
        assertNull(actualizacion());

        // Another day in the same Monday-to-Sunday week: Tuesday when today is Monday, else the
        // day before (Sunday gives Saturday).
        LocalDate fecha = LocalDate.now(), otro = fecha.getDayOfWeek() == DayOfWeek.MONDAY ? fecha.plusDays(1) : fecha.minusDays(1);
        DateTimeFormatter mes = DateTimeFormatter.ofPattern("MMMM yyyy", new Locale("es", "ES"));
        assertEquals(fecha.format(mes), ((TextView) menu.findViewById(R.id.monthYearTV)).getText().toString());
        RecyclerView semana = menu.findViewById(R.id.calendarRecyclerView);
        // with(MONDAY) gives the Monday of the same week; cell 0 shows it and cell 6 the Sunday
        // six days on.
        LocalDate lunes = fecha.with(DayOfWeek.MONDAY);
        assertEquals(String.valueOf(lunes.getDayOfMonth()), dia(semana, 0));
        assertEquals(String.valueOf(lunes.plusDays(6).getDayOfMonth()), dia(semana, 6));

        // getValue runs from 1 for Monday to 7 for Sunday, so subtracting 1 gives the cell's
        // position.
        semana.findViewHolderForAdapterPosition(otro.getDayOfWeek().getValue() - 1).itemView.performClick();
        // The expected card depends on whether the chosen day is after or before today.
        String tarea = otro.isAfter(fecha) ? "Reunión de padres: olimpiadas" : "Maqueta del sistema solar";
        esperar(() -> lista(menu, R.id.rv_agenda).contains(tarea));
        // Today's card is gone, so picking a day replaces the list instead of adding to it.
        assertFalse(lista(menu, R.id.rv_agenda).contains("Ejercicios de fracciones"));

        // The next-week arrow moves the strip's first cell forward 7 days and may change the month
        // header.
        menu.findViewById(R.id.iv_nextSemana).performClick();
        pasar(50);
        assertEquals(String.valueOf(lunes.plusWeeks(1).getDayOfMonth()), dia(semana, 0));
        assertEquals(lunes.plusWeeks(1).format(mes), ((TextView) menu.findViewById(R.id.monthYearTV)).getText().toString());
        // Two taps back: the first returns to this week, the second reaches the week before it.
        menu.findViewById(R.id.iv_prevSemana).performClick();
        menu.findViewById(R.id.iv_prevSemana).performClick();
        pasar(50);
        assertEquals(String.valueOf(lunes.minusWeeks(1).getDayOfMonth()), dia(semana, 0));
    }

    @Test
    public void comunicadoConArchivoSeVisualizaYSeDescargaDesdeLaVistaPrevia() throws Exception {
        Activity menu = iniciarSesion("tutor", "1234");
        lista(menu, R.id.rv_agenda);
        AlertDialog d = tocar(menu, R.id.rv_agenda, "Feria de ciencias");
        assertEquals("COMUNICADO", shadowOf(d).getTitle().toString());
        // The download URL is made of the stub's port, COMUNICADOS and the attachment's file name.
        String url = "http://127.0.0.1:" + servidor.port() + COMUNICADOS + "circular.pdf";
        // The neutral button downloads straight from the dialog.
        pulsar(d, DialogInterface.BUTTON_NEUTRAL);
        assertEquals(url, shadowOf(descarga(menu)).getUri().toString());

        // A fresh dialog is opened, since the press above closed the first one; the negative
        // button opens the preview.
        pulsar(tocar(menu, R.id.rv_agenda, "Feria de ciencias"), DialogInterface.BUTTON_NEGATIVE);
        Activity vista = abrir(siguiente(menu));
        WebView web = vista.findViewById(R.id.wb_visualizarPdf);
        assertEquals(View.VISIBLE, web.getVisibility());
        // The PDF is shown through the Google Docs viewer, with the attachment URL appended to the
        // query as it is.
        assertEquals("https://docs.google.com/gview?embedded=true&url=" + url, shadowOf(web).getLastLoadedUrl());
        vista.findViewById(R.id.btn_descargarDocumento).performClick();
        assertEquals("Descargando...", ShadowToast.getTextOfLatestToast());
        assertEquals(url, shadowOf(descarga(vista)).getUri().toString());
        // The file is saved as DOC plus today's ISO date plus .pdf.
        assertTrue(shadowOf(descarga(vista)).getDestination().toString().endsWith("/DOC" + LocalDate.now() + ".pdf"));
        vista.findViewById(R.id.btn_Volver).performClick();
        // Volver finishes the preview activity.
        assertTrue(vista.isFinishing());
    }

    @Test
    public void comunicadoSinArchivoLoAvisa() throws Exception {
        Activity menu = iniciarSesion("tutor", "1234");
        lista(menu, R.id.rv_agenda);
        // "Salida temprana" has no file: each button only shows a toast and no download is
        // enqueued.
        pulsar(tocar(menu, R.id.rv_agenda, "Salida temprana"), DialogInterface.BUTTON_NEGATIVE);
        assertEquals("No se encontro archivo", ShadowToast.getTextOfLatestToast());
        pulsar(tocar(menu, R.id.rv_agenda, "Salida temprana"), DialogInterface.BUTTON_NEUTRAL);
        assertEquals("No existe archivo para descargar", ShadowToast.getTextOfLatestToast());
        assertEquals(0, shadowOf(menu.getSystemService(DownloadManager.class)).getRequestCount());
    }

    @Test
    public void versionNuevaOfreceDescargarLaApp() throws Exception {
        // A version_app of "2" in the institution data makes the app offer an update after login.
        servidor.data().getAsJsonObject("institucion").addProperty("version_app", "2");
        Activity menu = iniciarSesion("tutor", "1234");
        esperar(() -> actualizacion() != null);
        assertEquals("Actualizacion a la version 2", shadowOf(actualizacion()).getTitle().toString());
        // Without the storage permission, the negative button only asks for it and enqueues
        // nothing.
        pulsar(actualizacion(), DialogInterface.BUTTON_NEGATIVE);
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, shadowOf(menu).getLastRequestedPermission().requestedPermissions[0]);
        assertEquals(0, shadowOf(menu.getSystemService(DownloadManager.class)).getRequestCount());

        // Keeps the first dialog so the wait below can tell when a new one appears.
        AlertDialog primera = actualizacion();
        RecyclerView semana = menu.findViewById(R.id.calendarRecyclerView);
        // Tapping today's cell shows the update dialog again; this time the permission is granted
        // before its button is pressed.
        semana.findViewHolderForAdapterPosition(LocalDate.now().getDayOfWeek().getValue() - 1).itemView.performClick();
        esperar(() -> actualizacion() != primera);
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        pulsar(actualizacion(), DialogInterface.BUTTON_NEGATIVE);
        DownloadManager.Request r = descarga(menu);
        assertEquals("http://127.0.0.1:" + servidor.port() + "/home/files/aplicaciones/app-tutor-topschool.apk", shadowOf(r).getUri().toString());
        assertTrue(shadowOf(r).getDestination().toString().endsWith("/tutor_topschool.apk"));
    }

    @Test
    public void otroDiaNoCreaOtraColaDePeticiones() throws Exception {
        Activity menu = iniciarSesion("tutor", "1234");
        lista(menu, R.id.rv_agenda);
        // Counts NetworkDispatcher threads after the first load, so a new request queue made by
        // the reload would raise the count.
        long hilos = hilosDeVolley();
        RecyclerView semana = menu.findViewById(R.id.calendarRecyclerView);
        semana.findViewHolderForAdapterPosition(LocalDate.now().getDayOfWeek().getValue() - 1).itemView.performClick();
        // Waits until each progress dialog of the reload is hidden.
        esperarCargas();
        assertEquals(hilos, hilosDeVolley());
    }

    /**
     * The text must be in some row: the loop has no upper limit.
     */
    private static int posicion(RecyclerView rv, String texto) {
        int i = 0;
        while (!textos(fila(rv, i)).contains(texto)) i++;
        return i;
    }

    /** One holder rebound from row to row of the day, as the list recycles it. */
    @Test
    @SuppressWarnings({"unchecked", "rawtypes"})
    public void filaRecicladaNoGuardaLoDeOtraFila() throws Exception {
        // Empties the description of the second agenda item in the stub data before login.
        servidor.data().getAsJsonArray("agenda").get(1).getAsJsonObject().addProperty("descripcion", "");
        Activity menu = iniciarSesion("tutor", "1234");
        lista(menu, R.id.rv_agenda);
        RecyclerView rv = menu.findViewById(R.id.rv_agenda);
        RecyclerView.Adapter a = rv.getAdapter();
        // One holder of view type 0 is bound to one row after another, as RecyclerView does when
        // it reuses a holder.
        RecyclerView.ViewHolder h = a.createViewHolder(rv, 0);
        a.bindViewHolder(h, posicion(rv, "Salida temprana"));
        a.bindViewHolder(h, posicion(rv, "Acto cívico"));
        // Clicking the holder now bound to "Acto cívico" must open no new dialog, so the latest
        // dialog stays the same object.
        Dialog antes = ShadowDialog.getLatestDialog();
        h.itemView.performClick();
        assertEquals(antes, ShadowDialog.getLatestDialog());
        a.bindViewHolder(h, posicion(rv, "Exámenes trimestrales"));
        // Binding "Exámenes trimestrales" must show the agenda description again.
        assertEquals(View.VISIBLE, h.itemView.findViewById(R.id.ia_tvDescripcionAgenda).getVisibility());
        a.bindViewHolder(h, posicion(rv, "Coordinar el apoyo escolar"));
        // A holder bound to "Primer lugar" must show the kardex description view.
        a.bindViewHolder(h, posicion(rv, "Primer lugar"));
        assertEquals(View.VISIBLE, h.itemView.findViewById(R.id.ik_tvDescripcionKardex).getVisibility());
    }

    @Test
    public void adjuntoConVariosPuntosSeAbreYSeGuardaConSuNombre() throws Exception {
        // A file name with several dots is given to the first circular.
        servidor.data().getAsJsonArray("comunicados").get(0).getAsJsonObject().addProperty("file", "circular.v2.pdf");
        Activity menu = iniciarSesion("tutor", "1234");
        lista(menu, R.id.rv_agenda);
        pulsar(tocar(menu, R.id.rv_agenda, "Feria de ciencias"), DialogInterface.BUTTON_NEUTRAL);
        // The saved file keeps the whole name, extension included.
        assertTrue(shadowOf(descarga(menu)).getDestination().toString().endsWith("/circular.v2.pdf"));
        pulsar(tocar(menu, R.id.rv_agenda, "Feria de ciencias"), DialogInterface.BUTTON_NEGATIVE);
        // The preview is opened in DOCUMENTO mode for this name.
        assertEquals("DOCUMENTO", siguiente(menu).getStringExtra("TIPO_VISUALIZAR"));
    }
}
