/*
 * Tests the selection strategies on a population whose fitness is set by hand. The motor helper
 * uses no crossover or mutation probability and writes code 60000 at even positions and 0 at odd
 * ones, so after one iterarOnce every new member must come from the old population. Under that
 * setup the proportional strategies must never pick a zero-fitness member. Other tests check
 * constructor arguments, a run whose fitness becomes invalid, and direct calls to the elitist and
 * N-selection decorators in the order inicioIteracion, then ponerEnPoolIntermedio or seleccionar,
 * then generarNuevaPoblacion.
 */
package com.zenbelor.ag.seleccion;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.zenbelor.ag.GeneracionSimple;
import com.zenbelor.ag.IIndividuo;
import com.zenbelor.ag.ISeleccion;
import com.zenbelor.ag.MotorAG;
import com.zenbelor.ag.MotorError;
import com.zenbelor.ag.MotorException;
import com.zenbelor.ag.cruzamiento.CruzamientoSPX;
import com.zenbelor.ag.individuo.FuncionExpresion;
import com.zenbelor.ag.mutacion.MutacionBitFlip;

import java.util.Enumeration;
import java.util.Vector;

import org.junit.jupiter.api.Test;

class SeleccionTest {

	/**
	 * Motor sin cruzamiento ni mutacion sobre max(x,0) en [-10,10]: los individuos pares tienen
	 * fitness positivo (codigo 60000), los impares fitness 0 (codigo 0).
	 */
	private MotorAG motor(ISeleccion seleccion, String expresion) throws Exception {
		// With both probabilities at 0 the crossover and mutation operators are only there for the
		// constructor, which is what lets the tests expect selected members to be found unchanged
		// in the old population.
		MotorAG motor = new MotorAG(new GeneracionSimple(new FuncionExpresion(expresion, -10d, 10d, 16), 20, 0d, 0d),
			seleccion, new CruzamientoSPX(), new MutacionBitFlip());
		for (int i = 0; i < 20; i++)
			((IIndividuo) motor.getPoblacion().elementAt(i)).setValue(new Long(i % 2 == 0 ? 60000 : 0));
		return motor;
	}

	@Test
	void cadaSeleccionArmaLaNuevaPoblacionConLaAnterior() throws Exception {
		ISeleccion[] selecciones = {new SeleccionRuleta(), new SeleccionEstocasticaUniversal(), new SeleccionElitista(new SeleccionRuleta()),
			new SeleccionNSelecciones(new SeleccionRuleta(), 2), new SeleccionTorneoQK(2, 5), new SeleccionElitista(new SeleccionTorneoQK(1, 3))};
		for (int s = 0; s < selecciones.length; s++) {
			MotorAG motor = motor(selecciones[s], "max(x,0)");
			Vector anterior = motor.getPoblacion();
			motor.iterarOnce();
			Vector nueva = motor.getPoblacion();
			// Only the elitist decorator may append the best individual, giving 21 instead of 20.
			assertTrue(nueva.size() == 20 || (nueva.size() == 21 && selecciones[s] instanceof SeleccionElitista));
			for (Enumeration e = nueva.elements(); e.hasMoreElements();) {
				IIndividuo individuo = (IIndividuo) e.nextElement();
				assertTrue(anterior.contains(individuo));
				// las proporcionales al fitness nunca eligen un fitness 0
				if (s < 4)
					assertTrue(individuo.getFitness() > 0, "seleccion " + s);
			}
		}
	}

	@Test
	void rechazanArgumentosYFitnessInvalidos() throws Exception {
		// The tournament rejects a first argument larger than the second, a zero and negatives,
		// and N selections rejects a count of 0, each with MotorException.
		assertThrows(MotorException.class, () -> new SeleccionTorneoQK(3, 2));
		assertThrows(MotorException.class, () -> new SeleccionTorneoQK(0, 2));
		assertThrows(MotorException.class, () -> new SeleccionTorneoQK(-1, -1));
		assertThrows(MotorException.class, () -> new SeleccionNSelecciones(new SeleccionRuleta(), 0));
		// With plain x instead of max(x,0) the code-0 individuals lose the clamp at 0, and
		// roulette must then fail with MotorError during the iteration.
		MotorAG motor = motor(new SeleccionRuleta(), "x");
		assertThrows(MotorError.class, motor::iterarOnce);
	}

	@Test
	void losDecoradoresAgreganAlMejorYConcatenanNSelecciones() throws Exception {
		SeleccionElitista elitista = new SeleccionElitista(new SeleccionRuleta());
		MotorAG motor = motor(elitista, "max(x,0)");
		IIndividuo mejor = (IIndividuo) motor.getPoblacion().elementAt(0);
		IIndividuo peor = (IIndividuo) motor.getPoblacion().elementAt(1);
		elitista.inicioIteracion();
		// The pool holds only the worse individual, twice, so the elitist must append the best one
		// as a third element at the end.
		elitista.ponerEnPoolIntermedio(new IIndividuo[] {peor, peor});
		Vector nueva = elitista.generarNuevaPoblacion();
		assertEquals(3, nueva.size());
		assertEquals(mejor, nueva.lastElement());
		elitista.inicioIteracion();
		elitista.ponerEnPoolIntermedio(new IIndividuo[] {peor, mejor});
		// When the best is already in the pool nothing is appended and the size stays 2.
		assertEquals(2, elitista.generarNuevaPoblacion().size());

		// A 1-of-1 tournament wrapped with a count of 3 makes seleccionar return one array of 3
		// concatenated picks, each a member of the population.
		SeleccionNSelecciones tres = new SeleccionNSelecciones(new SeleccionTorneoQK(1, 1), 3);
		motor = motor(tres, "max(x,0)");
		tres.inicioIteracion();
		IIndividuo[] seleccionados = tres.seleccionar();
		assertEquals(3, seleccionados.length);
		for (int i = 0; i < 3; i++)
			assertTrue(motor.getPoblacion().contains(seleccionados[i]));
	}
}
