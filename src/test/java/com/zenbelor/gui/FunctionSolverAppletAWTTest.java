/*
 * Drives the AWT window opened by main through its own listeners by dispatching synthetic action
 * and item events. abrir finds the new frame before each test, and cerrar presses Reset and
 * disposes of it afterwards. Tests that run the engine poll with esperar until libre sees the
 * runner thread WAITING and the iteration count has reached the expected value. The tests cover
 * loading the function list and help text, step and run counts, two-variable functions, a step
 * requested while another step is running, saving of panel edits, and non-numeric population
 * input.
 */
package com.zenbelor.gui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.zenbelor.ag.IMotorListener;
import com.zenbelor.ag.OperadorMultiple;
import com.zenbelor.ag.individuo.IndividuoMultipleFuncionExpresion;
import com.zenbelor.util.ParseINI;

import java.awt.Button;
import java.awt.Component;
import java.awt.Frame;
import java.awt.ItemSelectable;
import java.awt.event.ActionEvent;
import java.awt.event.ItemEvent;
import java.util.Enumeration;
import java.util.concurrent.CountDownLatch;
import java.util.function.BooleanSupplier;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** La ventana tal como la abre main, manejada por sus propios listeners (corre bajo Xvfb) */
class FunctionSolverAppletAWTTest {

	/**
	 * abrir sets this to the applet found as component 0 of the frame that main opened.
	 */
	FunctionSolverAppletAWT applet;
	Frame frame;

	@BeforeEach
	void abrir() {
		FunctionSolverAppletAWT.main(new String[0]);
		// main returns after opening the window, so the frame is searched among every frame of the
		// process; the isDisplayable check skips frames disposed by earlier tests.
		for (Frame f : Frame.getFrames())
			if (f.isDisplayable() && f.getComponentCount() > 0 && f.getComponent(0) instanceof FunctionSolverAppletAWT) {
				frame = f;
				applet = (FunctionSolverAppletAWT) f.getComponent(0);
			}
	}

	@AfterEach
	void cerrar() {
		apretar(applet.btnReset);
		frame.dispose();
	}

	@Test
	void cargaLasFuncionesYLaAyuda() throws Exception {
		ParseINI ini = new ParseINI();
		ini.load(FunctionSolverAppletAWT.class.getResourceAsStream("funciones.ini"));
		int i = 0;
		// The list must hold the INI section names in the same order and nothing more; i ends as
		// the section count, which must be at least 2.
		for (Enumeration e = ini.sectionNames(); e.hasMoreElements(); i++)
			assertEquals(e.nextElement(), applet.listFunciones.getItem(i));
		assertEquals(i, applet.listFunciones.getItemCount());
		assertTrue(i >= 2);

		// The help area must show the whole ayuda.txt resource decoded with the default charset,
		// and btnAyuda toggles its visibility on and off.
		String ayuda = new String(FunctionSolverAppletAWT.class.getResourceAsStream("ayuda.txt").readAllBytes());
		assertEquals(ayuda, applet.textAreaAyuda.getText());
		apretar(applet.btnAyuda);
		assertTrue(applet.textAreaAyuda.isVisible());
		apretar(applet.btnAyuda);
		assertFalse(applet.textAreaAyuda.isVisible());
	}

	@Test
	void unaVariableCorrePasoYCorreOtras50() throws Exception {
		elegir(applet.listFunciones, 0);
		assertEquals(applet.listFunciones.getItem(0), applet.funcName);
		// For a one-variable function, parameter entry 3 is the variable x.
		assertEquals("Variable x", applet.listParms.getItem(3));

		apretar(applet.btnCorrer);
		// Correr runs until the stop flag is set; n records that count so the test can check that
		// Paso adds exactly 1 and a second Correr exactly 50 more, giving n + 51.
		esperar(() -> libre() && applet.motor.getTotIteraciones() >= 10);
		int n = applet.motor.getTotIteraciones();
		assertTrue(applet.motor.getGeneracion().getFinalizarIteracion());
		apretar(applet.btnPaso);
		esperar(() -> libre() && applet.motor.getTotIteraciones() == n + 1);
		apretar(applet.btnCorrer);
		esperar(() -> libre() && applet.motor.getTotIteraciones() == n + 51);

		// After the runs the graph must hold exactly the engine's current population and its best
		// individual.
		assertEquals(applet.motor.getPoblacion().size(), applet.graph.currIndividuals.size());
		assertTrue(applet.motor.getPoblacion().containsAll(applet.graph.currIndividuals));
		assertEquals(applet.motor.getBestIndividuo(), applet.graph.bestIndividual);
		// The population field stays disabled while an engine exists and is enabled again by
		// Reset.
		assertFalse(applet.editPobInicial.isEnabled());
		apretar(applet.btnReset);
		assertTrue(applet.editPobInicial.isEnabled());
	}

	@Test
	void dosVariablesUsaIndividuoMultipleYOperadorMultiple() throws Exception {
		int funcion = -1;
		// This picks the last function whose name contains "f(2)", so the engine is built for two
		// variables.
		for (int i = 0; i < applet.listFunciones.getItemCount(); i++)
			if (applet.listFunciones.getItem(i).indexOf("f(2)") != -1)
				funcion = i;
		elegir(applet.listFunciones, funcion);
		apretar(applet.btnPaso);
		esperar(() -> libre() && applet.motor.getTotIteraciones() == 1);

		assertTrue(applet.motor.getPoblacion().elementAt(0) instanceof IndividuoMultipleFuncionExpresion);
		assertTrue(applet.motor.getOperadorCruzamiento() instanceof OperadorMultiple);
		assertTrue(applet.motor.getOperadorMutacion() instanceof OperadorMultiple);
		assertEquals(2, applet.graphVarSelector.getItemCount());
		assertEquals("f(1)", applet.graphVarSelector.getItem(0));
		assertEquals("f(2)", applet.graphVarSelector.getItem(1));
		elegir(applet.graphVarSelector, 1);
		assertEquals(1, applet.graph.curVarIndependiente);
	}

	@Test
	void unPasoPedidoMientrasCorreOtroTambienCorre() throws Exception {
		elegir(applet.listFunciones, 0);
		apretar(applet.btnPaso);
		esperar(() -> libre() && applet.motor.getTotIteraciones() == 1);
		final CountDownLatch adentro = new CountDownLatch(1), seguir = new CountDownLatch(1);
		// The listener blocks the runner inside the next step: adentro tells the test the step has
		// started, and seguir releases it.
		applet.motor.addListener(new IMotorListener() {
			public void inicioIteracion() {
				adentro.countDown();
				try {
					seguir.await();
				} catch (InterruptedException e) {
				}
			}
			public void finIteracion() {}
			public void finAlgoritmo() {}
		});
		apretar(applet.btnPaso);
		adentro.await();
		// This Paso is pressed while the previous step is blocked and must not be lost, so the
		// count must reach 3: the first step, the blocked one and this one.
		apretar(applet.btnPaso);
		seguir.countDown();
		esperar(() -> libre() && applet.motor.getTotIteraciones() == 3);
	}

	@Test
	void losPanelesSeGuardanAlCambiarDePanelODeFuncion() {
		String[] funciones = {applet.listFunciones.getItem(0), applet.listFunciones.getItem(2)};
		// la funcion del panel Seleccion se guarda sin Enter
		elegir(applet.listFunciones, 0);
		elegir(applet.listParms, 1);
		applet.editFuncion.setText("x*x");
		elegir(applet.listParms, 0);
		assertEquals("x*x", applet.editFuncion.getText());
		assertEquals("x*x", applet.props.getProperty(funciones[0], "Funcion", null));

		// el rango de la variable f(2) (indice 4) se guarda al cambiar de funcion
		elegir(applet.listFunciones, 2);
		// Entry 4 is variable f(2) and argument 2 is its left range; switching function saves it
		// as RangoIzq_2 in that function's section, while function 0 gets no RangoIzq key.
		elegir(applet.listParms, 4);
		elegir(applet.listArgs, 2);
		applet.editArg1.setText("-7");
		elegir(applet.listFunciones, 0);
		assertEquals("-7", applet.props.getProperty(funciones[1], "RangoIzq_2", null));
		assertNull(applet.props.getProperty(funciones[0], "RangoIzq", null));
	}

	@Test
	void poblacionNoNumericaNoIniciaElMotor() {
		elegir(applet.listFunciones, 0);
		// A non-numeric population leaves motor null, reports the error in the status bar and
		// keeps the field enabled.
		applet.editPobInicial.setText("cien");
		apretar(applet.btnCorrer);
		assertTrue(applet.statusBar.getText().startsWith("No se pudo incializar el motor"), applet.statusBar.getText());
		assertNull(applet.motor);
		assertTrue(applet.editPobInicial.isEnabled());
	}

	private void apretar(Button boton) {
		// Component.dispatchEvent runs the listener on the calling thread, so its effects are
		// visible as soon as apretar returns.
		boton.dispatchEvent(new ActionEvent(boton, ActionEvent.ACTION_PERFORMED, boton.getActionCommand()));
	}

	private void elegir(ItemSelectable lista, int index) {
		// List and Choice have separate select methods, and a select made from code fires no
		// ItemEvent, so the event is dispatched by hand to reach the applet's listener.
		if (lista instanceof java.awt.List)
			((java.awt.List) lista).select(index);
		else
			((java.awt.Choice) lista).select(index);
		((Component) lista).dispatchEvent(new ItemEvent(lista, ItemEvent.ITEM_STATE_CHANGED, index, ItemEvent.SELECTED));
	}

	/** El hilo del motor espera la proxima orden */
	private boolean libre() {
		// The motor null check keeps this false before any engine is built.
		return applet.motor != null && applet.motorRunnerThread.getState() == Thread.State.WAITING;
	}

	private void esperar(BooleanSupplier condicion) throws InterruptedException {
		// This polls every 50 ms up to 600 times, about 30 seconds, then asserts once more so that
		// a timeout fails the test.
		for (int i = 0; i < 600 && !condicion.getAsBoolean(); i++)
			Thread.sleep(50);
		assertTrue(condicion.getAsBoolean());
	}
}
