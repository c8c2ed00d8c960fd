package edu.ralsalia.core;

import edu.ralsalia.core.bean.ejb.SecurityBeanRemote;

import stub.core.ServidorCORE;

/**
 * Apoyo de las pruebas: tokens emitidos por el sustituto del CORE.
 */
public final class Pruebas {
	public static final String IP = "127.0.0.1";

	public static String token(String usuario) throws Exception {
		return ((SecurityBeanRemote) ServidorCORE.lookup(SecurityBeanRemote.class.getName())).generateToken(usuario, IP);
	}
}
