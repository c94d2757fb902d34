package com.zenbelor.ag.seleccion;

import com.zenbelor.ag.IIndividuo;
import com.zenbelor.ag.ISeleccion;
import com.zenbelor.ag.MotorAG;
import com.zenbelor.ag.MotorException;

import java.util.Vector;

/**
 * El operador de selección NSelecciones ejecuta la selección del operador
 * de selección coordinado "N" veces por cada iteración. El algoritmo
 * necesitará "N" veces el tamaño de la población para volver a generarse.
 * Este decorador es de ayuda si se desea hacer ejecutar las millones de veces
 * un algoritmo sobre una población muy pequeña. O cuando la cantidad de
 * evaluación de fitness sea muy grande. Esto, al combinarlo con el mecanismo de
 * elitismo puede ser realmente útil. 
 * 
 * Se debe tener cuidado con la definición de "N" y el tamaño de la población,
 * pues se pasaría de muestras muy pequeñas a muestras demasiado grandes.
 *
 */
public class SeleccionNSelecciones implements ISeleccion{
	/**
	 * Operador de seleccion a utilizar en la seleccion general
	 */
	protected ISeleccion seleccion;
	
	/**
	 * Cantidad de veces a ejecutar la seleccion coordinada por iteración
	 */
	protected int N;
	
	/**
	 * Inicializa el operador para que trabaje a partir de la selección
	 * y la cantidad de veces a ejecutarla por cada iteración (N).
	 * 
	 * @param seleccion El operador de selección a utilizar
	 * @param N Veces a ejecutar la selección por cada iteración
	 * @throws MotorException Si el argumento N es menor que 1
	 */
	public SeleccionNSelecciones(ISeleccion seleccion, int N) throws MotorException{
		// N must be at least 1. Each selection then yields at least one call's worth of parents.
		if(N<1)
			throw new MotorException("La cantidad de veces a ejecutar la seleccion por iteracion debe ser mayor que 0 (N=" + N + ")");
		
		this.seleccion = seleccion;
		this.N = N;
	}
	
	/**
	 * motor is not kept here. Only the wrapped operator needs it.
	 */
	public void inicializar(MotorAG motor) {
		seleccion.inicializar(motor);
	}

	public void inicioIteracion() {
		//Notificar al operador de seleccion coordinado
		seleccion.inicioIteracion();
	}

	public void finIteracion() {
		//Notificar al operador de seleccion coordinado
		seleccion.finIteracion();
	}

	public void finAlgoritmo() {
		//Notificar al operador de seleccion coordinado
		seleccion.finAlgoritmo();
	}

	/**
	 * Concatenates the results of N calls to the wrapped operator. N = 3 with two parents per call
	 * gives 6. Stateful operators such as SeleccionEstocasticaUniversal advance N times per call.
	 */
	public IIndividuo[] seleccionar() {
		IIndividuo [] seleccionados = new IIndividuo[0];
		for(int i=0;i<N;i++)
		{
			//Seleccionar del operador coordinado
			IIndividuo [] seleccionadosIteracion = seleccion.seleccionar();
			
			//Incorporar los nuevos seleccionados
			IIndividuo [] temp = new IIndividuo[seleccionados.length+seleccionadosIteracion.length];
			System.arraycopy(seleccionados,0,temp,0,seleccionados.length);
			System.arraycopy(seleccionadosIteracion,0,temp,seleccionados.length,seleccionadosIteracion.length);
			
			//Recargar los seleccionados
			seleccionados = temp;
		}
		
		//Devolver los seleccionados
		return seleccionados;
	}

	/**
	 * The whole concatenated array is passed on in a single call.
	 */
	public void ponerEnPoolIntermedio(IIndividuo[] individuos) {
		//Añadir al pool intermedio la seleccion hecha
		seleccion.ponerEnPoolIntermedio(individuos);
	}

	/**
	 * The population size follows from what the wrapped operator collected in its pool.
	 */
	public Vector generarNuevaPoblacion() {
		//Devolver la nueva población del operador coordinado
		return seleccion.generarNuevaPoblacion();
	}
}
