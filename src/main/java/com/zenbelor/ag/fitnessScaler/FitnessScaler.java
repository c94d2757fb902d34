package com.zenbelor.ag.fitnessScaler;

import com.zenbelor.ag.IFitnessScaler;
import com.zenbelor.ag.IIndividuo;
import com.zenbelor.ag.MotorAG;

/**
 * Clase base de los scalers de fitness.
 * Algunos de los scalers concretos:<br>
 * FitnessScalerPositive: hace el fitness positivo sumándole el valor absoluto del mínimo fittness<br>
 * FitnessScalerInversa:  llevando al máximo a un mínimo y viceversa  (1/x)<br>
 * Una implementación específica deberá hacerse en consecuencia del tipo de
 * problema a resolver.
 * Los scalers pueden ir en cadena.
 *
 */
public abstract class FitnessScaler 
	implements IFitnessScaler
{
    
    /**
     * Every call is forwarded to this link first, so the chain must end in a FitnessScalerSink.
     */
    private IFitnessScaler parent;

    /**
     * Protege la clase para establecer sólo derivados de ella.
     * 
     * @param parent - Scaler padre de este scaler en la cadena.
     */
    
    protected FitnessScaler(IFitnessScaler parent) {
    	
        this.parent = parent;
    }
    
    /**
     * Inicializa la cadena completa de scalers
     * 
     */

    public final void initScaler(MotorAG algoritmo) {

        // The parent is initialised first, so the engine reaches the sink before any outer link.
        parent.initScaler(algoritmo);
        motor = algoritmo;
    }
    
    public MotorAG getMotor() {
        return motor;
    }
    
    public final double getScaledFitness(IIndividuo individuo) {
        // The value is scaled upstream first; links apply from the sink outward.
        return scaleFitness(parent.getScaledFitness(individuo));
    }

    public final double getScaledFitness(double nonScaledFitness) {
        return scaleFitness(parent.getScaledFitness(nonScaledFitness));
    }

    private double originalFitness;

    protected double scaleFitness(double nonScaledFitness) {

        return originalFitness;
    }

    public final IIndividuo getProcessingIndividual() {
    	
        // The individual is always resolved at the sink end of the chain.
        return parent.getProcessingIndividual();
    }
    
      
    public void fireInicioIteracion() {
        
        // Upstream hooks run before this link's own, so this link sees upstream state already
        // updated.
        parent.fireInicioIteracion();
        inicioIteracion();
    }
    
    public void inicioIteracion() {}
    
    protected MotorAG motor;
    
}
