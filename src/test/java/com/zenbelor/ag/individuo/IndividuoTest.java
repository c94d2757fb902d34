/*
 * Tests the encoding of variables: how codes decode to values, the automatic width chosen when
 * width 0 is given, the accepted widths, and that integer ranges are fully covered. It also checks
 * that copies of simple and multiple individuals are equal yet independent, and that a parameter's
 * fitness is that of the whole multiple individual holding it.
 */
package com.zenbelor.ag.individuo;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.zenbelor.ag.GeneracionSimpleDeJong;
import com.zenbelor.ag.IIndividuo;
import com.zenbelor.ag.MotorAG;
import com.zenbelor.ag.MotorError;
import com.zenbelor.ag.cruzamiento.CruzamientoSPX;
import com.zenbelor.ag.mutacion.MutacionBitFlip;
import com.zenbelor.ag.seleccion.SeleccionTorneoQK;

import java.util.Enumeration;
import java.util.HashSet;
import java.util.Set;

import org.junit.jupiter.api.Test;

class IndividuoTest {

	/**
	 * Stores the code and returns the decoded value.
	 */
	private double decodificar(FuncionPuntoFijo funcion, long codigo) {
		funcion.setValue(new Long(codigo));
		return funcion.value();
	}

	@Test
	void variablesDiscretasDanSoloEnterosDelRango() throws Exception {
		// A FuncionDiscreta and a FuncionExpresion of width 0 must both give only integers in [-5,
		// 5] after a full run.
		IIndividuo[] individuos = {new FuncionDiscreta(-5, 5) {
			public double getFitness() {
				return -value() * value();
			}
		}, new FuncionExpresion("-x*x", -5d, 5d, 0)};
		for (int i = 0; i < individuos.length; i++) {
			MotorAG motor = new MotorAG(new GeneracionSimpleDeJong(individuos[i], 20, 0.8d, 0.1d), new SeleccionTorneoQK(2, 5),
				new CruzamientoSPX(), new MutacionBitFlip());
			motor.iterar();
			for (Enumeration e = motor.getPoblacion().elements(); e.hasMoreElements();) {
				double x = ((IFuncion) e.nextElement()).value();
				assertTrue(x == Math.floor(x) && x >= -5 && x <= 5, "x = " + x);
			}
		}
	}

	@Test
	void decodificanDelCodigo0AFromYDelMayorATo() {
		FuncionExpresion puntoFijo = new FuncionExpresion("x", -2.5d, 7.5d, 10);
		assertEquals(-2.5d, decodificar(puntoFijo, 0));
		// 1023 is the largest 10-bit code, 2^10-1, so it decodes to the upper end.
		assertEquals(7.5d, decodificar(puntoFijo, 1023));
		FuncionExpresion sinBits = new FuncionExpresion("x", -5d, 5d, 0);
		// [-5, 5] holds 11 integers, so width 0 becomes 4 bits, and code 15 decodes to 5.
		assertEquals(4, sinBits.getBitWidth());
		assertEquals(-5d, decodificar(sinBits, 0));
		assertEquals(5d, decodificar(sinBits, 15));
		FuncionDiscreta discreta = new FuncionDiscreta(-5, 5) {
			public double getFitness() {
				return 0;
			}
		};
		assertEquals(4, discreta.getBitWidth());
		discreta.setValue(new Long(0));
		assertEquals(-5d, discreta.value());
		discreta.setValue(new Long(15));
		assertEquals(5d, discreta.value());
	}

	@Test
	void todoEnteroDelRangoTieneUnCodigo() {
		for (int hasta = 1; hasta <= 4; hasta++) {
			IFuncion[] funciones = {new FuncionDiscreta(0, hasta) {
				public double getFitness() {
					return 0;
				}
			}, new FuncionExpresion("x", 0d, hasta, 0)};
			for (int f = 0; f < funciones.length; f++) {
				IndividuoBitStreamSimple funcion = (IndividuoBitStreamSimple) funciones[f];
				Set valores = new HashSet();
				// Every one of the 2^width codes is decoded and the distinct values are counted.
				// For example, hasta = 4 must give exactly the five values 0 to 4.
				for (long codigo = 0; codigo < 1L << funcion.getBitWidth(); codigo++) {
					funcion.setValue(new Long(codigo));
					valores.add(funciones[f].value());
				}
				assertEquals(hasta + 1, valores.size(), "0.." + hasta + ", funcion " + f);
			}
		}
	}

	@Test
	void anchosFueraDe1a63() {
		// Widths from 1 to 63 are accepted, while 64 and -1 throw.
		assertThrows(MotorError.class, () -> new FuncionExpresion("x", 0d, 1d, 64));
		assertThrows(MotorError.class, () -> new FuncionExpresion("x", 0d, 1d, -1));
		assertEquals(63, new FuncionExpresion("x", 0d, 1d, 63).getBitWidth());
		assertEquals(1, new FuncionExpresion("x", 0d, 1d, 1).getBitWidth());
	}

	@Test
	void lasCopiasSonIgualesEIndependientes() {
		FuncionExpresion simple = new FuncionExpresion("x", 0d, 255d, 8);
		simple.setValue(new Long(7));
		IIndividuo copiaSimple = simple.getCopy();
		assertEquals(simple, copiaSimple);
		assertEquals(simple.hashCode(), copiaSimple.hashCode());
		// Changing the copy leaves the original's code at 7.
		copiaSimple.setValue(new Long(9));
		assertEquals(7L, simple.getValue());

		// f(1) = 1, f(2) = 5 en el original
		IIndividuo[] parametros = {new FuncionExpresion("f(1)-f(2)", 1d, 2d, 8), new FuncionExpresion("f(1)-f(2)", 5d, 6d, 8)};
		parametros[0].setValue(new Long(0));
		parametros[1].setValue(new Long(0));
		IndividuoMultipleFuncionExpresion multiple = new IndividuoMultipleFuncionExpresion("f(1)-f(2)", parametros);
		IndividuoMultiple copia = (IndividuoMultiple) multiple.getCopy();
		assertEquals(multiple, copia);
		assertEquals(multiple.hashCode(), copia.hashCode());
		// The copy holds its own parameter objects, so changing one makes the copy differ from the
		// original.
		assertNotSame(multiple.getParameter(1), copia.getParameter(1));
		copia.getParameter(1).setValue(new Long(255));
		assertNotEquals(multiple, copia);
		assertEquals(-4d, multiple.getFitness());
		// Code 255 on [5, 6] gives 6, so the copy evaluates to 1-6 = -5, and its parameter 0
		// reports the same whole-individual value.
		assertEquals(-5d, copia.getFitness());
		assertEquals(-5d, copia.getParameter(0).getFitness());
		assertEquals(-4d, multiple.getParameter(0).getFitness());

		// la copia de un parametro se evalua en su propio individuo completo
		IIndividuo parametro = multiple.getParameter(0).getCopy();
		parametro.setValue(new Long(255));
		// Code 255 on [1, 2] gives 2, so the parameter's copy evaluates to 2-5 = -3, while the
		// original stays at -4.
		assertEquals(-3d, parametro.getFitness());
		assertEquals(-4d, multiple.getFitness());
	}
}
