package com.zenbelor.ag;

/** Error no verificado del motor de algoritmos geneticos
 */
public class MotorError extends RuntimeException
{
    public MotorError (String msg)
    {
        super (msg);
    }

    public MotorError (String msg, Exception containedException)
    {
        super (msg, containedException);
    }
}
