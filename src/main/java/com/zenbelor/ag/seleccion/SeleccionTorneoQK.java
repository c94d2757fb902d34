package com.zenbelor.ag.seleccion;

import com.zenbelor.ag.IIndividuo;
import com.zenbelor.ag.ISeleccion;
import com.zenbelor.ag.MotorAG;
import com.zenbelor.ag.MotorException;
import com.zenbelor.ag.PRNG;

import java.util.Vector;

/**
 * Operador de Selección por Torneo Q seleccionados de K postulantes.
 * K postulantes son seleccionados de manera aleatoria y de ellos
 * son escogidos los Q mejores para su reproducción.
 * 
 * La presión selectiva es determinada por la relación de
 * Q/K (Q,K enteros positivos).
 *
 */
public class SeleccionTorneoQK implements ISeleccion{
	/**
	 * Motor del algoritmo
	 */
	private MotorAG motor;
	
	/**
	 * Poblacion de la iteracion
	 */
	private Vector poblacionIteracion;
	
	/**
	 * Pool intermedio a generar
	 */
	private Vector poolIntermedio;
	
	/**
	 * Cantidad de mejores seleccionados
	 */
	private int Q;
	
	/**
	 * Cantidad de postulantes al torneo
	 */
	private int K;
	
	/**
	 * Crea una instancia del operador de Selección por Torneo
	 * seleccionando los mejores Q postulantes de K postulantes seleccionados
	 * aleatoriamente
	 * 
	 * @param Q Cantidad de seleccionados mejores para reproduccion
	 * @param K Cantidad de postulantes al torneo
	 * @throws MotorException Ocurre en caso de un argumento incorrecto
	 */
	public SeleccionTorneoQK(int Q, int K) throws MotorException{
		//Validación de argumentos
		if(Q>K)
			throw new MotorException("El argumento Q no puede ser mayor que K en la Seleccion por Torneo Q-K (Q=" + Q + ",K=" + K + ")");
		else if(Q<1 || K<1)
			throw new MotorException("Los argumentos Q y K deben ser igual o mayores que 1 (Q=" + Q + ",K=" + K + ")");
		
		//Guardar datos
		this.Q = Q;
		// The constructor guarantees 1 <= Q <= K.
		this.K = K;
	}

	public void inicializar(MotorAG motor) {
		//Guardar ref. al motor
		this.motor = motor;
		
		//Creacion del pool intermedio
		poolIntermedio = new Vector();	
	}

	public void inicioIteracion() {
		//Vaciamiento del pool intermedio
		poolIntermedio.removeAllElements();
	}

	public void finIteracion() {}

	public void finAlgoritmo() {}
	
	public IIndividuo[] seleccionar() {
		IIndividuo [] torneo = new IIndividuo[K];
		IIndividuo [] seleccionados = new IIndividuo[Q];
		
		//Seleccionar K postulantes al torneo
		Vector poblacion = motor.getPoblacion();
		// Reads the engine's live population at every call, not a snapshot per iteration.
		int popSize = poblacion.size();
		for(int i=0;i<K;i++)
		{
			// Candidates are drawn with replacement, so one individual can fill several tournament
			// seats and can be selected more than once.
			torneo[i] = (IIndividuo)poblacion.elementAt(PRNG.nextInt(popSize));
		}
		
		//Ordenar el torneo descendentemente por fitness
		for(int i=0;i<Q;i++)
		{
			// Partial bubble sort: each outer pass moves the best remaining candidate to position
			// i. Q passes are enough to get the top Q in descending order. The strict < keeps tied
			// candidates in the order they were drawn.
			for(int j=K-1;j>i;j--)
				if(motor.getFitness(torneo[j-1])<motor.getFitness(torneo[j]))
				{
					IIndividuo temp = torneo[j];
					torneo[j] = torneo[j-1];
					torneo[j-1] = temp;
				}
			
			//Salvar cada seleccionado en la lista de seleccionados
			seleccionados[i] = torneo[i];
		}
		
		// Returns Q individuals, not necessarily distinct.
		return seleccionados;
	}

	public void ponerEnPoolIntermedio(IIndividuo[] individuos) {
		//Guardar individuos selecionados por seleccion
		for(int i=0;i<individuos.length;i++)
			poolIntermedio.addElement(individuos[i]);
	}

	public Vector generarNuevaPoblacion() {
		//Retornar una copia del pool intermedio
		return (Vector)poolIntermedio.clone();
	}
}
