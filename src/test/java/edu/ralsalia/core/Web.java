/*
 * Builds a mocked JSF request and installs it as the thread's current FacesContext, so code under
 * test that calls FacesContext.getCurrentInstance reaches these mocks. Session attributes,
 * response cookies, redirects and message details are collected in the public map and lists, and
 * tests read them back. ec stays public so a test can add its own stubbing. conToken chains two
 * instances to reproduce a browser that sends the portal cookie back.
 */
package edu.ralsalia.core;

import static org.mockito.ArgumentMatchers.any;
import static org.mockito.ArgumentMatchers.anyBoolean;
import static org.mockito.ArgumentMatchers.anyString;
import static org.mockito.Mockito.doAnswer;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.when;

import edu.ralsalia.core.portal.util.Utileria;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.ResourceBundle;

import javax.faces.application.Application;
import javax.faces.application.FacesMessage;
import javax.faces.component.UIViewRoot;
import javax.faces.context.ExternalContext;
import javax.faces.context.FacesContext;
import javax.faces.context.Flash;
import javax.servlet.ServletContext;
import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

/**
 * Apoyo de las pruebas web: una petición JSF simulada con Mockito a /index.xhtml de la aplicación
 * PRESUPUESTO, con las cookies dadas; guarda lo que la biblioteca deja en la sesión, las cookies
 * de la respuesta, las redirecciones y el detalle de los mensajes.
 */
public final class Web {
	public static final ResourceBundle BUNDLE = ResourceBundle.getBundle("edu.ralsalia.core.view.mensajes");

	/**
	 * Backs the mocked HttpSession: setAttribute, removeAttribute and getAttribute all use this
	 * map, so beans built on the same Web share attributes.
	 */
	public final Map<String, Object> sesion = new HashMap<>();
	public final List<Cookie> cookies = new ArrayList<>();
	/**
	 * Targets passed to ExternalContext.redirect, in call order; nothing is actually sent.
	 */
	public final List<String> redirecciones = new ArrayList<>();
	/**
	 * Detail text of every FacesMessage added, in order; the client id and the summary are
	 * dropped.
	 */
	public final List<String> mensajes = new ArrayList<>();
	public final ExternalContext ec = mock(ExternalContext.class);

	/**
	 * Called with no arguments, peticion is an empty array, so getCookies yields an empty array
	 * rather than null.
	 */
	public Web(Cookie... peticion) throws IOException {
		FacesContext fc = mock(FacesContext.class);
		Application app = mock(Application.class);
		UIViewRoot vista = mock(UIViewRoot.class);
		HttpServletRequest rq = mock(HttpServletRequest.class);
		HttpServletResponse rs = mock(HttpServletResponse.class);
		HttpSession hs = mock(HttpSession.class);
		ServletContext sc = mock(ServletContext.class);

		when(fc.getExternalContext()).thenReturn(ec);
		when(fc.getApplication()).thenReturn(app);
		when(fc.getViewRoot()).thenReturn(vista);
		when(vista.getViewId()).thenReturn("/index.xhtml");
		when(app.getResourceBundle(fc, "bundle")).thenReturn(BUNDLE);
		doAnswer(i -> mensajes.add(i.<FacesMessage>getArgument(1).getDetail())).when(fc).addMessage(any(), any());
		when(ec.getSession(anyBoolean())).thenReturn(hs);
		when(ec.getRequest()).thenReturn(rq);
		when(ec.getResponse()).thenReturn(rs);
		when(ec.getContext()).thenReturn(sc);
		when(ec.getRequestContextPath()).thenReturn("");
		when(ec.getFlash()).thenReturn(mock(Flash.class));
		doAnswer(i -> redirecciones.add(i.getArgument(0))).when(ec).redirect(anyString());
		when(sc.getInitParameter(Utileria.ATRIBUTO_ID_SISTEMA)).thenReturn("PRESUPUESTO");
		when(rq.getCookies()).thenReturn(peticion);
		when(rq.getRemoteAddr()).thenReturn(Pruebas.IP);
		when(rq.getServerPort()).thenReturn(8080);
		doAnswer(i -> cookies.add(i.getArgument(0))).when(rs).addCookie(any());
		doAnswer(i -> sesion.put(i.getArgument(0), i.getArgument(1))).when(hs).setAttribute(anyString(), any());
		doAnswer(i -> sesion.remove(i.<String>getArgument(0))).when(hs).removeAttribute(anyString());
		when(hs.getAttribute(anyString())).thenAnswer(i -> sesion.get(i.<String>getArgument(0)));
		// Each new Web replaces the current context, so later calls see the most recently built
		// instance.
		Actual.poner(fc);
	}

	/**
	 * Una petición que trae la cookie del portal con ese token, escrita por Utileria.
	 */
	public static Web conToken(String token) throws IOException {
		// This first instance has no request cookies; it only collects the cookie that
		// creaCookieSesion writes to the response.
		Web portal = new Web();
		Utileria util = new Utileria();
		Properties p = new Properties();
		p.setProperty(util.TOKEN_KEY, token);
		util.creaCookieSesion(p);
		// The second instance becomes current and sends that cookie back, as the next request
		// would. get(0) needs creaCookieSesion to have added a cookie.
		return new Web(portal.cookies.get(0));
	}

	/**
	 * Subclassing FacesContext gives access to its protected static setCurrentInstance; the class
	 * is never instantiated.
	 */
	private abstract static class Actual extends FacesContext {
		static void poner(FacesContext fc) {
			setCurrentInstance(fc);
		}
	}
}
