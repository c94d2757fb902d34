package com.zenbelor.ag.fitnessScaler;

import com.zenbelor.ag.IFitnessScaler;
import com.zenbelor.ag.MotorError;
import com.zenbelor.ag.individuo.IndividuoBitStreamSimple;

import java.util.Enumeration;
import java.util.Hashtable;

/**
 * Provée de un scaler que utiliza el 'sharing' entre individuos
 * para evitar convergencia a mínimos locales
 */
public class FitnessScalerEspeciacion 
    extends FitnessScaler {

    /**
     * Genera el objeto de escalado indicando el valor para el Sigma Sharing
     * 
     * @param upper Scaler anterior en la cadena
     * @param sigmaShare distancia de sharing
     */

    public FitnessScalerEspeciacion(IFitnessScaler upper, double sigmaShare) {
        
        super(upper);
        this.sigmaShare = sigmaShare;
    }

    /**
     * Divide el fitness por la suma de los sharings del individuo
     * procesado con cada individuo de la población
     */
    
    protected double scaleFitness(double nonScaledFitness) {
    				
        // Until an individual has gone through the chain, the fitness passes unchanged.
        if (getProcessingIndividual()==null) return nonScaledFitness;

        // si no hay sigmaShare para este individuo, lo calculo... sino ya lo tengo. 
        
        if (!sumSigmaShare.containsKey(getProcessingIndividual()))
            setupSigmaShare(
                (IndividuoBitStreamSimple)getProcessingIndividual());

        // When the individual is in the population, its own term at distance 0 adds 1 to the
        // divisor.
        return nonScaledFitness / ((Double)sumSigmaShare.get(
                getProcessingIndividual())).doubleValue();
    }

    /**
     * Devuelve la distancia entre dos individuos
     * en términos de la distancia relativa
     * 
     * @param individuo1 Primer individuo
     * @param individuo2 Segundo individuo
     * @return double La distancia
     */

    protected double getDistance(
        IndividuoBitStreamSimple individuo1,
        IndividuoBitStreamSimple individuo2) 
    {
			long i1 = ((Long)individuo1.getValue()).longValue();
			long i2 = ((Long)individuo2.getValue()).longValue(); 
		    
			double distancia = 0;
	
			// cada bit distinto pesa el doble que el bit anterior (menos significativo)
			double pesoBit = 1.0d / (individuo1.getBitWidth());
			int bitsRestantes = individuo1.getBitWidth(); 
			// Exactly bitWidth bits are compared, starting from the least significant, with both
			// values shifted in step.
			while (bitsRestantes>0) {
			    
			    if ((i1 & 1) != (i2 & 1))
				    distancia+=pesoBit;
			    
			    pesoBit *= 2;
			    i1 >>= 1;
			    i2 >>= 1;
			    bitsRestantes--;
			}

			return distancia;
    }
    
    /**
     * Devuelve el 'Sharing' entre dos individuos.
     * En principio, el sharing es 0 si la distancia 'sigma_share' es
     * menor a 'd', y 1-(d/sigma_share) cuando es menor a esa distancia.
     * Para modificar esta función deberá ser derivada la clase e
     * implementado su propio getSharing()
     * 
     * @param distancia La distancia entre dos individuos
     * @return double Resultado
     */
    
    protected double getSharing(double distancia) {
    		// Sharing falls linearly from 1 at distance 0 to 0 at sigmaShare. Example: sigmaShare
    		// 4 and distance 1 give 0.75.
    		if (distancia > sigmaShare)
    			return 0;
    		return (sigmaShare-distancia)/sigmaShare;
    }
    
    /**
     * Calcula el 'Fitness Sharing' de un individuo ( sigmaShare )
     * 
     * @param individuo individuo a calcular el sharing
     */
    
    protected void setupSigmaShare(IndividuoBitStreamSimple individuo) {
    
    	// sharing = 'sumatoria de los shares entre el individuo
    	// procesado y cada uno de los otros'
    	double sharing = 0.0d;
        // The population is read from the engine at call time.
        Enumeration poblacion = super.getMotor().getPoblacion().elements();
        while (poblacion.hasMoreElements()) {
            
        	IndividuoBitStreamSimple individual = 
                (IndividuoBitStreamSimple)poblacion.nextElement();
        
        	double distancia = getDistance(individuo, individual);  
        	// distancia entre dos individuos
        	sharing += getSharing(distancia); 
        	// valor del sharing entre ambos
        }
        // The key is a copy, yet lookups still match because equals and hashCode depend only on
        // the bit value. Individuals with equal bits therefore share one entry.
        sumSigmaShare.put(individuo.getCopy(),new Double(sharing));
    }

    /**
     * Cada iteración se actualiza el SigmaShare en todos los individuos presentes
     */
    
    public void inicioIteracion() {
    	
    	// The table is cleared every iteration so the sums reflect the current population.
    	sumSigmaShare.clear();
    	try {
			Enumeration poblacion = super.getMotor().getPoblacion().elements();
		    while (poblacion.hasMoreElements()) {
		        
		        IndividuoBitStreamSimple individuo = 
		            (IndividuoBitStreamSimple)poblacion.nextElement();
		        setupSigmaShare(individuo);
		    }
    	} catch (ClassCastException cce) {
       	    
    		// A non-bitstream individual is reported as an engine error instead of a cast failure.
    		throw new MotorError("El Scaler de especiacion solo " +
       	    	"puede trabajar con individuos del tipo IndividuoBitStreamSimple",cce);
       	}
    }
    
    Hashtable sumSigmaShare = new Hashtable();
    double sigmaShare;
}
