/*
 * Tests single-point and multi-point crossover, first inside full engine runs and then directly on
 * all-zero and all-one parents. Those parents make every child bit show which parent it came from.
 * The tests check that the children are complementary, stay within the bit width, switch parent at
 * most once per cut, and leave the parents unchanged. Invalid parent counts, cut counts and
 * individual types are rejected.
 */
package com.zenbelor.ag.cruzamiento;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.zenbelor.ag.GeneracionSimpleDeJong;
import com.zenbelor.ag.ICruzamiento;
import com.zenbelor.ag.IIndividuo;
import com.zenbelor.ag.InvalidCrossException;
import com.zenbelor.ag.MotorAG;
import com.zenbelor.ag.individuo.FuncionExpresion;
import com.zenbelor.ag.individuo.IndividuoMultipleFuncionExpresion;
import com.zenbelor.ag.mutacion.MutacionBitFlip;
import com.zenbelor.ag.seleccion.SeleccionRuleta;

import java.util.Enumeration;

import org.junit.jupiter.api.Test;

class CruzamientoTest {

	@Test
	void spxYMpxCorrenEnElMotor() throws Exception {
		// Crossover probability 1 forces crossover on every pairing.
		for (ICruzamiento cruzamiento : new ICruzamiento[] {new CruzamientoSPX(), new CruzamientoMPX(5)}) {
			MotorAG motor = new MotorAG(new GeneracionSimpleDeJong(new FuncionExpresion("x*x", -10d, 10d, 16), 20, 1d, 0.05d),
				new SeleccionRuleta(), cruzamiento, new MutacionBitFlip());
			motor.iterar();
			assertTrue(motor.getTotIteraciones() >= 10 && motor.getGeneracion().getFinalizarIteracion());
			assertEquals(20, motor.getPoblacion().size());
			for (Enumeration e = motor.getPoblacion().elements(); e.hasMoreElements();)
				assertTrue(Math.abs(((FuncionExpresion) e.nextElement()).value()) <= 10d);
		}
	}

	@Test
	void mpxCortaDentroDelAnchoYLosHijosSonComplementarios() throws Exception {
		// Width 63 is the largest accepted width, and ancho-1 cuts is the most that fits between
		// its bits.
		for (int ancho : new int[] {8, 63})
			for (int cortes : new int[] {1, 3, ancho - 1}) {
				// A mask of the low ancho bits: 255 for width 8 and 2^63-1 for width 63.
				long todos = -1L >>> (64 - ancho);
				IIndividuo x = new FuncionExpresion("x", 0d, 1d, ancho);
				IIndividuo y = x.getCopy();
				x.setValue(new Long(0));
				y.setValue(new Long(todos));
				// SPX is assigned to a CruzamientoMPX variable, so it is tested as the one-cut
				// case.
				CruzamientoMPX mpx = cortes == 1 ? new CruzamientoSPX() : new CruzamientoMPX(cortes);
				for (int vez = 0; vez < 20; vez++) {
					IIndividuo[] hijos = mpx.cruzar(new IIndividuo[] {x, y});
					long h0 = (Long) hijos[0].getValue(), h1 = (Long) hijos[1].getValue();
					// cada bit de un solo padre, el otro hijo con el otro padre, nada fuera del ancho
					assertEquals(todos, h0 ^ h1, "ancho " + ancho + ", cortes " + cortes);
					assertEquals(0L, h0 & h1);
					// a lo sumo un cambio de padre por punto de corte
					assertTrue(Long.bitCount((h0 ^ (h0 >>> 1)) & (todos >>> 1)) <= cortes);
					assertEquals(2, hijos[0].getParents().length);
				}
				// The parents keep their codes after 20 crossings.
				assertEquals(0L, x.getValue());
				assertEquals(todos, y.getValue());
			}
	}

	@Test
	void mpxRechazaEntradasInvalidas() throws Exception {
		IIndividuo x = new FuncionExpresion("x", 0d, 1d, 8);
		IIndividuo multiple = new IndividuoMultipleFuncionExpresion("f(1)", new IIndividuo[] {new FuncionExpresion("f(1)", 0d, 1d, 8)});
		assertThrows(InvalidCrossException.class, () -> new CruzamientoSPX().cruzar(new IIndividuo[] {x}));
		assertThrows(InvalidCrossException.class, () -> new CruzamientoSPX().cruzar(new IIndividuo[] {x, x, x}));
		// Eight cuts are rejected on an 8-bit width, while seven cuts passed above.
		assertThrows(InvalidCrossException.class, () -> new CruzamientoMPX(8).cruzar(new IIndividuo[] {x, x}));
		// Plain SPX rejects multiple individuals.
		assertThrows(InvalidCrossException.class, () -> new CruzamientoSPX().cruzar(new IIndividuo[] {multiple, multiple}));
	}
}
