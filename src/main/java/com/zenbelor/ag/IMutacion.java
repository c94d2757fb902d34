package com.zenbelor.ag;

/** Esta interfaz especifica los metodos en comun de las clases que implementan la
 * operacion de mutacion de los individuos.
 */
public interface IMutacion extends IMotorListener
{
    void inicializar (MotorAG motor, double pMutacion);

    /**
     * MotorAG stores the returned individual in place of the argument.
     */
    IIndividuo mutar (IIndividuo individuo) throws InvalidMutationException;
}
