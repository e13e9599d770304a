/*
 * Covers attendance: the asistencia tab of the "tutor" login, the attendance screen that the
 * "basico" login reaches from its secondary menu, and the leave-request form. Helpers open each
 * screen, read bound rows through the adapter and pick dates relative to today with elegirFecha.
 * Submitted requests are checked against what the stub server recorded in servidor.permisos().
 * Several tests compare NetworkDispatcher thread counts before and after loading, so a load that
 * makes its own request queue fails them. One test replaces the MediaStore image loader with a
 * shadow so gallery picks give a fixed bitmap or an I/O error.
 */
package com.fenrolor.topschool.tutortopschool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.fenrolor.topschool.tutortopschool.fragment.AgendaFragment;
import com.fenrolor.topschool.tutortopschool.fragment.SolicitarPermisoFragment;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.time.LocalDate;
import java.util.Arrays;
import java.util.Map;

/** Issue A: attendance (ESTANDAR tab, BASICO screen) and the permission request. */
public class AsistenciaTest extends AppTest {

    /**
     * Logs in as "tutor", selects the attendance tab of the bottom navigation and waits until its
     * loads end.
     */
    private Activity pestania() throws Exception {
        Activity menu = iniciarSesion("tutor", "1234");
        ((BottomNavigationView) menu.findViewById(R.id.bottom_navigation)).setSelectedItemId(R.id.mb_asistencia);
        esperarCargas();
        return menu;
    }

    /** Sums of the monthly rows: attendances, absences, leaves. */
    private static String totales(RecyclerView lista) {
        // n keeps the three sums in the order of ids: attendances, absences, leaves.
        int[] n = new int[3];
        int[] ids = {R.id.iag_tvNroAsistencia, R.id.iag_tvNroFalta, R.id.iag_tvNroPermiso};
        for (int i = 0; i < filas(lista); i++)
            for (int j = 0; j < 3; j++) n[j] += Integer.parseInt(((TextView) fila(lista, i).findViewById(ids[j])).getText().toString());
        // Joined with spaces, e.g. "94 3 2" for the tutor's months.
        return n[0] + " " + n[1] + " " + n[2];
    }

    private static String estado(RecyclerView dia, int i) {
        return ((TextView) fila(dia, i).findViewById(R.id.iam_tvEstadoAsistencia)).getText().toString();
    }

    /**
     * Values of the given keys, in that order, joined with spaces; a missing key adds the text
     * "null". For example keys categoria and tipo_permiso give "MATERIA SALUD".
     */
    private static String campos(Map<String, String> registro, String... claves) {
        return String.join(" ", Arrays.stream(claves).map(registro::get).toArray(String[]::new));
    }

    @Test
    public void asistenciaEstandarPorMesYPorDia() throws Exception {
        Activity menu = pestania();
        RecyclerView general = menu.findViewById(R.id.rv_asitenciaGeneral), dia = menu.findViewById(R.id.rv_asitenciaDia);
        // Sums over all monthly rows, not the values of one row.
        assertEquals("94 3 2", totales(general));
        // Opening the day panel hides the monthly panel, and the reverse at the end.
        menu.findViewById(R.id.cv_asistenciaDia).performClick();
        assertEquals(View.GONE, menu.findViewById(R.id.ly_panelAsistenciaGeneral).getVisibility());
        esperarCargas();
        assertEquals("ASISTIO", estado(dia, 0));
        // Five days back, each row of that day must read FALTO.
        elegirFecha(menu.findViewById(R.id.iv_calendarioAsitencia), -5);
        esperarCargas();
        for (int i = 0; i < filas(dia); i++) assertEquals("FALTO", estado(dia, i));
        menu.findViewById(R.id.cv_asistenciaGeneral).performClick();
        assertEquals(View.GONE, menu.findViewById(R.id.ly_panelAsistenciaDia).getVisibility());
    }

    @Test
    public void asistenciaBasicoDesdeElMenu() throws Exception {
        Activity menu = iniciarSesion("basico", "1234");
        // The "basico" login reaches attendance as a separate activity through the secondary menu
        // tile.
        Activity asistencia = desdeMenuSecundario(menu, R.id.lyp_asistencia);
        esperarCargas();
        assertEquals("96 2 1", totales(asistencia.findViewById(R.id.rv_asitenciaGeneral)));
        asistencia.findViewById(R.id.cv_asistenciaDia).performClick();
        esperarCargas();
        // Three days back the "basico" child's first row reads LICENCIA.
        elegirFecha(asistencia.findViewById(R.id.iv_calendarioAsitencia), -3);
        esperarCargas();
        assertEquals("LICENCIA", estado(asistencia.findViewById(R.id.rv_asitenciaDia), 0));
    }

    @Test
    public void insigniaSegunElRegistroDelDia() throws Exception {
        Activity menu = pestania();
        menu.findViewById(R.id.cv_asistenciaDia).performClick();
        RecyclerView dia = menu.findViewById(R.id.rv_asitenciaDia);
        // Each pair is a day offset from today and the drawable the first row's badge must come
        // from; -5 is the same day that reads FALTO above, 1 is tomorrow.
        int[][] casos = {{-1, R.drawable.custom_tv_badge_amarrillo}, {-5, R.drawable.custom_tv_badge_rojo},
                {-19, R.drawable.custom_tv_badge_azul}, {1, R.drawable.badge_neutro}, {0, R.drawable.custom_tv_badge_verde}};
        esperarCargas();
        for (int[] caso : casos) {
            elegirFecha(menu.findViewById(R.id.iv_calendarioAsitencia), caso[0]);
            esperarCargas();
            // getCreatedFromResId tells which resource the background drawable was built from.
            assertEquals(caso[1], shadowOf(fila(dia, 0).findViewById(R.id.iam_tvEstadoAsistencia).getBackground()).getCreatedFromResId());
        }
    }

    @Test
    public void sinRespuestaDelServidor() throws Exception {
        Activity menu = pestania();
        // The server stops after the tab has loaded, so only the day panel's request gets no
        // answer.
        servidor.stop();
        menu.findViewById(R.id.cv_asistenciaDia).performClick();
        esperar(() -> "No existe respuesta para continuar".equals(ShadowToast.getTextOfLatestToast()));
    }

    /** BASICO screen: with the day panel shown, another child lists that child's day, and no load starts a request queue. */
    @Test
    public void asistenciaDelDiaSigueAlHijoElegido() throws Exception {
        // Gives the second tutor in the stub data one more child, student 501; the test later
        // selects the spinner's second entry.
        servidor.data().getAsJsonArray("tutores").get(1).getAsJsonObject().getAsJsonArray("hijos")
                .add(JsonParser.parseString("{id_familiar:'804',id_estudiante:'501',estado_tutor:'PADRE'}"));
        Activity asistencia = desdeMenuSecundario(iniciarSesion("basico", "1234"), R.id.lyp_asistencia);
        esperarCargas();
        // Counted after the first load, so any queue made by the loads below raises the count.
        long hilos = hilosDeVolley();
        asistencia.findViewById(R.id.cv_asistenciaDia).performClick();
        esperarCargas();
        elegirFecha(asistencia.findViewById(R.id.iv_calendarioAsitencia), -3);
        esperarCargas();
        RecyclerView dia = asistencia.findViewById(R.id.rv_asitenciaDia);
        assertEquals("LICENCIA", estado(dia, 0));
        ((Spinner) asistencia.findViewById(R.id.sp_misHijos)).setSelection(1);
        esperarCargas();
        assertEquals("ASISTIO", estado(dia, 0));
        assertEquals(hilos, hilosDeVolley());
    }

    private static Fragment fragmento(Activity menu) {
        // The fragment now in frame_container; saving a request replaces the form with
        // AgendaFragment.
        return ((AppCompatActivity) menu).getSupportFragmentManager().findFragmentById(R.id.frame_container);
    }

    /**
     * Opens the leave-request form from the attendance tab and waits until its loads end.
     */
    private Activity formularioPermiso() throws Exception {
        Activity menu = pestania();
        menu.findViewById(R.id.cv_solicitarPermiso).performClick();
        esperarCargas();
        return menu;
    }

    private static String fecha(int dias) {
        LocalDate d = LocalDate.now().plusDays(dias);
        // Month and day are not zero-padded, unlike LocalDate.toString: month 3 gives "3", not
        // "03".
        return d.getYear() + "-" + d.getMonthValue() + "-" + d.getDayOfMonth();
    }

    @Test
    public void permisoTodoConFechasYFoto() throws Exception {
        Activity menu = formularioPermiso();
        assertEquals(2, ((Spinner) menu.findViewById(R.id.sp_misHijos)).getAdapter().getCount());
        assertEquals(View.VISIBLE, menu.findViewById(R.id.ly_panelTodo).getVisibility());
        ((Spinner) menu.findViewById(R.id.sp_tipoPermiso)).setSelection(1);
        elegirFecha(menu.findViewById(R.id.iv_calendarioFechaInicio), 1);
        elegirFecha(menu.findViewById(R.id.iv_calendarioFechaFin), 2);
        ((EditText) menu.findViewById(R.id.et_motivoPermiso)).setText("Control medico");
        // The permission is granted first so that tapping the photo goes on to the source dialog.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        menu.findViewById(R.id.iv_fotografiaRespaldo).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 1, 1);
        ShadowActivity.IntentForResult galeria = shadowOf(menu).getNextStartedActivityForResult();
        Uri foto = Uri.parse("content://galeria/1");
        // An 8x8 PNG is registered as the content of the URI, so the app can read the picked photo
        // through the resolver.
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        shadowOf(app.getContentResolver()).registerInputStream(foto, new ByteArrayInputStream(png.toByteArray()));
        // Answers the gallery request with RESULT_OK and the photo's URI.
        shadowOf(menu).receiveResult(galeria.intent, Activity.RESULT_OK, new Intent().setData(foto));
        menu.findViewById(R.id.fb_guardarPermiso).performClick();
        // A saved request sends the user back to the agenda.
        esperar(() -> fragmento(menu) instanceof AgendaFragment);
        assertEquals("Se registro correctamente", ShadowToast.getTextOfLatestToast());
        Map<String, String> p = servidor.permisos().get(0);
        assertEquals("501 TODO PERSONAL " + fecha(1) + " " + fecha(2) + " Control medico",
                campos(p, "estudiante_id", "categoria", "tipo_permiso", "fecha_inicio", "fecha_final", "motivo"));
        // The photo is sent along as a non-empty archivo_documento.
        assertFalse(p.get("archivo_documento").isEmpty());
    }

    @Test
    public void permisoPorMateriaDelDia() throws Exception {
        Activity menu = formularioPermiso();
        ((Spinner) menu.findViewById(R.id.sp_categoria)).setSelection(1);
        esperarCargas();
        assertEquals(View.VISIBLE, menu.findViewById(R.id.ly_panelMateriaHorario).getVisibility());
        View fila = fila(menu.findViewById(R.id.rv_asitenciaDia), 1);
        ((CheckBox) fila.findViewById(R.id.iap_cbSeleccionar)).setChecked(true);
        ((EditText) menu.findViewById(R.id.et_motivoPermiso)).setText("Viaje familiar");
        menu.findViewById(R.id.fb_guardarPermiso).performClick();
        esperar(() -> fragmento(menu) instanceof AgendaFragment);
        Map<String, String> p = servidor.permisos().get(0);
        // Here the date field is today's ISO date, zero-padded, unlike the fecha helper.
        assertEquals("MATERIA SALUD " + LocalDate.now(), campos(p, "categoria", "tipo_permiso", "fecha"));
        StringBuilder elegidas = new StringBuilder();
        // materia_id holds a JSON array of every subject with estado SI or NO; only SI names are
        // joined, so with one box checked this is that row's name.
        for (JsonElement m : JsonParser.parseString(p.get("materia_id")).getAsJsonArray())
            if (m.getAsJsonObject().get("estado").getAsString().equals("SI")) elegidas.append(m.getAsJsonObject().get("materia").getAsString());
        assertEquals(((TextView) fila.findViewById(R.id.iap_tvNombreMateria)).getText().toString(), elegidas.toString());
    }

    @Test
    public void permisoSinMotivoQuedaEnElFormulario() throws Exception {
        Activity menu = formularioPermiso();
        // Saving with an empty motive only shows a toast: the form stays and the server records
        // nothing.
        menu.findViewById(R.id.fb_guardarPermiso).performClick();
        esperar(() -> "Debe llenar el motivo".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(fragmento(menu) instanceof SolicitarPermisoFragment);
        assertTrue(servidor.permisos().isEmpty());
    }

    @Test
    public void cargasDeAsistenciaNoCreanColasDePeticiones() throws Exception {
        Activity menu = pestania();
        long hilos = hilosDeVolley();
        // Switching to the day panel and back must reuse the existing queue.
        menu.findViewById(R.id.cv_asistenciaDia).performClick();
        esperarCargas();
        menu.findViewById(R.id.cv_asistenciaGeneral).performClick();
        esperarCargas();
        assertEquals(hilos, hilosDeVolley());
    }

    /** A refused account (a one-key answer) takes the day's subjects' loading dialog away; the load starts no request queue. */
    @Test
    public void materiasDelPermisoConCuentaRechazada() throws Exception {
        Activity menu = pestania();
        long hilos = hilosDeVolley();
        // Changing the first tutor's password after login makes the next request answer as a
        // refused account.
        servidor.data().getAsJsonArray("tutores").get(0).getAsJsonObject().addProperty("contrasenia", "otra");
        menu.findViewById(R.id.cv_solicitarPermiso).performClick();
        esperar(() -> "Usuario y Contraseña incorrecto".equals(ShadowToast.getTextOfLatestToast()));
        // The loading dialog must still be hidden after the refusal.
        esperarCargas();
        assertEquals(hilos, hilosDeVolley());
    }

    /** The gallery as a device gives it: a tall photo, or an I/O error for one that can't be read. */
    @Implements(MediaStore.Images.Media.class)
    public static class GaleriaDelPermiso {
        @Implementation
        protected static Bitmap getBitmap(ContentResolver resolver, Uri uri) throws IOException {
            // A path ending in "ilegible" fails the read.
            if (uri.getPath().endsWith("ilegible")) throw new IOException("no se puede leer " + uri);
            // 400x1440 fitted to a 720 height scales by 720/1440 = 0.5, giving 200x720, which also
            // stays under the 1024 width.
            return Bitmap.createBitmap(400, 1440, Bitmap.Config.ARGB_8888);
        }
    }

    /**
     * Taps the photo, chooses item 1 and answers the gallery request with the given URI; no stream
     * is registered, as the shadow's getBitmap supplies the image.
     */
    private static void fotoDeGaleria(Activity menu, String foto) {
        menu.findViewById(R.id.iv_fotografiaRespaldo).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 1, 1);
        shadowOf(menu).receiveResult(shadowOf(menu).getNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent().setData(Uri.parse(foto)));
    }

    /** A tall photo is shrunk into the 1024x720 limit keeping its shape; an unreadable one is not taken. */
    @Test
    @Config(shadows = GaleriaDelPermiso.class)
    public void fotoDelPermisoGuardaSuFormaYLaIlegibleSeIgnora() throws Exception {
        Activity menu = formularioPermiso();
        // Storage permission is granted before the photo is tapped.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        fotoDeGaleria(menu, "content://galeria/alta");
        ImageView vista = menu.findViewById(R.id.iv_fotografiaRespaldo);
        Bitmap foto = ((BitmapDrawable) vista.getDrawable()).getBitmap();
        assertEquals("200x720", foto.getWidth() + "x" + foto.getHeight());
        fotoDeGaleria(menu, "content://galeria/ilegible");
        // assertSame shows the unreadable pick left the very same bitmap in the view.
        assertSame(foto, ((BitmapDrawable) vista.getDrawable()).getBitmap());
    }

    /** A holder of the day's list bound to an attended row, then to a row with no record. */
    @Test
    @SuppressWarnings({"unchecked", "rawtypes"})
    public void insigniaNeutraDeFilaRecicladaConElColorDelTexto() throws Exception {
        Activity menu = pestania();
        menu.findViewById(R.id.cv_asistenciaDia).performClick();
        esperarCargas();
        RecyclerView dia = menu.findViewById(R.id.rv_asitenciaDia);
        RecyclerView.Adapter a = dia.getAdapter();
        RecyclerView.ViewHolder h = a.createViewHolder(dia, 0);
        // Bound first to today's row, which has an attendance record.
        a.bindViewHolder(h, 0);
        // Tomorrow has no record, so rebinding the same holder must reset the text color too.
        elegirFecha(menu.findViewById(R.id.iv_calendarioAsitencia), 1);
        esperarCargas();
        a.bindViewHolder(h, 0);
        assertEquals(app.getColor(R.color.texto), ((TextView) h.itemView.findViewById(R.id.iam_tvEstadoAsistencia)).getCurrentTextColor());
    }

    /** The holder of a checked subject is rebound to another row before the request is sent. */
    @Test
    @SuppressWarnings({"unchecked", "rawtypes"})
    public void materiaElegidaSigueElegidaAlReciclarSuFila() throws Exception {
        Activity menu = formularioPermiso();
        ((Spinner) menu.findViewById(R.id.sp_categoria)).setSelection(1);
        esperarCargas();
        RecyclerView rv = menu.findViewById(R.id.rv_asitenciaDia);
        RecyclerView.Adapter a = rv.getAdapter();
        RecyclerView.ViewHolder h = a.createViewHolder(rv, 0);
        // Row 1 is checked through the holder, then the same holder is rebound to row 0.
        a.bindViewHolder(h, 1);
        ((CheckBox) h.itemView.findViewById(R.id.iap_cbSeleccionar)).setChecked(true);
        a.bindViewHolder(h, 0);
        ((EditText) menu.findViewById(R.id.et_motivoPermiso)).setText("Viaje familiar");
        menu.findViewById(R.id.fb_guardarPermiso).performClick();
        esperar(() -> fragmento(menu) instanceof AgendaFragment);
        // The save must still go through after the rebinding: the stub records exactly one
        // request.
        assertEquals(1, servidor.permisos().size());
    }
}
