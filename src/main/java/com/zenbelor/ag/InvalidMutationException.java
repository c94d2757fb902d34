package com.zenbelor.ag;

/** Indica una mutacion invalida o no definida
 */
public class InvalidMutationException extends MotorException
{
    public InvalidMutationException (String msg)
    {
        super (msg);
    }

    /**
     * Keeps the lower-level cause attached to the mutation failure.
     */
    public InvalidMutationException (String msg, Exception containedException)
    {
        super (msg, containedException);
    }
}
