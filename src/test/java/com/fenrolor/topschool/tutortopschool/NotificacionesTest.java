/*
 * Robolectric tests of the tutor's notices tab. Each screen test logs in through the AppTest
 * helpers, switches the bottom navigation to the notices item, and checks the RecyclerView rows,
 * the requests sent, the downloads queued and the activities started. The push test builds
 * PushNotificationService directly and reads what it posted from the shadow NotificationManager.
 * Tests that edit servidor.data() do so before the request the edit should reach.
 */
package com.fenrolor.topschool.tutortopschool;

import static com.fenrolor.topschool.tutortopschool.AgendaTest.descarga;
import static com.fenrolor.topschool.tutortopschool.AgendaTest.lista;
import static com.fenrolor.topschool.tutortopschool.AgendaTest.pulsar;
import static com.fenrolor.topschool.tutortopschool.AgendaTest.tocar;
import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.DownloadManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.AuthFailureError;
import com.android.volley.RequestQueue;
import com.fenrolor.topschool.tutortopschool.notification.PushNotificationService;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.firebase.messaging.RemoteMessage;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

public class NotificacionesTest extends AppTest {

    /**
     * Takes a logged-in menu to the notices tab. The agenda list is read first, so the switch
     * happens on a menu that has shown its agenda. The same activity is returned so calls chain,
     * as in avisos(iniciarSesion(...)).
     */
    static Activity avisos(Activity menu) {
        lista(menu, R.id.rv_agenda);
        ((BottomNavigationView) menu.findViewById(R.id.bottom_navigation)).setSelectedItemId(R.id.mb_notificacion);
        return menu;
    }

    @Test
    public void comunicadosDelDiaYDeLaFechaElegidaParaElHijoElegido() throws Exception {
        List<String> pedidos = new ArrayList<>();
        RequestQueue cola = cola();
        // Volley calls this for each finished request, and it records the URL, a space and the
        // UTF-8 body, so one string can be searched for the endpoint name and the form fields.
        RequestQueue.RequestFinishedListener<Object> oyente = r -> {
            try {
                pedidos.add(r.getUrl() + " " + new String(r.getBody(), UTF_8));
            } catch (AuthFailureError e) {
                // getBody declares the checked AuthFailureError, which this lambda cannot throw
                // on, so it is rethrown as an assertion failure.
                throw new AssertionError(e);
            }
        };
        cola.addRequestFinishedListener(oyente);
        try {
            Activity menu = iniciarSesion("tutor", "1234");
            lista(menu, R.id.rv_agenda);
            ((Spinner) menu.findViewById(R.id.tb_spMisHijos)).setSelection(1);
            // That child's agenda entry confirms the selection took effect before the notices tab
            // opens, so the notices load for the second child.
            esperar(() -> lista(menu, R.id.rv_agenda).contains("Dibujar a mi familia"));
            avisos(menu);
            String hoy = lista(menu, R.id.rv_notificaciones);
            assertTrue(hoy.contains("Salida temprana") && hoy.contains("Salida al parque") && hoy.contains("Campeonato de fútbol masculino"));
            assertFalse(hoy.contains("Material de ciencias") || hoy.contains("vóley"));
            assertEquals(2, ((Spinner) menu.findViewById(R.id.sp_misHijos)).getCount());

            LocalDate manana = LocalDate.now().plusDays(1);
            // An offset of 1 picks tomorrow. The list must drop Salida temprana and keep Salida al
            // parque, and the header must show tomorrow's day of the month.
            elegirFecha(menu.findViewById(R.id.iv_calendarioNotificacion), 1);
            esperar(() -> !lista(menu, R.id.rv_notificaciones).contains("Salida temprana"));
            assertTrue(lista(menu, R.id.rv_notificaciones).contains("Salida al parque"));
            assertTrue(((TextView) menu.findViewById(R.id.tv_fechaActualLiteralNotificacion)).getText().toString().contains(" " + manana.getDayOfMonth() + " de "));
            // Month and day are not zero-padded, so month 3 and day 7 give -3-7 rather than
            // -03-07. The same request must also carry id_aula_paralelo=12.
            String fecha = "fecha=" + manana.getYear() + "-" + manana.getMonthValue() + "-" + manana.getDayOfMonth();
            assertTrue(pedidos.stream().anyMatch(p -> p.contains("app-p-notificaciones-hijo") && p.contains(fecha) && p.contains("id_aula_paralelo=12")));

            elegirFecha(menu.findViewById(R.id.iv_calendarioNotificacion), -10);
            // Ten days back nothing is expected: the app shows the no-notices toast and the list
            // is left with zero rows.
            esperar(() -> "No tiene comunicados el dia de hoy".equals(ShadowToast.getTextOfLatestToast()));
            assertEquals(0, filas(menu.findViewById(R.id.rv_notificaciones)));
        } finally {
            // Removed in finally so recording stops when this test ends, even after a failed
            // assert.
            cola.removeRequestFinishedListener(oyente);
        }
    }

    @Test
    public void comunicadoConImagenSeVisualizaYSeDescarga() throws Exception {
        Activity menu = avisos(iniciarSesion("tutor", "1234"));
        lista(menu, R.id.rv_notificaciones);
        // Both download paths must request this attachment URL, built from the test server's port,
        // AgendaTest.COMUNICADOS and the file name.
        String url = "http://127.0.0.1:" + servidor.port() + AgendaTest.COMUNICADOS + "lamina.jpg";
        // The neutral button of the notice's dialog downloads at once; the negative button, used
        // next, opens the viewer instead.
        pulsar(tocar(menu, R.id.rv_notificaciones, "Material de ciencias"), DialogInterface.BUTTON_NEUTRAL);
        assertEquals(url, shadowOf(descarga(menu)).getUri().toString());

        pulsar(tocar(menu, R.id.rv_notificaciones, "Material de ciencias"), DialogInterface.BUTTON_NEGATIVE);
        Intent i = siguiente(menu);
        // TIPO_VISUALIZAR selects the viewer's mode. IMAGEN must show the ImageView and hide the
        // WebView used for PDFs.
        assertEquals("IMAGEN", i.getStringExtra("TIPO_VISUALIZAR"));
        Activity vista = abrir(i);
        assertEquals(View.VISIBLE, vista.findViewById(R.id.iv_visualizarImagen).getVisibility());
        assertEquals(View.GONE, vista.findViewById(R.id.wb_visualizarPdf).getVisibility());
        vista.findViewById(R.id.btn_descargarDocumento).performClick();
        assertEquals(url, shadowOf(descarga(vista)).getUri().toString());
        // From the viewer the file is saved as IMG_ plus today's ISO date and .jpg. The dialog
        // path keeps the attachment's own name, as the last test checks.
        assertTrue(shadowOf(descarga(vista)).getDestination().toString().endsWith("/IMG_" + LocalDate.now() + ".jpg"));
    }

    @Test
    public void pushMuestraLaNotificacionYAbreLaApp() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
        PushNotificationService servicio = Robolectric.buildService(PushNotificationService.class).create().get();
        servicio.onMessageReceived(new RemoteMessage.Builder("x").addData("title", "Reunión").addData("message", "Mañana a las 8").build());
        pasar(20);
        Bundle b = new Bundle();
        b.putString("gcm.n.e", "1");
        b.putString("gcm.notification.title", "Aviso");
        b.putString("gcm.notification.body", "Sin clases");
        // A raw bundle with gcm.n.e set to 1 and gcm.notification keys is read by RemoteMessage as
        // a notification payload, while the first message carried only data, so both payload kinds
        // are covered.
        servicio.onMessageReceived(new RemoteMessage(b));

        List<String> vistas = new ArrayList<>();
        for (Notification n : shadowOf(app.getSystemService(NotificationManager.class)).getAllNotifications()) {
            vistas.add(n.extras.getString(Notification.EXTRA_TITLE) + ": " + n.extras.getString(Notification.EXTRA_TEXT));
            // Asserting inside the loop ties each started activity to the notification whose
            // content intent was fired; each one must start MainActivity.
            n.contentIntent.send();
            assertEquals(MainActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        }
        assertTrue(vistas.containsAll(List.of("Reunión: Mañana a las 8", "Aviso: Sin clases")) && vistas.size() == 2);
    }

    /** A refused account (a one-key answer) takes the notices' loading dialog away. */
    @Test
    public void cuentaRechazadaCierraElDialogoDeComunicados() throws Exception {
        Activity menu = iniciarSesion("tutor", "1234");
        lista(menu, R.id.rv_agenda);
        // The password is changed after the login succeeded, so only the notices request carries
        // credentials the server now refuses.
        servidor.data().getAsJsonArray("tutores").get(0).getAsJsonObject().addProperty("contrasenia", "otra");
        avisos(menu);
        esperar(() -> "Usuario y Contraseña incorrecto".equals(ShadowToast.getTextOfLatestToast()));
        esperarCargas();
    }

    @Test
    public void adjuntoConVariosPuntosSeAbreYSeGuardaConSuNombreUnaVez() throws Exception {
        // Gives the attachment a name with two dots. Expecting lamina.v2.jpg for Material de
        // ciencias checks that the extension is taken after the last dot and the name is kept
        // whole.
        servidor.data().getAsJsonArray("comunicados").get(2).getAsJsonObject().addProperty("file", "lamina.v2.jpg");
        Activity menu = avisos(iniciarSesion("tutor", "1234"));
        lista(menu, R.id.rv_notificaciones);
        // The same attachment is downloaded twice. After one completion broadcast, no receiver for
        // that action may remain, so the second tap must not leave a registration behind.
        for (int i = 0; i < 2; i++) pulsar(tocar(menu, R.id.rv_notificaciones, "Material de ciencias"), DialogInterface.BUTTON_NEUTRAL);
        assertTrue(shadowOf(descarga(menu)).getDestination().toString().endsWith("/lamina.v2.jpg"));
        app.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
        pasar(20);
        assertTrue(shadowOf(app).getRegisteredReceivers().stream().noneMatch(r -> r.intentFilter.hasAction(DownloadManager.ACTION_DOWNLOAD_COMPLETE)));
        pulsar(tocar(menu, R.id.rv_notificaciones, "Material de ciencias"), DialogInterface.BUTTON_NEGATIVE);
        assertEquals("IMAGEN", siguiente(menu).getStringExtra("TIPO_VISUALIZAR"));
    }
}
