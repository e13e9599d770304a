/*
 * Holds one class period's attendance as strings, set once through the constructor: time, room,
 * subject, teacher, contact data and two status values. The values are stored exactly as passed,
 * with no parsing, so estado_asistencia and estado stay text for the caller to interpret.
 */
package com.fenrolor.topschool.tutortopschool.model;

public class AsistenciaDia {
    private String hora, aula, materia, docente, celular, email, estado_asistencia, estado;

    public AsistenciaDia(String hora, String aula, String materia, String docente, String celular, String email,
            String estado_asistencia, String estado) {
        this.hora = hora;
        this.aula = aula;
        this.materia = materia;
        this.docente = docente;
        this.celular = celular;
        this.email = email;
        this.estado_asistencia = estado_asistencia;
        this.estado = estado;
    }

    public String getHora() {
        return hora;
    }

    public String getMateria() {
        return materia;
    }

    public String getEstado_asistencia() {
        return estado_asistencia;
    }

    public String getEstado() {
        return estado;
    }
}
