/*
 * Supplies the engine with a population of pobSize randomized copies of a model individual, plus
 * crossover and mutation probabilities that stay fixed for the whole run. getFinalizarIteracion
 * always returns false, so this class never ends a run by itself. The mating size equals the
 * population size. inicializar only stores the engine, and the three iteration hooks do nothing.
 */
package com.zenbelor.ag;

import java.util.Vector;

/** Generacion simple: poblacion inicial aleatoria de tamanio fijo, sin condicion de finalizacion propia
 */
public class GeneracionSimple implements IGeneracion
{
    protected MotorAG motor;
    protected IIndividuo individuo;
    protected int pobSize;
    protected double pCross;
    protected double pMutacion;

    public GeneracionSimple (IIndividuo individuo, int pobSize, double pCross, double pMutacion) throws MotorException
    {
        this.individuo = individuo;
        this.pobSize = pobSize;
        this.pCross = pCross;
        this.pMutacion = pMutacion;
    }

    public void inicializar (MotorAG motor)
    {
        this.motor = motor;
    }

    public Vector getPoblacionInicial ()
    {
        // copias aleatorias del individuo modelo
        Vector poblacion = new Vector ();
        for (int i = 0; i < pobSize; i++)
        {
            // Each member is a fresh copy that is randomized afterwards, so the model individual
            // keeps its own value.
            IIndividuo nuevo = individuo.getCopy ();
            nuevo.setRandom ();
            poblacion.addElement (nuevo);
        }
        return poblacion;
    }

    public int getMatingSize ()
    {
        return pobSize;
    }

    public boolean getFinalizarIteracion ()
    {
        // Always false, so the run is never stopped from here.
        return false;
    }

    public double getpCross ()
    {
        return pCross;
    }

    public double getpMutacion ()
    {
        return pMutacion;
    }

    public void inicioIteracion () {}

    public void finIteracion () {}

    public void finAlgoritmo () {}
}
