/*
 * Stores fourteen String values for one row, filled by one positional constructor and each exposed
 * through its own getter and setter pair. Nothing is validated, parsed or derived: identifiers,
 * names and state values are all kept as text exactly as given, so comparing them means String
 * comparison rather than numeric. Since every field is mutable, a change made through a setter on
 * a shared instance is seen by every holder of that reference.
 */
package com.fenrolor.topschool.tutortopschool.model;

public class TutorHijo {
    /**
     * Several fields end in _id or start with id_, but each is kept as a String, so an id of "07"
     * and one of "7" are different values here.
     */
    private String familiar_id, estudiante_id, estado_tutor, nombres, apellidos, curso_paralelo, fotografia, id_inscripcion, aula_paralelo_id, nivel_academico_id, id_user, id_rol, tipo_calificacion, estado_seleccion;

    /**
     * The fourteen parameters share one type, so their order is the only thing matching each value
     * to its field; a caller that swaps two arguments gets no compile error.
     */
    public TutorHijo(String familiar_id, String estudiante_id, String estado_tutor, String nombres, String apellidos, String curso_paralelo, String fotografia, String id_inscripcion, String aula_paralelo_id, String nivel_academico_id, String id_user, String id_rol, String tipo_calificacion, String estado_seleccion) {
        this.familiar_id = familiar_id;
        this.estudiante_id = estudiante_id;
        this.estado_tutor = estado_tutor;
        this.nombres = nombres;
        this.apellidos = apellidos;
        this.curso_paralelo = curso_paralelo;
        this.fotografia = fotografia;
        this.id_inscripcion = id_inscripcion;
        this.aula_paralelo_id = aula_paralelo_id;
        this.nivel_academico_id = nivel_academico_id;
        this.id_user = id_user;
        this.id_rol = id_rol;
        this.tipo_calificacion = tipo_calificacion;
        this.estado_seleccion = estado_seleccion;
    }

    public String getFamiliar_id() {
        return familiar_id;
    }

    public void setFamiliar_id(String familiar_id) {
        this.familiar_id = familiar_id;
    }

    public String getEstudiante_id() {
        return estudiante_id;
    }

    public void setEstudiante_id(String estudiante_id) {
        this.estudiante_id = estudiante_id;
    }

    public String getEstado_tutor() {
        return estado_tutor;
    }

    public void setEstado_tutor(String estado_tutor) {
        this.estado_tutor = estado_tutor;
    }

    public String getNombres() {
        return nombres;
    }

    public void setNombres(String nombres) {
        this.nombres = nombres;
    }

    public String getApellidos() {
        return apellidos;
    }

    public void setApellidos(String apellidos) {
        this.apellidos = apellidos;
    }

    public String getCurso_paralelo() {
        return curso_paralelo;
    }

    public void setCurso_paralelo(String curso_paralelo) {
        this.curso_paralelo = curso_paralelo;
    }

    public String getFotografia() {
        return fotografia;
    }

    public void setFotografia(String fotografia) {
        this.fotografia = fotografia;
    }

    public String getId_inscripcion() {
        return id_inscripcion;
    }

    public void setId_inscripcion(String id_inscripcion) {
        this.id_inscripcion = id_inscripcion;
    }

    public String getAula_paralelo_id() {
        return aula_paralelo_id;
    }

    public void setAula_paralelo_id(String aula_paralelo_id) {
        this.aula_paralelo_id = aula_paralelo_id;
    }

    public String getNivel_academico_id() {
        return nivel_academico_id;
    }

    public void setNivel_academico_id(String nivel_academico_id) {
        this.nivel_academico_id = nivel_academico_id;
    }

    public String getId_user() {
        return id_user;
    }

    public void setId_user(String id_user) {
        this.id_user = id_user;
    }

    public String getId_rol() {
        return id_rol;
    }

    public void setId_rol(String id_rol) {
        this.id_rol = id_rol;
    }

    public String getTipo_calificacion() {
        return tipo_calificacion;
    }

    public void setTipo_calificacion(String tipo_calificacion) {
        this.tipo_calificacion = tipo_calificacion;
    }

    public String getEstado_seleccion() {
        return estado_seleccion;
    }

    /**
     * Like every setter in the class, this overwrites the field with no check; a null or empty
     * value is stored as is.
     */
    public void setEstado_seleccion(String estado_seleccion) {
        this.estado_seleccion = estado_seleccion;
    }
}
