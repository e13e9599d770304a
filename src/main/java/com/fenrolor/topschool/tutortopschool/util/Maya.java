/*
 * Small UI and date helpers bound to one Context: toasts, a connectivity check that also shows a
 * toast when offline, and the device name. It also builds Spanish date strings using a fixed es-ES
 * locale.
 */
package com.fenrolor.topschool.tutortopschool.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.time.format.TextStyle;
import java.util.Date;
import java.util.Locale;

public class Maya {
    private static final Locale ES = new Locale("es", "ES");
    private Context context;

    public Maya(Context context) {
        this.context = context;
    }

    public void Toast(String msg) {
        android.widget.Toast.makeText(context, msg, android.widget.Toast.LENGTH_SHORT).show();
    }

    public int accesoInternet() {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing ConnectivityManager and no active network both count as offline.
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        // Returns 1 or 0 instead of a boolean; the toast appears only when it returns 0.
        if (info != null && info.isConnected()) return 1;
        Toast("Sin conexión a internet");
        return 0;
    }

    public String obtenerNombreDeDispositivo() {
        return Build.MANUFACTURER + " " + Build.MODEL;
    }

    public String fechaActual(int formato) {
        // ISO form yyyy-MM-dd, taken in the device's default time zone.
        return LocalDate.now().toString();
    }

    public String fechaActualDiaSemanaLiteral(int formato) {
        LocalDate hoy = LocalDate.now();
        return fechaXDiaSemanaLiteral(hoy.getYear(), hoy.getMonthValue(), hoy.getDayOfMonth());
    }

    public String fechaXDiaSemanaLiteral(int anio, int mes, int dia) {
        LocalDate fecha = LocalDate.of(anio, mes, dia);
        // Builds "<Weekday>, <day> de <Month> de <year>", with the weekday and month capitalised.
        // LocalDate.of throws DateTimeException for an impossible date, such as month 13.
        return capitalizar(fecha.getDayOfWeek().getDisplayName(TextStyle.FULL, ES)) + ", " + dia + " de "
                + capitalizar(fecha.getMonth().getDisplayName(TextStyle.FULL, ES)) + " de " + anio;
    }

    public String formatearFecha(String fecha) throws ParseException {
        // parse reads from the start of the text and ignores anything after it, so a value with a
        // time after the date also parses. Text that does not start with a date throws
        // ParseException. The output is the day, the full Spanish month name and the year, in
        // upper case.
        Date date = new SimpleDateFormat("yyyy-MM-dd", ES).parse(fecha);
        return new SimpleDateFormat("dd MMMM yyyy", ES).format(date).toUpperCase(ES);
    }

    public String formatearFechaHora(String fecha) throws ParseException {
        Date date;
        try {
            date = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", ES).parse(fecha);
        } catch (ParseException e) {
            // Falls back to a date-only value, whose time formats as 00:00. A second failure
            // propagates to the caller.
            date = new SimpleDateFormat("yyyy-MM-dd", ES).parse(fecha);
        }
        return new SimpleDateFormat("dd MMMM yyyy HH:mm", ES).format(date).toUpperCase(ES);
    }

    private String capitalizar(String texto) {
        // Throws StringIndexOutOfBoundsException on an empty string.
        return texto.substring(0, 1).toUpperCase(ES) + texto.substring(1);
    }
}
