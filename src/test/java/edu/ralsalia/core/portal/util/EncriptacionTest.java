/*
 * Checks that Encriptacion round-trips a Properties-formatted text and rejects hex input it did
 * not produce.
 */
package edu.ralsalia.core.portal.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import org.junit.Test;
import org.owasp.esapi.errors.EncryptionException;

public class EncriptacionTest {
	private final Encriptacion encriptacion = new Encriptacion();

	@Test
	public void cifraYDescifraUnTextoDeProperties() throws Exception {
		String texto = "#\ntoken=abc123\nuserAgent=curl\n";
		String cifrado = encriptacion.encripta(texto);

		assertNotEquals(texto, cifrado);
		assertEquals(texto, encriptacion.desencripta(cifrado));
	}

	/**
	 * The input is valid hex but is not ciphertext from encripta, so desencripta has to throw
	 * ESAPI's EncryptionException instead of returning text.
	 */
	@Test(expected = EncryptionException.class)
	public void unHexQueNoEsCifradoLanzaEncryptionException() throws Exception {
		encriptacion.desencripta("00112233445566778899aabbccddeeff");
	}
}
