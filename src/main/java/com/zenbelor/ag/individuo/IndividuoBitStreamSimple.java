package com.zenbelor.ag.individuo;

import com.zenbelor.ag.IIndividuo;
import com.zenbelor.ag.MotorError;
import com.zenbelor.ag.PRNG;

/**
 * Define un individuo con un flujo de bits de representación (bit stream) - 'ADN'
 * sobre el cual actuarán los distintos algoritmos de cruzamientos
 * Las clases que se deriven de ella podrán utilizarlo como 
 * estructura base de representación física de los valores en dominio.
 */

public abstract class IndividuoBitStreamSimple
    implements IIndividuo 
    {

    /**
     * Indica un individuo con representación física de valores a través de un bitstream
     *   e indicando la cantidad de bits a utilizar en su representación.
     * 
     * @param bitWidth Ancho del bitstream de representación (1-63)
     */
    
    public IndividuoBitStreamSimple(int bitWidth) {

        // Widths outside 1..63 throw MotorError.
        if ((bitWidth <= 63) && (bitWidth >= 1)) {

            this.bitWidth = bitWidth;
            this.maxValue = 1L << bitWidth; // <- maxValue = 2^bitWidth
            
            this.parents = new IIndividuo[0];
            // setRandom runs during construction, before any subclass fields are initialised.
            setRandom();
        }
        else
            throw new MotorError("La cantidad de bits para representación de los individuos de tipo IndividuoBitStreamSimple debe ser entre 1 y 63 [usado: " +
                bitWidth + "]");
    }

    public IIndividuo getCopy() { 

    	try {
            // clone is shallow, so the parents array is copied to avoid sharing it. The parent
            // individuals themselves are shared.
            IndividuoBitStreamSimple newIndiv = (IndividuoBitStreamSimple) clone();
            newIndiv.setValue(getValue());
            newIndiv.parents = new IIndividuo[parents.length];
            System.arraycopy(parents, 0, newIndiv.parents, 0, parents.length);
            return newIndiv;
        } 
        catch (CloneNotSupportedException e) {
        	throw new MotorError("No se pudo clonar el individuo: " + toString(), e);
        }
    }

    public Object getValue() {
        return new Long(value);
    }

    public void setValue(Object newValue) {
        value = ((Long) newValue).longValue();
    }

    public void setRandom() {
        value = PRNG.nextLong(maxValue);
    }

    public int getBitWidth() {
        return this.bitWidth;
    }

    public void setParents(IIndividuo[] parents) {
        // The array is kept as given, so later changes by the caller show here.
        this.parents = parents;
    }

    public IIndividuo[] getParents() {
        return this.parents;
    }

    public int hashCode() {
        // Only the low 32 bits are used. This is consistent with equals, which compares values
        // only.
        return (int) value;
    }

    public boolean equals(Object o) {

        try {
            // Equality looks only at the bit value, so different subclasses or ranges with equal
            // bits are equal. Null or non-bitstream arguments give false.
            return this.getValue().equals(((IndividuoBitStreamSimple) o).getValue());
        }
        catch (Exception e) {
            return false;
        }
    }

    /**
     * Pure Virtual para indicar el tipo lógico físico a utilizar para esta implementación del fenotipo
     * @return Valor del fenotipo
     */
    
    public abstract Object getFenotipo();

    /**
     * Pure Virtual para indicar la función de valuación del individuo - 'fitness'
     * @return Fitness del individuo
     */
    
    public abstract double getFitness();

    protected int       bitWidth;
    protected long      maxValue;
    protected long      value;
    protected IIndividuo parents[];
}
