package edu.ralsalia.core.portal.util;

import edu.ralsalia.core.data.model.Access;
import edu.ralsalia.core.data.model.Application;
import edu.ralsalia.core.data.model.Unity;

import java.io.IOException;
import java.io.Serializable;
import java.io.StringReader;
import java.io.StringWriter;
import java.util.List;
import java.util.Map;
import java.util.MissingResourceException;
import java.util.Properties;
import java.util.ResourceBundle;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.faces.application.FacesMessage;
import javax.faces.context.ExternalContext;
import javax.faces.context.FacesContext;
import javax.servlet.ServletContext;
import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

import org.owasp.esapi.errors.EncryptionException;

public final class Utileria implements Serializable {

    public static final String ATRIBUTO_SESION = "credencial";
    public static final String ATRIBUTO_ID_SISTEMA = "idApplication";
    public static final String ATRIBUTO_COOKIE = "galleta";
    public final String CORE;
    public final String PUERTO_CORE;
    public final String PORTAL;
    public final String RESOURCES;
    private final String dominioCookie = ".sistema.example";
    public final String TOKEN_KEY = "token";
    public final String USER_AGENT_KEY = "userAgent";
    public Integer puerto;

    public Utileria() {
        CORE = obtenerCadenaBundleClassLoader("settings", "UBICACION_CORE");
        PUERTO_CORE = obtenerCadenaBundleClassLoader("settings", "PUERTO_CORE");
        PORTAL = obtenerCadenaBundleClassLoader("settings", "UBICACION_PORTAL");
        RESOURCES = obtenerCadenaBundleClassLoader("settings", "UBICACION_RESOURCES");
    }

    /**
     * Borra el parametro de la sesión donde se guarda el token de acceso.
     */
    public void eliminarSesion() {
        eliminarAtributoAccesoSesion();
    }

    /**
     * Borra el parametro de la sesión donde se guarda el token de acceso.
     */
    public void eliminarAtributoAccesoSesion() {
        HttpSession session = (HttpSession) FacesContext.getCurrentInstance().getExternalContext().getSession(false);

        if (session != null) {
            session.removeAttribute(ATRIBUTO_SESION);
        }
    }

    /**
     * Escribe las notificaciones en la página.
     *
     * @param tipoMensaje Constante que identifica el tipo de mensaje que será
     * enviado.
     * @param header Asunto del mensaje.
     * @param mensaje Contenido del mensaje.
     */
    public void mandarMensaje(FacesMessage.Severity tipoMensaje, String header, String mensaje) {

        FacesContext context = FacesContext.getCurrentInstance();
        context.addMessage("avisos", new FacesMessage(tipoMensaje, header, mensaje));
    }

    /**
     * Escribe las notificaciones en burbujas en la página.
     *
     * @param tipoMensaje Constante que identifica el tipo de mensaje que será
     * enviado.
     * @param header Asunto del mensaje.
     * @param mensaje Contenido del mensaje.
     */
    public void mandarGrowl(FacesMessage.Severity tipoMensaje, String header, String mensaje) {

        FacesContext context = FacesContext.getCurrentInstance();
        context.addMessage(null, new FacesMessage(tipoMensaje, header, mensaje));
    }

    /**
     * Escribe las notificaciones en la página específicando que la notificación
     * no debe eliminarse después de la redirección.
     *
     * @param tipoMensaje Constante que identifica el tipo de mensaje que será
     * enviado.
     * @param header Asunto del mensaje.
     * @param mensaje Contenido del mensaje.
     * @param cookieFlash Determina si el mensaje debe ser eliminado después de
     * una redirección.
     */
    public void mandarMensaje(FacesMessage.Severity tipoMensaje, String header, String mensaje, Boolean cookieFlash) {
        FacesContext context = FacesContext.getCurrentInstance();
        context.getExternalContext().getFlash().setKeepMessages(cookieFlash);
        context.addMessage("avisos", new FacesMessage(tipoMensaje, header, mensaje));
    }

    /**
     * Escribe las notificaciones como burbujas en la página específicando que
     * la notificación no debe eliminarse después de la redirección.
     *
     * @param tipoMensaje Constante que identifica el tipo de mensaje que será
     * enviado.
     * @param header Asunto del mensaje.
     * @param mensaje Contenido del mensaje.
     * @param cookieFlash Determina si el mensaje debe ser eliminado después de
     * una redirección.
     */
    public void mandarGrowl(FacesMessage.Severity tipoMensaje, String header, String mensaje, Boolean cookieFlash) {
        FacesContext context = FacesContext.getCurrentInstance();
        context.getExternalContext().getFlash().setKeepMessages(!Boolean.FALSE.equals(cookieFlash));
        context.addMessage(null, new FacesMessage(tipoMensaje, header, mensaje));
    }

    /**
     * Obtiene la cadena de properties del bundle predeterminado.
     *
     * @param llave Nombre de la propiedad del bundle.
     * @return Cadena almacenada en la propiedad
     */
    public String obtenerCadenaBundle(String llave) {
        return obtenerCadenaBundle("bundle", llave);
    }

    /**
     * Obtiene la cadena de properties del bundle indicado.
     *
     * @param bundle Nombre del archivo de bundles
     * @param llave Nombre de la propiedad del bundle.
     * @return Cadena almacenada en la propiedad
     */
    public String obtenerCadenaBundle(String bundle, String llave) {

        String valor = null;

        FacesContext facesContext = FacesContext.getCurrentInstance();
        ResourceBundle bundleResource = facesContext.getApplication().getResourceBundle(facesContext, bundle);

        if (bundleResource != null) {
            valor = bundleResource.getString(llave);
        }

        return valor;
    }

    /**
     * Obtiene la cadena de properties del bundle indicado.
     *
     * @param bundle Nombre del archivo de bundles
     * @param llave Nombre de la propiedad del bundle.
     * @return Cadena almacenada en la propiedad
     */
    public String obtenerCadenaBundleClassLoader(String bundle, String llave) {

        String valor = null;
        ResourceBundle bundleResource = null;
        try {
            bundleResource = ResourceBundle.getBundle(bundle);
        } catch (MissingResourceException m) {
            System.out.println("No se encuentra el bundle " + bundle);
        }

        if (bundleResource != null) {
            valor = bundleResource.getString(llave);
        }

        return valor;
    }

    /**
     * Redirecciona la página a una especificada.
     *
     * @param pagina URL de la página a la cual redireccionar.
     */
    public void redireccion(String pagina) {
        ExternalContext ec = FacesContext.getCurrentInstance().getExternalContext();

        try {
            if (!ec.isResponseCommitted()) {
                ec.redirect(ec.getRequestContextPath() + pagina);
            }
        } catch (IOException ex) {
            Logger.getLogger(Utileria.class.getName()).log(Level.SEVERE, null, ex);
            mandarMensaje(FacesMessage.SEVERITY_ERROR, "", obtenerCadenaBundle("error_no_especificado"));
        }
    }

    /**
     * Redirecciona la página a una especificada, teniendo en cuenta que puede
     * encontrarse alojada en servidores externos.
     *
     * @param url URL de la página a la cual redireccionar.
     */
    public void redireccionExterna(String url) {
        String protocolo = "http://";
        String protocoloSeguro = "https://";

        if (!url.startsWith(protocolo) && !url.startsWith(protocoloSeguro)) {
            url = protocolo + url;
        }

        ExternalContext ec = FacesContext.getCurrentInstance().getExternalContext();

        try {
            if (!ec.isResponseCommitted()) {
                ec.redirect(url);
            }
        } catch (IOException ex) {
            Logger.getLogger(Utileria.class.getName()).log(Level.SEVERE, null, ex);
            mandarMensaje(FacesMessage.SEVERITY_ERROR, "", obtenerCadenaBundle("error_no_especificado"));
        }
    }

    /**
     * Obtiene el acceso de la sesión de usuario actual.
     *
     * @return Acceso contenido en sesión
     */
    public Access obtenerAccesoSesion() {
        HttpSession session = (HttpSession) FacesContext.getCurrentInstance().getExternalContext().getSession(false);
        Access acceso = null;

        if (session != null) {
            Object obj = session.getAttribute(ATRIBUTO_SESION);

            if (obj != null) {
                try {
                    acceso = (Access) obj;
                } catch (ClassCastException cce) {
                    Logger.getLogger(Utileria.class.getName()).log(Level.SEVERE, null, cce);
                }
            }
        }

        return acceso;
    }

    /**
     * Almacena el token de acceso al sistema para ser usado a nivel de sesión.
     *
     * @param acceso Token de acceso
     */
    public void guardaAccesoSesion(Access acceso) {
        Boolean sessionFinalizada = FacesContext.getCurrentInstance().getExternalContext().isResponseCommitted();

        if (sessionFinalizada) {
            return;
        }

        HttpSession session = (HttpSession) FacesContext.getCurrentInstance().getExternalContext().getSession(false);

        if (session == null && !sessionFinalizada) {
            session = (HttpSession) FacesContext.getCurrentInstance().getExternalContext().getSession(true);
        }

        session.setAttribute(ATRIBUTO_SESION, acceso);
    }

    /**
     * Función auxiliar para obtener el valor de token almacenado en sesión
     * directamente (sin la necesidad de llamar a la función obtenerAccesoSesion
     * y después obtener el valor de la propiedad token almacenada en este
     * objeto).
     *
     * @return Token almacenado en sesión, o null si no existe
     */
    public String obtenerTokenSesion() {
        Access acceso = obtenerAccesoSesion();
        String token = null;

        if (acceso != null && acceso.getToken() != null) {
            token = acceso.getToken();
        }

        return token;
    }

    /**
     * Obtiene el valor del parametro por llave especificada en la ejecución del
     * método.
     *
     * @param llave Nombre del parametro
     * @return Valor del parametro si existe en el request
     */
    public String obtenerParametro(String llave) {
        FacesContext context = FacesContext.getCurrentInstance();
        Map<String, String> paramMap = context.getExternalContext().getRequestParameterMap();
        return paramMap.get(llave);
    }

    /**
     * Obtiene el identificador del sistema actual desde los parámetros de
     * inicio de la aplicación web.
     *
     * @return Identificador del sistema
     */
    public String obtenerIdSistemaActual() {
        return obtenerParametroWeb(ATRIBUTO_ID_SISTEMA);
    }

    /**
     * Obtiene el valor de un parámetro de inicio de la aplicación web.
     *
     * @param llave Nombre del parametro
     * @return Valor del parametro si está definido
     */
    public String obtenerParametroWeb(String llave) {

        ServletContext servletContext = (ServletContext) FacesContext.getCurrentInstance().getExternalContext().getContext();
        return servletContext.getInitParameter(llave);

    }

    public Application obtenerAppLista(List<Application> list, String appId) {
        Application test = new Application();
        test.setId(appId);

        if (list == null) {
            return null;
        }

        for (Application app : list) {
            if (test.equals(app)) {
                return app;
            }
        }
        return null;
    }

    /**
     * Verifica si la lista contiene el Cladmin indicado.
     *
     * @param lista Lista de Cladmins
     * @param cladminID ID del Cladmin
     * @return true si el Cladmin está en la lista
     */
    public Boolean tieneCladmin(List<Unity> lista, Long cladminID) {
        if (lista == null) {
            return false;
        }

        for (Unity cladmin : lista) {
            if (cladmin != null && cladmin.getId().equals(cladminID)) {
                return true;
            }
        }

        return false;
    }

    /**
     * Obtiene la IP del cliente desde el cual se está realizando la petición
     *
     * @return la IP del cliente
     */
    public String obtenerIPCliente() {

        final String[] HEADERS_TO_TRY = {
            "X-Forwarded-For",
            "Proxy-Client-IP",
            "WL-Proxy-Client-IP",
            "HTTP_X_FORWARDED_FOR",
            "HTTP_X_FORWARDED",
            "HTTP_X_CLUSTER_CLIENT_IP",
            "HTTP_CLIENT_IP",
            "HTTP_FORWARDED_FOR",
            "HTTP_FORWARDED",
            "HTTP_VIA",
            "REMOTE_ADDR"};

        HttpServletRequest request = (HttpServletRequest) FacesContext.getCurrentInstance().getExternalContext().getRequest();

        for (String header : HEADERS_TO_TRY) {
            String ip = request.getHeader(header);
            if (ip != null && ip.length() != 0 && !"unknown".equalsIgnoreCase(ip)) {
                return ip;
            }
        }

        return request.getRemoteAddr();
    }

    /*
     * Construyen las rutas de los sistemas ajustando el puerto de la petición
     * según el protocolo usado.
     */
    public String rutaPortal() {
        obtenerPuerto();
        if (puerto == 443) {
            puerto = 80;
        }
        if (puerto == 8181) {
            puerto = 8080;
        }
        String ruta = "http://" + PORTAL + ":" + puerto + "/Portal";
        return ruta;
    }

    public String rutaPortalSeguro() {
        obtenerPuerto();
        if (puerto == 80) {
            puerto = 443;
        }
        if (puerto == 8080) {
            puerto = 8181;
        }
        String ruta = "https://" + PORTAL + ":" + puerto + "/Portal";
        return ruta;
    }

    public String rutaServidorCore() {
        obtenerPuerto();
        String ruta;
        if (puerto == 443 || puerto == 8181) {
            ruta = "https://" + CORE + ":" + puerto;
        } else {
            ruta = "http://" + CORE + ":" + puerto;
        }
        return ruta;
    }

    public String rutaResources() {
        obtenerPuerto();
        String ruta;
        if (puerto == 443 || puerto == 8181) {
            ruta = "https://" + RESOURCES + ":" + puerto;
        } else {
            ruta = "http://" + RESOURCES + ":" + puerto;
        }
        return ruta;
    }

    public String obtenerModulo() {
        return FacesContext.getCurrentInstance().getViewRoot().getViewId();
    }

    private void obtenerPuerto() {
        FacesContext fctx = FacesContext.getCurrentInstance();
        HttpServletRequest rq = (HttpServletRequest) fctx.getExternalContext().getRequest();
        puerto = rq.getServerPort();
    }

    /**
     * Verifica que la página única contenga el patrón deseado para validar las
     * sesiones.
     *
     * @param pagina Ruta de la página
     * @return true si la sesión debe validarse para la página
     */
    public Boolean validarPagina(String pagina) {
        String app = obtenerParametroWeb(ATRIBUTO_ID_SISTEMA);
        String paginasIgnoradas[];
        if (app.equals("PORTAL")) {
            paginasIgnoradas = new String[]{"/index.xhtml",
                "/login.xhtml",
                "/sessionTimeOut.xhtml",
                "/error.xhtml"
            };
        } else {
            paginasIgnoradas = new String[]{"/sessionTimeOut.xhtml",
                "/error.xhtml"
            };
        }

        for (String paginaIgnorada : paginasIgnoradas) {
            if (paginaIgnorada.equalsIgnoreCase(pagina)) {
                return false;
            }
        }

        return pagina.contains(".xhtml");
    }

    public String obtenerTokenCookie() {
        Properties p = obtenerPropertiesCookieSesion();
        if (null != p) {
            return p.getProperty(TOKEN_KEY);
        } else {
            return null;
        }
    }

    public Properties obtenerPropertiesCookieSesion() {
        Properties p = null;

        Encriptacion encriptador = new Encriptacion();

        Cookie c = obtenerCookieSesion();

        if (null == c) {
            return null;
        }

        String valorCookie = c.getValue();

        try {
            valorCookie = encriptador.desencripta(valorCookie);
            p = stringToProperties(valorCookie);
        } catch (EncryptionException ex) {
            // Una cookie que no se puede desencriptar se descarta
            eliminarCookieSesion();
        }

        return p;
    }

    public void creaCookieSesion(Properties p) {
        CookieManager cm = new CookieManager();
        Encriptacion encriptador = new Encriptacion();
        String valor = propertiesToString(p);

        valor = encriptador.encripta(valor);

        Cookie cookieSesion = new Cookie(ATRIBUTO_COOKIE, valor);
        cookieSesion.setDomain(dominioCookie);
        cookieSesion.setPath("/");
        cookieSesion.setMaxAge(-1);
        cookieSesion.setHttpOnly(true);
        // Si la petición llega por https, la cookie con el token solo viaja por https
        cookieSesion.setSecure(FacesContext.getCurrentInstance().getExternalContext().isSecure());
        cookieSesion.setVersion(1);

        cm.setCookie(cookieSesion);
    }

    public Cookie obtenerCookieSesion() {
        CookieManager cm = new CookieManager();
        return cm.getCookie(ATRIBUTO_COOKIE);
    }

    public void eliminarCookieSesion() {
        CookieManager cm = new CookieManager();
        cm.eliminarCookie(ATRIBUTO_COOKIE, dominioCookie, "/");
    }

    public String propertiesToString(Properties p) {
        StringWriter s = new StringWriter();

        try {
            p.store(s, "");
        } catch (IOException | NullPointerException ex) {
            Logger.getLogger(Utileria.class.getName()).log(Level.SEVERE, null, ex);
            return null;
        }

        return s.getBuffer().toString();
    }

    public Properties stringToProperties(String s) {
        Properties p = new Properties();

        StringReader sr = new StringReader(s);

        try {
            p.load(sr);
        } catch (IOException ex) {
            Logger.getLogger(Utileria.class.getName()).log(Level.SEVERE, null, ex);
            return null;
        }

        return p;
    }

}
