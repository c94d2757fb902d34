/*
 * Extends GeneracionSimple with on-line and off-line performance measures. After each generation,
 * finIteracion folds the best member's fitness, and the best fitness seen so far, into running
 * means. getFinalizarIteracion stops the run once ten generations have ended and the on-line mean
 * rises by less than escala from one generation to the next.
 */
package com.zenbelor.ag;

public class GeneracionSimpleDeJong extends GeneracionSimple
{
    // se usa para terminar el algoritmo cuando ya no hay mejora
    protected double escala;
    /**
     * Count of finIteracion calls so far; it is the divisor of both running means.
     */
    protected int T;
    protected double onLinePerformance = -Double.MAX_VALUE;
    protected double offLinePerformance = -Double.MAX_VALUE;
    protected double bestFitnessSoFar = -Double.MAX_VALUE;
    protected double lastOffLinePerformance = -Double.MAX_VALUE;
    protected double lastOnLinePerformance = -Double.MAX_VALUE;

    public GeneracionSimpleDeJong (IIndividuo individuo, int pobSize, double pCross, double pMutacion) throws MotorException
    {
        // With the default escala of 1e-8, an on-line gain below 1e-8 stops the run from T = 10 on.
        this (individuo, pobSize, pCross, pMutacion, 1e-8);
    }

    public GeneracionSimpleDeJong (IIndividuo individuo, int pobSize, double pCross, double pMutacion, double escala) throws MotorException
    {
        super (individuo, pobSize, pCross, pMutacion);
        this.escala = escala;
    }

    public void finIteracion ()
    {
        lastOnLinePerformance = onLinePerformance;
        T++;
        IIndividuo bestIndividuo = motor.getBestIndividuo ();
        double currFitness = motor.getFitness (bestIndividuo);
        bestFitnessSoFar = currFitness > bestFitnessSoFar ? currFitness : bestFitnessSoFar;

        // promedios acumulados de rendimiento on-line y off-line
        onLinePerformance = (onLinePerformance * (T - 1) + currFitness) / T;
        // At T=1 the -Double.MAX_VALUE start is multiplied by zero and drops out. Best fitnesses
        // 4, 6, 5 give on-line means 4, 5, 5 and off-line means 4, 5, 5.33, since the best so far
        // stays 6.
        offLinePerformance = (offLinePerformance * (T - 1) + bestFitnessSoFar) / T;
    }

    public double getOnLinePerformance ()
    {
        return onLinePerformance;
    }

    public double getOffLinePerformance ()
    {
        return offLinePerformance;
    }

    public boolean getFinalizarIteracion ()
    {
        // A fall in the on-line mean gives a negative difference, so it also stops the run.
        if (T < 10)
            return false;
        else
            return (onLinePerformance - lastOnLinePerformance) < escala;
    }
}
