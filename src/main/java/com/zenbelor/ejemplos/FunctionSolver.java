package com.zenbelor.ejemplos;

import com.zenbelor.gui.FunctionSolverApplet;

/**
 * Starts the program through FunctionSolverApplet.main, passing the arguments unchanged.
 */
public class FunctionSolver {
	public static void main(String[] args) {
		FunctionSolverApplet.main(args);
	}
}
