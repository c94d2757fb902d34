/*
 * Reproduces two console setups end to end. The first finds the extreme of x² on [-9.5, 9.5] and
 * stops through the DeJong condition. The second maximizes f(1)+f(2) over two expression
 * parameters, runs a fixed number of iterations through a per-parameter OperadorMultiple, and
 * selects by tournament.
 */
package com.zenbelor.ag;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.zenbelor.ag.cruzamiento.CruzamientoMPX;
import com.zenbelor.ag.cruzamiento.CruzamientoSPX;
import com.zenbelor.ag.individuo.FuncionExpresion;
import com.zenbelor.ag.individuo.FuncionPuntoFijo;
import com.zenbelor.ag.individuo.IndividuoMultipleFuncionExpresion;
import com.zenbelor.ag.mutacion.MutacionBitFlip;
import com.zenbelor.ag.seleccion.SeleccionRuleta;
import com.zenbelor.ag.seleccion.SeleccionTorneoQK;

import org.junit.jupiter.api.Test;

/** Los trabajos de Main y Main2, con las mismas clases que ellos unen */
class ProgramasConsolaTest
{
    @Test
    void deJongUnaVariableTerminaDesdeLaIteracion10 () throws Exception
    {
        IIndividuo individuo = new FuncionPuntoFijo (-9.5d, 9.5d, 30, "x")
            {
                public double getFitness ()
                {
                    return Math.pow (value (), 2);
                }
            };
        MotorAG motor = new MotorAG (new GeneracionSimpleDeJong (individuo, 50, 0.8d, 0.05d), new SeleccionRuleta (), new CruzamientoSPX (), new MutacionBitFlip ());
        // The initial population is already built, with 50 members, before any iteration runs.
        assertEquals (50, motor.getPoblacion ().size ());

        motor.iterar ();
        int iteraciones = motor.getTotIteraciones ();
        assertTrue (iteraciones >= 10);
        double x = ((FuncionPuntoFijo) motor.getBestIndividuo ()).value ();
        // x² peaks at both ends of the range, so the best |x| must be close to 9.5.
        assertTrue (Math.abs (x) > 8d && Math.abs (x) <= 9.5d, "x = " + x);

        // After the stop condition is met, a second iterar adds no iterations.
        motor.iterar ();
        assertEquals (iteraciones, motor.getTotIteraciones ());
    }

    @Test
    void dosVariablesConOperadorMultipleLlegaCercaDe25 () throws Exception
    {
        String expresion = "f(1)+f(2)";
        IIndividuo individuo = new IndividuoMultipleFuncionExpresion (expresion, new IIndividuo [] {
            new FuncionExpresion (expresion, 0d, 10d, 30, "x"), new FuncionExpresion (expresion, 0d, 15d, 30, "y")});
        ICruzamiento cruzamiento = new CruzamientoMPX (4);
        IMutacion mutacion = new MutacionBitFlip ();
        OperadorMultiple opMultiple = new OperadorMultiple (new ICruzamiento [] {cruzamiento, cruzamiento}, new IMutacion [] {mutacion, mutacion});
        MotorAG motor = new MotorAG (new GeneracionSimpleDeJong (individuo, 100, 0.8d, 0.05d), new SeleccionTorneoQK (2, 5), opMultiple, opMultiple);

        // iterar(500) runs exactly 500 iterations, as the next assertion shows, even though the
        // DeJong condition could hold earlier.
        motor.iterar (500);
        assertEquals (500, motor.getTotIteraciones ());
        double fitness = motor.getBestIndividuo ().getFitness ();
        assertTrue (fitness > 24.5d && fitness <= 25d, "fitness = " + fitness);
    }
}
