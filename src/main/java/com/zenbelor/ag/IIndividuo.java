package com.zenbelor.ag;

/** Individuo general
 */
public interface IIndividuo extends Cloneable
{
    /**
     * MotorAG keys its fitness cache on copies, so a copy must be equal, with the same hash, for
     * cache lookups to hit.
     */
    IIndividuo getCopy ();

    void setRandom ();

    /** Devuelve el valor (genotipo) del individuo
     */
    Object getValue ();

    void setValue (Object valor);

    /** Devuelve el indice de valor de adaptacion del individuo.
     */
    double getFitness ();

    /** Debe devolver el valor Fenotipo caracteristico del individuo
     */
    public Object getFenotipo ();

    public void setParents (IIndividuo [] padres);

    public IIndividuo [] getParents ();
}
