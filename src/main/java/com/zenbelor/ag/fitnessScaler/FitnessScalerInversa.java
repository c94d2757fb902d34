package com.zenbelor.ag.fitnessScaler;

import com.zenbelor.ag.IFitnessScaler;

/**
 * Scaler de fitness que invierte la función (1/x)
 * llevando al máximo a un mínimo y viceversa. 
 */

public class FitnessScalerInversa 
    extends FitnessScaler 
{
    /**
     * Genera el scaler indicando el anterior en la cadena de scalers.
     *
     * @param upper Scaler anterior en la cadena
     *
     */
    
    public FitnessScalerInversa(IFitnessScaler upper) {

        super(upper);
    }
    
    protected double scaleFitness(double nonScaledFitness) {

        // A larger raw fitness gives a smaller result. A zero fitness yields an infinite value
        // instead of an exception.
        return 1/nonScaledFitness;
    }
}
