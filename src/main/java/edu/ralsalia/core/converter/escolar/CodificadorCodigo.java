/*
 * Converts student codes between their all-digit form and a shorter form. A leading zero is
 * dropped, or the first two digits, from 10 to 26, become one letter from A to Q. Decoding turns a
 * leading letter back into its two digits but does not restore a dropped zero.
 */
package edu.ralsalia.core.converter.escolar;

import java.util.HashMap;
import java.util.Map;

public class CodificadorCodigo {
	private final Map<String, String> letrasNumeros;
	private final Map<String, String> numerosLetras;
	
    public CodificadorCodigo() {
		Character c = 'A';
		int inicio = 10;
		int fin=26;
		letrasNumeros = new HashMap<>(fin - inicio);
		numerosLetras = new HashMap<>(fin - inicio);
		// The loop is inclusive, so it builds 17 pairs, 10↔A through 26↔Q, one map per direction.
		for (Integer i = inicio; i <= fin; i++, c++) {
			letrasNumeros.put(c.toString(), i.toString());
			numerosLetras.put(i.toString(), c.toString());
		}
	}

	public String codificarCodigoAlumno(String codigoAlumno) {

		if (codigoAlumno.substring(0, 1).equalsIgnoreCase("0")) { // Se quita el cero inicial
			return codigoAlumno.substring(1);
		} else { // Se reemplazan los dos primeros dígitos por su letra
			// Example: "12345" becomes "C345", and "99123" becomes "" because 99 has no letter.
			return remplazaCaracteresDesdeMapa(codigoAlumno, numerosLetras, 2);
		}
	}

	public String decodificarCodigoAlumno(String codigoAlumno) {
		return remplazaCaracteresDesdeMapa(codigoAlumno, letrasNumeros, 1);
	}

	/**
	 * Returns an empty string when the prefix matches no key, and throws if the input is shorter
	 * than numCaracteres; the letter match ignores case.
	 */
	private static String remplazaCaracteresDesdeMapa(String cadena, Map<String, String> replacements, Integer numCaracteres) {
		final StringBuilder sb = new StringBuilder();

		for (Map.Entry<String, String> entry : replacements.entrySet()) {
			String key = entry.getKey();
			String value = entry.getValue();
			
			if (cadena.substring(0, numCaracteres).equalsIgnoreCase(key)) {
				sb.append(value).append(cadena.substring(numCaracteres));
				break;
			}

		}
		return sb.toString();
	}
}
