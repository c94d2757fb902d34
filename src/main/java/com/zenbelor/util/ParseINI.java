package com.zenbelor.util;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Propiedades agrupadas por secciones, leídas de un archivo .ini:
 * encabezados '[seccion]' y lineas 'clave=valor'.
 */
public class ParseINI {

	/**
	 * Nombres de las secciones en el orden del archivo
	 */
	private Vector secciones = new Vector();

	/**
	 * Propiedades (Hashtable clave -> valor) de cada seccion
	 */
	private Hashtable propiedades = new Hashtable();

	public void load(InputStream inputStream) throws IOException {
		BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream));
		String seccion = null;
		String linea;
		while ((linea = reader.readLine()) != null) {
			linea = linea.trim();
			if (linea.startsWith("[") && linea.endsWith("]")) {
				seccion = linea.substring(1, linea.length() - 1).trim();
				getSeccion(seccion);
			} else if (seccion != null && linea.indexOf('=') > 0) {
				int igual = linea.indexOf('=');
				setProperty(seccion, linea.substring(0, igual).trim(), linea.substring(igual + 1).trim());
			}
		}
	}

	public Enumeration sectionNames() {
		return secciones.elements();
	}

	public String getProperty(String seccion, String clave, String def) {
		Hashtable props = (Hashtable) propiedades.get(seccion);
		if (props == null || !props.containsKey(clave))
			return def;
		return (String) props.get(clave);
	}

	public void setProperty(String seccion, String clave, String valor) {
		getSeccion(seccion).put(clave, valor);
	}

	/**
	 * Devuelve las propiedades de la seccion, creandola si no existe
	 */
	private Hashtable getSeccion(String seccion) {
		Hashtable props = (Hashtable) propiedades.get(seccion);
		if (props == null) {
			props = new Hashtable();
			propiedades.put(seccion, props);
			secciones.addElement(seccion);
		}
		return props;
	}
}
