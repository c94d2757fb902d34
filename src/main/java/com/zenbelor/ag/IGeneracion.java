package com.zenbelor.ag;

import java.util.Vector;

/** Controla el proceso de generacion de nuevas poblaciones. Es responsable de decidir cuando las iteraciones
 * deberian detenerse.
 */
public interface IGeneracion extends IMotorListener
{
    /** Se ejecuta apenas pusieron el IGeneracion en el MotorAG
     */
    void inicializar (MotorAG motor);

    /** Devuelve la poblacion inicial
     */
    Vector getPoblacionInicial ();

    /** Cantidad de individuos a reunir en el pool intermedio en cada iteracion
     */
    int getMatingSize ();

    /** Indica si el algoritmo debe finalizar
     */
    boolean getFinalizarIteracion ();

    /**
     * MotorAG crosses a selected group when this value is at least PRNG.nextProbability().
     */
    double getpCross ();

    /**
     * Read once while MotorAG is built and handed to the mutation operator's inicializar.
     */
    double getpMutacion ();

}
