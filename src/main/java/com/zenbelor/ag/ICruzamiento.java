package com.zenbelor.ag;

/** Esta interfaz contiene los metodos necesarios para un tipo especifico de cruzamiento genetico
 *
 */
public interface ICruzamiento extends IMotorListener
{
    void inicializar (MotorAG motor);

    /**
     * MotorAG adds the length of the returned array to the mating pool count.
     */
    IIndividuo [] cruzar (IIndividuo [] individuos) throws InvalidCrossException;
}
