/*
 * Holds one class period as strings: assignment and subject ids, time, room, subject, teacher,
 * contact data and two status values.
 */
package com.fenrolor.topschool.tutortopschool.model;

public class PermisoMateria {
    private String id_asignacion_docente, id_materia, hora, aula, materia, docente, celular, email,
            estado_asistencia, estado;

    public PermisoMateria(String id_asignacion_docente, String id_materia, String hora, String aula, String materia,
            String docente, String celular, String email, String estado_asistencia, String estado) {
        this.id_asignacion_docente = id_asignacion_docente;
        this.id_materia = id_materia;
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

    public String getDocente() {
        return docente;
    }

    /**
     * estado is the only field that can change after construction. Once a caller sets it, the
     * object reports the latest status set, not the one it was built with.
     */
    public void setEstado(String estado) {
        this.estado = estado;
    }
}
