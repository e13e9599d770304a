/*
 * Exercises the tutor's consultation screens end to end under Robolectric against the local test
 * server: payments, teachers, academic calendar, class schedule and materials. Each screen is
 * reached from the tile menu after an ESTANDAR login ("tutor") or from the bottom navigation after
 * a BASICO login ("basico"). Most tests open a screen, wait until its RecyclerView holds the
 * expected number of rows, then compare the joined texts of rows with strings built from today's
 * date, since the expected dates are computed from now. Several tests edit servidor.data() after
 * login and before a tile is tapped, so the screen's own request reads the edited data. The rest
 * check error toasts, loading dialogs closing, and view holders rebound to a second row.
 */
package com.fenrolor.topschool.tutortopschool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fenrolor.topschool.tutortopschool.adapter.MensualidadAdapter;
import com.fenrolor.topschool.tutortopschool.model.Mensualidad;
import com.fenrolor.topschool.tutortopschool.util.MayaDatabase;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;
import java.time.YearMonth;
import java.time.format.DateTimeFormatter;
import java.time.format.TextStyle;
import java.util.List;
import java.util.Locale;

/** Payments, teachers, academic calendar, schedule and materials (J13-J17), from the menus that open them. */
public class ConsultasTest extends AppTest {

    /**
     * Spanish locale for month names and upper-casing, so expected text reads MARZO and not MARCH.
     */
    private static final Locale ES = new Locale("es");

    /**
     * Logs in as the ESTANDAR tutor and waits for the login's loads to finish. It then taps the
     * toolbar menu icon and opens the activity that tap started, returning the tile menu that
     * tocar and aviso tap on.
     */
    private Activity secundario() throws Exception {
        Activity menu = iniciarSesion("tutor", "1234");
        esperarCargas();
        menu.findViewById(R.id.tb_ivMenuTutor).performClick();
        return abrir(siguiente(menu));
    }

    /**
     * Taps one tile of the tile menu and opens the activity its click started, so the caller can
     * wait on that screen's list.
     */
    private static Activity tocar(Activity sec, int tile) throws Exception {
        sec.findViewById(tile).performClick();
        return abrir(siguiente(sec));
    }

    /**
     * The null check comes first because the view may not be inflated yet while esperar is
     * polling. Waiting for the exact count n, and not just for some rows, keeps later assertions
     * off a half-filled list.
     */
    private static RecyclerView lista(Activity a, int id, int n) {
        esperar(() -> a.findViewById(id) != null && filas(a.findViewById(id)) == n);
        return a.findViewById(id);
    }

    /**
     * Expected text of one payment row, one line per view: the upper-cased Spanish month, the
     * status, the amount, a due date on the 10th of that month in "dd MMMM yyyy" form, and the
     * payment date. For a pending March of year Y at 350.00 this gives MARZO, PENDIENTE, Monto,
     * 350.00, Fecha límite, 10 MARZO Y, Fecha de pago and an empty line.
     */
    private static String cuota(YearMonth ym, String pago, String estado, String fechaPago) {
        return ym.getMonth().getDisplayName(TextStyle.FULL, ES).toUpperCase(ES) + "\n" + estado + "\nMonto\n" + pago + "\nFecha límite\n"
                + ym.atDay(10).format(DateTimeFormatter.ofPattern("dd MMMM yyyy", ES)).toUpperCase(ES) + "\nFecha de pago\n" + fechaPago + "\n";
    }

    /**
     * The file URL the app is expected to build on the test server, using the port the server got
     * at run time.
     */
    private String archivo(String ruta) {
        return "http://127.0.0.1:" + servidor.port() + "/home/files/escuela/" + ruta;
    }

    @Test
    public void pensionesListaCuotasYAbreElQr() throws Exception {
        Activity pensiones = tocar(secundario(), R.id.lyp_pensiones);
        // Six rows. Row 0 is the payment from four months back, paid on the 5th of that month and
        // shown as an ISO date. Row 4 is the current month, still pending with an empty payment
        // date.
        RecyclerView rv = lista(pensiones, R.id.rv_pensiones, 6);
        YearMonth ym = YearMonth.now();
        assertEquals(cuota(ym.minusMonths(4), "350.00", "CANCELADO", ym.minusMonths(4).atDay(5).toString()), textos(fila(rv, 0)));
        assertEquals(cuota(ym, "350.00", "PENDIENTE", ""), textos(fila(rv, 4)));
        // The QR button opens the document preview in image mode on the payments QR file.
        pensiones.findViewById(R.id.btn_qrMensualidad).performClick();
        Intent qr = siguiente(pensiones);
        assertEquals(PrevisualizarDocumentoActivity.class.getName(), qr.getComponent().getClassName());
        assertEquals("IMAGEN", qr.getStringExtra("TIPO_VISUALIZAR"));
        assertEquals(archivo("qr_pagos/qr_mensualidades.jpeg"), qr.getStringExtra("URL_DOCUMENTO"));
    }

    @Test
    public void mensualidadesDelPlanBasico() throws Exception {
        // On the BASICO plan, payments are a bottom-navigation fragment, so the list is looked up
        // on the main menu itself.
        Activity menu = iniciarSesion("basico", "1234");
        ((BottomNavigationView) menu.findViewById(R.id.bottom_navigation)).setSelectedItemId(R.id.mb_mensualidad);
        RecyclerView rv = lista(menu, R.id.rv_pensiones, 5);
        // Here there are five rows. The oldest is three months back and paid on its 10th, and row
        // 2 (ym plus two, so last month) is still pending.
        YearMonth ym = YearMonth.now().minusMonths(3);
        assertEquals(cuota(ym, "350.00", "CANCELADO", ym.atDay(10).toString()), textos(fila(rv, 0)));
        assertEquals(cuota(ym.plusMonths(2), "350.00", "PENDIENTE", ""), textos(fila(rv, 2)));
    }

    @Test
    public void docentesConCelularOfrecenWhatsapp() throws Exception {
        Activity docentes = tocar(secundario(), R.id.lyp_docentes);
        RecyclerView rv = lista(docentes, R.id.rv_docente, 4);
        // A teacher without a phone has no Celular line. Tapping that row must open no dialog,
        // which the test checks by seeing that the latest dialog is still the same object.
        Dialog antes = ShadowDialog.getLatestDialog();
        fila(rv, 2).performClick();
        assertSame(antes, ShadowDialog.getLatestDialog());
        assertEquals("Carlos Gutiérrez Vargas\nCIENCIAS NATURALES\n", textos(fila(rv, 2)));
        // The phone line appears only for teachers that have one. Tapping such a row asks for
        // confirmation before WhatsApp is opened.
        assertEquals("Juan Pérez Flores\nMATEMATICAS\nCelular : 70011111\n", textos(fila(rv, 0)));
        fila(rv, 0).performClick();
        AlertDialog pregunta = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(textos(pregunta.getWindow().getDecorView()).contains("Enviar mensaje al docente..."));
        pregunta.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The one-slot array lets the polling lambda store the intent it finds, since the start
        // can land after the click returns.
        Intent[] whatsapp = new Intent[1];
        esperar(() -> (whatsapp[0] = shadowOf(docentes).getNextStartedActivity()) != null);
        // The app puts 591 in front of the stored 8-digit number, so 70011111 becomes
        // phone=59170011111, with an empty text.
        assertEquals("whatsapp://send?phone=59170011111&text=", whatsapp[0].getDataString());
    }

    @Test
    public void calendarioMuestraCadaMesYSusActividades() throws Exception {
        Activity calendario = tocar(secundario(), R.id.lyp_calendarioAcademico);
        // The calendar's row count is not fixed here, so the test only waits for a non-empty list.
        RecyclerView rv = calendario.findViewById(R.id.rv_calendarioAcademico);
        esperar(() -> filas(rv) > 0);
        // The two activities lie 60 and 30 days back. Row 0 is the month header of the first one,
        // indented two spaces. Row 1 is that activity with its description, ISO date and holiday
        // flag.
        LocalDate aniversario = LocalDate.now().minusDays(60), maestro = LocalDate.now().minusDays(30);
        assertEquals("  " + aniversario.getMonth().getDisplayName(TextStyle.FULL, ES).toUpperCase(ES) + " " + aniversario.getYear() + "\n",
                textos(fila(rv, 0)));
        assertEquals("  Aniversario del colegio\n  Desfile y misa\n  " + aniversario + "\nAsuelto : SI\n", textos(fila(rv, 1)));
        // The later activity may fall in the same month or the next, so its row index varies.
        // Joining all rows with "|" and looking for it between two separators checks that it is
        // one whole row, wherever it sits.
        String[] filas = new String[filas(rv)];
        for (int i = 0; i < filas.length; i++) filas[i] = textos(fila(rv, i));
        assertTrue(String.join("|", filas).contains("|  Día del maestro\n  " + maestro + "\nAsuelto : SI\n|"));
    }

    /**
     * Keeps only the text of cd_b before the first character outside [A-Za-z0-9_] and joins the
     * results with spaces. "COMUNICACION Y LENGUAJES" therefore yields COMUNICACION, and the last
     * trailing space is trimmed.
     */
    private static String materias(RecyclerView rv) {
        StringBuilder s = new StringBuilder();
        for (int i = 0; i < filas(rv); i++) s.append(((TextView) fila(rv, i).findViewById(R.id.cd_b)).getText().toString().split("\\W")[0]).append(' ');
        return s.toString().trim();
    }

    @Test
    public void horariosMuestranElLunesYCadaDia() throws Exception {
        Activity sec = secundario();
        // Adds two 12:00 periods to the first classroom's timetable before the schedule loads:
        // subject 104 on day 3 and subject 102 on day 6. The Wednesday and Saturday lists below
        // each end with a fourth subject because of this.
        JsonArray horario = servidor.data().getAsJsonArray("aulas").get(0).getAsJsonObject().getAsJsonArray("horario");
        horario.add(JsonParser.parseString("{hora:'12:00 - 12:45',asig:'104',dias:[3]}"));
        horario.add(JsonParser.parseString("{hora:'12:00 - 12:45',asig:'102',dias:[6]}"));
        Activity horarios = tocar(sec, R.id.lyp_horarios);
        RecyclerView rv = lista(horarios, R.id.rv_materiasHorario, 4);
        assertEquals("08:00 - 08:45\nMATEMATICAS\nJuan Pérez Flores\n", textos(fila(rv, 0)));
        assertEquals("MATEMATICAS LENGUAJE CIENCIAS", materias(rv));
        // Tuesday to Saturday, then Monday again. Monday's expected list equals the first one, so
        // the list must be rebuilt for each day and not just extended.
        int[] dias = {R.id.tv_mar, R.id.tv_mie, R.id.tv_jue, R.id.tv_vie, R.id.tv_sab, R.id.tv_lun};
        String[] esperadas = {"LENGUAJE CIENCIAS EDUCACION", "MATEMATICAS LENGUAJE CIENCIAS EDUCACION", "LENGUAJE CIENCIAS MATEMATICAS",
                "MATEMATICAS LENGUAJE EDUCACION", "LENGUAJE CIENCIAS MATEMATICAS LENGUAJE", "MATEMATICAS LENGUAJE CIENCIAS"};
        for (int i = 0; i < dias.length; i++) {
            horarios.findViewById(dias[i]).performClick();
            assertEquals(esperadas[i], materias(rv));
        }
    }

    @Test
    public void horarioDelPlanBasico() throws Exception {
        Activity menu = iniciarSesion("basico", "1234");
        ((BottomNavigationView) menu.findViewById(R.id.bottom_navigation)).setSelectedItemId(R.id.mb_horario);
        // The BASICO schedule opens from the bottom navigation. Friday's list matches the ESTANDAR
        // Friday list.
        RecyclerView rv = lista(menu, R.id.rv_materiasHorario, 3);
        assertEquals("MATEMATICAS LENGUAJE CIENCIAS", materias(rv));
        menu.findViewById(R.id.tv_vie).performClick();
        assertEquals("MATEMATICAS LENGUAJE EDUCACION", materias(rv));
    }

    @Test
    public void materialesSeAbrenOAvisanSinArchivo() throws Exception {
        Activity materiales = tocar(secundario(), R.id.lyp_listaMateriales);
        RecyclerView rv = lista(materiales, R.id.rv_listaMateriales, 3);
        // The first material's row shows title, description, teacher, subject, and a publish time
        // three days back at 14:20:00.
        assertEquals("Guía de fracciones\nEjercicios de la unidad 3\nJuan Pérez Flores\nMATEMATICAS\n" + LocalDate.now().minusDays(3) + " 14:20:00\n",
                textos(fila(rv, 0)));
        // Row 0 is a PDF and opens the preview as DOCUMENTO. Row 1 is a JPG and opens it as
        // IMAGEN. Both URLs point under comunicados.
        String[][] casos = {{"DOCUMENTO", "guia.pdf"}, {"IMAGEN", "lamina.jpg"}};
        for (int i = 0; i < casos.length; i++) {
            fila(rv, i).performClick();
            Intent vista = siguiente(materiales);
            assertEquals(PrevisualizarDocumentoActivity.class.getName(), vista.getComponent().getClassName());
            assertEquals(casos[i][0], vista.getStringExtra("TIPO_VISUALIZAR"));
            assertEquals(archivo("comunicados/" + casos[i][1]), vista.getStringExtra("URL_DOCUMENTO"));
        }
        // The third material has no file, so tapping it only shows a toast.
        fila(rv, 2).performClick();
        assertEquals("No se encontro archivo", ShadowToast.getTextOfLatestToast());
    }

    /** The ESTANDAR screens with a child spinner list the child picked there. */
    @Test
    public void listasSiguenAlHijoElegido() throws Exception {
        Activity sec = secundario();
        int[][] pantallas = {{R.id.lyp_pensiones, R.id.rv_pensiones}, {R.id.lyp_docentes, R.id.rv_docente},
                {R.id.lyp_listaMateriales, R.id.rv_listaMateriales}, {R.id.lyp_horarios, R.id.rv_materiasHorario}};
        String[][] marcas = {{"350.00", "300.00"}, {"Juan Pérez Flores", "Marta Flores Quispe"},
                {"Guía de fracciones", "Cuaderno de trazos"}, {"MATEMATICAS", "COMUNICACION Y LENGUAJES"}};
        RecyclerView rv = null;
        for (int i = 0; i < pantallas.length; i++) {
            // The stored child is reset to student 501 before each screen, so each one opens on
            // the first child and shows m[0] before the spinner moves to the second.
            new MayaDatabase(app).guardarSeleccionHijo("501");
            Activity a = tocar(sec, pantallas[i][0]);
            // l is a separate, never-reassigned copy because rv changes each pass and so cannot be
            // captured by the lambdas. rv keeps the last list, the schedule, for the check after
            // the loop.
            RecyclerView l = rv = a.findViewById(pantallas[i][1]);
            String[] m = marcas[i];
            esperar(() -> filas(l) > 0 && textos(fila(l, 0)).contains(m[0]));
            ((Spinner) a.findViewById(R.id.sp_misHijos)).setSelection(1);
            esperar(() -> textos(fila(l, 0)).contains(m[1]));
        }
        // For the second child, the schedule's third row holds only a time range.
        assertEquals("10:15 - 11:00\n", textos(fila(rv, 2)));
    }

    private static void aviso(Activity sec, int tile, String texto) throws Exception {
        // Clearing earlier toasts stops a message left over from a previous screen from satisfying
        // the wait. The final esperarCargas leaves no loading dialog open before the next tile is
        // tapped.
        ShadowToast.reset();
        tocar(sec, tile);
        esperar(() -> texto.equals(ShadowToast.getTextOfLatestToast()));
        esperarCargas();
    }

    /** What each screen tells when the school has no data, refuses the account, or does not answer. */
    @Test
    public void avisosDeCadaPantalla() throws Exception {
        Activity sec = secundario();
        JsonObject ana = servidor.data().getAsJsonArray("estudiantes").get(0).getAsJsonObject();
        JsonObject aula = servidor.data().getAsJsonArray("aulas").get(0).getAsJsonObject();
        // With payments removed from the first student and timetable and materials removed from
        // the first classroom, those screens answer with their empty-data messages. Schedule and
        // materials share the same text.
        ana.remove("mensualidades");
        aula.remove("horario");
        aula.remove("materiales");
        aviso(sec, R.id.lyp_pensiones, "No tiene asignado mensualidades");
        aviso(sec, R.id.lyp_horarios, "Aun no existe registro de calificaciones");
        aviso(sec, R.id.lyp_listaMateriales, "Aun no existe registro de calificaciones");
        // A changed stored password makes the server refuse the session. Payments reports this as
        // "No se encontro respuesta", and the other four screens report a wrong user and password.
        servidor.data().getAsJsonArray("tutores").get(0).getAsJsonObject().addProperty("contrasenia", "otra");
        aviso(sec, R.id.lyp_pensiones, "No se encontro respuesta");
        int[] pantallas = {R.id.lyp_docentes, R.id.lyp_calendarioAcademico, R.id.lyp_horarios, R.id.lyp_listaMateriales};
        for (int p : pantallas) aviso(sec, p, "Usuario y Contraseña incorrecto");
        // Pointing the app at port 1 on the loopback, where nothing answers here, makes every
        // screen show the no-response message.
        new MayaDatabase(app).editarConfiguraciones("http://127.0.0.1:1", "PRODUCTION", "NO");
        aviso(sec, R.id.lyp_pensiones, "No existe respuesta para continuar");
        for (int p : pantallas) aviso(sec, p, "No existe respuesta para continuar");
    }

    /** A refused account or no answer closes the loading dialog of the teachers and the calendar. */
    @Test
    public void avisosCierranLaCarga() throws Exception {
        Activity sec = secundario();
        servidor.data().getAsJsonArray("tutores").get(0).getAsJsonObject().addProperty("contrasenia", "otra");
        // After each refusal, esperarCargas must succeed again, which shows that the teachers and
        // calendar screens dismissed their loading dialogs. Stopping the server checks the same
        // after a failed request.
        for (int p : new int[]{R.id.lyp_docentes, R.id.lyp_calendarioAcademico}) {
            aviso(sec, p, "Usuario y Contraseña incorrecto");
            esperarCargas();
        }
        servidor.stop();
        aviso(sec, R.id.lyp_docentes, "No existe respuesta para continuar");
        esperarCargas();
    }

    @Test
    public void avisosDelPlanBasico() throws Exception {
        Activity menu = iniciarSesion("basico", "1234");
        esperarCargas();
        // The BASICO tutor is the second entry of tutores, so index 1 is edited.
        servidor.data().getAsJsonArray("tutores").get(1).getAsJsonObject().addProperty("contrasenia", "otra");
        BottomNavigationView nav = menu.findViewById(R.id.bottom_navigation);
        ShadowToast.reset();
        nav.setSelectedItemId(R.id.mb_mensualidad);
        esperar(() -> "No se encontro respuesta".equals(ShadowToast.getTextOfLatestToast()));
        nav.setSelectedItemId(R.id.mb_horario);
        esperar(() -> "Usuario y Contraseña incorrecto".equals(ShadowToast.getTextOfLatestToast()));
    }

    /** BASICO payments: a load that gets no answer, or an answer that is not JSON, takes its loading dialog away. */
    @Test
    public void mensualidadesSinRespuestaOSinJsonCierranSuDialogo() throws Exception {
        Activity menu = iniciarSesion("basico", "1234");
        BottomNavigationView nav = menu.findViewById(R.id.bottom_navigation);
        esperarCargas();
        // The first load fails for lack of any answer. After that, responderSiempre makes the
        // server reply "<html>" to every request, which payments reports as "Servidor no
        // encontrado".
        new MayaDatabase(app).editarConfiguraciones("http://127.0.0.1:1", "PRODUCTION", "NO");
        nav.setSelectedItemId(R.id.mb_mensualidad);
        esperar(() -> "No existe respuesta para continuar".equals(ShadowToast.getTextOfLatestToast()));
        esperarCargas();
        responderSiempre("<html>");
        // Switching to the schedule first makes the later payments selection a new one and not a
        // reselection of the current item.
        nav.setSelectedItemId(R.id.mb_horario);
        esperarCargas();
        ShadowToast.reset();
        nav.setSelectedItemId(R.id.mb_mensualidad);
        esperar(() -> "Servidor no encontrado".equals(ShadowToast.getTextOfLatestToast()));
        esperarCargas();
    }

    /** A holder bound to a teacher with a number, then to one without; and a device with no WhatsApp. */
    @Test
    @SuppressWarnings({"unchecked", "rawtypes"})
    public void docenteSinCelularEnFilaRecicladaYSinWhatsapp() throws Exception {
        Activity docentes = tocar(secundario(), R.id.lyp_docentes);
        RecyclerView rv = lista(docentes, R.id.rv_docente, 4);
        RecyclerView.Adapter a = rv.getAdapter();
        RecyclerView.ViewHolder h = a.createViewHolder(rv, 0);
        // One holder is bound to row 0, which has a phone, and then to row 2, which has none.
        // Since clicking it opens no dialog, the second bind replaced the first teacher's click
        // behavior.
        a.bindViewHolder(h, 0);
        a.bindViewHolder(h, 2);
        Dialog antes = ShadowDialog.getLatestDialog();
        h.itemView.performClick();
        assertSame(antes, ShadowDialog.getLatestDialog());
        // With checkActivities on, Robolectric throws ActivityNotFoundException for an intent
        // nothing resolves. The WhatsApp send therefore fails and the app must show its toast.
        shadowOf(app).checkActivities(true);
        fila(rv, 0).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        pasar(50);
        assertEquals("No se encontro WhatsApp", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void materialConArchivoSinPuntoNoSeCae() throws Exception {
        // The first material's file name gets no extension. Tapping it must neither crash nor
        // start a preview.
        servidor.data().getAsJsonArray("aulas").get(0).getAsJsonObject().getAsJsonArray("materiales").get(0).getAsJsonObject().addProperty("file", "guia");
        Activity materiales = tocar(secundario(), R.id.lyp_listaMateriales);
        fila(lista(materiales, R.id.rv_listaMateriales, 3), 0).performClick();
        pasar(50);
        assertNull(shadowOf(materiales).getNextStartedActivity());
    }

    /** A holder bound to a payment with no status, then to a pending one. */
    @Test
    public void iconoDelEstadoVuelveEnFilaReciclada() {
        RecyclerView rv = new RecyclerView(app);
        rv.setLayoutManager(new LinearLayoutManager(app));
        // The first payment has an empty status and the second is PENDIENTE. Rebinding the same
        // holder checks that the pending bind leaves the status icon VISIBLE, whatever the first
        // bind did to it.
        MensualidadAdapter a = new MensualidadAdapter(app, List.of(new Mensualidad("ENERO", "350.00", "", "2024-01-10", ""),
                new Mensualidad("FEBRERO", "350.00", "", "2024-02-10", "PENDIENTE")));
        MensualidadAdapter.ViewHolder h = a.createViewHolder(rv, 0);
        a.bindViewHolder(h, 0);
        a.bindViewHolder(h, 1);
        assertEquals(View.VISIBLE, h.itemView.findViewById(R.id.iv_estadoPago).getVisibility());
    }
}
