/*
 * Tests chains of fitness scalers, where each scaler wraps the one before it and a sink ends the
 * chain. The tests cover the best individual under each chain, exact values from the inverse,
 * linear, positive and speciation scalers, and a speciation run. Populations are built with
 * GeneracionSimple and then given fixed codes, and the start-of-iteration event is fired by hand
 * before scaled values are read.
 */
package com.zenbelor.ag.fitnessScaler;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.zenbelor.ag.GeneracionSimple;
import com.zenbelor.ag.IIndividuo;
import com.zenbelor.ag.MotorAG;
import com.zenbelor.ag.MotorError;
import com.zenbelor.ag.cruzamiento.CruzamientoSPX;
import com.zenbelor.ag.individuo.FuncionExpresion;
import com.zenbelor.ag.individuo.IndividuoMultipleFuncionExpresion;
import com.zenbelor.ag.mutacion.MutacionBitFlip;
import com.zenbelor.ag.seleccion.SeleccionTorneoQK;

import org.junit.jupiter.api.Test;

class FitnessScalerTest {

	/** Motor cuya poblacion tiene un individuo por codigo dado */
	private MotorAG motor(IIndividuo individuo, long[] codigos) throws Exception {
		// The population size equals the number of codes, and the codes overwrite the random
		// values.
		MotorAG motor = new MotorAG(new GeneracionSimple(individuo, codigos.length, 0.8d, 0.05d), new SeleccionTorneoQK(2, 3),
			new CruzamientoSPX(), new MutacionBitFlip());
		for (int i = 0; i < codigos.length; i++)
			poblacion(motor, i).setValue(new Long(codigos[i]));
		return motor;
	}

	private IIndividuo poblacion(MotorAG motor, int i) {
		return (IIndividuo) motor.getPoblacion().elementAt(i);
	}

	@Test
	void elMejorIndividuoSigueALaCadenaDeScalers() throws Exception {
		// x*x+1 en [-10,10] con 8 bits: codigos 115, 0, 150 y 250 dan x = -0.98, -10, 1.76, 9.6
		MotorAG motor = motor(new FuncionExpresion("x*x+1", -10d, 10d, 8), new long[] {115, 0, 150, 250});
		FitnessScaler[] cadenas = {new FitnessScalerPositive(new FitnessScalerSink()), new FitnessScalerInversa(new FitnessScalerSink()),
			new FitnessScalerAxB(new FitnessScalerSink(), -1d, 0d), new FitnessScalerPositive(new FitnessScalerAxB(new FitnessScalerSink(), -1d, 0d)),
			new FitnessScalerInversa(new FitnessScalerPositive(new FitnessScalerSink()))};
		// The raw fitnesses are about 1.96, 101, 4.10 and 93.16. Member 1 is best when larger raw
		// fitness wins. Member 0 is best once the chain inverts or negates, because it has the
		// smallest raw fitness.
		int[] mejores = {1, 0, 0, 0, 0};
		for (int c = 0; c < cadenas.length; c++) {
			motor.setFitnessScaler(cadenas[c]);
			cadenas[c].fireInicioIteracion();
			assertEquals(poblacion(motor, mejores[c]), motor.getBestIndividuo(), "cadena " + c);
		}
		motor.setFitnessScaler(new FitnessScalerEspeciacion(new FitnessScalerSink(), 20d));
		// Speciation over a simple bit-stream individual runs three iterations without error.
		motor.iterar(3);
		assertEquals(3, motor.getTotIteraciones());
	}

	@Test
	void inversaAxBYCadenasDesdeElSink() {
		FitnessScalerSink sink = new FitnessScalerSink();
		assertEquals(0.25d, new FitnessScalerInversa(sink).getScaledFitness(4d));
		assertEquals(-5d, new FitnessScalerAxB(sink, -2d, 3d).getScaledFitness(4d));
		// The wrapped scaler is applied first: 1/4, then 2*0.25+1 = 1.5. In the other order,
		// 1/(2*4+1) = 1/9.
		assertEquals(1.5d, new FitnessScalerAxB(new FitnessScalerInversa(sink), 2d, 1d).getScaledFitness(4d));
		assertEquals(1d / 9, new FitnessScalerInversa(new FitnessScalerAxB(sink, 2d, 1d)).getScaledFitness(4d));
	}

	@Test
	void positivoSumaElMinimoYLlevaA0LoQueQuedaDebajo() throws Exception {
		// x en [-3,5] con 8 bits: codigo 0 da -3, codigo 255 da 5
		MotorAG motor = motor(new FuncionExpresion("x", -3d, 5d, 8), new long[] {255, 0, 255});
		FitnessScalerPositive positivo = new FitnessScalerPositive(new FitnessScalerSink());
		motor.setFitnessScaler(positivo);
		positivo.fireInicioIteracion();
		// The minimum is -3, so 3 is added: 5 becomes 8 and -3 becomes 0, while 1 becomes 4 and -4
		// would be -1, which is clamped to 0.
		assertEquals(8d, motor.getFitness(poblacion(motor, 0)));
		assertEquals(0d, motor.getFitness(poblacion(motor, 1)));
		assertEquals(4d, positivo.getScaledFitness(1d));
		assertEquals(0d, positivo.getScaledFitness(-4d));

		poblacion(motor, 1).setValue(new Long(255));
		positivo.fireInicioIteracion();
		// With every member at 5 the minimum is not negative, so nothing is added.
		assertEquals(5d, motor.getFitness(poblacion(motor, 1)));
	}

	@Test
	void especiacionDividePorLaSumaDeSharingsYSoloAceptaBitstreams() throws Exception {
		// x+1 en [0,255] con 8 bits: el fitness es el codigo + 1; 0 y 255 distan mas que sigma
		MotorAG motor = motor(new FuncionExpresion("x+1", 0d, 255d, 8), new long[] {0, 0, 0, 0});
		FitnessScalerEspeciacion especiacion = new FitnessScalerEspeciacion(new FitnessScalerSink(), 20d);
		motor.setFitnessScaler(especiacion);
		especiacion.fireInicioIteracion();
		// Four identical members share fully, so the sum of sharings is 4 and the fitness is 1/4.
		assertEquals(1d / 4, motor.getFitness(poblacion(motor, 0)));

		poblacion(motor, 2).setValue(new Long(255));
		poblacion(motor, 3).setValue(new Long(255));
		especiacion.fireInicioIteracion();
		// Member 0 now shares only with member 1, so 1/2. Member 3 has raw fitness 256 and shares
		// with member 2, so 128.
		assertEquals(1d / 2, motor.getFitness(poblacion(motor, 0)));
		assertEquals(256d / 2, motor.getFitness(poblacion(motor, 3)), 1e-9);

		// 0 y 7 difieren en los tres bits bajos, de peso 1/8, 2/8 y 4/8: distan 7/8
		poblacion(motor, 2).setValue(new Long(7));
		poblacion(motor, 3).setValue(new Long(7));
		especiacion.fireInicioIteracion();
		// A neighbour at distance d below sigma adds (sigma - d)/sigma to the sum, here (20 -
		// 7/8)/20 for each of the two members holding 7.
		assertEquals(1d / (2 + 2 * (20 - 7d / 8) / 20), motor.getFitness(poblacion(motor, 0)), 1e-12);

		IIndividuo multiple = new IndividuoMultipleFuncionExpresion("f(1)", new IIndividuo[] {new FuncionExpresion("f(1)", 0d, 1d, 8)});
		motor = new MotorAG(new GeneracionSimple(multiple, 4, 0.8d, 0.05d), new SeleccionTorneoQK(2, 3), new CruzamientoSPX(), new MutacionBitFlip());
		motor.setFitnessScaler(new FitnessScalerEspeciacion(new FitnessScalerSink(), 20d));
		// A multiple individual is not a bit stream, so speciation fails during the first
		// iteration.
		assertThrows(MotorError.class, motor::iterarOnce);
	}
}
