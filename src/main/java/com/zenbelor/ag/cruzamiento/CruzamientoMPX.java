package com.zenbelor.ag.cruzamiento;

import com.zenbelor.ag.ICruzamiento;
import com.zenbelor.ag.IIndividuo;
import com.zenbelor.ag.InvalidCrossException;
import com.zenbelor.ag.MotorAG;
import com.zenbelor.ag.PRNG;
import com.zenbelor.ag.individuo.IndividuoBitStreamSimple;

/**
 * Realiza cruzamiento 'Multi Point Crossover' (MPX)(parametrizable, cantPuntos)
 * El número de cortes es igual a cantPuntos y puede variar por lo tanto desde uno (SPX)
 * hasta el largo del bitstream de los individuos (-1).
 * 
 */

public class CruzamientoMPX 
    implements ICruzamiento 
{
    
   /**
    * Inicializa el cruza con la cantidad de cortes indicada.
    * Se deben tener al momento de la fecundación individuos
    * con un bitstream tal que cantCrosses < bitWidth.
    * 
    *  @param cantPuntos Cantidad de puntos de cruzamiento
    */
   public CruzamientoMPX(int cantPuntos) 
       throws InvalidCrossException
   {
       super();
       cantCrosses = cantPuntos;
   }

    public void inicializar(MotorAG algoritmo) {}

    public void inicioIteracion() {}
    
    public void finIteracion() {}

    public void finAlgoritmo() {}

    /**
     * Cruzamiento de Padres.  "Multi-Point" Crossover 
     */
    public IIndividuo[] cruzar(IIndividuo[] seleccionados) 
    	throws InvalidCrossException
    {
        // Exactly two parents are required, and both children are built from this one pair.
        if (seleccionados.length != 2)
        	throw new InvalidCrossException("CruzamientoMPX: La cantidad de individuos a cruzar debe ser 2");
        
		IndividuoBitStreamSimple padreX, padreY;
        try {
            padreX = (IndividuoBitStreamSimple)seleccionados[0];
            padreY = (IndividuoBitStreamSimple)seleccionados[1];
        }
        catch (ClassCastException cc) {
        	throw new InvalidCrossException(
        		"CruzamientoMPX: Los individuos no son del tipo 'IndividuoBitStreamSimple'",cc);
        }

        int bitWidth = padreX.getBitWidth();

        // The bit width is known only from the parents, so it is checked here. Keeping cantCrosses
        // below bitWidth ensures the redraw loop below can always find distinct points.
        if (cantCrosses >= bitWidth) {
        	throw new InvalidCrossException(
        		"CruzamientoMPX: Cantidad de puntos de corte("+cantCrosses+
        		") mayor que el largo del bitstream de los indiviudos("+bitWidth+")");
        }

        int crossPoints[] = new int[cantCrosses];
        
        for (int i = 0; i < cantCrosses; ++i) {
            
            crossPoints[i] = PRNG.nextInt(bitWidth);

            // controla que no se repitan las posiciones
            
            for (int j = 0; j < i; ++j)
               if (crossPoints[j] == crossPoints[i]) {
                   // A duplicate point makes --i redraw the same slot, so every entry ends up
                   // distinct.
                   --i;
                   break;
               }
        }

        /*
         *  Cálculo de las máscaras de crossover: recorriendo los puntos
         *  de corte en orden creciente, los segmentos se asignan
         *  alternadamente a mask1 y mask2.
         */
	long mask1 = 0; // mascara para este segmento...
	long mask2 = 0; // mascara para el segmento alternado
	long lowMask = 0;
        // Each pass takes the smallest remaining point, so the cuts are handled in ascending
        // order. Example: bitWidth 8 and cuts {2,5} give mask2 = 56 (bits 3-5) and finally mask1 =
        // 199 (bits 0-2 and 6-7).
        for (int i = 0; i < cantCrosses; i++) {
	    int minSlot = -1, min = Integer.MAX_VALUE;
	    for (int j = 0; j < cantCrosses; j++)
	    	if (crossPoints[j] < min) {
	    		minSlot = j;
		        min = crossPoints[j];
	    	}
	    // The used slot is set to MAX_VALUE so it is never picked again.
	    crossPoints[minSlot] = Integer.MAX_VALUE;
	    
	    // A cut at position p covers bits 0..p; p = 2 gives 7.
	    long currentLowMask = (1L<<min+1)-1;
	    long temp = mask2;
	    mask2 = mask1 +	currentLowMask-lowMask;
	    mask1=temp;
	    
	    lowMask=currentLowMask;
	}
	// el último segmento (bits altos) queda en mask1
	mask1 += ((1L<<bitWidth)-1) - lowMask;

	// obtengo los valores de los hijos... y se los asigno.
        long padreXvalue =((Long)padreX.getValue()).longValue();
        long padreYvalue =((Long)padreY.getValue()).longValue();
        // Within bitWidth the two masks are complementary, so each child bit comes from exactly
        // one parent. Child Y takes the opposite choice at every bit.
        long hijoXvalue = padreXvalue & mask1 | padreYvalue & mask2;                        
        long hijoYvalue = padreXvalue & mask2 | padreYvalue & mask1;

        // The copies keep each parent's concrete type and fields; only the value is replaced.
        IIndividuo hijos[] = new IIndividuo[]{padreX.getCopy(),padreY.getCopy()};
        hijos[0].setValue(new Long(hijoXvalue));
        hijos[1].setValue(new Long(hijoYvalue));
        
        hijos[0].setParents(new IIndividuo[] {padreX, padreY});
        hijos[1].setParents(new IIndividuo[] {padreX, padreY});
        return hijos;
    }
    
    private int cantCrosses;
}
