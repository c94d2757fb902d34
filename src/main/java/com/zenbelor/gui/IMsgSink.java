package com.zenbelor.gui;

/**
 * Una interfase simple para utilizar como destino de mensajes. Basta con
 * definir <code>showMsg</code> y proveer la implementación al resto del
 * sistema/aplicación.
 * 
 */
public interface IMsgSink {
	/**
	 * Muestra mensajes.
	 */
	void showMsg(String msg);
}
