/*
 * Tests the expression evaluator through FuncionExpresion and IndividuoMultipleFuncionExpresion.
 * The valor helper pins x by decoding code 0 of [x, x+1], so the fitness is the expression at
 * exactly x. The multiple helper fixes f(1) = 1 and f(2) = 5. The tests cover precedence,
 * associativity, unary minus, constants and functions, and which errors are raised at construction
 * and which during evaluation.
 */
package com.zenbelor.ag.individuo;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.zenbelor.ag.GeneracionSimple;
import com.zenbelor.ag.IIndividuo;
import com.zenbelor.ag.MotorAG;
import com.zenbelor.ag.MotorError;
import com.zenbelor.ag.cruzamiento.CruzamientoSPX;
import com.zenbelor.ag.mutacion.MutacionBitFlip;
import com.zenbelor.ag.seleccion.SeleccionTorneoQK;

import java.util.Enumeration;

import org.junit.jupiter.api.Test;

class EvaluaExpresionTest {

	/** Fitness de la expresion con x fijo (codigo 0 del rango [x, x+1]) */
	private double valor(String expresion, double x) {
		// Code 0 decodes to the lower end of the range, so the variable equals x.
		FuncionExpresion funcion = new FuncionExpresion(expresion, x, x + 1, 8);
		funcion.setValue(new Long(0));
		return funcion.getFitness();
	}

	/** Individuo de dos variables f(1) = 1, f(2) = 5 */
	private IndividuoMultipleFuncionExpresion multiple(String expresion) {
		// Code 0 on [1, 2] and on [5, 6] gives 1 and 5.
		IIndividuo[] parametros = {new FuncionExpresion(expresion, 1d, 2d, 8), new FuncionExpresion(expresion, 5d, 6d, 8)};
		parametros[0].setValue(new Long(0));
		parametros[1].setValue(new Long(0));
		return new IndividuoMultipleFuncionExpresion(expresion, parametros);
	}

	@Test
	void elMotorVeElValorDeLaExpresion() throws Exception {
		MotorAG motor = new MotorAG(new GeneracionSimple(new FuncionExpresion("10-abs(x-3)", -10d, 10d, 16), 20, 0.8d, 0.05d),
			new SeleccionTorneoQK(2, 5), new CruzamientoSPX(), new MutacionBitFlip());
		motor.iterar(2);
		for (Enumeration e = motor.getPoblacion().elements(); e.hasMoreElements();) {
			FuncionExpresion individuo = (FuncionExpresion) e.nextElement();
			// After two iterations, the engine's unscaled fitness for each member equals the
			// expression at its decoded value.
			assertEquals(10 - Math.abs(individuo.value() - 3), motor.getNonScaledFitness(individuo), 1e-9);
		}
		assertEquals(-4d, multiple("f(1)-f(2)").getFitness());
	}

	@Test
	void precedenciaSignosParentesisYFunciones() {
		// Minus and division group to the left: 5-2+1 is 4, 8/4/2 is 1 and 10-2-3 is 5.
		assertEquals(4d, valor("5-2+1", 0));
		assertEquals(14d, valor("2+3*4", 0));
		assertEquals(-14d, valor("2*3-4*5", 0));
		assertEquals(1d, valor("8/4/2", 0));
		assertEquals(5d, valor("10-2-3", 0));
		assertEquals(2d, valor("-3+5", 0));
		assertEquals(-6d, valor("2*-3", 0));
		// Unary minus can repeat and can follow an operator.
		assertEquals(3d, valor("--3", 0));
		assertEquals(70d, valor("2*(3+4)*5", 0));
		// Minus applies to the group before multiplying: -(3+1)*3 = -12.
		assertEquals(-12d, valor("-(x+1)*x", 3));
		assertEquals(2 * Math.PI, valor("2*pi", 0));
		assertEquals(2d, valor("abs(x)", -2));
		// int truncates toward zero and frac keeps the sign: -2.75 gives -2 and -0.75, while floor
		// gives -3.
		assertEquals(-2d, valor("int(x)", -2.75));
		assertEquals(-0.75d, valor("frac(x)", -2.75));
		assertEquals(-3d, valor("floor(x)", -2.75));
		// The half case rounds up.
		assertEquals(3d, valor("round(2.5)", 0));
		// PI is accepted in upper case here and pi in lower case above.
		assertEquals(2d, valor("sin(PI/2)+cos(0)+tan(0)", 0), 1e-12);
		assertEquals(Math.PI, valor("asin(1)+acos(0)+atan(0)", 0), 1e-12);
		assertEquals(2d, valor("ln(exp(x))", 2), 1e-12);
		assertEquals(0d, valor("log(1)", 0));
		assertEquals(4d, valor("sqrt(16)", 0));
		assertEquals(8d, valor("pow(x,3)", 2));
		assertEquals(5d, valor("max(2,x)", 5));
		assertEquals(2d, valor("min(2,x+1)", 5));
		assertEquals(3d, valor("max(min(1,2),3)", 0));
		assertEquals(4d, valor("pow(x,max(1,2))", 2));
		double rnd = valor("rnd()", 0);
		assertTrue(rnd >= 0 && rnd < 1);
	}

	@Test
	void erroresDeLaExpresion() {
		// Unbalanced parentheses fail at construction with IllegalArgumentException, while the
		// cases below fail with MotorError when evaluated.
		assertThrows(IllegalArgumentException.class, () -> new FuncionExpresion("(x+1", 0d, 1d, 8));
		assertThrows(MotorError.class, () -> valor("log(x)", 0));
		assertThrows(MotorError.class, () -> valor("ln(x)", -1));
		// f(n) is rejected outside a multiple individual, and x is rejected inside one.
		assertThrows(MotorError.class, () -> valor("f(1)", 0));
		assertThrows(MotorError.class, () -> multiple("x+f(1)").getFitness());
		// With two parameters, f(3) is out of range.
		assertThrows(MotorError.class, () -> multiple("f(1)+f(3)").getFitness());
		// Unknown functions fail with one argument and with two.
		assertThrows(MotorError.class, () -> valor("foo(x)", 0));
		assertThrows(MotorError.class, () -> valor("foo(x,1)", 0));
	}
}
