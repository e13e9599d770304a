/*
 * Holds one month's attendance summary as strings: the month, counts of attendances, absences,
 * late arrivals and permissions, and a detail value. The counts are text, not numbers. A caller
 * that sums or compares them must parse them first and handle a non-numeric value.
 */
package com.fenrolor.topschool.tutortopschool.model;

public class AsistenciaGeneral {
    private String mes, total_asistencia, total_falta, total_atraso, total_permiso, detalle;

    public AsistenciaGeneral(String mes, String total_asistencia, String total_falta, String total_atraso,
            String total_permiso, String detalle) {
        this.mes = mes;
        this.total_asistencia = total_asistencia;
        this.total_falta = total_falta;
        this.total_atraso = total_atraso;
        this.total_permiso = total_permiso;
        this.detalle = detalle;
    }

    public String getMes() {
        return mes;
    }

    public String getTotal_asistencia() {
        return total_asistencia;
    }

    public String getTotal_falta() {
        return total_falta;
    }

    public String getTotal_permiso() {
        return total_permiso;
    }
}
