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
        MotorAG motor = new MotorAG (new GeneracionSimpleDeJong (new FuncionExpresion ("x*x", -10d, 10d, 16), 20, 0.8d, 0.05d),
            new SeleccionRuleta (), new CruzamientoSPX (), new MutacionBitFlip ());
        StringBuffer log = new StringBuffer ();
        IMotorListener a = oyente ("a", log), b = oyente ("b", log);
        motor.addListener (a);
        motor.addListener (b);
        motor.addListener (a);
        motor.iterarOnce ();
        assertEquals ("a+ b+ a+ a- b- a- ", log.toString ());

        log.setLength (0);
        motor.removeListener (a);
        motor.iterarOnce ();
        assertEquals ("b+ a+ b- a- ", log.toString ());

        log.setLength (0);
        motor.removeListener (b);
        motor.iterar ();
        assertEquals (10, motor.getTotIteraciones ());
        assertEquals ("a+ a- a+ a- a+ a- a+ a- a+ a- a+ a- a+ a- a+ a- a! ", log.toString ());

        log.setLength (0);
        motor.iterar ();
        assertEquals (10, motor.getTotIteraciones ());
        assertEquals ("", log.toString ());
        motor.iterar (2);
        assertEquals (12, motor.getTotIteraciones ());
        assertEquals ("a+ a- a! a+ a- a! ", log.toString ());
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
        double fitness = motor.getNonScaledFitness (copia);
        assertEquals (0, evaluaciones [0]);
        motor.clearFitnesses ();
        assertEquals (fitness, motor.getNonScaledFitness (copia));
        assertEquals (1, evaluaciones [0]);
        assertFalse (motor.getFitnessMapping ().isEmpty ());
    }
}
