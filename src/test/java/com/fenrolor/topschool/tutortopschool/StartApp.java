/*
 * Runs the app under Robolectric as a manual start, not as a check: nothing is asserted. The
 * launcher activity is opened, then up to three activities it starts in turn are opened. Typing
 * and submitting the login happens at most once, on the first LoginActivity, when usuario is set.
 * Each screen is idled for two seconds before its numbered screenshot, so file order follows
 * screen order.
 */
package com.fenrolor.topschool.tutortopschool;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import com.fenrolor.topschool.tutortopschool.util.MayaDatabase;
import com.google.firebase.FirebaseApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Starts the app in its host (Robolectric), as README says: does the host's part (Firebase's init provider, the server
 * setting the developer panel would store), starts the manifest's launcher activity, follows the activities it starts
 * and writes a screenshot of each screen to target/screenshots. Not part of the default test run (no *Test name).
 * -Dservidor=URL of the school server (the stub server), optional -Dusuario and -Dcontrasenia to log in.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {

    /**
     * Screenshot counter, pre-incremented so the first file starts with 1-.
     */
    private int pantalla = 0;

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        FirebaseApp.initializeApp(app);
        new MayaDatabase(app).editarConfiguraciones(System.getProperty("servidor", "http://127.0.0.1:8080"), "PRODUCTION", "NO");

        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity activity = iniciar(intent);
        String usuario = System.getProperty("usuario");
        // Stops after three hops, or earlier when siguiente returns null after its 10 s wait.
        for (int i = 0; i < 3 && (intent = siguiente(activity)) != null; i++) {
            activity = iniciar(intent);
            if (activity instanceof LoginActivity && usuario != null) {
                ((EditText) activity.findViewById(R.id.et_usuario)).setText(usuario);
                ((EditText) activity.findViewById(R.id.et_contrasenia)).setText(System.getProperty("contrasenia", ""));
                activity.findViewById(R.id.btn_iniciarSesion).performClick();
                // Cleared so the credentials are typed only once, even if a login screen appears
                // again.
                usuario = null;
            }
        }
        // Clears Firebase's instances so another test in the same JVM can initialise Firebase
        // again.
        FirebaseApp.clearInstancesForTest();
    }

    private Activity iniciar(Intent intent) throws Exception {
        Activity activity = AppTest.abrir(intent);
        esperar(2000);
        captura(activity);
        return activity;
    }

    private Intent siguiente(Activity activity) throws Exception {
        long limite = System.currentTimeMillis() + 10000;
        Intent intent;
        // getNextStartedActivity removes each intent it returns, so intents without a component
        // are dropped while polling. The result is null if none with a component arrives within 10
        // s of wall time.
        while (((intent = shadowOf(activity).getNextStartedActivity()) == null || intent.getComponent() == null)
                && System.currentTimeMillis() < limite) {
            esperar(50);
        }
        return intent == null || intent.getComponent() == null ? null : intent;
    }

    private void esperar(long ms) throws InterruptedException {
        long limite = System.currentTimeMillis() + ms;
        // The do-while idles the main looper at least once even for 0 ms, then again every 10 ms
        // of real time, so work handed back from background threads gets run.
        do {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        } while (System.currentTimeMillis() < limite);
    }

    private void captura(Activity activity) throws Exception {
        View raiz = activity.getWindow().getDecorView();
        // The bitmap takes the decor view's laid-out size. createBitmap throws if that width or
        // height is zero.
        Bitmap bmp = Bitmap.createBitmap(raiz.getWidth(), raiz.getHeight(), Bitmap.Config.ARGB_8888);
        raiz.draw(new Canvas(bmp));
        File dir = new File("target/screenshots");
        dir.mkdirs();
        // Relative to the working directory; the name is the counter plus the activity's simple
        // name, for example 2-LoginActivity.png.
        try (FileOutputStream out = new FileOutputStream(new File(dir, ++pantalla + "-" + activity.getClass().getSimpleName() + ".png"))) {
            bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
