package com.zenbelor.ag;

import com.zenbelor.ag.individuo.IndividuoMultiple;

/** Aplica a cada parametro de una instancia de IndividuoMultiple el operador
 * (cruzamiento y mutacion) de la misma posicion.
 * Esta clase implementa ICruzamiento e IMutacion.
 */
public class OperadorMultiple implements ICruzamiento, IMutacion
{
    /**
     * Entry i acts on parameter i of every IndividuoMultiple. A null array disables that role, and
     * using it later throws.
     */
    protected ICruzamiento [] cruzamientos;
    protected IMutacion [] mutaciones;
    protected MotorAG motor;

    public OperadorMultiple (ICruzamiento [] cruzamientos)
    {
        this (cruzamientos, null);
    }

    public OperadorMultiple (IMutacion [] mutaciones)
    {
        this (null, mutaciones);
    }

    public OperadorMultiple (ICruzamiento [] cruzamientos, IMutacion [] mutaciones)
    {
        this.cruzamientos = cruzamientos;
        this.mutaciones = mutaciones;

        // Lengths are compared only when both arrays are given. A mismatch throws MotorError at
        // construction.
        if (cruzamientos != null && mutaciones != null && cruzamientos.length != mutaciones.length)
            throw new MotorError ("La cantidad de elementos del array de cruzamientos difiera de la del array de mutaciones");
    }


    // metodos de ICruzamiento
    public void inicializar (MotorAG motor)
    {
        // Both inicializar overloads store the motor. cruzar and mutar need it for cache removal,
        // so they fail before either has run.
        this.motor = motor;
        if (cruzamientos != null)
            for (int i = 0; i < cruzamientos.length; i++)
                cruzamientos [i].inicializar (motor);
    }

    /**
     * Forwards each event to all inner operators. An instance in two MotorAG roles forwards each
     * event twice.
     */
    public void inicioIteracion ()
    {
        if (cruzamientos != null)
            for (int i = 0; i < cruzamientos.length; i++)
                cruzamientos [i].inicioIteracion ();
        if (mutaciones != null)
            for (int i = 0; i < mutaciones.length; i++)
                mutaciones [i].inicioIteracion ();
    }

    public void finIteracion ()
    {
        if (cruzamientos != null)
            for (int i = 0; i < cruzamientos.length; i++)
                cruzamientos [i].finIteracion ();
        if (mutaciones != null)
            for (int i = 0; i < mutaciones.length; i++)
                mutaciones [i].finIteracion ();
    }

    public void finAlgoritmo ()
    {
        if (cruzamientos != null)
            for (int i = 0; i < cruzamientos.length; i++)
                cruzamientos [i].finAlgoritmo ();
        if (mutaciones != null)
            for (int i = 0; i < mutaciones.length; i++)
                mutaciones [i].finAlgoritmo ();
    }

    public IIndividuo [] cruzar (IIndividuo [] seleccionados) throws InvalidCrossException
    {
        if (cruzamientos == null)
            throw new InvalidCrossException ("No se definio el operador de cruzamiento para este OperadorMultiple");
        // guarda la seleccion de padres para el cruzamiento
        IndividuoMultiple [] seleccionadosMultiple = new IndividuoMultiple [seleccionados.length];
        try
        {
            for (int i = 0; i < seleccionados.length; i++)
                seleccionadosMultiple [i] = (IndividuoMultiple) seleccionados [i];
        }
        catch (ClassCastException e)
        {
            // Any individual that is not an IndividuoMultiple aborts with MotorError, not
            // InvalidCrossException.
            throw new MotorError ("Solo se puede aplicar el OperadorMultiple a instancias de IndividuoMultiple", e);
        }

        // guarda los hijos recien creados (seran los resultados)
        IndividuoMultiple [] cruzadosMultiple = new IndividuoMultiple [seleccionados.length];

        // copia de los padres para los individuos resultado
        for (int i = 0; i < seleccionados.length; i++)
        {
            // Children start as parent copies, so parameters beyond cruzamientos.length keep
            // parent values. Each parent's cached fitness is dropped.
            cruzadosMultiple [i] = (IndividuoMultiple) seleccionadosMultiple [i].getCopy ();
            // borra el fitness guardado del padre
            motor.getFitnessMapping ().remove (seleccionadosMultiple [i]);
        }
        // aplica el cruzamiento especifico de cada parametro:
        for (int i = 0; i < cruzamientos.length; i++)
        {
            // Child j takes result j of each inner crossover. That crossover must return at least
            // as many individuals as it received, and extra results are ignored.
            // cruzamientos.length must not exceed the parameter count.
            IIndividuo [] seleccionadosParametro = new IIndividuo [seleccionados.length];
            // saca los IIndividuo de tipo 'i' y los pone en un array
            for (int j = 0; j < seleccionados.length; j++)
                seleccionadosParametro [j] = seleccionadosMultiple [j].getParameter (i);
            // cruza los parametros 'i'
            seleccionadosParametro = cruzamientos [i].cruzar (seleccionadosParametro);
            // asigna los parametros cruzados a los hijos
            for (int j = 0; j < seleccionados.length; j++)
                cruzadosMultiple [j].setParameter (i, seleccionadosParametro [j]);
        }
        // Always returns as many children as parents were given.
        return cruzadosMultiple;
    }



    // metodos de IMutacion
    public void inicializar (MotorAG motor, double pMutacion)
    {
        // Every inner mutation receives the same pMutacion.
        this.motor = motor;
        if (mutaciones != null)
            for (int i = 0; i < mutaciones.length; i++)
                mutaciones [i].inicializar (motor, pMutacion);
    }

    public IIndividuo mutar (IIndividuo individuo) throws InvalidMutationException
    {
        if (mutaciones == null)
            throw new InvalidMutationException ("No se definio el operador de mutacion para este OperadorMultiple");
        // Checked before the cache entry is touched or any copy is made.
        if (!(individuo instanceof IndividuoMultiple))
            throw new MotorError ("Solo se puede aplicar el OperadorMultiple a instancias de IndividuoMultiple");

        IndividuoMultiple individuoMultiple = (IndividuoMultiple) individuo;
        // Each inner mutation receives the original's parameter i. Its result replaces that
        // parameter in the copy, and the original's cache entry is dropped.
        IndividuoMultiple mutadoMultiple = (IndividuoMultiple) individuoMultiple.getCopy ();
        // elimina el fitness guardado del individuo original
        motor.getFitnessMapping ().remove (individuoMultiple);

        // aplica la mutacion especifica de cada parametro
        for (int i = 0; i < mutaciones.length; i++)
            mutadoMultiple.setParameter (i, mutaciones [i].mutar (individuoMultiple.getParameter (i)));
        return mutadoMultiple;
    }
}
