package com.sun.enterprise.naming;

import java.lang.reflect.Proxy;
import java.util.Hashtable;

import javax.naming.Context;
import javax.naming.NameNotFoundException;
import javax.naming.spi.InitialContextFactory;

import stub.core.ServidorCORE;

/**
 * Sustituto del servidor CORE (no disponible aqui): la fabrica JNDI que nombra
 * Service.createProperties. Su contexto entrega, por el nombre completo de la interfaz remota,
 * el bean de sustitucion de ServidorCORE; cualquier otro nombre es NameNotFoundException.
 */
public class SerialInitContextFactory implements InitialContextFactory {

	@Override
	public Context getInitialContext(Hashtable<?, ?> environment) {
		return (Context) Proxy.newProxyInstance(Context.class.getClassLoader(), new Class<?>[]{Context.class},
				(proxy, method, args) -> {
					switch (method.getName()) {
						case "lookup":
							Object bean = ServidorCORE.lookup(args[0].toString());
							if (bean == null) {
								throw new NameNotFoundException(args[0].toString());
							}
							return bean;
						case "close":
							return null;
						default:
							throw new UnsupportedOperationException(method.getName());
					}
				});
	}
}
