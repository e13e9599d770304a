/*
 * Holds one materials-list entry as strings: subject, teacher, start and end dates, event name,
 * description, registration date and a file value. The strings pass through unchanged. The dates
 * stay unparsed, so a reader must parse them itself, for example with Maya.formatearFechaHora.
 * Nothing checks fecha_inicio against fecha_final.
 */
package com.fenrolor.topschool.tutortopschool.model;

public class ListaMateriales {
    private String nombre_materia, nombre_docente, fecha_inicio, fecha_final, nombre_evento, descripcion,
            fecha_registro, file;

    public ListaMateriales(String nombre_materia, String nombre_docente, String fecha_inicio, String fecha_final,
            String nombre_evento, String descripcion, String fecha_registro, String file) {
        this.nombre_materia = nombre_materia;
        this.nombre_docente = nombre_docente;
        this.fecha_inicio = fecha_inicio;
        this.fecha_final = fecha_final;
        this.nombre_evento = nombre_evento;
        this.descripcion = descripcion;
        this.fecha_registro = fecha_registro;
        this.file = file;
    }

    public String getNombre_materia() {
        return nombre_materia;
    }

    public String getNombre_docente() {
        return nombre_docente;
    }

    public String getNombre_evento() {
        return nombre_evento;
    }

    public String getDescripcion() {
        return descripcion;
    }

    public String getFecha_registro() {
        return fecha_registro;
    }

    public String getFile() {
        return file;
    }
}
