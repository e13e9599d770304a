/*
 * Holds one row of a weekly timetable as strings: a time slot and one value per day from lun to
 * sab. Each value is read back through its own getter. A day holds exactly what the constructor
 * received for it, possibly null.
 */
package com.fenrolor.topschool.tutortopschool.model;

public class MateriaHorario {
    private String hora, lun, mar, mie, jue, vie, sab;

    public MateriaHorario(String hora, String lun, String mar, String mie, String jue, String vie, String sab) {
        this.hora = hora;
        this.lun = lun;
        this.mar = mar;
        this.mie = mie;
        this.jue = jue;
        this.vie = vie;
        this.sab = sab;
    }

    public String getHora() {
        return hora;
    }

    public String getLun() {
        return lun;
    }

    public String getMar() {
        return mar;
    }

    public String getMie() {
        return mie;
    }

    public String getJue() {
        return jue;
    }

    public String getVie() {
        return vie;
    }

    public String getSab() {
        return sab;
    }
}
