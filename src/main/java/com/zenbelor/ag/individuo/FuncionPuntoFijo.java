package com.zenbelor.ag.individuo;

/**
 * Esta clase sirve como implementación básica de 'IFuncion' con un bitstream simple (1 variable).
 * Si la cantidad de bits de representación se establece en 0, sólo se tendrán soluciones discretas.
 *   La función deberá sobrecargar la función de valuación - 'getFitness'.
 *   
 */

public abstract class FuncionPuntoFijo
    extends IndividuoBitStreamSimple
    implements IFuncion
{
	
    /**  
     *  The valid values are in the 'from','to' range (included),
     *    default is 'x': single function, single variable
     */
   
    public FuncionPuntoFijo(double from, double to, int bitWidth)
    {
    	this(from, to, bitWidth, "x");
    }
      
    public FuncionPuntoFijo(double from, double to, int bitWidth, String variableName)
    {
    	// bitWidth 0 selects discrete mode with a derived width; 0..10 gives 4 bits. The resulting
    	// width must still be 1..63.
    	super( (bitWidth==0)? 1 + (int)(Math.log(to-from) / Math.log(2)) : bitWidth );

        this.from = from;
        this.to = to;
        this.width = to-from;
        
        this.varName = variableName;
        this.isDiscrete = (bitWidth == 0);
    }

    protected boolean isDiscrete;
    protected double from,to;
    protected double width;
    protected String varName;

    public String toString() 
    {
        return varName+" = "+value();
    }

    /**
     * Devuelve el valor de la variable representada por este individuo,
     * de acuerdo al rango de dominio fijado...
     * 
     * @return Valor de fenotipo
     */
    
    public double value() {

    	// Code 0 maps to from and maxValue-1 maps to to. Example: 8 bits over -1..1 decodes 255 to
    	// 1.0. Discrete mode floors after from is added, so negative values round downward.
    	if (isDiscrete)
    		return Math.floor((double)value / (maxValue-1) * width + from); // truncado
        else
            return (double)value / (maxValue-1) * width + from;
    }

    public Object getFenotipo() {
        return new Double(this.value());
    }

    /**
     * Implementación de la función de valuación,
     * a sobrecargar según requerimientos.
     * 
     * @return Fitness de la función representada por el individuo
     */
    
    public abstract double getFitness();
}
