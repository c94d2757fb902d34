package com.zenbelor.ag.fitnessScaler;

import com.zenbelor.ag.IFitnessScaler;
import com.zenbelor.ag.IIndividuo;

import java.util.Enumeration;

/**
 * Soluciones negativas de la función de fitness
 * no se llevan bien con el motor,
 * hay que evitarlas haciendo más positivas las soluciones.
 */
public class FitnessScalerPositive 
    extends FitnessScaler {
    
    /**
     * Genera el scaler indicando el scaler 'upper' 
     * (fitness recibido a scalear vía 'getFittness')'
     * 
     * @param upper Scaler anterior en la cadena
     */
    
    public FitnessScalerPositive(IFitnessScaler upper) {

        super(upper);
        cantToSum = 0.0d;
    }

    private double cantToSum;
    private boolean calculandoCantToSum = false;

    protected double scaleFitness(double nonScaledFitness) {

        // While the minimum is being computed, values pass unshifted, so the minimum is taken over
        // upstream values.
        if (calculandoCantToSum) return nonScaledFitness;
    	
    	
        // Values below the minimum found at iteration start are clamped to 0.
        if (nonScaledFitness + cantToSum < 0)
            return 0d;
        else
            return nonScaledFitness + cantToSum;
    }

    /**
     * Cada iteración se recalcula la cantidad a sumar como
     * el absoluto del fitness mínimo, de ser negativo. Si es positivo,
     * se ignora y el valor a sumar es 0.
     */
    
    public void inicioIteracion() {

        calculandoCantToSum = true;
    	// An empty population leaves min at MAX_VALUE, so the shift becomes 0.
    	double min = Double.MAX_VALUE;
        Enumeration poblacion = super.getMotor().getPoblacion().elements();
        while (poblacion.hasMoreElements()) {

            double fitness = super.getScaledFitness((IIndividuo)poblacion.nextElement());
            if (fitness < min)
                min = fitness;
        }

        // Example: a minimum of -3.5 shifts every fitness by +3.5.
        if (min < 0)
            cantToSum = -min;
        else
            cantToSum = 0d;
        calculandoCantToSum = false;
    }
}
