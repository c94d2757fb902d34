package com.zenbelor.ag.mutacion;

import com.zenbelor.ag.IIndividuo;
import com.zenbelor.ag.IMutacion;
import com.zenbelor.ag.InvalidMutationException;
import com.zenbelor.ag.MotorAG;
import com.zenbelor.ag.PRNG;
import com.zenbelor.ag.individuo.IndividuoBitStreamSimple;

/**
 * Operador de mutación de Hill Climbing. Recibe individuos IndividuoBitStream
 * y muta generando un movimiento en toda su vecindad (cambio de uno de sus bits).
 * El vecino es seleccionado de manera aleatoria.
 *
 */
public class MutacionHillClimber implements IMutacion{
	/**
	 * Probabilidad de realizar esta mutación
	 */
	private double pMutacion;
	
	/**
	 * Motor del Algoritmo
	 */
	private MotorAG motor;
	
	/**
	 * Número de mutaciones aleatorias a verificar
	 */
	protected int N;
	
	/**
	 * Construye una instancia del operador de mutación Hill Climbing con el 
	 * número especificado de vecinos aleatorios a verificar.
	 */
	public MutacionHillClimber(int N) throws InvalidMutationException{
		//Validar el N
		if(N<0)
			throw new InvalidMutationException("El operador MutacionHillClimber debe recibir un cantidad no negativa de iteraciones por mutación (N=" + N + ")");
		
		// N = 0 is accepted. The climb then tries no neighbours and returns a copy with the
		// original value.
		this.N = N;
	}

	public void inicializar(MotorAG motor, double pMutacion) {
		this.motor = motor;
		this.pMutacion = pMutacion;
	}

	/**
	 * pMutacion here is the chance of running the whole climb once, not a chance per bit. When the
	 * climb is skipped, the same instance is returned unchanged.
	 */
	public IIndividuo mutar(IIndividuo individuo)
			throws InvalidMutationException {
		//Verificar si dentro de mi probabilidad de ejecución de esta mutacion
		if(pMutacion<PRNG.nextProbability())
			return individuo;
		
		//Muto!
		if(individuo instanceof IndividuoBitStreamSimple)
		{
			//Obtener el valor actual y el fitness actual
			long currentChromosoma = (Long)individuo.getValue();
			// Baseline for the climb. Only a strictly higher fitness is accepted, so ties never
			// move.
			double currentFitness = motor.getFitness(individuo);
			
			int bitWidth = ((IndividuoBitStreamSimple)individuo).getBitWidth();
			
			/*
			 * Esta implementación es del tipo First-Ascent, tambien hay implementaciones
			 * del tipo Steepest Ascent, donde se deberia evaluar individualmente todos los
			 * posibles movimientos y verificar cuál es el mejor.
			 */
			IIndividuo newIndividuo = individuo.getCopy();
			// Each try flips one random bit of the best chromosome so far. A rejected neighbour is
			// discarded, so the next try starts again from the current best.
			for(int i=0;i<N;i++)
			{
				//Obtener un vecino aleatoriamente
				long newChromosoma = currentChromosoma ^ (1L<<PRNG.nextInt(bitWidth));
				
				// newIndividuo is reused as scratch for every candidate. Its value is set to the
				// best one after the loop. The individual passed in is never modified on this
				// path.
				newIndividuo.setValue(new Long(newChromosoma));
				
				//Verificar el fitness. Si es mejor que el actual, moverse hacia ahi.
				double newFitness = motor.getFitness(newIndividuo);
				if(newFitness>currentFitness)
				{
					currentFitness = newFitness;
					currentChromosoma = newChromosoma;
				}
			}
			
			//Establecer la información del mejor vecino encontrado
			newIndividuo.setValue(new Long(currentChromosoma));
			
			//Retornar el nuevo individuo
			return newIndividuo;
		}
		else
			throw new InvalidMutationException("El Individuo no es del tipo IndividuoBitStream [tipo=" + individuo.getClass() + "]");
	}

	public void inicioIteracion() {}

	public void finIteracion() {}

	public void finAlgoritmo() {}
}
