/*
 * Exercises grades under the ESTANDAR login: current-period grades on the main menu, the report
 * card opened from the tile menu and paged by period, and the conduct record with totals and a
 * date filter. The first child has numeric grades and the second has qualitative ones, reached by
 * moving a child spinner to position 1 and waiting for the loads. Some tests change the server's
 * data or replies before a load, so the screen reads the changed data.
 */
package com.fenrolor.topschool.tutortopschool;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.function.IntFunction;

/** Issue B: current grades (NotasFragment), report card (NotasGeneralesActivity) and kardex (KardexFragment). */
public class NotasTest extends AppTest {

    /**
     * Returns the same menu so the call can wrap iniciarSesion. Waiting for the loads lets the
     * caller read the tab's views right away.
     */
    private static Activity pestania(Activity menu, int item) {
        ((BottomNavigationView) menu.findViewById(R.id.bottom_navigation)).setSelectedItemId(item);
        esperarCargas();
        return menu;
    }

    /**
     * Looks up each id through vista, so the same helper reads an activity or a list row via a
     * method reference. Texts are joined with single spaces, so ids reading A, B and C give "A B
     * C".
     */
    private static String texto(IntFunction<View> vista, int... ids) {
        StringBuilder s = new StringBuilder();
        for (int id : ids) s.append(s.length() > 0 ? " " : "").append(((TextView) vista.apply(id)).getText());
        return s.toString();
    }

    @Test
    public void notasActualesCuantitativas() throws Exception {
        Activity menu = pestania(iniciarSesion("tutor", "1234"), R.id.mb_nota);
        // These current-period averages reappear on page 1 of the report card below.
        assertEquals("81.33", texto(menu::findViewById, R.id.tv_notaEstudianteParcial));
        assertEquals("76.94", texto(menu::findViewById, R.id.tv_notaCursoParcial));
        RecyclerView lista = menu.findViewById(R.id.rv_calificacion);
        assertEquals(4, filas(lista));
        assertEquals("MATEMATICAS 77 76.5", texto(fila(lista, 0)::findViewById, R.id.tv_nombreMateria, R.id.tv_notaMateria, R.id.tv_notaPromedioCurso));
    }

    @Test
    public void notasActualesCualitativas() throws Exception {
        Activity menu = iniciarSesion("tutor", "1234");
        ((Spinner) menu.findViewById(R.id.tb_spMisHijos)).setSelection(1);
        esperarCargas();
        pestania(menu, R.id.mb_nota);
        // For qualitative grades, the detail card with the averages is hidden.
        assertEquals(View.GONE, menu.findViewById(R.id.cv_detalleNotas).getVisibility());
        RecyclerView lista = menu.findViewById(R.id.rv_calificacion);
        assertEquals(5, filas(lista));
        // The grade view holds a second line with its range.
        assertEquals("COMUNICACION Y LENGUAJES Trazos libres EN DESARROLLO\nRango : HASTA - 50",
                texto(fila(lista, 1)::findViewById, R.id.tv_cNnombreMateria, R.id.tv_cActividadMateria, R.id.tv_cNotaActividad));
    }

    @Test
    public void periodoSinCalificaciones() throws Exception {
        // With the third period's inicio changed, the current period has no grades. The tab then
        // shows the no-records toast and an empty list.
        servidor.data().getAsJsonArray("periodos").get(2).getAsJsonObject().addProperty("inicio", 0);
        Activity menu = pestania(iniciarSesion("tutor", "1234"), R.id.mb_nota);
        assertEquals("Aun no existe registro de calificaciones", ShadowToast.getTextOfLatestToast());
        assertEquals(0, filas(menu.findViewById(R.id.rv_calificacion)));
    }

    private Activity boletin() throws Exception {
        Activity menu = iniciarSesion("tutor", "1234");
        Activity boletin = desdeMenuSecundario(menu, R.id.lyp_notasGenerales);
        esperarCargas();
        return boletin;
    }

    @Test
    public void boletinPorPeriodo() throws Exception {
        Activity boletin = boletin();
        ViewPager periodos = boletin.findViewById(R.id.vp_bimestre);
        RecyclerView lista = boletin.findViewById(R.id.rv_materiasNotas);
        // There are three periods. Page 0 averages 78.33 and 75.78, page 1 repeats the
        // current-period averages, and page 2 has no grades, which empties the list.
        assertEquals(3, periodos.getAdapter().getCount());
        assertEquals("78.33 75.78", texto(boletin::findViewById, R.id.pe_tv_promedioEstudiante, R.id.pe_tv_promedioCurso));
        periodos.setCurrentItem(1);
        esperarCargas();
        assertEquals("81.33 76.94", texto(boletin::findViewById, R.id.pe_tv_promedioEstudiante, R.id.pe_tv_promedioCurso));
        assertEquals("MATEMATICAS 77", texto(fila(lista, 0)::findViewById, R.id.tv_ceNombreMateria, R.id.tv_ceProfMateria));
        periodos.setCurrentItem(2);
        esperarCargas();
        assertEquals(0, filas(lista));
    }

    /** A numeric subject without a grade is listed and left out of both averages. */
    @Test
    public void boletinConMateriaSinNota() throws Exception {
        Activity boletin = boletin();
        // From here on, every request gets this JSON. Paging forces a load with it, and both
        // subjects are listed. The averages come only from the graded subject, 80 and 60, so the
        // 70 course average of the ungraded one is left out.
        responderSiempre(JsonParser.parseString("{estado:'s',materias_hijo:[{tipo_curso:'N',nombre_materia:'MATEMATICAS',nota_materia_estudiante:'',"
                + "nota_materia_promedio:'70'},{tipo_curso:'N',nombre_materia:'LENGUAJE',nota_materia_estudiante:'80',nota_materia_promedio:'60'}]}").toString());
        ((ViewPager) boletin.findViewById(R.id.vp_bimestre)).setCurrentItem(1);
        esperarCargas();
        assertEquals(2, filas(boletin.findViewById(R.id.rv_materiasNotas)));
        assertEquals("80 60", texto(boletin::findViewById, R.id.pe_tv_promedioEstudiante, R.id.pe_tv_promedioCurso));
    }

    @Test
    public void boletinCualitativo() throws Exception {
        Activity boletin = boletin();
        ((Spinner) boletin.findViewById(R.id.sp_misHijos)).setSelection(1);
        esperarCargas();
        // For the second child's qualitative grades, the averages card is hidden, and each period
        // shows its own rating.
        assertEquals(View.GONE, boletin.findViewById(R.id.cv_promedioNotas).getVisibility());
        RecyclerView lista = boletin.findViewById(R.id.rv_materiasNotas);
        assertEquals("COMUNICACION Y LENGUAJES DESARROLLO ÓPTIMO", texto(fila(lista, 0)::findViewById, R.id.cng_tvNombreMateria, R.id.cng_tvNotaCualitativa));
        ((ViewPager) boletin.findViewById(R.id.vp_bimestre)).setCurrentItem(1);
        esperarCargas();
        assertEquals("COMUNICACION Y LENGUAJES DESARROLLO ACEPTABLE", texto(fila(lista, 0)::findViewById, R.id.cng_tvNombreMateria, R.id.cng_tvNotaCualitativa));
    }

    @Test
    public void kardexConTotalesYFiltroPorFecha() throws Exception {
        Activity menu = pestania(iniciarSesion("tutor", "1234"), R.id.mb_kardex);
        int[] totales = {R.id.tv_totalFelicitaciones, R.id.tv_totalSanciones, R.id.tv_totalCitaciones};
        // Each total's view holds a count line and a label line, so every part carries a newline.
        // At first there is one of each.
        assertEquals("1\nFelicitaciones 1\nSanciones 1\nCitaciones", texto(menu::findViewById, totales));
        RecyclerView lista = menu.findViewById(R.id.rv_conducta);
        assertEquals("FELICITACIÓN CITACIÓN SANCIÓN", texto(fila(lista, 0)::findViewById, R.id.ik_tvTipoKardex) + " "
                + texto(fila(lista, 1)::findViewById, R.id.ik_tvTipoKardex) + " " + texto(fila(lista, 2)::findViewById, R.id.ik_tvTipoKardex));
        // The date that elegirFecha picks for -12 has only one record, a sanction, so the totals
        // drop to 0, 1 and 0 and the list to one row.
        elegirFecha(menu.findViewById(R.id.ivCalendarioConducta), -12);
        esperarCargas();
        assertEquals("0\nFelicitaciones 1\nSanciones 0\nCitaciones", texto(menu::findViewById, totales));
        assertEquals(1, filas(lista));
        assertEquals("Motivo : Uniforme incompleto Descripción : Sancionado por 1 dias",
                texto(fila(lista, 0)::findViewById, R.id.ik_tvMotivoKardex, R.id.ik_tvDescripcionKardex));
    }

    @Test
    public void kardexSancionConPresenciaDelTutor() throws Exception {
        Activity menu = pestania(iniciarSesion("tutor", "1234"), R.id.mb_kardex);
        ((Spinner) menu.findViewById(R.id.sp_misHijos)).setSelection(1);
        esperarCargas();
        // The second child's sanction adds that the responsible tutor must be present.
        assertEquals("SANCIÓN Descripción : Sancionado por 1 dias y con presencia del tutor responsable",
                texto(fila(menu.findViewById(R.id.rv_conducta), 1)::findViewById, R.id.ik_tvTipoKardex, R.id.ik_tvDescripcionKardex));
    }

    @Test
    public void notasConClaveRechazadaCierranSuDialogo() throws Exception {
        Activity menu = iniciarSesion("tutor", "1234");
        esperarCargas();
        // Refusing the password after login makes the grades tab report the refusal. Since
        // pestania returned, its loading dialog also closed.
        servidor.data().getAsJsonArray("tutores").get(0).getAsJsonObject().addProperty("contrasenia", "otra");
        pestania(menu, R.id.mb_nota);
        assertEquals("Usuario y Contraseña incorrecto", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void kardexPorFechaNoCreaOtraColaDePeticiones() throws Exception {
        Activity menu = pestania(iniciarSesion("tutor", "1234"), R.id.mb_kardex);
        // Counts Volley threads before and after the date filter. An equal count means the filter
        // reused the existing request queue.
        long hilos = hilosDeVolley();
        elegirFecha(menu.findViewById(R.id.ivCalendarioConducta), -12);
        esperarCargas();
        assertEquals(hilos, hilosDeVolley());
    }
}
