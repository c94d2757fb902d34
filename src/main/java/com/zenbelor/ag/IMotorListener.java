package com.zenbelor.ag;

/** Se emiten eventos de optimizacion en cada iteracion del MotorAG
 */
public interface IMotorListener
{
    /** Comienzo de cada iteracion
    */
    void inicioIteracion ();

    /** Fin de cada iteracion
    */
    void finIteracion ();

    /** Cuando termino el algoritmo
    */
    void finAlgoritmo ();
}
