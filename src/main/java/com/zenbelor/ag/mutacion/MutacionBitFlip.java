package com.zenbelor.ag.mutacion;

import com.zenbelor.ag.IIndividuo;
import com.zenbelor.ag.IMutacion;
import com.zenbelor.ag.InvalidMutationException;
import com.zenbelor.ag.MotorAG;
import com.zenbelor.ag.PRNG;
import com.zenbelor.ag.individuo.IndividuoBitStreamSimple;

/**
 * Operador de mutacion de bit-flipping. Recibe individuos IndividuoBitStream
 * y muta procesando cada uno de sus bits de manera independiente.
 *
 */
public class MutacionBitFlip implements IMutacion{
	/**
	 * Probabilidad de procesar cada bit
	 */
	private double pMutacion;
	
	/**
	 * Motor del Algoritmo
	 */
	private MotorAG motor;

	public void inicializar(MotorAG motor, double pMutacion) {
		this.motor = motor;
		this.pMutacion = pMutacion;
	}

	public IIndividuo mutar(IIndividuo individuo)
			throws InvalidMutationException {
		if(individuo instanceof IndividuoBitStreamSimple)
		{
			// The chromosome is held as a Long. Bit i is gene i.
			long chromosoma = (Long)individuo.getValue();
			long pos = 1;
			int bitWidth = ((IndividuoBitStreamSimple)individuo).getBitWidth();
			// Each of the low bitWidth bits is flipped on its own with probability pMutacion. pos
			// walks 1, 2, 4, ... For example, 8 bits at 0.1 flip 0.8 bits on average.
			for(int i=0;i<bitWidth;i++)
			{
				if(PRNG.nextProbability()<pMutacion)
					chromosoma = chromosoma ^ pos;
				pos<<=1;
			}
			// The given instance is changed in place and returned, not a copy.
			individuo.setValue(new Long(chromosoma));
			return individuo;
		}
		else
			throw new InvalidMutationException("El Individuo no es del tipo IndividuoBitStream [tipo=" + individuo.getClass() + "]");
	}

	public void inicioIteracion() {}

	public void finIteracion() {}

	public void finAlgoritmo() {}
}
