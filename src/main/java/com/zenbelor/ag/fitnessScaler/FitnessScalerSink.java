package com.zenbelor.ag.fitnessScaler;

import com.zenbelor.ag.IFitnessScaler;
import com.zenbelor.ag.IIndividuo;
import com.zenbelor.ag.MotorAG;

/**
 * El sink de la cadena de scalers.
 * La cadena debe terminar en esta clase, que devuelve el fitness
 * sin escalar calculado por el motor.
 */
public final class FitnessScalerSink
	implements IFitnessScaler
{

    public final void initScaler(MotorAG algoritmo) {

        motor = algoritmo;
    }

    public final double getScaledFitness(IIndividuo individuo) {
    	
        // This records the individual so upstream links can read it without it being passed along.
        processingIndividual = individuo;
        return motor.getNonScaledFitness(individuo);
    }

    public final double getScaledFitness(double nonScaledFitness) {
        // A raw value has no individual, so processingIndividual keeps its previous value.
        return nonScaledFitness;
    }

    /**
     * Devuelve el individuo procesado (sacado del espacio de soluciones)
     * Sirve para no necesitar pasarle el puntero al individuo
     */
    
    public IIndividuo getProcessingIndividual() {

    	return processingIndividual;
    }
    
    /**
     * This is the end of the chain, so there is no parent to notify.
     */
    public void fireInicioIteracion() {}
    
    public void inicioIteracion() {}
    
    protected MotorAG motor;

    /*
     * el último individuo cuyo fitness fue pedido a la cadena.
     */
    protected IIndividuo processingIndividual = null;
    
}
