/*
 * One grading mode as id, description and tipo strings. AdapterVPBimestre shows getDescripcion as
 * the page label.
 */
package com.fenrolor.topschool.tutortopschool.model;

public class ModoCalificacion {
    private String id, descripcion, tipo;

    public ModoCalificacion(String id, String descripcion, String tipo) {
        this.id = id;
        this.descripcion = descripcion;
        this.tipo = tipo;
    }

    public String getId() {
        return id;
    }

    public String getDescripcion() {
        return descripcion;
    }
}
