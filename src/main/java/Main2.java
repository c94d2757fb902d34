/*
 * Runs 500 generations on an IndividuoMultipleFuncionExpresion made of two FuncionExpresion
 * parameters that share one expression string, and prints the best member after each generation. A
 * single OperadorMultiple serves as both crossover and mutation, applying entry i of its arrays to
 * parameter i of each IndividuoMultiple.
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
import com.zenbelor.ag.individuo.FuncionExpresion;
import com.zenbelor.ag.individuo.IndividuoMultipleFuncionExpresion;
import com.zenbelor.ag.mutacion.MutacionBitFlip;
import com.zenbelor.ag.seleccion.SeleccionTorneoQK;

import java.util.Enumeration;
import java.util.Vector;

public class Main2
{
    public static void main (String args [])
    {
        try
        {
            System.err.println ("Algoritmos Geneticos");
            String expresion = "f(1)+f(2)";
            IIndividuo individuo = new FuncionExpresion (expresion, 0d, 10d, 30, "x");
            IIndividuo individuo2 = new FuncionExpresion (expresion, 0d, 15d, 30, "y");

            IIndividuo individual = new IndividuoMultipleFuncionExpresion (expresion, new IIndividuo [] { individuo, individuo2 });

            IGeneracion generacion = new GeneracionSimpleDeJong (individual, 100, 0.8d, 0.05d);
            ISeleccion seleccion = new SeleccionTorneoQK (2, 5);
            ICruzamiento cruzamiento = new CruzamientoMPX (4);
            IMutacion mutacion = new MutacionBitFlip ();
            // Both arrays need the same length, or the constructor throws MotorError. MotorAG
            // registers this one object as a listener twice, and it forwards each event to every
            // entry, so the shared cruzamiento and mutacion each get every event four times.
            OperadorMultiple opMultiple = new OperadorMultiple (new ICruzamiento [] { cruzamiento, cruzamiento }, new IMutacion [] { mutacion, mutacion });
            MotorAG motor = new MotorAG (generacion, seleccion, opMultiple, opMultiple);

            Vector poblacion;

            poblacion = motor.getPoblacion ();

            System.err.println ("Poblacion inicial");
            for (Enumeration e = poblacion.elements (); e.hasMoreElements ();)
                System.err.println ("Individuo: " + e.nextElement ().toString ());

            // Once the stop test holds, iterarOnce fires finAlgoritmo and returns true. This loop
            // ignores the result, so all 500 generations run.
            for (int cant = 0; cant < 500; cant++)
            {
                motor.iterarOnce ();
                System.err.println ("Best " + cant + " -> " + motor.getBestIndividuo ().toString ());
            }
        }
        catch (Throwable t)
        {
            t.printStackTrace ();
        }
    }
}
