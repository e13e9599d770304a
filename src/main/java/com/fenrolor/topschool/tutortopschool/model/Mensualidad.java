/*
 * Carries five String values for one record, set only by the constructor and exposed through
 * read-only getters, so an instance stays fixed after creation; unlike Kardex it does not
 * implement Serializable.
 */
package com.fenrolor.topschool.tutortopschool.model;

public class Mensualidad {
    private String mensualidad, pago, fecha_pago, fecha_limite, estado_pago;

    public Mensualidad(String mensualidad, String pago, String fecha_pago, String fecha_limite, String estado_pago) {
        this.mensualidad = mensualidad;
        this.pago = pago;
        this.fecha_pago = fecha_pago;
        this.fecha_limite = fecha_limite;
        this.estado_pago = estado_pago;
    }

    public String getMensualidad() {
        return mensualidad;
    }

    public String getPago() {
        return pago;
    }

    public String getFecha_pago() {
        return fecha_pago;
    }

    public String getFecha_limite() {
        return fecha_limite;
    }

    public String getEstado_pago() {
        return estado_pago;
    }
}
