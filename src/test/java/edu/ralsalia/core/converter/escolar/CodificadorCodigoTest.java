/*
 * Checks CodificadorCodigo on fixed student codes in both directions.
 */
package edu.ralsalia.core.converter.escolar;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class CodificadorCodigoTest {
	private final CodificadorCodigo codificador = new CodificadorCodigo();

	@Test
	public void codificaYDecodificaCodigosDeAlumno() {
		// Expected values: "0123" loses its leading zero, five-digit codes become a letter plus
		// the last three digits, and decoding accepts the letter in either case.
		assertEquals("123", codificador.codificarCodigoAlumno("0123"));
		assertEquals("C345", codificador.codificarCodigoAlumno("12345"));
		assertEquals("Q999", codificador.codificarCodigoAlumno("26999"));
		assertEquals("12345", codificador.decodificarCodigoAlumno("C345"));
		assertEquals("12345", codificador.decodificarCodigoAlumno("c345"));
	}
}
