/*
 * Drives SesionOA through mocked requests from Web. A bean built while the request carries the
 * portal cookie starts its session from that cookie. The tests cover login, menu building, unit
 * changes, logout and moving to other applications. Redirect and message lists belong to the Web
 * created last in each step, so index 0 is that request's first redirect.
 */
package edu.ralsalia.core.view;

import static edu.ralsalia.core.Pruebas.IP;
import static edu.ralsalia.core.Pruebas.token;
import static edu.ralsalia.core.Web.BUNDLE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.when;

import edu.ralsalia.core.Web;
import edu.ralsalia.core.data.model.Access;
import edu.ralsalia.core.data.model.Application;
import edu.ralsalia.core.portal.util.Utileria;
import edu.ralsalia.core.remote.ejb.Service;

import java.util.Collections;
import java.util.stream.Collectors;

import javax.faces.component.UIComponent;
import javax.faces.event.ActionEvent;
import javax.servlet.ServletContext;

import org.junit.Test;
import org.primefaces.model.menu.DefaultMenuItem;
import org.primefaces.model.menu.DefaultSeparator;
import org.primefaces.model.menu.DefaultSubMenu;

public class SesionOATest {
	private static final String PORTAL = "https://localhost:8181/Portal";

	@Test
	public void iniciaSesionConLaCookieDelPortal() throws Exception {
		String token = token("2001");
		// The request carries the encrypted cookie, so the constructor below reads the token from
		// it.
		Web web = Web.conToken(token);
		SesionOA sesion = new SesionOA();

		assertEquals("Ana Lopez Perez", sesion.getNombreUsuario());
		assertEquals("Presupuesto", sesion.getNombreAplicacion());
		// PORTAL leads the list, ahead of the two applications Service returns for 2001.
		assertEquals("PORTAL,ESCOLAR,PRESUPUESTO", sesion.getApps().stream().map(Application::getId).collect(Collectors.joining(",")));
		// Worked: units 10 and 11 plus the Sin Unidad entry make three, and 10, being first, is
		// selected.
		assertEquals(3, sesion.getListaCladmis().size());
		assertEquals(Long.valueOf(10), sesion.getCladmin());
		assertTrue(sesion.getMostrarClasificador());

		// Menu types map to PrimeFaces elements: S to DefaultSubMenu, E to DefaultMenuItem with
		// the module name as url, and L to DefaultSeparator.
		DefaultSubMenu submenu = (DefaultSubMenu) sesion.getMenuModel().getElements().get(0);
		assertEquals("/alta.xhtml", ((DefaultMenuItem) submenu.getElements().get(0)).getUrl());
		assertTrue(submenu.getElements().get(1) instanceof DefaultSeparator);
		assertEquals("Ayuda", ((DefaultMenuItem) sesion.getMenuModel().getElements().get(1)).getValue());

		// On success, the Access is stored under ATRIBUTO_SESION and no redirect is issued.
		assertEquals(token, ((Access) web.sesion.get(Utileria.ATRIBUTO_SESION)).getToken());
		assertTrue(web.redirecciones.isEmpty());

		// otro bean en la misma sesión conserva el token vigente
		assertEquals("Ana Lopez Perez", new SesionOA().getNombreUsuario());
		// No redirect here means the Access already in the session map was reused.
		assertTrue(web.redirecciones.isEmpty());
	}

	@Test
	public void unaAplicacionSinMenuDeSuTipoQuedaConElMenuVacio() throws Exception {
		Web web = Web.conToken(token("2004"));
		// Re-stubbed after the Web is built but before the bean reads it, so the bean runs as
		// CONTABLE.
		when(((ServletContext) web.ec.getContext()).getInitParameter(Utileria.ATRIBUTO_ID_SISTEMA)).thenReturn("CONTABLE");
		SesionOA sesion = new SesionOA();

		assertEquals("Contabilidad", sesion.getNombreAplicacion());
		// The model is empty rather than sending the user to an error page, so a missing menu is
		// not treated as a permission failure.
		assertTrue(sesion.getMenuModel().getElements().isEmpty());
		assertTrue(web.redirecciones.isEmpty());
	}

	@Test
	public void sinCookieVaAlPortalYSinPermisoAlError() throws Exception {
		Web web = new Web();
		new SesionOA();
		assertEquals(PORTAL, web.redirecciones.get(0));

		web = Web.conToken("desconocido");
		new SesionOA();
		assertEquals("/error.xhtml", web.redirecciones.get(0));
		// An unknown token goes to the error page with the unknown-user message.
		assertEquals(BUNDLE.getString("error_codigo_usuario"), web.mensajes.get(0));

		web = Web.conToken(token("2004"));
		new SesionOA();
		assertEquals("/error.xhtml", web.redirecciones.get(0));
		// 2004 has no roles in PRESUPUESTO, unlike CONTABLE in the previous test, so the reason
		// given is a missing system permission.
		assertEquals(BUNDLE.getString("error_permiso_sistema"), web.mensajes.get(0));
	}

	@Test
	public void cambiaLaUnidadSoloEntreLasDelUsuario() throws Exception {
		Web web = Web.conToken(token("2001"));
		SesionOA sesion = new SesionOA();

		sesion.setCladmin(0L);
		assertEquals(Long.valueOf(0), sesion.getCladmin());
		// Unit 0 is one of the user's units, so the change is kept, the view reloads and the
		// rebuilt submenu has a single entry.
		assertEquals("/index.xhtml", web.redirecciones.get(0));
		assertEquals(1, ((DefaultSubMenu) sesion.getMenuModel().getElements().get(0)).getElements().size());

		sesion.setCladmin(12L);
		// Unit 12 is not among 10, 11 and 0, so the second redirect goes to the error page; the
		// first one came from setCladmin(0).
		assertEquals("/error.xhtml", web.redirecciones.get(1));
		assertEquals(BUNDLE.getString("error_no_permiso_cladmin"), web.mensajes.get(0));
	}

	@Test
	public void cerrarSesionEliminaTokenYCookie() throws Exception {
		String token = token("2001");
		Web web = Web.conToken(token);
		new SesionOA().cerrarSession();

		// Logging out removes the token at the CORE, deletes the cookie with max age 0, clears the
		// session attribute and shows the timeout page.
		assertFalse(new Service().validarToken(token, IP).isStatus());
		assertEquals(Utileria.ATRIBUTO_COOKIE, web.cookies.get(0).getName());
		assertEquals(0, web.cookies.get(0).getMaxAge());
		assertNull(web.sesion.get(Utileria.ATRIBUTO_SESION));
		assertEquals("/sessionTimeOut.xhtml", web.redirecciones.get(0));
		assertEquals(BUNDLE.getString("se_cerro_sesion"), web.mensajes.get(0));
	}

	@Test
	public void abreOtraAplicacionYVuelveAlPortal() throws Exception {
		String token = token("2001");
		Web web = Web.conToken(token);
		SesionOA sesion = new SesionOA();
		UIComponent enlace = mock(UIComponent.class);
		when(enlace.getAttributes()).thenReturn(Collections.singletonMap("url", "escolar.sistema.example/index.xhtml"));

		sesion.link(new ActionEvent(enlace));
		assertEquals("http://escolar.sistema.example/index.xhtml", web.redirecciones.get(0));

		sesion.volverPortal();
		assertEquals(PORTAL + "?faces-redirect=true", web.redirecciones.get(1));
		// Returning to the portal adds faces-redirect=true and removes the Access from the
		// session.
		assertNull(web.sesion.get(Utileria.ATRIBUTO_SESION));

		// de vuelta en la aplicación con la misma cookie
		sesion.inicializar();
		// The cookie is still on the request, so inicializar restores the Access with the same
		// token and adds no redirect.
		assertEquals(2, web.redirecciones.size());
		assertEquals(token, ((Access) web.sesion.get(Utileria.ATRIBUTO_SESION)).getToken());
	}
}
