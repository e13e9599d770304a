/*
 * Holds one teacher assignment as strings, set once and returned unchanged: names, first and
 * second surname, a photo value, subject and phone. The name parts are kept apart. To display the
 * full name, a caller must join nombres, primer_apellido and segundo_apellido itself, and each
 * part holds whatever its argument held.
 */
package com.fenrolor.topschool.tutortopschool.model;

public class Docente {
    private String id_asignacion_docente, nombres, primer_apellido, segundo_apellido, fotografia, materia, celular;

    public Docente(String id_asignacion_docente, String nombres, String primer_apellido, String segundo_apellido,
            String fotografia, String materia, String celular) {
        this.id_asignacion_docente = id_asignacion_docente;
        this.nombres = nombres;
        this.primer_apellido = primer_apellido;
        this.segundo_apellido = segundo_apellido;
        this.fotografia = fotografia;
        this.materia = materia;
        this.celular = celular;
    }

    public String getNombres() {
        return nombres;
    }

    public String getPrimer_apellido() {
        return primer_apellido;
    }

    public String getSegundo_apellido() {
        return segundo_apellido;
    }

    public String getFotografia() {
        return fotografia;
    }

    public String getMateria() {
        return materia;
    }

    public String getCelular() {
        return celular;
    }
}
