/*
 * Builds a FuncionPuntoFijo individual whose fitness is its squared value and wires
 * GeneracionSimpleDeJong, SeleccionRuleta, CruzamientoSPX and MutacionBitFlip into a MotorAG. It
 * then prints the population before and after two calls to iterar. All the work sits in one try,
 * so any failure prints a stack trace and ends main.
 */
import com.zenbelor.ag.GeneracionSimpleDeJong;
import com.zenbelor.ag.ICruzamiento;
import com.zenbelor.ag.IGeneracion;
import com.zenbelor.ag.IIndividuo;
import com.zenbelor.ag.IMutacion;
import com.zenbelor.ag.ISeleccion;
import com.zenbelor.ag.MotorAG;
import com.zenbelor.ag.OperadorMultiple;
import com.zenbelor.ag.cruzamiento.CruzamientoMPX;
import com.zenbelor.ag.cruzamiento.CruzamientoSPX;
import com.zenbelor.ag.individuo.FuncionPuntoFijo;
import com.zenbelor.ag.individuo.IndividuoMultiple;
import com.zenbelor.ag.mutacion.MutacionBitFlip;
import com.zenbelor.ag.mutacion.MutacionHillClimber;
import com.zenbelor.ag.seleccion.SeleccionRuleta;

import java.util.Enumeration;
import java.util.Vector;

public class Main
{
    public static void main (String args [])
    {
        try
        {
            System.err.println ("Algoritmos Geneticos");
            // getFitness squares value(), and MotorAG.getBestIndividuo keeps the highest fitness,
            // so members whose value lies far from zero rank best.
            IIndividuo individuo = new FuncionPuntoFijo (-9.5d, 9.5d, 30, "x")
                {
                    public double getFitness ()
                    {
                        return Math.pow (value (), 2);
                    }
                };
            IIndividuo individuo2 = new FuncionPuntoFijo (-50.0001d, 50.0001d, 63, "y")
                {
                    public double getFitness ()
                    {
                        return Math.pow (value (), 2);
                    }
                };
            IGeneracion generacion = new GeneracionSimpleDeJong (individuo, 50, 0.8d, 0.05d);
            ISeleccion seleccion = new SeleccionRuleta ();
            ICruzamiento cruzamiento = new CruzamientoSPX ();
            IMutacion mutacion = new MutacionBitFlip ();
            IMutacion mutacion2 = new MutacionHillClimber (10);
            // The constructor registers the four operators as listeners, initializes them with the
            // motor and takes the initial population from the generation, so getPoblacion already
            // has members below.
            MotorAG motor = new MotorAG (generacion, seleccion, cruzamiento, mutacion);
            // The fitness of the combined individual is the sum of its two parameters' fitness,
            // each from its own anonymous getFitness.
            IIndividuo individuoMultiple = new IndividuoMultiple (new IIndividuo [] {individuo, individuo2})
                {
                    public double getFitness ()
                    {
                        return getParameter (0).getFitness () + getParameter (1).getFitness ();
                    }

                    public Object getFenotipo ()
                    {
                        return null;
                    }
                };
            new GeneracionSimpleDeJong (individuoMultiple, 50, 0.8d, 0.05d);
            new OperadorMultiple (new ICruzamiento [] {cruzamiento, new CruzamientoMPX (5)}, new IMutacion [] {mutacion, mutacion2});

            // iteracion simple
            Vector poblacion;

            poblacion = motor.getPoblacion ();

            System.err.println ("Poblacion inicial");
            for (Enumeration e = poblacion.elements (); e.hasMoreElements ();)
                System.err.println ("Individuo: " + e.nextElement ().toString ());

            // iterar tests getFinalizarIteracion before each iterarOnce, and
            // GeneracionSimpleDeJong answers false until ten generations have ended, so this call
            // runs at least ten.
            motor.iterar ();
            poblacion = motor.getPoblacion ();

            System.err.println ("\nPoblacion Final: iteracion " + motor.getTotIteraciones ());
            System.err.println ("BestIndividuo: " + motor.getBestIndividuo ());
            for (Enumeration e = poblacion.elements (); e.hasMoreElements ();)
                System.err.println ("Individuo: " + e.nextElement ().toString ());

            // The stop test runs before each generation, so this call runs none if the test still
            // holds from the first call.
            motor.iterar ();
            poblacion = motor.getPoblacion ();

            System.err.println ("\nPoblacion Final2: iteracion " + motor.getTotIteraciones ());
            System.err.println ("BestIndividuo: " + motor.getBestIndividuo ());
            for (Enumeration e = poblacion.elements (); e.hasMoreElements ();)
                System.err.println ("Individuo: " + e.nextElement ().toString ());
        }
        catch (Throwable t)
        {
            // Failures, including MotorError from the engine or operators, are only printed, and
            // main then returns.
            t.printStackTrace ();
        }
    }
}
