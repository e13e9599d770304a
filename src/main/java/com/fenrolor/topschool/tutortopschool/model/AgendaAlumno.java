/*
 * Holds one agenda entry as plain strings, carried unchanged from the constructor to the getters.
 * The fields fall into groups, each filled from its own constructor arguments: an activity with
 * its presentation and extension times, a communication with its sender and role, class
 * attendance, fields prefixed ai_, a kardex record with citation data, and attendance by date.
 * Nothing is parsed, validated or changed after construction. Each getter returns exactly the
 * argument given for it, null included.
 */
package com.fenrolor.topschool.tutortopschool.model;

public class AgendaAlumno {
    /**
     * Several groups carry look-alike fields that stay separate. Examples are nombre_materia,
     * nombre_materia_comunicado, materia and nombre_materia_kadex; fecha_registro,
     * fecha_registro_comunicado and fecha_registro_kardex; and rol and rol_comunicado. Each is set
     * from its own argument, so reading the field from another group returns whatever that group's
     * argument held.
     */
    private String id_asesor_curso_actividad, nombre_materia, imagen_materia, presentar_actividad,
            fecha_presentacion_actividad, tipo_actividad, hora_fin, fecha_examen, fecha_extencion, hora_extencion,
            nombre_actividad, descripcion_actividad, fecha_registro, id_comunicado, codigo, fecha_inicio,
            fecha_final, nombre_evento, descripcion, color, file, prioridad, usuario_rol_registro, tipo_comunicado,
            nombre_materia_comunicado, nombre_docente, grupo, origen_comunicado, nombre_registro_comunicado,
            rol_comunicado, fecha_registro_comunicado, hora, aula, materia, docente, estado_asistencia, estado,
            ai_id_agenda, ai_tipo_agenda, ai_descripcion, ai_imagen, ai_titulo, ai_grupo, ai_fecha_inicio,
            ai_fecha_final, ai_prioridad, id_kardex_estudiante, origen_registro_kardex, tipo_kardex, motivo_kardex,
            fecha_citacion, hora_citacion, estado_citacion, tipo_llamado_atencion, observacion_kardex,
            nombre_registro, nombre_materia_kadex, rol, fecha_registro_kardex, fecha_asistencia, hora_asistencia,
            valor_asistencia;

    /**
     * Takes every field positionally, in declaration order. All parameters are String, so two
     * swapped arguments still compile and each value lands silently in the other's field. When
     * adding or removing a field, change the field list, the parameter list and the assignments
     * together, and update every call site in the same order.
     */
    public AgendaAlumno(String id_asesor_curso_actividad, String nombre_materia, String imagen_materia,
            String presentar_actividad, String fecha_presentacion_actividad, String tipo_actividad, String hora_fin,
            String fecha_examen, String fecha_extencion, String hora_extencion, String nombre_actividad,
            String descripcion_actividad, String fecha_registro, String id_comunicado, String codigo,
            String fecha_inicio, String fecha_final, String nombre_evento, String descripcion, String color,
            String file, String prioridad, String usuario_rol_registro, String tipo_comunicado,
            String nombre_materia_comunicado, String nombre_docente, String grupo, String origen_comunicado,
            String nombre_registro_comunicado, String rol_comunicado, String fecha_registro_comunicado, String hora,
            String aula, String materia, String docente, String estado_asistencia, String estado,
            String ai_id_agenda, String ai_tipo_agenda, String ai_descripcion, String ai_imagen, String ai_titulo,
            String ai_grupo, String ai_fecha_inicio, String ai_fecha_final, String ai_prioridad,
            String id_kardex_estudiante, String origen_registro_kardex, String tipo_kardex, String motivo_kardex,
            String fecha_citacion, String hora_citacion, String estado_citacion, String tipo_llamado_atencion,
            String observacion_kardex, String nombre_registro, String nombre_materia_kadex, String rol,
            String fecha_registro_kardex, String fecha_asistencia, String hora_asistencia, String valor_asistencia) {
        this.id_asesor_curso_actividad = id_asesor_curso_actividad;
        this.nombre_materia = nombre_materia;
        this.imagen_materia = imagen_materia;
        this.presentar_actividad = presentar_actividad;
        this.fecha_presentacion_actividad = fecha_presentacion_actividad;
        this.tipo_actividad = tipo_actividad;
        this.hora_fin = hora_fin;
        this.fecha_examen = fecha_examen;
        this.fecha_extencion = fecha_extencion;
        this.hora_extencion = hora_extencion;
        this.nombre_actividad = nombre_actividad;
        this.descripcion_actividad = descripcion_actividad;
        this.fecha_registro = fecha_registro;
        this.id_comunicado = id_comunicado;
        this.codigo = codigo;
        this.fecha_inicio = fecha_inicio;
        this.fecha_final = fecha_final;
        this.nombre_evento = nombre_evento;
        this.descripcion = descripcion;
        this.color = color;
        this.file = file;
        this.prioridad = prioridad;
        this.usuario_rol_registro = usuario_rol_registro;
        this.tipo_comunicado = tipo_comunicado;
        this.nombre_materia_comunicado = nombre_materia_comunicado;
        this.nombre_docente = nombre_docente;
        this.grupo = grupo;
        this.origen_comunicado = origen_comunicado;
        this.nombre_registro_comunicado = nombre_registro_comunicado;
        this.rol_comunicado = rol_comunicado;
        this.fecha_registro_comunicado = fecha_registro_comunicado;
        this.hora = hora;
        this.aula = aula;
        this.materia = materia;
        this.docente = docente;
        this.estado_asistencia = estado_asistencia;
        this.estado = estado;
        this.ai_id_agenda = ai_id_agenda;
        this.ai_tipo_agenda = ai_tipo_agenda;
        this.ai_descripcion = ai_descripcion;
        this.ai_imagen = ai_imagen;
        this.ai_titulo = ai_titulo;
        this.ai_grupo = ai_grupo;
        this.ai_fecha_inicio = ai_fecha_inicio;
        this.ai_fecha_final = ai_fecha_final;
        this.ai_prioridad = ai_prioridad;
        this.id_kardex_estudiante = id_kardex_estudiante;
        this.origen_registro_kardex = origen_registro_kardex;
        this.tipo_kardex = tipo_kardex;
        this.motivo_kardex = motivo_kardex;
        this.fecha_citacion = fecha_citacion;
        this.hora_citacion = hora_citacion;
        this.estado_citacion = estado_citacion;
        this.tipo_llamado_atencion = tipo_llamado_atencion;
        this.observacion_kardex = observacion_kardex;
        this.nombre_registro = nombre_registro;
        this.nombre_materia_kadex = nombre_materia_kadex;
        this.rol = rol;
        this.fecha_registro_kardex = fecha_registro_kardex;
        this.fecha_asistencia = fecha_asistencia;
        this.hora_asistencia = hora_asistencia;
        this.valor_asistencia = valor_asistencia;
    }

    /**
     * The getters down to getFecha_registro read the activity group and return the stored
     * reference as is. A date such as fecha_presentacion_actividad stays text, so the reader must
     * parse it, and a malformed value fails only at that point.
     */
    public String getId_asesor_curso_actividad() {
        return id_asesor_curso_actividad;
    }

    public String getNombre_materia() {
        return nombre_materia;
    }

    public String getPresentar_actividad() {
        return presentar_actividad;
    }

    public String getFecha_presentacion_actividad() {
        return fecha_presentacion_actividad;
    }

    public String getTipo_actividad() {
        return tipo_actividad;
    }

    public String getHora_fin() {
        return hora_fin;
    }

    public String getNombre_actividad() {
        return nombre_actividad;
    }

    public String getDescripcion_actividad() {
        return descripcion_actividad;
    }

    public String getFecha_registro() {
        return fecha_registro;
    }

    /**
     * From here down to getFecha_registro_comunicado, the getters read the communication group.
     * fecha_inicio and fecha_final are separate strings, and nothing checks that one comes before
     * the other.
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

    public String getNombre_materia_comunicado() {
        return nombre_materia_comunicado;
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

    public String getNombre_registro_comunicado() {
        return nombre_registro_comunicado;
    }

    public String getRol_comunicado() {
        return rol_comunicado;
    }

    public String getFecha_registro_comunicado() {
        return fecha_registro_comunicado;
    }

    /**
     * The getters from hora through estado read the attendance group. estado_asistencia and estado
     * are distinct fields set from distinct arguments.
     */
    public String getHora() {
        return hora;
    }

    public String getAula() {
        return aula;
    }

    public String getMateria() {
        return materia;
    }

    public String getDocente() {
        return docente;
    }

    public String getEstado_asistencia() {
        return estado_asistencia;
    }

    public String getEstado() {
        return estado;
    }

    /**
     * The ai_ getters return the ai_-prefixed arguments, not the unprefixed fields with similar
     * names such as descripcion.
     */
    public String getAi_tipo_agenda() {
        return ai_tipo_agenda;
    }

    public String getAi_descripcion() {
        return ai_descripcion;
    }

    public String getAi_titulo() {
        return ai_titulo;
    }

    public String getAi_fecha_inicio() {
        return ai_fecha_inicio;
    }

    public String getAi_fecha_final() {
        return ai_fecha_final;
    }

    /**
     * From here down to getFecha_registro_kardex, the getters read the kardex group: its id,
     * origin, type, reason, citation state, call type and observation, then who registered it and
     * when.
     */
    public String getId_kardex_estudiante() {
        return id_kardex_estudiante;
    }

    public String getOrigen_registro_kardex() {
        return origen_registro_kardex;
    }

    public String getTipo_kardex() {
        return tipo_kardex;
    }

    public String getMotivo_kardex() {
        return motivo_kardex;
    }

    public String getEstado_citacion() {
        return estado_citacion;
    }

    public String getTipo_llamado_atencion() {
        return tipo_llamado_atencion;
    }

    public String getObservacion_kardex() {
        return observacion_kardex;
    }

    public String getNombre_registro() {
        return nombre_registro;
    }

    public String getNombre_materia_kadex() {
        return nombre_materia_kadex;
    }

    public String getRol() {
        return rol;
    }

    public String getFecha_registro_kardex() {
        return fecha_registro_kardex;
    }

    /**
     * Attendance by date, kept as the raw strings the constructor received.
     */
    public String getFecha_asistencia() {
        return fecha_asistencia;
    }

    public String getValor_asistencia() {
        return valor_asistencia;
    }
}
