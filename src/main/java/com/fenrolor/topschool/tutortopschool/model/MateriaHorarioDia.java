/*
 * Pairs a time slot with one day's value, both stored as the strings given.
 */
package com.fenrolor.topschool.tutortopschool.model;

public class MateriaHorarioDia {
    private String hora, dia;

    public MateriaHorarioDia(String hora, String dia) {
        this.hora = hora;
        this.dia = dia;
    }

    public String getHora() {
        return hora;
    }

    public String getDia() {
        return dia;
    }
}
