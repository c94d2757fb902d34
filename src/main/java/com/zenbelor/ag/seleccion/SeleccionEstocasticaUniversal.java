package com.zenbelor.ag.seleccion;

import com.zenbelor.ag.IIndividuo;
import com.zenbelor.ag.MotorError;
import com.zenbelor.ag.PRNG;

/**
 * Operador de selección de individuos Estocástico Universal. Básicamente
 * mantiene una gráfica de ruleta como en la ruleta aleatoria, pero en cada
 * iteración se realizan mediciones equidistantes en orden aleatorio, de manera
 * que se seleccionen todos los individuos proporcionalmente en cada iteración.
 *
 */
public class SeleccionEstocasticaUniversal extends SeleccionRuleta{
	/**
	 * Arreglo de individuos seleccionados
	 */
	private IIndividuo[] seleccionados;
	
	/**
	 * Índice del próximo individuo a seleccionar
	 */
	private int index;

	public void inicioIteracion() {
		// The superclass must build roulettePoints and poblacionIteracion first. getPopSize and
		// rouletteSelect read them.
		super.inicioIteracion();
		
		//Calcular los bloques de seleccion
		int popSize = super.getPopSize();
		// popSize pointers spaced equally from one random start, wrapped into [0,1). With 4
		// individuals and a start of 0.7, the pointers are 0.7, 0.95, 0.2, 0.45.
		double distancia = 1.0 / popSize;
		double curPointer = PRNG.nextProbability();
		
		//Recorrer la poblacion y asignar los bloques de seleccion
		IIndividuo [] temporal = new IIndividuo[popSize];
		seleccionados = new IIndividuo[popSize];
		for(int i=0;i<popSize;i++)
		{
			temporal[i] = rouletteSelect(curPointer);
			
			//Incrementar el puntero
			curPointer+=distancia;
			curPointer%=1;
		}
		
		
		//Mezclar las selecciones y establecer los seleccionados
		for(int i=0;i<popSize;i++)
		{
			// Shuffle: pick a random slot and probe forward to the next slot not yet taken. Each
			// taken slot is set to null, so every pick is used exactly once.
			int shuffled = PRNG.nextInt(popSize);
			while(temporal[shuffled]==null)
				shuffled = (shuffled+1)%popSize;
			
			seleccionados[i] = temporal[shuffled];
			temporal[shuffled] = null;
		}
		
		//Inicializar el selector
		index = 0;
	}

	/**
	 * Each call consumes two picks. index is reset only in inicioIteracion, so one iteration
	 * allows popSize/2 calls.
	 */
	public IIndividuo[] seleccionar() {
		//Seleccionar los siguientes padres para reproduccion desde los seleccionados
		IIndividuo [] seleccionados = new IIndividuo[2];
		seleccionados[0] = this.seleccionados[index++];
		seleccionados[1] = this.seleccionados[index++];
		return seleccionados;
	}
	
	/**
	 * Returns the first individual whose cumulative point reaches value.
	 */
	private IIndividuo rouletteSelect(double value){
		for(int i=0;i<roulettePoints.length;i++)
			if(roulettePoints[i]>=value)
				return (IIndividuo)poblacionIteracion.elementAt(i);
		
		throw new MotorError("SeleccionEstocasticaUniversal.rouleteSelect fallo: value= " + value);
	}
}
