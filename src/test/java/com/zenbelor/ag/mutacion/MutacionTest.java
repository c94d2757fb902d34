/*
 * Tests the two bitstream mutation operators, bit flip and hill climber, both inside a full engine
 * run and when called directly on individuals. Each direct test first builds an engine with the
 * operator through the motor helper and only then calls mutar. The checks cover which bits flip,
 * that the hill climber never lowers fitness, and the rejection of non-bitstream individuals and
 * of a negative argument.
 */
package com.zenbelor.ag.mutacion;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.zenbelor.ag.GeneracionSimple;
import com.zenbelor.ag.GeneracionSimpleDeJong;
import com.zenbelor.ag.IIndividuo;
import com.zenbelor.ag.IMutacion;
import com.zenbelor.ag.InvalidMutationException;
import com.zenbelor.ag.MotorAG;
import com.zenbelor.ag.cruzamiento.CruzamientoSPX;
import com.zenbelor.ag.individuo.FuncionExpresion;
import com.zenbelor.ag.individuo.IndividuoMultipleFuncionExpresion;
import com.zenbelor.ag.seleccion.SeleccionRuleta;

import java.util.Enumeration;

import org.junit.jupiter.api.Test;

class MutacionTest {

	/** Motor de una sola corrida cuyo operador de mutacion recibe pMutacion */
	private MotorAG motor(IIndividuo individuo, IMutacion mutacion, double pMutacion) throws Exception {
		// The helper fixes the population at 10 and passes pMutacion as the last GeneracionSimple
		// argument, so each test picks how often the operator fires.
		return new MotorAG(new GeneracionSimple(individuo, 10, 0.8d, pMutacion), new SeleccionRuleta(), new CruzamientoSPX(), mutacion);
	}

	@Test
	void bitFlipYHillClimberCorrenEnElMotor() throws Exception {
		for (IMutacion mutacion : new IMutacion[] {new MutacionBitFlip(), new MutacionHillClimber(3)}) {
			MotorAG motor = new MotorAG(new GeneracionSimpleDeJong(new FuncionExpresion("x*x", -10d, 10d, 16), 20, 0.8d, 0.2d),
				new SeleccionRuleta(), new CruzamientoSPX(), mutacion);
			motor.iterar();
			// iterar runs until the generation raises its stop flag, so the test only asks for at
			// least 10 iterations, a set flag and a population still at 20.
			assertTrue(motor.getTotIteraciones() >= 10 && motor.getGeneracion().getFinalizarIteracion());
			assertEquals(20, motor.getPoblacion().size());
		}
	}

	@Test
	void bitFlipConProbabilidad1InvierteCadaBitDelAnchoYNingunOtro() throws Exception {
		for (int ancho : new int[] {8, 63}) {
			IIndividuo individuo = new FuncionExpresion("x", 0d, 1d, ancho);
			MutacionBitFlip bitFlip = new MutacionBitFlip();
			motor(individuo, bitFlip, 1d);
			long valor = (Long) individuo.getValue();
			IIndividuo mutado = bitFlip.mutar(individuo);
			// With probability 1 every bit inside the width is flipped: for ancho 8, -1L >>> 56 is
			// 0xFF, so the expected value is valor XOR 0xFF; with 63 the mask leaves bit 63 clear,
			// so the sign bit must not change.
			assertEquals(valor ^ (-1L >>> (64 - ancho)), mutado.getValue());
		}
	}

	@Test
	void hillClimberNuncaEmpeoraYNoTocaAlIndividuoDado() throws Exception {
		MutacionHillClimber hillClimber = new MutacionHillClimber(5);
		MotorAG motor = motor(new FuncionExpresion("x*sin(x)", -10d, 10d, 16), hillClimber, 1d);
		for (Enumeration e = motor.getPoblacion().elements(); e.hasMoreElements();) {
			IIndividuo individuo = (IIndividuo) e.nextElement();
			Object valor = individuo.getValue();
			double fitness = motor.getFitness(individuo);
			IIndividuo mutado = hillClimber.mutar(individuo);
			// mutar must return a new individual and leave the original's value unchanged, and the
			// engine must score the result at least as high as the original.
			assertNotSame(individuo, mutado);
			assertEquals(valor, individuo.getValue());
			assertTrue(motor.getFitness(mutado) >= fitness);
		}
	}

	@Test
	void rechazanIndividuosQueNoSonBitstream() throws Exception {
		IIndividuo multiple = new IndividuoMultipleFuncionExpresion("f(1)", new IIndividuo[] {new FuncionExpresion("f(1)", 0d, 1d, 8)});
		for (IMutacion mutacion : new IMutacion[] {new MutacionBitFlip(), new MutacionHillClimber(3)}) {
			motor(new FuncionExpresion("x", 0d, 1d, 8), mutacion, 1d);
			// The multiple individual only wraps a bitstream individual, so both operators must
			// throw InvalidMutationException instead of mutating it.
			assertThrows(InvalidMutationException.class, () -> mutacion.mutar(multiple));
		}
		// The hill climber rejects a negative argument when it is constructed, before any engine
		// exists.
		assertThrows(InvalidMutationException.class, () -> new MutacionHillClimber(-1));
	}
}
