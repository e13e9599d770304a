/*
 * Date helpers for the week calendar. It also holds the selected date, shared as static state with
 * CalendarAdapter.
 */
package com.fenrolor.topschool.tutortopschool.util;

import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Locale;

public class CalendarUtils {
    /**
     * Null until assigned; while it is null, CalendarAdapter highlights no day.
     */
    public static LocalDate selectedDate;

    public static String monthYearFromDate(LocalDate date) {
        return date.format(DateTimeFormatter.ofPattern("MMMM yyyy", new Locale("es", "ES")));
    }

    public static ArrayList<LocalDate> daysInWeekArray(LocalDate date) {
        ArrayList<LocalDate> days = new ArrayList<>();
        // Moves to the Monday of the same Monday-to-Sunday week; a Sunday goes back six days. The
        // list therefore runs Monday through Sunday.
        LocalDate lunes = date.with(DayOfWeek.MONDAY);
        for (int i = 0; i < 7; i++) {
            days.add(lunes.plusDays(i));
        }
        return days;
    }
}
