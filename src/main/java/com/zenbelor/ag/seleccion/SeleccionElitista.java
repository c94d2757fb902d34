package com.zenbelor.ag.seleccion;

import com.zenbelor.ag.IIndividuo;
import com.zenbelor.ag.ISeleccion;
import com.zenbelor.ag.MotorAG;
import com.zenbelor.ag.MotorException;

import java.util.Vector;

/**
 * Operador de selección que añade un mecanismo de elitismo para que
 * el mejor individuo en cada iteración permanezca vivo.
 * 
 * SeleccionElitista actúa como un decorador de cualquier otro
 * operador de seleccion, agregando la funcionalidad de elitismo.
 *
 */
public class SeleccionElitista implements ISeleccion{
	/**
	 * Referencia al operador de selección que coordina este operador de selección,
	 * ambos forman un par decorador
	 */
	protected ISeleccion seleccion;
	
	/**
	 * Mejor individuo en la iteración
	 */
	protected IIndividuo bestIndividual = null;
	
	/**
	 * Motor del Algoritmo GA
	 */
	protected MotorAG motor;
	
	/**
	 * Construye una instancia del operador de selección elitista
	 * para que actue sobre la selección dada
	 * 
	 * @param seleccion El operador de seleccion a utilizar
	 * @throws MotorException
	 */
	public SeleccionElitista(ISeleccion seleccion) throws MotorException{
		// The wrapped operator does all the selecting. This class only adds the best individual
		// back into the population.
		this.seleccion = seleccion;
	}
	
	public void inicializar(MotorAG motor) {
		// The wrapped operator is initialized first. motor is kept for inicioIteracion.
		seleccion.inicializar(motor);
		this.motor = motor;
	}

	/**
	 * The best individual is taken at the start of the iteration, before the wrapped operator
	 * builds the new population, so it is the best of the current population.
	 */
	public void inicioIteracion() {
		//Obtener el mejor individuo de la poblacion
		bestIndividual = motor.getBestIndividuo();
		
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

	public IIndividuo[] seleccionar() {
		//Devolver la seleccion del operador coordinado
		return seleccion.seleccionar();
	}

	public void ponerEnPoolIntermedio(IIndividuo[] individuos) {
		//Añadir al pool intermedio la seleccion hecha
		seleccion.ponerEnPoolIntermedio(individuos);
	}

	/**
	 * The best individual is appended only if contains, which uses equals, does not find it. The
	 * result can therefore be one larger than the wrapped operator's: 20 becomes 21.
	 */
	public Vector generarNuevaPoblacion() {
		//Obtener la poblacion intermedia del operador de selección
		Vector nuevaPoblacion = seleccion.generarNuevaPoblacion();
		
		//Añadir a la nueva poblacion generada el mejor individuo de la iteración actual
		if(bestIndividual!=null && !nuevaPoblacion.contains(bestIndividual))
			nuevaPoblacion.addElement(bestIndividual);
		
		//Retornar la nueva poblacion
		return nuevaPoblacion;
	}
}
