/*
 * The splash (MainActivity) must route by stored session and plan. Logging in fills the local
 * tables read through MayaDatabase and HandlerBasedeDatos, while refused or unanswered logins
 * leave them empty and close the loading dialog. A long press on the login logo reveals a
 * developer panel whose settings persist. Logout empties four tables and returns through the
 * splash to the login.
 */
package com.fenrolor.topschool.tutortopschool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.DatabaseUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;

import androidx.appcompat.app.AlertDialog;

import com.fenrolor.topschool.tutortopschool.database.HandlerBasedeDatos;
import com.fenrolor.topschool.tutortopschool.util.MayaDatabase;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

/** Start and resume, log in, the developer panel and log out. */
public class SesionTest extends AppTest {

    /**
     * Counts a table's rows in the app's SQLite database, opened through HandlerBasedeDatos on the
     * test application.
     */
    private long filas(String tabla) {
        return DatabaseUtils.queryNumEntries(new HandlerBasedeDatos(app).getReadableDatabase(), tabla);
    }

    private static String clase(Intent intent) {
        return intent.getComponent().getClassName();
    }

    /** What the splash opens after its 3 s. */
    private Intent despuesDelSplash() throws Exception {
        return siguiente(abrir(new Intent(app, MainActivity.class)));
    }

    @Test
    public void sinSesionElSplashAbreElLogin() throws Exception {
        Intent login = despuesDelSplash();
        assertEquals(LoginActivity.class.getName(), clase(login));
        assertEquals("", login.getStringExtra("token_app"));
    }

    @Test
    public void conSesionElSplashAbreElMenuDeSuPlan() throws Exception {
        // Each plan's user must land on its own menu twice: right after login, and when the splash
        // is reopened with the stored session.
        String[][] planes = {{"tutor", MenuPrincipalTutorActivity.class.getName()}, {"basico", MenuPlanBasicoPrincipalTutorActivity.class.getName()}};
        for (String[] plan : planes) {
            assertEquals(plan[1], iniciarSesion(plan[0], "1234").getClass().getName());
            assertEquals(plan[1], clase(despuesDelSplash()));
        }
    }

    @Test
    public void iniciarSesionGuardaUsuarioHijosPeriodosEInstitucion() throws Exception {
        // The user name is padded with spaces, and the stored user must be plain tutor, so the
        // login trims it.
        Activity menu = iniciarSesion(" tutor ", "1234");
        MayaDatabase db = new MayaDatabase(app);
        assertEquals(MenuPrincipalTutorActivity.class, menu.getClass());
        assertEquals("tutor", db.buscarUsuarioLogeado());
        assertEquals("María Elena Quispe Rojas", db.buscarNombreLogeado());
        assertEquals(2, db.nroHijos());
        assertEquals("501", db.buscarDatoTblHijo("estudiante_id"));
        assertEquals(3, filas("modocalificacion"));
        assertEquals(8, db.buscarTiempoEsperaPeticiones());
        // The session code must appear in no log line; each line is checked, and its text serves
        // as the assert message.
        for (ShadowLog.LogItem linea : ShadowLog.getLogs()) assertFalse(linea.msg, linea.msg.contains(db.buscarCodigoSesion()));
        assertEquals("5", db.buscarIdRol());
    }

    @Test
    public void loginSinRespuestaCierraLaCargaYAvisa() {
        // With the server stopped the login gets no answer. The user must be left with the
        // no-answer toast and a closed loading dialog.
        servidor.stop();
        entrar("tutor", "1234");
        esperar(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("No existe respuesta para continuar", ShadowToast.getTextOfLatestToast());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void loginConInstitucionSinIdAbreElMenu() throws Exception {
        // An empty id_institucion in the institution data must not keep the login from reaching
        // the menu.
        servidor.data().getAsJsonObject("institucion").addProperty("id_institucion", "");
        assertEquals(MenuPrincipalTutorActivity.class, iniciarSesion("tutor", "1234").getClass());
    }

    @Test
    public void loginRechazadoMuestraElErrorYNoGuardaNada() {
        Activity vacio = entrar("", "1234");
        assertEquals("Introduca el nombre de usuario", ((EditText) vacio.findViewById(R.id.et_usuario)).getError().toString());
        Activity sinClave = entrar("tutor", " ");
        assertEquals("Introduca una contraseña", ((EditText) sinClave.findViewById(R.id.et_contrasenia)).getError().toString());
        // Empty or blank fields are caught on the form, with an error set on the field. A null
        // latest dialog shows the loading dialog never opened for either case.
        assertNull(ShadowDialog.getLatestDialog());

        // A wrong password does reach the server. The refusal toast, a closed dialog, a login that
        // stays open and an empty usuarios table are all expected.
        Activity login = entrar("tutor", "9999");
        esperar(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("Usuario y Contraseña incorrecto", ShadowToast.getTextOfLatestToast());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertFalse(login.isFinishing());
        assertEquals(0, filas("usuarios"));
    }

    private static void tocar(View vista, int accion) {
        // Sends one touch event with the given action, all times, coordinates and meta state zero,
        // straight to the view's dispatch.
        vista.dispatchTouchEvent(MotionEvent.obtain(0, 0, accion, 0, 0, 0));
    }

    @Test
    public void panelDeDesarrolladorGuardaServidorModoEIncognito() {
        String url = "http://127.0.0.1:" + servidor.port();
        MayaDatabase db = new MayaDatabase(app);
        // A distinct unreachable URL, production mode and no incognito are stored first, so the
        // panel's prefill and the saved values can be told apart.
        db.editarConfiguraciones("http://127.0.0.1:1", "PRODUCTION", "NO");
        Activity login = entrar("", "");
        View logo = login.findViewById(R.id.iv_logoInstitucionLogin), panel = login.findViewById(R.id.ly_panelDesarrolador);
        EditText campo = login.findViewById(R.id.et_urlDominio);
        assertEquals(View.GONE, campo.getVisibility());
        tocar(logo, MotionEvent.ACTION_DOWN);
        tocar(logo, MotionEvent.ACTION_UP);
        // A press released at once, then 2100 ms of waiting, keeps the panel hidden. Only a press
        // held through the same 2100 ms shows it.
        pasar(2100);
        assertEquals(View.GONE, panel.getVisibility());
        tocar(logo, MotionEvent.ACTION_DOWN);
        pasar(2100);
        assertEquals(View.VISIBLE, panel.getVisibility());
        assertEquals("http://127.0.0.1:1", campo.getText().toString());

        // The spaces around the URL must be trimmed on save, since the stored value must equal url
        // exactly.
        campo.setText(" " + url + " ");
        ((RadioButton) login.findViewById(R.id.rb_debug)).setChecked(true);
        ((RadioButton) login.findViewById(R.id.rb_si)).setChecked(true);
        login.findViewById(R.id.btn_guardarDesarrolador).performClick();
        assertEquals(View.GONE, panel.getVisibility());
        assertEquals(url, db.buscarUrlServidor());
        assertEquals("DEBUG", db.buscarModoEjecucion());
        assertEquals("SI", db.buscarModoIncognito());

        Activity otro = entrar("tutor", "1234");
        EditText campoOtro = otro.findViewById(R.id.et_urlDominio);
        assertEquals(View.VISIBLE, campoOtro.getVisibility());
        assertEquals(url, campoOtro.getText().toString());
        // Logging in here reaches the menu only through the server at the saved URL, which shows
        // the saved setting is the one used.
        assertEquals(MenuPrincipalTutorActivity.class.getName(), clase(siguiente(otro)));
    }

    @Test
    public void cerrarSesionBorraTodoYVuelveAlLogin() throws Exception {
        for (String usuario : new String[]{"tutor", "basico"}) {
            Activity menu = iniciarSesion(usuario, "1234");
            // Both plans log out the same way: the toolbar icon opens a secondary menu, whose exit
            // item asks for confirmation through the positive button.
            menu.findViewById(R.id.tb_ivMenuTutor).performClick();
            Activity secundario = abrir(siguiente(menu));
            secundario.findViewById(R.id.lyp_salir).performClick();
            ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            Intent main = siguiente(secundario);
            for (String tabla : new String[]{"usuarios", "hijos", "institucion", "modocalificacion"}) assertEquals(tabla, 0, filas(tabla));
            assertEquals(MainActivity.class.getName(), clase(main));
            // With every table empty, the splash now routes to the login.
            assertEquals(LoginActivity.class.getName(), clase(siguiente(abrir(main))));
        }
    }
}
