/*
 * Callback that takes a list position and a String value for the implementer to record.
 */
package com.fenrolor.topschool.tutortopschool.interfaces;

public interface ISeleccionarMateria {
    void i_guardarSeleccionMateria(int posicion, String valor_respuesta);
}
