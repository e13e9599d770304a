/*
 * Holds one academic-calendar entry as strings, set once in the constructor and returned
 * unchanged. It has the month the entry is grouped under, a title, a description, its date and the
 * asuelto_agenda value. fecha_agenda is never parsed, so its format is whatever the source
 * supplied.
 */
package com.fenrolor.topschool.tutortopschool.model;

public class CalendarioAcademico {
    private String mes, titulo_agenda, descripcion_agenda, fecha_agenda, asuelto_agenda;

    public CalendarioAcademico(String mes, String titulo_agenda, String descripcion_agenda, String fecha_agenda,
            String asuelto_agenda) {
        this.mes = mes;
        this.titulo_agenda = titulo_agenda;
        this.descripcion_agenda = descripcion_agenda;
        this.fecha_agenda = fecha_agenda;
        this.asuelto_agenda = asuelto_agenda;
    }

    public String getMes() {
        return mes;
    }

    public String getTitulo_agenda() {
        return titulo_agenda;
    }

    public String getDescripcion_agenda() {
        return descripcion_agenda;
    }

    public String getFecha_agenda() {
        return fecha_agenda;
    }

    public String getAsuelto_agenda() {
        return asuelto_agenda;
    }
}
