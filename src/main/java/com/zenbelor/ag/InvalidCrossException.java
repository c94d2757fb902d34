package com.zenbelor.ag;

/** Indica un cruzamiento invalido o no definido
 */
public class InvalidCrossException extends MotorException
{
    public InvalidCrossException (String msg)
    {
        super (msg);
    }

    /**
     * Keeps the lower-level cause attached to the crossover failure.
     */
    public InvalidCrossException (String msg, Exception containedException)
    {
        super (msg, containedException);
    }
}
