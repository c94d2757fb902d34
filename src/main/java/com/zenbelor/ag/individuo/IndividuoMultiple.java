package com.zenbelor.ag.individuo;

import com.zenbelor.ag.IIndividuo;
import com.zenbelor.ag.MotorError;

/**
 * Representa un Individuo que esta formado a su vez por
 * una serie (agrupacion) de individuos.
 * El IndividuoMultiple NO tiene definido su valor ni su fitness.
 *
 */
public abstract class IndividuoMultiple implements IIndividuo{
	/**
	 * Parametros de este Individuo.
	 */
	protected IIndividuo[] parametros;
	
	//Listado de individuos a partir de los cuales se ha creado este
	protected IIndividuo[] parents;
	
	
	/**
	 * Inicializa el Individuo y sus parametros
	 */
	public IndividuoMultiple(IIndividuo [] parametros) {
		// The array is kept as given, not copied, so later changes to the caller's array show
		// through here.
		this.parametros = parametros;
	}

	/**
	 * Crea una copia del individuo actual
	 * 
	 * @return IIndividuo
	 */
	public IIndividuo getCopy() {
		IndividuoMultiple nuevo = null;
		
		try
		{
			// Object.clone copies fields shallowly, so at this point the copy still shares the
			// parametros and parents arrays with this instance. Both are replaced below.
			nuevo = (IndividuoMultiple)this.clone();
			// A copy starts with no parents: an empty array, not null.
			nuevo.parents = new IIndividuo[0];
			// This is a fresh array, so setParameter on the copy cannot write into this instance's
			// array. Each slot gets its own getCopy, which makes the copy deep.
			nuevo.parametros = new IIndividuo[parametros.length];
			
			//Obtener los parametros clonados
			for(int i=0;i<parametros.length;i++)
				nuevo.setParameter(i, parametros[i].getCopy());
		}
		catch(CloneNotSupportedException cnse)
		{
			// getCopy declares no checked exception, so the checked CloneNotSupportedException is
			// wrapped here.
			throw new MotorError("No se pudo clonar el individuo: " + this.toString(), cnse);
		}
		
		return nuevo;
	}

	/**
	 * Evalua el individuo con valores aleatorios
	 */
	public void setRandom() {
		//Evaluar cada parametro de manera independiente
		for(int i=0;i<parametros.length;i++)
			parametros[i].setRandom();
	}

	/**
	 * NO DEBERIA SER LLAMADA NUNCA.
	 * NO TIENE VALOR EL INDIVIDUO.
	 */
	public Object getValue() {
		throw new MotorError("Las instancias de IndividuoMultiple NO tienen definido el metodo getValue");
	}
	
	/**
	 * Las implementaciones deberian siempre llamar al proceso de get a cada uno de los parametros
	 * presente en el arreglo parametros.
	 */
	
	/**
	 * Retorna el fitness del individuo evaluando cada uno de los parametros que contiene. 
	 */
	public abstract double getFitness();

	/**
	 * Retorna el objeto fenotipo representativo del individuo
	 */
	public abstract Object getFenotipo();
	
	/**
	 * NO DEBERIA SER LLAMADA NUNCA
	 * NO TIENE VALOR EL INDIVIDUO
	 */
	public void setValue(Object value) {
		throw new MotorError("Las instancias de IndividuoMultiple NO tienen definido el metodo setValue");
	}
	
	/**
	 * Guarda los individuos a partir de los cuales se ha creado este
	 * @param parents
	 */
	public void setParents(IIndividuo[] parents) {
		this.parents = parents;
	}
	
	/**
	 * Obtiene los individuos a partir de los cuales se ha formado este
	 * @return Los padres del individuo
	 */
	public IIndividuo[] getParents() {
		return parents;
	}
	
	/**
	 * Obtiene el parametro solicitado de la lista de paremetros
	 * de este IndividuoMultiple
	 * 
	 * @param index El parametro a obtener
	 * @return IIndividuo Retorna el parametro solicitado
	 * @throws MotorError Si el argumento index sobrepasa la cantidad de parametros
	 */
	public IIndividuo getParameter(int index) throws MotorError{
		try
		{
			// An out-of-range index is reported as MotorError, with the highest valid index in the
			// message.
			return parametros[index];
		}
		catch(IndexOutOfBoundsException ioobe)
		{
			throw new MotorError("Error en getParameter. El numero de parametro no debe exceder " + (parametros.length-1) + "(index=" + index + ")",ioobe);
		}
	}
	
	/**
	 * Obtiene el indice de un parametro de la lista de parametros de
	 * este IndividuoMultiple.
	 * La bsuqueda se guia por el equals
	 * 
	 * @param parameter Intancia del parametro a buscar
	 * @return int El indice del parametro en la lista de parametros
	 * @throws MotorError Si el parametro no pertenece a la lista de parametros
	 */
	public int getParameterIndex(IIndividuo parameter) throws MotorError{
		// Matches by equals, not identity. If there are duplicates, the first matching index is
		// returned.
		for(int i=0;i<parametros.length;i++)
			if(parametros[i].equals(parameter))
				return i;
		
		//NO SE ENCONTRO
		throw new MotorError("Error en getParameterIndex. El individuo '" + parameter + "' no es parte de este individuo.");
	}
	
	/**
	 * Establece el valor del parametro indicado en la lista de parametros
	 * 
	 * @param index El indice donde debe ir el parametro
	 * @param parameter El parametro a guardar
	 */
	public void setParameter(int index, IIndividuo parameter){
		parametros[index] = parameter;
	}
	
	public String toString(){
		// Needs at least one parameter. The parameters are joined with "; ".
		String str = parametros[0].toString();
		
		for(int i=1;i<parametros.length;i++)
			str += "; " + parametros[i].toString();
		
		return str;
	}
	
	public int hashCode(){
		// XOR does not depend on order, and equal hashes cancel: parameters hashing 5 and 5 give
		// 0. Equal parameter lists always give equal hashes.
		int hash=0;
		
		//El hash se va calculando como un xor de cada valor de cada parametro
		for(int i=0;i<parametros.length;i++)
			hash = hash ^ parametros[i].hashCode();
		
		return hash;
	}

	/**
	 * Parameters are compared position by position, only over this instance's length, so extra
	 * parameters in o are not looked at. A failed cast or any exception while comparing counts as
	 * not equal.
	 */
	public boolean equals(Object o){
		try
		{
			IndividuoMultiple obj = (IndividuoMultiple)o;
			
			for(int i=0;i<parametros.length;i++)
				if(!this.getParameter(i).equals(obj.getParameter(i)))
					return false;
			
			//Todos los parametros son iguales
			return true;
		}
		catch(Exception e)
		{
			return false;
		}
	}
}
