package com.zenbelor.ag.individuo;

import com.zenbelor.ag.IIndividuo;

/**
 * Un tipo particular de FuncionPuntoFijo,
 * soporta expresiones, utilizando EvaluaExpresion
 * 
 */


public class FuncionExpresion 
    extends FuncionPuntoFijo
{

    /**
     *  the valid values are in the 'from','to' range (included)
     *    default is 'x': single function, single variable 
     */
    
	public FuncionExpresion(String expresion, double from, double to, int bitWidth) 
    {
        this(expresion, from, to, bitWidth, "x");
    }
    
    public FuncionExpresion(String expresion, double from, double to, int bitWidth, String varName) 
    {
        super(from, to, bitWidth, varName);
        // An expression with unbalanced parentheses throws IllegalArgumentException here.
        eval = new EvaluaExpresion(expresion);
    }
    
    /**
     * Evalúa la expresión como dato expresado por este individuo.
     * 
     * @return Fitness evaluado
     */
    
    public double getFitness() {
    	// As one parameter of a multi-variable individual, the fitness comes from the whole
    	// complex parent, not from this variable alone.
    	if (isPartOfComplexIndividual) 
    		return complexParent.getFitness();
    	else
    	    return eval.getFitness(this);
    }
    
    /**
     * Devuelve el evaluador de la expresión pasada en el Constructor
     */
    
    public EvaluaExpresion getEvaluator() {
        return eval;
    }
    
    /**
     * Indica que este individuo es parte de uno complejo y necesitará de
     *   su ayuda para la evaluación (para el caso de análisis de varias variables)
     */
    
    protected void setIsPartOfComplexIndividual(int paramIndex, 
    	IndividuoMultipleFuncionExpresion parent) 
    { 
        isPartOfComplexIndividual = true;    
        complexParent = parent;
        parentIndex = paramIndex;
    }
    
    /**
     *  Crea y devuelve una copia de este individuo    
     */
    
    public IIndividuo getCopy () {

    	// After the clone, complexParent still refers to the original's parent.
    	FuncionExpresion newFunction = (FuncionExpresion)super.getCopy();
    	
    	// si forma parte de un individuo complejo, la copia necesita su
    	// propio padre complejo que la contenga como parámetro
    	if (isPartOfComplexIndividual) {
    		// The copy is placed at the same index in a parent obtained from doClone, instead of
    		// sharing the original's parent.
    		newFunction.complexParent = complexParent.doClone();
    		newFunction.complexParent.setParameter(parentIndex,newFunction);
    	}
    	
    	return newFunction;
    }
    
    private IndividuoMultipleFuncionExpresion complexParent;
    private EvaluaExpresion eval;
    private boolean isPartOfComplexIndividual = false;
    private int parentIndex = -1;
}
