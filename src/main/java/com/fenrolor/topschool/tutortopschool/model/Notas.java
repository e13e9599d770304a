/*
 * Holds one row of eleven String values in two groups: six plain fields and five whose names start
 * with c_, all filled by a single constructor. Every field has both a getter and a setter, so
 * unlike the read-only model classes an instance can be changed after creation, and any caller
 * holding a reference sees those changes. No value is parsed or checked, so numeric-looking fields
 * stay text and may be null.
 */
package com.fenrolor.topschool.tutortopschool.model;

public class Notas {
    private String id_asignacion_docente, tipo_curso, nombres_docente, nombreMateria, nota_materia_estudiante, nota_materia_promedio;

    /**
     * The c_ group is a second set of columns kept beside the first; nothing in this class links
     * one group to the other or requires both to be filled.
     */
    private String c_nombre_materia,c_nombre_actividad,c_area_calificacion, c_nota_rango, c_nota_cualitativa;

    /**
     * Arguments are stored in the order given, all as Strings, so passing them out of order
     * compiles but silently puts values in the wrong fields; the six plain values come first, then
     * the five c_ values.
     */
    public Notas(String id_asignacion_docente, String tipo_curso, String nombres_docente, String nombreMateria, String nota_materia_estudiante, String nota_materia_promedio, String c_nombre_materia, String c_nombre_actividad, String c_area_calificacion, String c_nota_rango, String c_nota_cualitativa) {
        this.id_asignacion_docente = id_asignacion_docente;
        this.tipo_curso = tipo_curso;
        this.nombres_docente = nombres_docente;
        this.nombreMateria = nombreMateria;
        this.nota_materia_estudiante = nota_materia_estudiante;
        this.nota_materia_promedio = nota_materia_promedio;
        this.c_nombre_materia = c_nombre_materia;
        this.c_nombre_actividad = c_nombre_actividad;
        this.c_area_calificacion = c_area_calificacion;
        this.c_nota_rango = c_nota_rango;
        this.c_nota_cualitativa = c_nota_cualitativa;
    }

    public String getId_asignacion_docente() {
        return id_asignacion_docente;
    }

    /**
     * Setters only replace the stored reference with no check, so null or empty values are
     * accepted.
     */
    public void setId_asignacion_docente(String id_asignacion_docente) {
        this.id_asignacion_docente = id_asignacion_docente;
    }

    public String getTipo_curso() {
        return tipo_curso;
    }

    public void setTipo_curso(String tipo_curso) {
        this.tipo_curso = tipo_curso;
    }

    public String getNombres_docente() {
        return nombres_docente;
    }

    public void setNombres_docente(String nombres_docente) {
        this.nombres_docente = nombres_docente;
    }

    public String getNombreMateria() {
        return nombreMateria;
    }

    public void setNombreMateria(String nombreMateria) {
        this.nombreMateria = nombreMateria;
    }

    public String getNota_materia_estudiante() {
        return nota_materia_estudiante;
    }

    public void setNota_materia_estudiante(String nota_materia_estudiante) {
        this.nota_materia_estudiante = nota_materia_estudiante;
    }

    public String getNota_materia_promedio() {
        return nota_materia_promedio;
    }

    public void setNota_materia_promedio(String nota_materia_promedio) {
        this.nota_materia_promedio = nota_materia_promedio;
    }

    public String getC_nombre_materia() {
        return c_nombre_materia;
    }

    public void setC_nombre_materia(String c_nombre_materia) {
        this.c_nombre_materia = c_nombre_materia;
    }

    public String getC_nombre_actividad() {
        return c_nombre_actividad;
    }

    public void setC_nombre_actividad(String c_nombre_actividad) {
        this.c_nombre_actividad = c_nombre_actividad;
    }

    public String getC_area_calificacion() {
        return c_area_calificacion;
    }

    public void setC_area_calificacion(String c_area_calificacion) {
        this.c_area_calificacion = c_area_calificacion;
    }

    public String getC_nota_rango() {
        return c_nota_rango;
    }

    public void setC_nota_rango(String c_nota_rango) {
        this.c_nota_rango = c_nota_rango;
    }

    public String getC_nota_cualitativa() {
        return c_nota_cualitativa;
    }

    public void setC_nota_cualitativa(String c_nota_cualitativa) {
        this.c_nota_cualitativa = c_nota_cualitativa;
    }
}
