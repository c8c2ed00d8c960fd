/*
 * Reads version and location strings. The library version and the core location come from bundles
 * found through the class loader, the application version from a plain bundle, and the core
 * version from the remote catalog service.
 */
package edu.ralsalia.core.data.info;

import edu.ralsalia.core.data.model.Message;
import edu.ralsalia.core.portal.util.Utileria;
import edu.ralsalia.core.remote.ejb.ServicioCatalogos;

import javax.naming.NamingException;

public class InformacionAplicacion {	
	public static final String libraryInfo = "edu.ralsalia.core.data.info.library";
	public static final String appInfo = "appInfo";
	public static final String coreInfo = "edu.ralsalia.core.data.info.core";
	public static final String settings = "settings";

	private final Utileria util;

	public InformacionAplicacion() {
		this.util = new Utileria();
	}

	public String obtenerVersionLibreria() {
		return util.obtenerCadenaBundleClassLoader(libraryInfo, "version");
	}

	public String obtenerVersionApp() {
		return util.obtenerCadenaBundle(appInfo, "version");
	}

	public String obtenerUbicacionCORE() {
		return util.obtenerCadenaBundleClassLoader(settings, "UBICACION_CORE");
	}

	/**
	 * Creates a new ServicioCatalogos on each call.
	 */
	public String obtenerVersionCORE() {
		ServicioCatalogos s = new ServicioCatalogos();
		try {
			Message m = s.obtenerVersionCORE();
			// Throws ClassCastException if the message does not carry a String.
			return (String) m.getObject();
		} catch (NamingException ex) {
			System.out.println("No se encontró el CORE");
			return null;
		}
	}
}
