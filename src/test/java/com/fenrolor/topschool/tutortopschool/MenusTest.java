/*
 * Exercises the main menus of both plans, the choice of child, the tile menus and their back
 * navigation, the profile screen and the exit dialog. Main-menu tests log in, read the toolbar,
 * then select bottom-navigation items one by one, each time waiting until the fragment in
 * frame_container is the expected class and resumed. The chosen child is stored through
 * MayaDatabase, so tests clear or read it there and then open a new menu to see what it restores.
 * Two tests turn on Robolectric's real spinner selection and clear the property in finally, so
 * later tests run with the default.
 */
package com.fenrolor.topschool.tutortopschool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.Spinner;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.fenrolor.topschool.tutortopschool.fragment.AgendaFragment;
import com.fenrolor.topschool.tutortopschool.fragment.AsistenciaFragment;
import com.fenrolor.topschool.tutortopschool.fragment.HorarioFragment;
import com.fenrolor.topschool.tutortopschool.fragment.KardexFragment;
import com.fenrolor.topschool.tutortopschool.fragment.MensualidadesFragment;
import com.fenrolor.topschool.tutortopschool.fragment.NotasFragment;
import com.fenrolor.topschool.tutortopschool.fragment.NotificacionesFragment;
import com.fenrolor.topschool.tutortopschool.util.Maya;
import com.fenrolor.topschool.tutortopschool.util.MayaDatabase;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Main menus of both plans, choice of child, secondary menus and back navigation, profile, exit dialog. */
public class MenusTest extends AppTest {

    private static String clase(Intent intent) {
        return intent.getComponent().getClassName();
    }

    /**
     * Null until the menu has added a fragment to frame_container.
     */
    private static Fragment fragmento(Activity menu) {
        return ((AppCompatActivity) menu).getSupportFragmentManager().findFragmentById(R.id.frame_container);
    }

    /** Waits until the server's avatar (64 px, cropped to the view) replaces the placeholder (48 px). */
    private void avatarCargado(Activity activity, int id) {
        ImageView imagen = activity.findViewById(id);
        // Comparing intrinsic widths detects the swap without knowing which drawable object the
        // view holds.
        int marcador = app.getDrawable(R.drawable.ic_avatar_tutor).getIntrinsicWidth();
        esperar(() -> imagen.getDrawable().getIntrinsicWidth() != marcador);
    }

    private static String agenda(Activity menu) {
        RecyclerView lista = menu.findViewById(R.id.rv_agenda);
        // Returns an empty string while the list is missing or empty, so waits can poll it before
        // the agenda fragment exists.
        return lista == null || filas(lista) == 0 ? "" : textos(fila(lista, 0));
    }

    private static String hijos(Spinner spinner) {
        StringBuilder texto = new StringBuilder();
        // Renders every adapter entry, not just the selected one. Each child contributes a name
        // line and a grade line.
        for (int i = 0; i < spinner.getAdapter().getCount(); i++) texto.append(textos(spinner.getAdapter().getView(i, null, spinner)));
        return texto.toString();
    }

    /** The toolbar shows the user, role, avatar and stored children; each bottom-navigation item loads its fragment. */
    private void menuPrincipal(String usuario, String nombre, String hijos, int[] items, Class<?>... fragmentos) throws Exception {
        Activity menu = iniciarSesion(usuario, "1234");
        // Name and role are joined into one string because textos ends each view's text with a
        // newline.
        assertEquals(nombre + "\nTUTOR\n", textos(menu.findViewById(R.id.tb_tvNombreUsuario)) + textos(menu.findViewById(R.id.tb_tvRolUsuario)));
        avatarCargado(menu, R.id.tb_ivAvatar);
        assertEquals(hijos, hijos(menu.findViewById(R.id.tb_spMisHijos)));
        // The agenda fragment opens on its own after login, before any item is selected.
        esperar(() -> fragmento(menu) instanceof AgendaFragment);
        BottomNavigationView navegacion = menu.findViewById(R.id.bottom_navigation);
        for (int i = 0; i < items.length; i++) {
            Class<?> clase = fragmentos[i];
            navegacion.setSelectedItemId(items[i]);
            // A tab counts as loaded only once its fragment is resumed, since its view is read
            // next.
            esperar(() -> clase.isInstance(fragmento(menu)) && fragmento(menu).isResumed());
            View picker = fragmento(menu).requireView().findViewById(R.id.sp_misHijos);
            // Only the kardex fragment may show its own child picker. In the other fragments it
            // must be absent or hidden, because the toolbar spinner already selects the child.
            assertTrue(clase == KardexFragment.class || picker == null || !picker.isShown());
            pasar(500);
        }
    }

    @Test
    public void menuPrincipalEstandar() throws Exception {
        menuPrincipal("tutor", "María Elena Quispe Rojas", "Ana Lucía Quispe Rojas\nQUINTO A PRIMARIA MAÑANA\nDiego Quispe Rojas\nSEGUNDO B INICIAL MAÑANA\n",
                new int[]{R.id.mb_asistencia, R.id.mb_nota, R.id.mb_notificacion, R.id.mb_kardex, R.id.mb_agenda},
                AsistenciaFragment.class, NotasFragment.class, NotificacionesFragment.class, KardexFragment.class, AgendaFragment.class);
    }

    @Test
    public void menuPrincipalBasico() throws Exception {
        // The BASICO plan has schedule and payments items in place of attendance, grades and
        // kardex.
        menuPrincipal("basico", "Jorge Mendoza Vaca", "Luis Alberto Mendoza Choque\nQUINTO A PRIMARIA MAÑANA\n",
                new int[]{R.id.mb_horario, R.id.mb_mensualidad, R.id.mb_notificacion, R.id.mb_agenda},
                HorarioFragment.class, MensualidadesFragment.class, NotificacionesFragment.class, AgendaFragment.class);
    }

    @Test
    public void sinHijosGuardadosPideLaListaAntesDeAbrirLaAgenda() throws Exception {
        // As on Android, an empty spinner reports no selection (Robolectric's default calls the listener with -1).
        System.setProperty("robolectric.useRealSpinnerSelection", "true");
        try {
            iniciarSesion("tutor", "1234");
            // Stored children are cleared and login is then refused, so the new menu must ask the
            // server for children and gets only the refusal toast. No fragment is added while no
            // child is known.
            new MayaDatabase(app).borrarHijos();
            JsonObject tutor = servidor.data().getAsJsonArray("tutores").get(0).getAsJsonObject();
            tutor.addProperty("contrasenia", "otra");
            // Starts again from MainActivity. siguiente returns the menu intent it launches, and
            // that intent is opened.
            Activity menu = abrir(siguiente(abrir(new Intent(app, MainActivity.class))));
            esperar(() -> "Usuario y Contraseña incorrecto".equals(ShadowToast.getTextOfLatestToast()));
            pasar(500);
            assertNull(fragmento(menu));

            // With the password restored, a new menu loads the children and reaches the agenda.
            tutor.addProperty("contrasenia", "1234");
            Activity otro = abrir(new Intent(app, MenuPrincipalTutorActivity.class));
            esperar(() -> fragmento(otro) instanceof AgendaFragment);
        } finally {
            System.clearProperty("robolectric.useRealSpinnerSelection");
        }
    }

    @Test
    public void sinHijosGuardadosGuardaYMuestraLosDelServidor() throws Exception {
        System.setProperty("robolectric.useRealSpinnerSelection", "true");
        try {
            String[][] planes = {{"basico", "Luis Alberto Mendoza Choque\nQUINTO A PRIMARIA MAÑANA\n"},
                    {"tutor", "Ana Lucía Quispe Rojas\nQUINTO A PRIMARIA MAÑANA\nDiego Quispe Rojas\nSEGUNDO B INICIAL MAÑANA\n"}};
            for (String[] plan : planes) {
                // The menu class of each plan is reused to open that same menu again after the
                // children are cleared. Its spinner must then list the children just fetched from
                // the server.
                Class<?> clase = iniciarSesion(plan[0], "1234").getClass();
                new MayaDatabase(app).borrarHijos();
                Activity menu = abrir(new Intent(app, clase));
                esperar(() -> fragmento(menu) instanceof AgendaFragment);
                assertEquals(plan[1], hijos(menu.findViewById(R.id.tb_spMisHijos)));
            }
        } finally {
            System.clearProperty("robolectric.useRealSpinnerSelection");
        }
    }

    @Test
    public void elegirHijoGuardaLaSeleccionYRecargaLaAgenda() throws Exception {
        Activity menu = iniciarSesion("tutor", "1234");
        esperar(() -> agenda(menu).contains("Ejercicios de fracciones"));
        ((Spinner) menu.findViewById(R.id.tb_spMisHijos)).setSelection(1);
        esperar(() -> agenda(menu).contains("Dibujar a mi familia"));
        assertEquals("502", new MayaDatabase(app).buscarDatoTblHijo("estudiante_id"));

        menu.findViewById(R.id.tb_ivMenuTutor).performClick();
        Activity secundario = abrir(siguiente(menu));
        // Back from the tile menu starts a new main menu. That menu must restore position 1 from
        // storage and not fall back to the first child.
        secundario.onBackPressed();
        Activity otro = abrir(siguiente(secundario));
        esperar(() -> agenda(otro).contains("Dibujar a mi familia"));
        assertEquals(1, ((Spinner) otro.findViewById(R.id.tb_spMisHijos)).getSelectedItemPosition());
        assertEquals("502", new MayaDatabase(app).buscarDatoTblHijo("estudiante_id"));
    }

    /** Each tile opens its screen, whose tb_ivMenuTutor (if any) and back return to the menu; back there opens the main menu. */
    private void recorrerMenuSecundario(String usuario, Class<?> secundario, Class<?> principal, Object... tiles) throws Exception {
        Activity menu = iniciarSesion(usuario, "1234");
        menu.findViewById(R.id.tb_ivMenuTutor).performClick();
        // The main menu finishes when the tile menu opens. Returning to it therefore means
        // starting a new activity, not popping the stack.
        assertTrue(menu.isFinishing());
        Activity tilesMenu = abrir(siguiente(menu));
        assertEquals(secundario, tilesMenu.getClass());
        // tiles alternates a view id and the screen class it should open, so they are read in
        // pairs.
        for (int i = 0; i < tiles.length; i += 2) {
            tilesMenu.findViewById((Integer) tiles[i]).performClick();
            Intent intent = siguiente(tilesMenu);
            assertEquals(((Class<?>) tiles[i + 1]).getName(), clase(intent));
            Activity pantalla = abrir(intent);
            if (pantalla.findViewById(R.id.tb_ivMenuTutor) != null) {
                // A screen with its own menu icon must start the tile menu from it. The screen is
                // then opened again from the same intent, so back is checked on a new instance.
                pantalla.findViewById(R.id.tb_ivMenuTutor).performClick();
                assertEquals(secundario.getName(), clase(siguiente(pantalla)));
                pantalla = abrir(intent);
            }
            // Back must both start the tile menu and finish the screen.
            pantalla.onBackPressed();
            assertEquals(secundario.getName(), clase(siguiente(pantalla)));
            assertTrue(pantalla.isFinishing());
        }
        tilesMenu.onBackPressed();
        assertEquals(principal.getName(), clase(siguiente(tilesMenu)));
    }

    @Test
    public void menuSecundarioEstandar() throws Exception {
        recorrerMenuSecundario("tutor", MenuPrincipalTutorSecundarioActivity.class, MenuPrincipalTutorActivity.class,
                R.id.lyp_notasGenerales, NotasGeneralesActivity.class, R.id.lyp_pensiones, PensionesActivity.class,
                R.id.lyp_docentes, DocentesActivity.class, R.id.lyp_calendarioAcademico, CalendarioAcademicoActivity.class,
                R.id.lyp_horarios, HorariosActivity.class, R.id.lyp_listaMateriales, ListaMaterialesActivity.class,
                R.id.lyp_miPerfil, MiPerfilTutorActivity.class);
    }

    @Test
    public void menuSecundarioBasico() throws Exception {
        recorrerMenuSecundario("basico", MenuPlanBasicoPrincipalTutorSecundarioActivity.class, MenuPlanBasicoPrincipalTutorActivity.class,
                R.id.lyp_docentes, DocentesActivity.class, R.id.lyp_calendarioAcademico, CalendarioAcademicoActivity.class,
                R.id.lyp_asistencia, AsistenciaActivity.class, R.id.lyp_listaMateriales, ListaMaterialesActivity.class,
                R.id.lyp_miPerfil, MiPerfilTutorActivity.class);
    }

    @Test
    public void perfilMuestraLosDatosDelUsuario() throws Exception {
        Activity menu = iniciarSesion("tutor", "1234");
        menu.findViewById(R.id.tb_ivAvatar).performClick();
        Activity perfil = abrir(siguiente(menu));
        // The profile lines are the user's name, the device name from Maya, the stored session
        // code and the version 1, each ending in a newline.
        assertEquals("María Elena Quispe Rojas\n" + new Maya(app).obtenerNombreDeDispositivo() + "\n"
                        + new MayaDatabase(app).buscarCodigoSesion() + "\n1\n",
                textos(perfil.findViewById(R.id.tv_nombreTutorPerfil)) + textos(perfil.findViewById(R.id.tv_dispositivo))
                        + textos(perfil.findViewById(R.id.tv_codigoSesion)) + textos(perfil.findViewById(R.id.tv_versionAplicacion)));
        avatarCargado(perfil, R.id.iv_avatarTutorPerfil);
    }

    @Test
    public void atrasEnElMenuPrincipalPreguntaAntesDeSalir() throws Exception {
        for (String usuario : new String[]{"tutor", "basico"}) {
            Activity menu = iniciarSesion(usuario, "1234");
            // On both plans, back shows the exit question. The negative button closes it and the
            // menu does not finish.
            menu.onBackPressed();
            AlertDialog dialogo = ShadowAlertDialog.getLatestAlertDialog();
            assertEquals("Desea salir de la aplicación?", shadowOf(dialogo).getTitle().toString());
            dialogo.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
            pasar(100);
            assertFalse(dialogo.isShowing());
            assertFalse(menu.isFinishing());
        }
    }
}
