/*
 * Tests OperadorMultiple, which holds one crossover and one mutation per parameter of a multiple
 * individual. One run optimizes the sum of two squares. With probabilities of 1, the per-parameter
 * effects become exact and can be traced bit by bit. A last test checks the rejected cases: array
 * lengths that differ, simple individuals, and an operator built without the role it is asked to
 * perform.
 */
package com.zenbelor.ag;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.zenbelor.ag.cruzamiento.CruzamientoMPX;
import com.zenbelor.ag.cruzamiento.CruzamientoSPX;
import com.zenbelor.ag.individuo.FuncionExpresion;
import com.zenbelor.ag.individuo.FuncionPuntoFijo;
import com.zenbelor.ag.individuo.IndividuoMultiple;
import com.zenbelor.ag.individuo.IndividuoMultipleFuncionExpresion;
import com.zenbelor.ag.mutacion.MutacionBitFlip;
import com.zenbelor.ag.mutacion.MutacionHillClimber;
import com.zenbelor.ag.seleccion.SeleccionElitista;
import com.zenbelor.ag.seleccion.SeleccionRuleta;

import org.junit.jupiter.api.Test;

class OperadorMultipleTest
{
    /**
     * Reads a parameter's raw code, stored as a Long.
     */
    private long codigo (IndividuoMultiple individuo, int parametro)
    {
        return ((Long) individuo.getParameter (parametro).getValue ()).longValue ();
    }

    @Test
    void unOperadorPorVariableSobreUnIndividuoMultipleComoElDeMain () throws Exception
    {
        IIndividuo [] parametros = new IIndividuo [2];
        for (int i = 0; i < 2; i++)
            parametros [i] = new FuncionPuntoFijo (-9.5d, 9.5d, 30)
                {
                    public double getFitness ()
                    {
                        return Math.pow (value (), 2);
                    }
                };
        IIndividuo individuo = new IndividuoMultiple (parametros)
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
        // Entry i of each array is applied to parameter i, so parameter 0 gets SPX plus bit flip
        // and parameter 1 gets MPX(5) plus hill climbing.
        OperadorMultiple operador = new OperadorMultiple (new ICruzamiento [] {new CruzamientoSPX (), new CruzamientoMPX (5)},
            new IMutacion [] {new MutacionBitFlip (), new MutacionHillClimber (10)});
        // The same operator object serves as both the crossover and the mutation of the engine.
        MotorAG motor = new MotorAG (new GeneracionSimpleDeJong (individuo, 30, 0.8d, 0.05d), new SeleccionElitista (new SeleccionRuleta ()), operador, operador);
        double inicial = motor.getBestIndividuo ().getFitness ();
        motor.iterar ();
        assertTrue (motor.getTotIteraciones () >= 10);
        assertTrue (motor.getBestIndividuo ().getFitness () >= inicial);
        assertTrue (motor.getPoblacion ().elementAt (0) instanceof IndividuoMultiple);

        // con probabilidades 1: cruza cada variable con su operador y luego invierte todos sus bits
        String expresion = "f(1)+f(2)";
        operador = new OperadorMultiple (new ICruzamiento [] {new CruzamientoMPX (7), new CruzamientoSPX ()}, new IMutacion [] {new MutacionBitFlip (), new MutacionBitFlip ()});
        individuo = new IndividuoMultipleFuncionExpresion (expresion, new IIndividuo [] {new FuncionExpresion (expresion, 0d, 1d, 8), new FuncionExpresion (expresion, 0d, 1d, 8)});
        // Built with crossover and mutation probabilities of 1 and then discarded; only the direct
        // operator calls below are asserted.
        new MotorAG (new GeneracionSimple (individuo, 2, 1d, 1d), new SeleccionRuleta (), operador, operador);
        // Every 8-bit parameter of ceros holds 0, and every one of unos holds 255 (all ones).
        IndividuoMultiple ceros = (IndividuoMultiple) individuo.getCopy (), unos = (IndividuoMultiple) individuo.getCopy ();
        for (int i = 0; i < 2; i++)
        {
            ceros.getParameter (i).setValue (new Long (0));
            unos.getParameter (i).setValue (new Long (255));
        }
        IIndividuo [] hijos = operador.cruzar (new IIndividuo [] {ceros, unos});
        long [] h0 = new long [2];
        for (int i = 0; i < 2; i++)
        {
            h0 [i] = codigo ((IndividuoMultiple) hijos [0], i);
            // A child code XOR its sibling's code equals 255, so each bit came from exactly one
            // parent and the two children are complements.
            assertEquals (255L, h0 [i] ^ codigo ((IndividuoMultiple) hijos [1], i));
        }
        IndividuoMultiple mutado = (IndividuoMultiple) operador.mutar (hijos [0]);
        for (int i = 0; i < 2; i++)
            assertEquals (h0 [i] ^ 255L, codigo (mutado, i));
    }

    @Test
    void rechazaArraysDistintosIndividuosSimplesYRolesFaltantes () throws Exception
    {
        // One crossover against zero mutations is rejected at construction.
        assertThrows (MotorError.class, () -> new OperadorMultiple (new ICruzamiento [] {new CruzamientoSPX ()}, new IMutacion [0]));
        IIndividuo simple = new FuncionExpresion ("x", 0d, 1d, 8);
        IIndividuo multiple = new IndividuoMultipleFuncionExpresion ("f(1)", new IIndividuo [] {new FuncionExpresion ("f(1)", 0d, 1d, 8)});
        // Each of these operators is built with only one role, one per parameter.
        OperadorMultiple soloCruza = new OperadorMultiple (new ICruzamiento [] {new CruzamientoSPX ()});
        OperadorMultiple soloMuta = new OperadorMultiple (new IMutacion [] {new MutacionBitFlip ()});
        // A simple individual is rejected with MotorError, whichever role is asked for.
        assertThrows (MotorError.class, () -> soloCruza.cruzar (new IIndividuo [] {simple, simple}));
        assertThrows (MotorError.class, () -> soloMuta.mutar (simple));
        // Asking an operator for the role it lacks throws that role's checked exception.
        assertThrows (InvalidCrossException.class, () -> soloMuta.cruzar (new IIndividuo [] {multiple, multiple}));
        assertThrows (InvalidMutationException.class, () -> soloCruza.mutar (multiple));
    }
}
