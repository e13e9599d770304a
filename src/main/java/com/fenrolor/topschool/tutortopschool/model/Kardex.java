/*
 * Holds one record of ten String values, all set once through the constructor and read back
 * through getters. With private fields and no setters, an instance does not change after it is
 * built. It implements Serializable, and since every field is a String the whole object can go
 * through Java serialization as is.
 */
package com.fenrolor.topschool.tutortopschool.model;

import java.io.Serializable;

public class Kardex implements Serializable {
    private String  tipo_kardex, fecha, id_evento, motivo , inscripcion_id, tipo, descripcion, nombre_materia, nombre_docente, traer_tutor;

    /**
     * Every argument is a String, so the compiler cannot catch two values passed in the wrong
     * order; callers must follow this exact parameter order.
     */
    public Kardex(String tipo_kardex, String fecha, String id_evento, String motivo, String inscripcion_id, String tipo, String descripcion, String nombre_materia, String nombre_docente, String traer_tutor) {
        this.tipo_kardex = tipo_kardex;
        this.fecha = fecha;
        this.id_evento = id_evento;
        this.motivo = motivo;
        this.inscripcion_id = inscripcion_id;
        this.tipo = tipo;
        this.descripcion = descripcion;
        this.nombre_materia = nombre_materia;
        this.nombre_docente = nombre_docente;
        this.traer_tutor = traer_tutor;
    }

    public String getTipo_kardex() {
        return tipo_kardex;
    }

    public String getFecha() {
        return fecha;
    }

    public String getId_evento() {
        return id_evento;
    }

    public String getMotivo() {
        return motivo;
    }

    public String getInscripcion_id() {
        return inscripcion_id;
    }

    public String getTipo() {
        return tipo;
    }

    public String getDescripcion() {
        return descripcion;
    }

    public String getNombre_materia() {
        return nombre_materia;
    }

    public String getNombre_docente() {
        return nombre_docente;
    }

    public String getTraer_tutor() {
        return traer_tutor;
    }
}
