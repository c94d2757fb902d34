package com.zenbelor.ag.individuo;

/**
 * Esta clase sirve como implementación básica de 'IFuncion' con un bitstream simple (1 variable).
 *   La función deberá sobrecargar la función de valuación - 'getFitness'.
 */


public abstract class FuncionDiscreta
    extends IndividuoBitStreamSimple 
    implements IFuncion
{

    /**
     *  the valid values are in the 'from','to' range (included),
     *    default is 'x': single function, discrete solution 
     */
    
    public FuncionDiscreta(long from, long to) 
    {
        this(from,to,"x");
    }
      
    public FuncionDiscreta(long from,long to, String variableName) 
    {
    	// This uses 1+floor(log2(to-from)) bits, enough codes for every integer of the range.
    	// Example: 0..10 gives log2(10) ≈ 3.32, so 4 bits and 16 codes.
    	super(1+(int)(Math.log(to-from)/Math.log(2)));
        this.from = from;
        this.to = to;
        width = to-from;
        varName = variableName;

    }

    protected long from,to;
    protected long width;
    protected String varName;

    public String toString() {
        
        return varName+" = "+value();
    }
    
    public double value() {

        // Codes 0..maxValue-1 map onto 0..width, and the cast truncates before from is added.
        // Example: 4 bits and 0..10 give 15 → 10, 7 → 4.
        return (long) ((double)value / (maxValue-1) * width) + from;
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
