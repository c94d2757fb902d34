package com.zenbelor.ag.cruzamiento;

import com.zenbelor.ag.InvalidCrossException;

/**
 * Realiza el cruzamiento de 1 punto (SPX - One Point Crossover)
 * Para el caso en que los individuos generados sean del tipo IndividuoBitStreamSimple
 *
 * @see CruzamientoMPX
 */
public class CruzamientoSPX 
    extends CruzamientoMPX
{
	/**
	 * Inicializa el cruzamiento con sólo 1 punto de corte (SPX One Point Crossover)
	 */
    
    public CruzamientoSPX() throws InvalidCrossException
    {
    	// With one cut, the parents' bitstream must be at least 2 bits wide.
    	super(1);
    }
}
