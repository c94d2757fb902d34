package com.zenbelor.ag;

/** Instancia que reescala los fitness de los individuos de cada generacion
 */
public interface IFitnessScaler
{
    void initScaler (MotorAG motor);

    double getScaledFitness (IIndividuo individuo);

    double getScaledFitness (double fitnessOriginal);

    IIndividuo getProcessingIndividual ();

    /**
     * MotorAG calls this at each iteration start, before any ordinary listener is notified.
     */
    void fireInicioIteracion ();

    void inicioIteracion ();
}
