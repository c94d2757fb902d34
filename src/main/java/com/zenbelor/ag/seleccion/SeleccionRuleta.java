package com.zenbelor.ag.seleccion;

import com.zenbelor.ag.IIndividuo;
import com.zenbelor.ag.ISeleccion;
import com.zenbelor.ag.MotorAG;
import com.zenbelor.ag.MotorError;
import com.zenbelor.ag.PRNG;

import java.util.Enumeration;
import java.util.Vector;

/**
 * Implementación del operador de Selección por Ruleta.
 * La selección de padres para reproducción es aleatoria
 * proporcional al fitness de cada individuo.
 * 
 * Cada individuo tiene asignado un espacio proporcional a su fitness
 * en una gráfica probabilística. Luego se busca un número en la
 * distribución probabilística que sirva para seleccionar un padre.
 *
 */
public class SeleccionRuleta implements ISeleccion{
	/**
	 * Motor de Algoritmos Geneticos
	 */
	private MotorAG motor;
	
	/**
	 * Copia de la poblacion para esta iteracion.
	 */
	protected Vector poblacionIteracion;
	
	/**
	 * Pool de los individuos seleccionados para la siguiente
	 * iteración.
	 */
	private Vector poolIntermedio;
	
	/**
	 * Puntos de la ruleta (0 ... 1)
	 */
	protected double roulettePoints[];
	
	public void inicializar(MotorAG motor) {
		//Guardar ref. al motor
		this.motor = motor;
		
		//Creacion del pool intermedio
		poolIntermedio = new Vector();
	}
	
	public void inicioIteracion() {
		//Vaciamiento del pool intermedio
		poolIntermedio.removeAllElements();
		
		//Obtencion de una copia de la poblacion para esta iteracion
		double sumFitness = 0.0;
		// Shallow snapshot: the list is copied but the individuals are shared. Indexes into
		// roulettePoints stay aligned with this copy even if the engine's population changes.
		poblacionIteracion = (Vector)(motor.getPoblacion()).clone();
		
		//Se construye la ruleta
		int popSize = getPopSize();
		roulettePoints = new double[popSize];
		int i=0;
		
		//Realizar la suma de fitness
		for(Enumeration enumeration = poblacionIteracion.elements();enumeration.hasMoreElements();)
		{
			//Obtener el fitness de cada individuo de la poblacion actual
			IIndividuo individuo = (IIndividuo)enumeration.nextElement();
			// Negative fitness is rejected because it would make the cumulative wheel go
			// backwards.
			double fitness = motor.getFitness(individuo);
			
			//Validar el fitness
			if(fitness<0)
				throw new MotorError("El fitness no puede ser negativo en operador de seleccion SeleccionRuleta (individuo: " + individuo.toString() + ")");
			
			//Realizar la suma de fitness
			sumFitness+=fitness;
			
			//Guardar el fitness del individuo
			roulettePoints[i++] = fitness;
		}
		
		//Normalizar los puntos en la ruleta
		double lastFitness = 0.0;
		for(i=0;i<popSize;i++)
		{
			// Turns fitness into cumulative shares. Fitness 1, 3, 4 (sum 8) gives 0.125, 0.5, 1.0.
			// With every fitness at 0 each individual gets an equal share.
			roulettePoints[i] = (sumFitness == 0 ? 1.0/popSize : roulettePoints[i]/sumFitness) + lastFitness;
			lastFitness = roulettePoints[i];
		}
		// Forced to 1.0 so rounding cannot leave a drawn value above every point.
		roulettePoints[popSize-1] = 1.0;
	}
	
	public void finIteracion() {}

	public void finAlgoritmo() {}
	
	/**
	 * Selección aleatoria de padres basada en el método de la ruleta
	 * con una distribución de probabilidad proporcional al fitness.
	 */
	public IIndividuo[] seleccionar() {
		//Seleccionar 2 padres para reproduccion
		IIndividuo seleccionados[] = new IIndividuo[2];
		
		//Lanzar la ruleta para seleccionar estos padres
		seleccionados[0] = rouletteSelect();
		// The two draws are independent, so the same individual can be both parents. An individual
		// with zero fitness gets a zero-width slot.
		seleccionados[1] = rouletteSelect();
		
		return seleccionados;
	}
	
	/**
	 * Retorna un padre seleccionado por el método de la ruleta.
	 */
	private IIndividuo rouletteSelect(){
		double value = PRNG.nextProbability();
		
		for(int i=0;i<roulettePoints.length;i++)
			if(roulettePoints[i]>=value)
				return (IIndividuo)poblacionIteracion.elementAt(i);
		
		throw new MotorError("SeleccionRuleta.rouleteSelect fallo: value= " + value);
	}

	public void ponerEnPoolIntermedio(IIndividuo[] individuos) {
		//Guardar individuos selecionados por seleccion
		for(int i=0;i<individuos.length;i++)
			poolIntermedio.addElement(individuos[i]);
	}
	
	/**
	 * Retorna el tamaño de la poblacion
	 * 
	 * @return int Tamaño de la poblacion
	 */
	protected int getPopSize(){
		return poblacionIteracion.size();
	}

	public Vector generarNuevaPoblacion() {
		//Retornar una copia del pool intermedio
		return (Vector)poolIntermedio.clone();
	}
}
