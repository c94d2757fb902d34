package com.zenbelor.ag;

import java.util.Vector;

/** Esta interfaz especifica los metodos comunes de el objeto encargado de seleccionar individuos
 * de la poblacion para el cruzamiento
 *
 */
public interface ISeleccion extends IMotorListener
{
    void inicializar (MotorAG motor);

    /** Selecciona los individuos que participan del cruzamiento
     *
     */
    IIndividuo [] seleccionar ();

    Vector generarNuevaPoblacion ();

    /**
     * Called once per selected group until the mating size is reached. generarNuevaPoblacion then
     * runs once.
     */
    void ponerEnPoolIntermedio (IIndividuo [] individuos);
}
