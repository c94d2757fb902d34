package com.zenbelor.ag;

/** Excepcion del motor de algoritmos geneticos
 */
public class MotorException extends Exception
{
    public MotorException (String msg)
    {
        super (msg);
    }

    public MotorException (String msg, Exception containedException)
    {
        super (msg, containedException);
    }
}
