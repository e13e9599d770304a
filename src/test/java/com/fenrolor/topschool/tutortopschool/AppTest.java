package com.fenrolor.topschool.tutortopschool;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.DatePickerDialog;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.NetworkDispatcher;
import com.android.volley.RequestQueue;
import com.fenrolor.topschool.tutortopschool.service.VolleySingleton;
import com.fenrolor.topschool.tutortopschool.util.MayaDatabase;
import com.google.firebase.FirebaseApp;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Paths;
import java.time.Duration;
import java.time.LocalDate;
import java.util.function.BooleanSupplier;

import schoolstub.SchoolStubServer;

/** What the job tests share: the stub server, the host's part (Firebase, the server setting) and waiting on the UI. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    protected Application app;
    protected SchoolStubServer servidor;
    private HttpServer respuestaFija;

    @Before
    public void iniciarHost() throws Exception {
        app = RuntimeEnvironment.getApplication();
        FirebaseApp.initializeApp(app);
        servidor = new SchoolStubServer(0, Paths.get("stubs"));
        servidor.start();
        new MayaDatabase(app).editarConfiguraciones("http://127.0.0.1:" + servidor.port(), "PRODUCTION", "NO");
    }

    /** Volley's queue is static and outlives the test: what this test left in flight is cancelled, so no answer reaches the next one. */
    @After
    public void detenerHost() throws Exception {
        cola().cancelAll(pedido -> true);
        servidor.stop();
        if (respuestaFija != null) respuestaFija.stop(0);
        FirebaseApp.clearInstancesForTest();
    }

    /** Points the app at a server that answers every request with this body, for replies the stub never gives. */
    protected void responderSiempre(String cuerpo) throws IOException {
        byte[] bytes = cuerpo.getBytes(StandardCharsets.UTF_8);
        respuestaFija = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        respuestaFija.createContext("/", ex -> {
            ex.sendResponseHeaders(200, bytes.length);
            ex.getResponseBody().write(bytes);
            ex.close();
        });
        respuestaFija.start();
        new MayaDatabase(app).editarConfiguraciones("http://127.0.0.1:" + respuestaFija.getAddress().getPort(), "PRODUCTION", "NO");
    }

    /** The app's one request queue. */
    protected RequestQueue cola() {
        return VolleySingleton.getInstance(app).getRequestQueue();
    }

    /** Volley's network threads alive now: each request queue that is made starts four more. */
    protected static long hilosDeVolley() {
        return Thread.getAllStackTraces().keySet().stream().filter(h -> h instanceof NetworkDispatcher && h.isAlive()).count();
    }

    /** Runs the main looper (and its delayed tasks) until the condition holds; fails after 15 s. */
    protected static void esperar(BooleanSupplier condicion) {
        long limite = System.currentTimeMillis() + 15000;
        while (!condicion.getAsBoolean()) {
            if (System.currentTimeMillis() > limite) throw new AssertionError("timed out waiting");
            pasar(20);
        }
    }

    /** Lets posted work run, then waits until no dialog of a running activity shows (every request's ProgressDialog hidden by its answer). */
    protected static void esperarCargas() {
        pasar(50);
        esperar(() -> ShadowDialog.getShownDialogs().stream().noneMatch(d -> d.isShowing()
                && !(((ContextWrapper) d.getContext()).getBaseContext() instanceof Activity a && a.isFinishing())));
    }

    /** Lets the main looper's clock run for the given time, with background threads getting real time too. */
    protected static void pasar(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
        try {
            Thread.sleep(Math.min(ms, 20));
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }
    }

    /** The next activity of this app that the given one starts, waited for (system screens are passed over). */
    protected static Intent siguiente(Activity activity) {
        Intent[] intent = new Intent[1];
        esperar(() -> (intent[0] = shadowOf(activity).getNextStartedActivity()) != null && intent[0].getComponent() != null);
        return intent[0];
    }

    /** Starts the activity that an intent names, as the system would. */
    protected static Activity abrir(Intent intent) throws Exception {
        Class<? extends Activity> clase = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(clase, intent).setup().get();
        pasar(50);
        return activity;
    }

    /** Logs in through LoginActivity, as from the splash, and returns the plan's main menu it opens. */
    protected Activity iniciarSesion(String usuario, String contrasenia) throws Exception {
        return abrir(siguiente(entrar(usuario, contrasenia)));
    }

    /** Types the user and password on a new LoginActivity, as from the splash, and presses the login button. */
    protected Activity entrar(String usuario, String contrasenia) {
        Activity login = Robolectric.buildActivity(LoginActivity.class,
                new Intent(app, LoginActivity.class).putExtra("token_app", "")).setup().get();
        ((EditText) login.findViewById(R.id.et_usuario)).setText(usuario);
        ((EditText) login.findViewById(R.id.et_contrasenia)).setText(contrasenia);
        login.findViewById(R.id.btn_iniciarSesion).performClick();
        return login;
    }

    /** Taps a calendar icon, sets the day so many days from today in the DatePickerDialog it opens and confirms it. */
    protected static void elegirFecha(View icono, int dias) {
        icono.performClick();
        DatePickerDialog dialogo = (DatePickerDialog) ShadowDialog.getLatestDialog();
        LocalDate fecha = LocalDate.now().plusDays(dias);
        dialogo.updateDate(fecha.getYear(), fecha.getMonthValue() - 1, fecha.getDayOfMonth());
        dialogo.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        pasar(20);
    }

    /** Opens a tile of the plan's secondary menu from a main menu, through tb_ivMenuTutor as a user does. */
    protected static Activity desdeMenuSecundario(Activity menu, int tile) throws Exception {
        menu.findViewById(R.id.tb_ivMenuTutor).performClick();
        Activity secundario = abrir(siguiente(menu));
        secundario.findViewById(tile).performClick();
        return abrir(siguiente(secundario));
    }

    /** The row at a position of a list, made and bound by the list's own adapter. */
    @SuppressWarnings("unchecked")
    protected static View fila(RecyclerView lista, int posicion) {
        RecyclerView.Adapter<RecyclerView.ViewHolder> adapter = lista.getAdapter();
        assertNotNull(adapter);
        RecyclerView.ViewHolder holder = adapter.createViewHolder(lista, adapter.getItemViewType(posicion));
        adapter.bindViewHolder(holder, posicion);
        return holder.itemView;
    }

    protected static int filas(RecyclerView lista) {
        return lista.getAdapter() == null ? 0 : lista.getAdapter().getItemCount();
    }

    /** The text of every shown TextView under a view, one per line. */
    protected static String textos(View vista) {
        if (vista.getVisibility() != View.VISIBLE) return "";
        if (vista instanceof TextView) return ((TextView) vista).getText() + "\n";
        StringBuilder texto = new StringBuilder();
        if (vista instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) vista).getChildCount(); i++) texto.append(textos(((ViewGroup) vista).getChildAt(i)));
        }
        return texto.toString();
    }
}
