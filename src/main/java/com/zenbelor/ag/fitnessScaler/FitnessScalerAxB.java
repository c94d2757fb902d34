package com.zenbelor.ag.fitnessScaler;

import com.zenbelor.ag.IFitnessScaler;

/**
 * Scaler de fitness lineal: a*x+b
 * (con a=-1, b=0 un máximo se lleva a un mínimo y viceversa).
 */

public class FitnessScalerAxB 
    extends FitnessScaler 
{
    /**
     * Genera el scaler indicando el anterior en la cadena de scalers.
     *
     * @param upper Scaler anterior en la cadena
     * @param a Factor
     * @param b Término independiente
     */
    
    public FitnessScalerAxB(IFitnessScaler upper, double a, double b) {

        super(upper);
        this.a = a;
        this.b = b;
    }
    
    protected double scaleFitness(double nonScaledFitness) {

        return a*nonScaledFitness+b;
    }

    private double a, b;
}
