/*
 * Tests Utileria's encrypted session cookie in both directions, and how CustomResourceHandler
 * falls back to views packed in the library jar.
 */
package edu.ralsalia.core.portal.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.when;

import edu.ralsalia.core.Web;

import java.net.URL;
import java.util.Properties;

import javax.faces.application.ResourceHandler;
import javax.faces.application.ViewResource;
import javax.faces.context.FacesContext;
import javax.servlet.http.Cookie;

import org.junit.Test;

public class UtileriaTest {

	@Test
	public void laCookieDeSesionLlevaElTokenCifrado() throws Exception {
		Web portal = new Web();
		// A secure request should make the written cookie secure as well.
		when(portal.ec.isSecure()).thenReturn(true);
		Utileria util = new Utileria();
		Properties p = new Properties();
		p.setProperty(util.TOKEN_KEY, "abc123");
		util.creaCookieSesion(p);
		Cookie cookie = portal.cookies.get(0);
		// The leading dot lets browsers send the cookie to subdomains of sistema.example.
		assertEquals(".sistema.example", cookie.getDomain());
		assertTrue(cookie.getSecure());

		// Building a new Web replaces the current context with one whose request carries this
		// cookie, so obtenerTokenCookie decrypts the token back.
		new Web(cookie);
		assertEquals("abc123", new Utileria().obtenerTokenCookie());
	}

	@Test
	public void unaCookieQueNoSeDescifraSeBorra() throws Exception {
		Web web = new Web(new Cookie(Utileria.ATRIBUTO_COOKIE, "00112233445566778899aabbccddeeff"));
		assertNull(new Utileria().obtenerTokenCookie());
		// An undecryptable cookie yields null and is answered with a deletion: the same name with
		// max age 0.
		assertEquals(Utileria.ATRIBUTO_COOKIE, web.cookies.get(0).getName());
		assertEquals(0, web.cookies.get(0).getMaxAge());
	}

	@Test
	public void lasVistasQueFaltanEnLaAplicacionSeTomanDelJar() throws Exception {
		Web web = new Web();
		FacesContext fc = FacesContext.getCurrentInstance();
		ResourceHandler envuelto = mock(ResourceHandler.class);
		CustomResourceHandler handler = new CustomResourceHandler(envuelto);

		// ec.getResource is not stubbed here and returns null, so the view is looked up under
		// META-INF/resources on the classpath. A view found in neither place gives null.
		assertEquals(getClass().getResource("/META-INF/resources/error.xhtml"), handler.createViewResource(fc, "/error.xhtml").getURL());
		assertNull(handler.createViewResource(fc, "/noexiste.xhtml"));

		ViewResource propia = mock(ViewResource.class);
		when(web.ec.getResource("/index.xhtml")).thenReturn(new URL("file:/app/index.xhtml"));
		// Once the application has its own /index.xhtml, the wrapped handler's resource is
		// returned unchanged.
		when(envuelto.createViewResource(fc, "/index.xhtml")).thenReturn(propia);
		assertSame(propia, handler.createViewResource(fc, "/index.xhtml"));
	}
}
