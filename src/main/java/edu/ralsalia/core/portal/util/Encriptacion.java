/*
 * Encrypts a string with ESAPI's configured encryptor and turns the result into text by
 * serializing the CipherText to portable bytes and hex-encoding them. Decryption reverses each
 * step, so only output of encripta, made under the same ESAPI key settings, can be read back.
 */
package edu.ralsalia.core.portal.util;

import java.util.logging.Level;
import java.util.logging.Logger;

import org.owasp.esapi.ESAPI;
import org.owasp.esapi.codecs.Hex;
import org.owasp.esapi.crypto.CipherText;
import org.owasp.esapi.crypto.PlainText;
import org.owasp.esapi.errors.EncryptionException;

public class Encriptacion {
	public String encripta(String cadena) {
		PlainText textoPlano = new PlainText(cadena);
		CipherText objetoEncriptado; //Contiene el objeto encriptado

		String cadenaEncriptada = null;

		try {
			objetoEncriptado = ESAPI.encryptor().encrypt(textoPlano);

			byte[] encode = objetoEncriptado.asPortableSerializedByteArray();
			cadenaEncriptada = Hex.encode(encode, false);

		} catch (EncryptionException ex) {
			Logger.getLogger(Encriptacion.class.getName()).log(Level.SEVERE, null, ex);
		}

		return cadenaEncriptada;

	}

	/**
	 * An EncryptionException from decrypt propagates to the caller, while a NullPointerException
	 * is logged and yields null.
	 */
	public String desencripta(String cadena) throws EncryptionException {
		CipherText objetoEncriptado;
		String cadenaDesencriptada = null;

		byte[] decode = Hex.decode(cadena);

		try {
			objetoEncriptado = CipherText.fromPortableSerializedBytes(decode);
			PlainText textoPlano = ESAPI.encryptor().decrypt(objetoEncriptado);
			cadenaDesencriptada = textoPlano.toString();
		} catch (NullPointerException ex) {
			Logger.getLogger(Encriptacion.class.getName()).log(Level.SEVERE, null, ex);
		}
		return cadenaDesencriptada;
	}
}
