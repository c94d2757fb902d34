package com.zenbelor.ag;

import com.zenbelor.ag.fitnessScaler.FitnessScaler;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/** Es la clase encargada de "motorizar" la computacion de Algoritmos Geneticos aplicada a la optimizacion
 * combinatoria. Hay que instanciarla con todos los parametros de computo
 */
public class MotorAG
{
    /**
     * Unscaled fitness keyed by individual copies, so lookups rely on the individuals' equals and
     * hashCode. Entries go away only through clearFitnesses or explicit removals.
     */
    private Hashtable fitnessMapping;
    private Vector poblacion;
    private int totIteraciones;
    private IGeneracion generacion;
    private ISeleccion seleccion;
    private ICruzamiento cruzamiento;
    private IMutacion mutacion;
    private IMotorListener [] listeners;
    /**
     * Null means getFitness returns the raw cached fitness.
     */
    private FitnessScaler fitnessScaler = null;

    public MotorAG (IGeneracion generacion, ISeleccion seleccion, ICruzamiento cruzamiento, IMutacion mutacion)
    {
        super ();

        // inicializar estructuras de datos
        fitnessMapping = new Hashtable ();
        poblacion = new Vector ();
        // Starts empty. addListener grows the array by copying it.
        listeners = new IMotorListener [] {};

        // The registration order below is the notification order: generation, selection,
        // crossover, mutation. An object passed in two roles is registered and initialised twice.
        this.generacion = generacion;
        this.seleccion = seleccion;
        this.cruzamiento = cruzamiento;
        this.mutacion = mutacion;

        // registra los operadores como listeners
        addListener (generacion);
        addListener (seleccion);
        addListener (cruzamiento);
        addListener (mutacion);

        // inicializar listeners
        generacion.inicializar (this);
        seleccion.inicializar (this);
        cruzamiento.inicializar (this);
        // The mutation operator gets its probability from the generation, which has already been
        // initialised.
        mutacion.inicializar (this, generacion.getpMutacion ());

        totIteraciones = 0;
        // The initial population is requested last, after every operator holds the motor. It
        // replaces the empty vector created above.
        poblacion = generacion.getPoblacionInicial ();
    }

    /** Ejecuta una iteracion de los operadores - una generacion
     */
    public boolean iterarOnce () throws MotorException
    {
        // notifica el inicio de la iteracion
        fireInicioIteracion ();
        // incrementa la cantidad de iteraciones
        totIteraciones++;

        // Listeners see inicioIteracion before totIteraciones is incremented. The pool can
        // overshoot: groups of 2 with matingSize 5 collect 6. If seleccionar returns an empty
        // array, the loop never ends.
        int poolSize = 0, matingSize = generacion.getMatingSize ();
        // llena el pool intermedio con los individuos seleccionados, cruzados y mutados
        while (poolSize < matingSize)
        {
            // Groups that are not crossed pass through unchanged, but they are still mutated.
            IIndividuo [] seleccionados = seleccion.seleccionar ();
            // segun probabilidad de cruzamiento elige si se cruzan o quedan como estaban
            if (generacion.getpCross () >= PRNG.nextProbability ())
                seleccionados = cruzamiento.cruzar (seleccionados);
            // Counted after crossover, because crossover may change the group size.
            poolSize += seleccionados.length;
            // aplica la mutacion a cada individuo
            for (int k = 0; k < seleccionados.length; k++)
                seleccionados [k] = mutacion.mutar (seleccionados [k]);
            // pone en el pool intermedio los individuos resultantes
            seleccion.ponerEnPoolIntermedio (seleccionados);
        }
        // pasa los hijos desplazando a los progenitores al pool de poblacion
        poblacion = seleccion.generarNuevaPoblacion ();

        // The population reference is replaced first, so earlier vectors from getPoblacion keep
        // the old generation. The stop check runs after finIteracion so it sees updated
        // statistics.
        fireFinIteracion ();
        // verifica si se cumple con la condicion de finalizacion del algoritmo definida por la clase IGeneracion
        if (generacion.getFinalizarIteracion ())
        {
            // Fires on every call whose condition holds, so a caller that keeps iterating gets it
            // repeatedly.
            fireFinAlgoritmo ();
            return true;
        }
        else
            return false;
    }

    /** Ejecuta cantIteraciones iteraciones, sin detenerse por la condicion de finalizacion
     * de generacion.getFinalizarIteracion.
     */
    public void iterar (int cantIteraciones) throws MotorException
    {
        // Ignores the stop condition and runs exactly cantIteraciones times, none if
        // cantIteraciones is zero or negative.
        for (int i = 0; i < cantIteraciones; i++)
            iterarOnce ();
    }

    public void iterar () throws MotorException
    {
        // Checked before each iteration, so nothing runs if the condition already holds.
        while (!generacion.getFinalizarIteracion ())
            iterarOnce ();
    }

    /** Devuelve la cantidad de iteraciones (generaciones) ejecutadas.
     */
    public int getTotIteraciones ()
    {
        return totIteraciones;
    }

    /** Poblacion actualmente referenciada.
     */
    public Vector getPoblacion ()
    {
        return poblacion;
    }

    /** La hashtable de fitness ya calculados de cada individuo.
     */
    public Hashtable getFitnessMapping ()
    {
        return fitnessMapping;
    }

    /** Obtiene de la hashtable el fitness del individuo: si no lo tiene almacenado,
     * lo calcula con el individuo y lo guarda.
     */
    public double getNonScaledFitness (IIndividuo individuo)
    {
        // Hashtable rejects a null key, so a null individual throws NullPointerException here.
        Double fitness = (Double) fitnessMapping.get (individuo);
        if (fitness == null)
        {
            fitness = new Double (individuo.getFitness ());
            // no guarda directamente el individuo pues puede ser que quede alterado despues
            // y ya no sea el de la orden inicial getFitness (indiviudo) ..
            fitnessMapping.put (individuo.getCopy (), fitness);
        }
        return fitness;
    }

    public double getFitness (IIndividuo individuo)
    {
        // With a scaler, this cache is used only if the scaler itself reads it.
        if (fitnessScaler == null)
            return getNonScaledFitness (individuo);
        else
            return fitnessScaler.getScaledFitness (individuo);
    }

    /** Establece el escalador de fitness; se le notifica el inicio de cada iteracion
     * antes que al resto de los listeners.
     */
    public void setFitnessScaler (FitnessScaler fitnessScaler)
    {
        // Null turns scaling off. The scaler is not added to the listeners: it only receives
        // fireInicioIteracion.
        this.fitnessScaler = fitnessScaler;
        if (fitnessScaler != null)
            fitnessScaler.initScaler (this);
    }

    /** Limpia la hashtable de fitness
     */
    public void clearFitnesses ()
    {
        fitnessMapping.clear ();
    }

    public IIndividuo getBestIndividuo ()
    {
        IIndividuo best = null;
        // An empty population returns null. NaN or -MAX_VALUE fitness is never chosen, and on ties
        // the first individual wins.
        double bestFitness = -Double.MAX_VALUE;

        for (Enumeration e = poblacion.elements (); e.hasMoreElements ();)
        {
            IIndividuo individuo = (IIndividuo) e.nextElement ();
            double fitness = getFitness (individuo);
            if (fitness > bestFitness)
            {
                bestFitness = fitness;
                best = individuo;
            }
        }
        // Returning a copy keeps callers from altering a population member.
        return (best == null) ? null : best.getCopy ();
    }

    /** Permite addicionar un listener ordinario. Se le notificaran los diversos eventos
     * de sincronia en el proceso de optimizacion;
     *
     * @param listener El listener con el que se quiere comunicar.
     */
    public void addListener (IMotorListener listener)
    {
        // agrega el listener al final del array
        IMotorListener [] newListeners = new IMotorListener [listeners.length + 1];
        // No duplicate check. A null listener is stored and fails at the next event.
        System.arraycopy (listeners, 0, newListeners, 0, listeners.length);
        newListeners [listeners.length] = listener;
        listeners = newListeners;
    }

    /** Remueve al listener de esta instancia
     *
     * @param listener El listener a remover.
     */
    public void removeListener (IMotorListener listener)
    {
        // Removes only the first identical (==) entry. An unknown listener is ignored.
        for (int i = 0; i < listeners.length; i++)
            if (listeners [i] == listener)
            {
                // copia todos los listeners menos el removido
                IMotorListener [] newListeners = new IMotorListener [listeners.length - 1];
                System.arraycopy (listeners, 0, newListeners, 0, i);
                System.arraycopy (listeners, i + 1, newListeners, i, listeners.length - i - 1);
                listeners = newListeners;
                return;
            }
    }

    /**
     * Trigger a event - Inicio de Iteracion
     */
    protected void fireInicioIteracion ()
    {
        // The scaler is notified before every ordinary listener.
        if (fitnessScaler != null)
            fitnessScaler.fireInicioIteracion ();
        for (int i = 0; i < listeners.length; i++)
            listeners [i].inicioIteracion ();
    }

    /**
     * Trigger a event - Fin de Iteracion
     */
    protected void fireFinIteracion ()
    {
        for (int i = 0; i < listeners.length; i++)
            listeners [i].finIteracion ();
    }

    /**
     * Trigger a event - Fin de Algoritmo
     */
    protected void fireFinAlgoritmo ()
    {
        for (int i = 0; i < listeners.length; i++)
            listeners [i].finAlgoritmo ();
    }



    public IGeneracion getGeneracion ()
    {
        return generacion;
    }

    public ISeleccion getOperadorSeleccion ()
    {
        return seleccion;
    }

    public ICruzamiento getOperadorCruzamiento ()
    {
        return cruzamiento;
    }

    public IMutacion getOperadorMutacion ()
    {
        return mutacion;
    }
}
