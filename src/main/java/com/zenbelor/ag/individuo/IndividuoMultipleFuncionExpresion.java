package com.zenbelor.ag.individuo;

import com.zenbelor.ag.IIndividuo;
import com.zenbelor.ag.MotorError;

/**
 * IndividuoMultiple cuyo fitness es una expresión de sus parámetros,
 * evaluada con EvaluaExpresion: f(n) es el valor del parámetro n (desde 1).
 * Los parámetros deben ser instancias de FuncionExpresion.
 */
public class IndividuoMultipleFuncionExpresion extends IndividuoMultiple {
	
	private EvaluaExpresion eval;
	
	public IndividuoMultipleFuncionExpresion(String expresion, IIndividuo [] parametros) {
		super(parametros);
		eval = new EvaluaExpresion(expresion);
		for(int i=0;i<parametros.length;i++)
			setParameter(i, parametros[i]);
	}

	public double getFitness() {
		return eval.getFitness(this);
	}

	/**
	 * Devuelve los fenotipos de los parámetros
	 */
	public Object getFenotipo() {
		Object [] fenotipo = new Object[parametros.length];
		for(int i=0;i<parametros.length;i++)
			fenotipo[i] = parametros[i].getFenotipo();
		return fenotipo;
	}

	/**
	 * Guarda el parametro y le indica que es parte de este individuo,
	 * para que su fitness sea el de este individuo
	 */
	public void setParameter(int index, IIndividuo parameter) {
		super.setParameter(index, parameter);
		((FuncionExpresion)parameter).setIsPartOfComplexIndividual(index, this);
	}

	/**
	 * Clona este individuo con su propio arreglo de los mismos parametros (no los copia)
	 */
	protected IndividuoMultipleFuncionExpresion doClone() {
		try
		{
			IndividuoMultipleFuncionExpresion nuevo = (IndividuoMultipleFuncionExpresion)this.clone();
			nuevo.parametros = parametros.clone();
			return nuevo;
		}
		catch(CloneNotSupportedException cnse)
		{
			throw new MotorError("No se pudo clonar el individuo: " + this.toString(), cnse);
		}
	}
}
