/*
 * Holds one communication notice as strings, all fixed at construction and returned unchanged. It
 * carries identifiers, start and end dates, event name and description, color, file, priority,
 * state and type. It also carries the subject, teacher, group, origin, who registered the notice,
 * their role and the registration date.
 */
package com.fenrolor.topschool.tutortopschool.model;

public class Notificaciones {
    private String id_comunicado, codigo, fecha_inicio, fecha_final, nombre_evento, descripcion, color, file,
            prioridad, estado, tipo_comunicado, nombre_materia, nombre_docente, grupo, origen_comunicado,
            nombre_registro, rol, fecha_registro;

    /**
     * All parameters are String and positional, so two swapped arguments compile and silently land
     * in each other's fields. When editing, keep the parameter order and the assignments aligned
     * with the field list, and update every call site the same way.
     */
    public Notificaciones(String id_comunicado, String codigo, String fecha_inicio, String fecha_final,
            String nombre_evento, String descripcion, String color, String file, String prioridad, String estado,
            String tipo_comunicado, String nombre_materia, String nombre_docente, String grupo,
            String origen_comunicado, String nombre_registro, String rol, String fecha_registro) {
        this.id_comunicado = id_comunicado;
        this.codigo = codigo;
        this.fecha_inicio = fecha_inicio;
        this.fecha_final = fecha_final;
        this.nombre_evento = nombre_evento;
        this.descripcion = descripcion;
        this.color = color;
        this.file = file;
        this.prioridad = prioridad;
        this.estado = estado;
        this.tipo_comunicado = tipo_comunicado;
        this.nombre_materia = nombre_materia;
        this.nombre_docente = nombre_docente;
        this.grupo = grupo;
        this.origen_comunicado = origen_comunicado;
        this.nombre_registro = nombre_registro;
        this.rol = rol;
        this.fecha_registro = fecha_registro;
    }

    /**
     * fecha_inicio and fecha_final are returned as raw text. Nothing checks their format or that
     * the start comes before the end.
     */
    public String getFecha_inicio() {
        return fecha_inicio;
    }

    public String getFecha_final() {
        return fecha_final;
    }

    public String getNombre_evento() {
        return nombre_evento;
    }

    public String getDescripcion() {
        return descripcion;
    }

    public String getFile() {
        return file;
    }

    public String getPrioridad() {
        return prioridad;
    }

    public String getNombre_materia() {
        return nombre_materia;
    }

    public String getNombre_docente() {
        return nombre_docente;
    }

    public String getGrupo() {
        return grupo;
    }

    public String getOrigen_comunicado() {
        return origen_comunicado;
    }

    public String getNombre_registro() {
        return nombre_registro;
    }

    public String getRol() {
        return rol;
    }

    public String getFecha_registro() {
        return fecha_registro;
    }
}
