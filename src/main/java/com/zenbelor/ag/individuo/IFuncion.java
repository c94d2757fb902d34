package com.zenbelor.ag.individuo;

/**
 * Este interfaz proporciona acceso a los diferentes dominios donde
 * se podrán encontrar soluciones correspondientes a las funciones
 * buscadas por el Algoritmo Genético.
 * 
 */

public interface IFuncion 
{
    /**
     * Devuelve el valor de la función para la valuación fenotípica representada por el individuo
     * 
     * @return Valor del fenotipo
     */
    
    double value();

}
