package com.zenbelor.ejemplos;

import com.zenbelor.gui.FunctionSolverAppletAWT;

/**
 * Starts the program through FunctionSolverAppletAWT.main, passing the arguments unchanged.
 */
public class FunctionSolver {
	public static void main(String[] args) {
		FunctionSolverAppletAWT.main(args);
	}
}
