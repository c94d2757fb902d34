/*
 * Checks three things in MotorAG: the order in which registered listeners hear start, end and
 * finish events; the DeJong generation's stop rule, driven by hand with a fitness the test sets;
 * and how the best individual and cached fitness values are handed out. The runs use roulette
 * selection, single-point crossover and bit-flip mutation.
 */
package com.zenbelor.ag;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.zenbelor.ag.cruzamiento.CruzamientoSPX;
import com.zenbelor.ag.individuo.FuncionExpresion;
import com.zenbelor.ag.individuo.FuncionPuntoFijo;
import com.zenbelor.ag.mutacion.MutacionBitFlip;
import com.zenbelor.ag.seleccion.SeleccionRuleta;

import java.util.Enumeration;

import org.junit.jupiter.api.Test;

class MotorAGTest
{
    /** Anota en el log cada evento que oye: + inicio, - fin de iteracion, ! fin del algoritmo */
    private IMotorListener oyente (final String nombre, final StringBuffer log)
    {
        return new IMotorListener ()
            {
                public void inicioIteracion () { log.append (nombre + "+ "); }
                public void finIteracion () { log.append (nombre + "- "); }
                public void finAlgoritmo () { log.append (nombre + "! "); }
            };
    }

    @Test
    void losOyentesSiguenLaCorridaHastaLaCondicionDeFin () throws Exception
    {
        // escala maxima: toda ganancia queda debajo y la corrida termina en la iteracion 10
        MotorAG motor = new MotorAG (new GeneracionSimpleDeJong (new FuncionExpresion ("x*x", -10d, 10d, 16), 20, 0.8d, 0.05d, Double.MAX_VALUE),
            new SeleccionRuleta (), new CruzamientoSPX (), new MutacionBitFlip ());
        StringBuffer log = new StringBuffer ();
        // Listener a is registered twice, so it hears every event twice, in registration order: a,
        // b, a.
        IMotorListener a = oyente ("a", log), b = oyente ("b", log);
        motor.addListener (a);
        motor.addListener (b);
        motor.addListener (a);
        motor.iterarOnce ();
        assertEquals ("a+ b+ a+ a- b- a- ", log.toString ());

        log.setLength (0);
        // Removing a drops only its first registration, so the order becomes b then a, as the next
        // assertion shows.
        motor.removeListener (a);
        motor.iterarOnce ();
        assertEquals ("b+ a+ b- a- ", log.toString ());

        log.setLength (0);
        motor.removeListener (b);
        // The first two iterarOnce calls count toward the total, so iterar adds eight more
        // iterations to reach 10, and only iterar fires the closing "!" event.
        motor.iterar ();
        assertEquals (10, motor.getTotIteraciones ());
        assertEquals ("a+ a- a+ a- a+ a- a+ a- a+ a- a+ a- a+ a- a+ a- a! ", log.toString ());

        log.setLength (0);
        // Once the stop condition holds, iterar runs nothing and fires nothing. iterar(2) still
        // runs exactly two iterations, and the log shows a finish event after each one.
        motor.iterar ();
        assertEquals (10, motor.getTotIteraciones ());
        assertEquals ("", log.toString ());
        motor.iterar (2);
        assertEquals (12, motor.getTotIteraciones ());
        assertEquals ("a+ a- a! a+ a- a! ", log.toString ());
    }

    @Test
    void deJongSigueMientrasCreceElPromedioOnLine () throws Exception
    {
        final double [] mejor = {0};
        GeneracionSimpleDeJong generacion = new GeneracionSimpleDeJong (new FuncionExpresion ("x", 0d, 1d, 8), 4, 0.8d, 0.05d);
        // Every fitness this engine reports is mejor[0]. The instance is not kept, and only the
        // generation is driven below.
        new MotorAG (generacion, new SeleccionRuleta (), new CruzamientoSPX (), new MutacionBitFlip ())
            {
                public double getFitness (IIndividuo individuo)
                {
                    return mejor [0];
                }
            };
        // The fitness rises on every iteration, from 1 to 20, so the condition stays false.
        // Dropping it to 0 makes the condition true.
        for (int t = 1; t <= 20; t++)
        {
            mejor [0] = t;
            generacion.finIteracion ();
            assertFalse (generacion.getFinalizarIteracion (), "T = " + t);
        }
        mejor [0] = 0;
        generacion.finIteracion ();
        assertTrue (generacion.getFinalizarIteracion ());
    }

    @Test
    void elMejorIndividuoEsUnaCopiaYElFitnessSeGuarda () throws Exception
    {
        final int [] evaluaciones = {0};
        IIndividuo individuo = new FuncionPuntoFijo (0d, 255d, 8)
            {
                public double getFitness ()
                {
                    evaluaciones [0]++;
                    return value ();
                }
            };
        MotorAG motor = new MotorAG (new GeneracionSimple (individuo, 10, 0.8d, 0.05d), new SeleccionRuleta (), new CruzamientoSPX (), new MutacionBitFlip ());
        // The best individual must have the top fitness and equal some member, yet be a separate
        // object from every member.
        IIndividuo mejor = motor.getBestIndividuo ();
        boolean esta = false;
        for (Enumeration e = motor.getPoblacion ().elements (); e.hasMoreElements ();)
        {
            IIndividuo otro = (IIndividuo) e.nextElement ();
            assertTrue (motor.getFitness (otro) <= motor.getFitness (mejor));
            assertTrue (otro != mejor);
            esta |= otro.equals (mejor);
        }
        assertTrue (esta);

        evaluaciones [0] = 0;
        IIndividuo copia = mejor.getCopy ();
        // The copy equals an individual that was already evaluated, so its fitness comes back
        // without calling getFitness (zero evaluations).
        double fitness = motor.getNonScaledFitness (copia);
        assertEquals (0, evaluaciones [0]);
        // After clearing, the same copy is evaluated exactly once and gives the same value, and
        // the mapping is filled again.
        motor.clearFitnesses ();
        assertEquals (fitness, motor.getNonScaledFitness (copia));
        assertEquals (1, evaluaciones [0]);
        assertFalse (motor.getFitnessMapping ().isEmpty ());
    }
}
