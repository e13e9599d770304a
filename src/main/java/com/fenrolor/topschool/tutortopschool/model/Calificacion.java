/*
 * Holds one subject grade as strings: the teacher, the subject, the student's grade and a mean
 * grade. It also holds a cng_ subject name and a qualitative grade, set from separate arguments.
 */
package com.fenrolor.topschool.tutortopschool.model;

public class Calificacion {
    private String id_asignacion_docente, tipo_curso, nombres_docente, nombreMateria, nota_materia_estudiante,
            nota_materia_promedio, cng_nombre_materia, cng_nota_cualitativa;

    public Calificacion(String id_asignacion_docente, String tipo_curso, String nombres_docente,
            String nombreMateria, String nota_materia_estudiante, String nota_materia_promedio,
            String cng_nombre_materia, String cng_nota_cualitativa) {
        this.id_asignacion_docente = id_asignacion_docente;
        this.tipo_curso = tipo_curso;
        this.nombres_docente = nombres_docente;
        this.nombreMateria = nombreMateria;
        this.nota_materia_estudiante = nota_materia_estudiante;
        this.nota_materia_promedio = nota_materia_promedio;
        this.cng_nombre_materia = cng_nombre_materia;
        this.cng_nota_cualitativa = cng_nota_cualitativa;
    }

    public String getNombres_docente() {
        return nombres_docente;
    }

    public String getNombreMateria() {
        return nombreMateria;
    }

    /**
     * The grade is text, so numeric comparison or formatting must parse it first. nombreMateria
     * and cng_nombre_materia are separate fields, each set from its own argument.
     */
    public String getNota_materia_estudiante() {
        return nota_materia_estudiante;
    }

    public String getCng_nombre_materia() {
        return cng_nombre_materia;
    }

    /**
     * Reads cng_nota_cualitativa.
     */
    public String getCng_nota_cualitatica() {
        return cng_nota_cualitativa;
    }
}
