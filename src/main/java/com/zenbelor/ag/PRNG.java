package com.zenbelor.ag;

import java.util.Random;

/** Generador de numeros pseudo-aleatorios del motor
 */
public class PRNG
{
    private static Random random = new Random ();

    /** Devuelve una probabilidad en [0,1)
     */
    public static double nextProbability ()
    {
        return random.nextDouble ();
    }

    /** Devuelve un entero en [0,n)
     */
    public static int nextInt (int n)
    {
        return random.nextInt (n);
    }

    /** Devuelve un long en [0,n); n = 1L << 63 (Long.MIN_VALUE) se toma como 2^63
     */
    public static long nextLong (long n)
    {
        if (n == Long.MIN_VALUE)
            return random.nextLong () >>> 1;
        return random.nextLong (n);
    }
}
