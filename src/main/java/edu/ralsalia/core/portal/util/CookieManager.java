package edu.ralsalia.core.portal.util;

import javax.faces.context.ExternalContext;
import javax.faces.context.FacesContext;
import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Lee y escribe las cookies de la petición y la respuesta actuales.
 */
public class CookieManager {

    /**
     * Obtiene la cookie de la petición actual.
     *
     * @param nombre Nombre de la cookie
     * @return La cookie, o null si la petición no la trae
     */
    public Cookie getCookie(String nombre) {
        Cookie[] cookies = ((HttpServletRequest) externalContext().getRequest()).getCookies();

        if (cookies != null) {
            for (Cookie cookie : cookies) {
                if (nombre.equals(cookie.getName())) {
                    return cookie;
                }
            }
        }
        return null;
    }

    /**
     * Agrega la cookie a la respuesta actual.
     *
     * @param cookie Cookie a enviar
     */
    public void setCookie(Cookie cookie) {
        ((HttpServletResponse) externalContext().getResponse()).addCookie(cookie);
    }

    /**
     * Envía la cookie vacía con edad 0 para que el navegador la borre.
     *
     * @param nombre Nombre de la cookie
     * @param dominio Dominio de la cookie
     * @param ruta Ruta de la cookie
     */
    public void eliminarCookie(String nombre, String dominio, String ruta) {
        Cookie cookie = new Cookie(nombre, "");
        cookie.setDomain(dominio);
        cookie.setPath(ruta);
        cookie.setMaxAge(0);
        setCookie(cookie);
    }

    private ExternalContext externalContext() {
        return FacesContext.getCurrentInstance().getExternalContext();
    }
}
