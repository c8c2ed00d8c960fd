package edu.ralsalia.core.view;

import edu.ralsalia.core.data.info.InformacionAplicacion;
import edu.ralsalia.core.data.model.Access;
import edu.ralsalia.core.data.model.Application;
import edu.ralsalia.core.data.model.Menu;
import edu.ralsalia.core.data.model.Message;
import edu.ralsalia.core.data.model.Perfil;
import edu.ralsalia.core.data.model.Rol;
import edu.ralsalia.core.data.model.Unity;
import edu.ralsalia.core.data.model.User;
import edu.ralsalia.core.portal.util.Utileria;
import edu.ralsalia.core.remote.ejb.Service;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.annotation.PostConstruct;
import javax.faces.application.FacesMessage;
import javax.faces.component.UIComponent;
import javax.faces.context.FacesContext;
import javax.faces.event.ActionEvent;
import javax.servlet.http.HttpSession;

import org.primefaces.model.menu.DefaultMenuItem;
import org.primefaces.model.menu.DefaultMenuModel;
import org.primefaces.model.menu.DefaultSeparator;
import org.primefaces.model.menu.DefaultSubMenu;
import org.primefaces.model.menu.MenuElement;

/**
 * Inicio de session de usuario
 *
 */
public class SesionOA implements Serializable {

    /**
     * Menu principal del main
     */
    private DefaultMenuModel menuModel; //menu del main
    /**
     * Acceso a la forma
     */
    protected Access acceso;
    protected User usuario;
    /**
     * Perfil del usuario seleccionado
     */
    private Perfil perfil;

    /**
     * Aplicacion actual
     */
    private Application appActual;
    /**
     * Lista de aplicaciones
     */
    protected List<Application> apps = new ArrayList<>();

    //es una variable especial
    /**
     * Aplicacion tipo portal
     */
    protected Application portal;

    private Boolean mostrarClasificador = false;
    /**
     * Utilerias
     */
    
    
    protected final Utileria util = new Utileria();
    /**
     * Identificador unico de la aplicacion
     */
    protected final String appId = util.obtenerIdSistemaActual();
    
    //mostrar mini menu
    
    /**
     * Mostrar o no mostrar el mini menu
     */
    protected String mostrarMinimenuBoton;
    protected Boolean mostrarMinimenuPanel;
    
    //mostrar liston
    
    protected Boolean muestraListon;

    private String tipoApp;
    
    //informacion de version
    
    private String appVersion;
    private String coreInfo;
    private String libraryInfo;
    private String coreURL;

    /**
     * Constructor con valores por defecto
     */
    public SesionOA() {

        // Left null so getMenuModel builds it from the profile on first use.
        menuModel = null;

        mostrarMinimenuBoton = "";
        mostrarMinimenuPanel = true;
        muestraListon = false;

        portal = new Application();
        portal.setIcon("resources/images/apli/appsso_mwcore_40px.png");
        portal.setImage("resources/images/apli/appsso_mwcore_96px.png");
        portal.setId("PORTAL");
        portal.setName("Portal");
        portal.setUrl(util.rutaPortalSeguro());

        // Runs inside the constructor, so the bean must be created during a JSF request with a
        // current FacesContext. util and appId are field initializers and are already set at this
        // point.
        inicializar();

    }

    /**
     * Runs after the constructor, so the version fields are still null while inicializar and
     * autenticar execute.
     */
    @PostConstruct
    public void postConstruct() {
        InformacionAplicacion info = new InformacionAplicacion();

        appVersion = info.obtenerVersionApp();

        coreInfo = info.obtenerVersionCORE();

        libraryInfo = info.obtenerVersionLibreria();

        coreURL = info.obtenerUbicacionCORE();

    }

    /**
     * Inicializa aplicacion y variables
     */
    public void inicializar() {

        String pagina;

        // getSession(false) never creates a session, so a null result means none exists yet.
        HttpSession session = (HttpSession) FacesContext.getCurrentInstance().getExternalContext().getSession(false);

        // Session es null si no hay autenticación
        if (session == null) {

            //si no hay session es page redirect se regresa sin validar
            return;

        }
       
        pagina = util.obtenerModulo();
        
        //validar error
        if (util.validarPagina(pagina)) {

            autenticar();
            
        }

        else {
                // An invalid page skips authentication entirely, and the classifier stays hidden.
                mostrarClasificador = false;
        }
    }

    /**
     * Valida si el usuario tiene autenticas
     */
    public void autenticar() {

        Service s = new Service();
        Message m;
        String tokenSesion = util.obtenerTokenSesion();
        String tokenCookie = util.obtenerTokenCookie();
        // Starts true when no profile is loaded, so the first request after construction rebuilds
        // the profile even if both tokens already match.
        Boolean recreaPerfil = (null == perfil);

        //No hay token en cookie es por que el usuario no se ha autenticado
        if (null == tokenCookie) {

            // Without a cookie, both the session token and the held SSO token are deleted, local
            // state is cleared, and the user is sent to the portal.
            try {
                //elimina el token generado en la sesion
                if (null != tokenSesion) {
                    s.eliminarToken(tokenSesion);
                }

                //elimina el token del SSO
                if (null != acceso) {
                    s.eliminarToken(acceso.getToken());
                }
            } catch (Exception ex) {
                Logger.getLogger(SesionOA.class.getName()).log(Level.SEVERE, null, ex);
            }

            // These fields are cleared even when a token deletion failed, because the exceptions
            // above are only logged.
            acceso = null;
            perfil = null;
            usuario = null;
            util.eliminarSesion();
            util.redireccionExterna(util.rutaPortalSeguro());
            return;
        }

        //si el token en la sesion es nulo significa que es una nueva autenticacion
        if (null == tokenSesion) {

            try {
                //elimina el token del SSO
                if (null != acceso && !acceso.getToken().equals(tokenCookie)) {
                    s.eliminarToken(acceso.getToken());
                }
            } catch (Exception ex) {
                Logger.getLogger(SesionOA.class.getName()).log(Level.SEVERE, null, ex);
            }

            acceso = null;
            perfil = null;
            usuario = null;
            // A missing session token means a new login, so the profile must be rebuilt even
            // though one may exist.
            recreaPerfil = true;
        } else {

            //si el token del acceso (SSO) y el token de la sesion son diferentes
            //elimina el token vigente de la sesion
            if (null != acceso && !acceso.getToken().equals(tokenSesion)) {

                try {
                    s.eliminarToken(acceso.getToken());
                } catch (Exception ex) {
                    Logger.getLogger(SesionOA.class.getName()).log(Level.SEVERE, null, ex);
                }

                acceso = null;
                perfil = null;
                usuario = null;
                recreaPerfil = true;

            }

        }

        //Si el token generado por el SSO y el toke que se tiene en la sesion son diferente
        //se trata de un nuevo acceso
        //se opte por recrear el usuario
        if (null != tokenSesion && tokenSesion.equals(tokenCookie) && !recreaPerfil) {

            //No requiere hacer pase de configuracion
            //la aplicacion se encuentra configurada
            return;
        }

        // The new access always takes the cookie token and the current client IP. A session
        // token other than the cookie's is discarded before the user is fetched.
        acceso = new Access();
        acceso.setToken(tokenCookie);
        acceso.setIp(util.obtenerIPCliente());

        try {

            if (!tokenCookie.equals(tokenSesion)) {
                s.eliminarToken(tokenSesion);
            }
            m = s.getUserByToken(tokenCookie, util.obtenerIPCliente());

            //No esta autenticado
            if (!m.isStatus()) {
                util.mandarMensaje(FacesMessage.SEVERITY_ERROR, "", util.obtenerCadenaBundle("error_codigo_usuario"), true);
                Logger.getLogger(SesionOA.class.getName()).log(Level.SEVERE, "Imposible recuperar usuario con el token", m);
                destruyeSesionCookie();
                util.redireccion("/error.xhtml");
                return;
            }

            //obtiene usuario
            usuario = (User) m.getObject();

            //almacena usuario
            acceso.setUser(usuario);

            //obtiene aplicaciones
            apps.clear();
            // The portal entry is always first, ahead of the applications returned by the service,
            // so the profile's app list always contains it.
            apps.add(portal);
            List<Application> aplicaciones = obtenerApps();
            if (aplicaciones != null) {
                apps.addAll(aplicaciones);
            }
            
            //obtiene aplicacion
            appActual = util.obtenerAppLista(apps, appId);
            
            //no tiene permiso
            if (appActual == null) {
                
                            util.mandarMensaje(FacesMessage.SEVERITY_ERROR, "", util.obtenerCadenaBundle("error_permiso_sistema"), true);
                            Logger.getLogger(SesionOA.class.getName()).log(Level.SEVERE, "Sin privilegios a la app " + appId, appId);
                            destruyeSesionCookie();
                            util.redireccion("/error.xhtml");
                            return;
            }
            
            tipoApp = appActual.getAppType();
            
            //hace la asignacion junto con el perfil
            acceso.setAppId(appId);
            
            // The type is compared ignoring case here. The switch in obtenerMenu matches only
            // exact "A" or "P".
            if (appActual.getAppType().equalsIgnoreCase("P")) {

                mostrarClasificador = true;

            }

            // cargaPerfil must run before creaSesion: it fills cladmin and role into the access
            // and stores it in the session. creaSesion then stores the same access again.
            cargaPerfil();
            creaSesion();
            
        } catch (Exception ex) {
            
            // Any failure during setup ends on the error page. The new access object built above
            // stays assigned.
            Logger.getLogger(SesionOA.class.getName()).log(Level.SEVERE, null, ex);
            util.mandarMensaje(FacesMessage.SEVERITY_ERROR, "", util.obtenerCadenaBundle("error_no_especificado"), true);
            util.redireccion("/error.xhtml");
            
        }
    }

    /**
     * Obtiene el menu del usuario
     *
     * @return
     */
    private List<Menu> obtenerMenu(String tipoMenu) {

        Message msg = null;

            try {

                Service s = new Service();
                // Type "A" asks for the menu by app id only. Type "P" also needs the token and the
                // cladmin, so the cladmin must be set first. Any other type leaves msg null and
                // reports an error.
                switch (tipoApp) {
                    case "A":
                        msg = s.obtenerMenu(acceso.getAppId());
                        break;
                    case "P":
                        msg = s.obtenerMenu(acceso.getToken(), acceso.getAppId(), acceso.getCladminId());
                        break;
                    default:
                        break;
                }

                if (null != msg && msg.isStatus()) {

                    List<Menu> menus = (List<Menu>) msg.getObject();

                    return menus;
                }

                System.out.println("sin menu");

                util.mandarMensaje(FacesMessage.SEVERITY_ERROR, "", util.obtenerCadenaBundle("error_no_especificado"));
            } catch (Exception ex) {
                Logger.getLogger(SesionOA.class.getName()).log(Level.SEVERE, null, ex);
                util.mandarMensaje(FacesMessage.SEVERITY_ERROR, "", util.obtenerCadenaBundle("error_no_especificado"));
            }
        
        return null;

    }

    /**
     * Obtiene unidades organizacionales del perfil
     *
     * @return Unidades
     */
    private List<Unity> obtenerUnidades() {
        try {
            Service s = new Service();
            Message msg = s.obtenerUnidadesApp(acceso.getToken(), acceso.getAppId());
            //El rol no tiene cladmins
            if (!msg.isStatus()) {
                // A failed status with an object means the user simply has no cladmin, and no
                // message is shown. A failed status without an object is reported as an error.
                // Both return null.
                if (null != msg.getObject()) {

                    //el usuario no tiene cladmin
                } else //el usuario debería de tener cladmin
                {
                    util.mandarMensaje(FacesMessage.SEVERITY_ERROR, "", util.obtenerCadenaBundle("sin_unidades"));
                }
                return null; // regresa null porque el usuario no tiene cladmins
            }
            List<Unity> unidades = (List<Unity>) msg.getObject();
            // An empty list is reported as null, so callers test for null only.
            if (null == unidades || unidades.isEmpty()) {
                return null;
            }

            return unidades;
        } catch (Exception ex) {
            Logger.getLogger(SesionOA.class.getName()).log(Level.SEVERE, null, ex);
            util.mandarMensaje(FacesMessage.SEVERITY_ERROR, "", util.obtenerCadenaBundle("error_no_especificado"));
            return null; // regresa null porque no se pudo obtener los cladmins para continuar
        }

    }

    /**
     * Obtiene los roles del perfil
     *
     * @return
     */
    private List<Rol> obtenerRoles() {
        try {
            Service s = new Service();
            Message msg = s.obtenerRoles(acceso.getToken(), acceso.getAppId());
            if (msg.isStatus()) {

                List<Rol> roles = (List<Rol>) msg.getObject();

                // Null is returned both for an empty role list ("sin_roles") and for a failed
                // call, each with its own message.
                if (null != roles && !roles.isEmpty()) {
                    return roles;
                }
                util.mandarMensaje(FacesMessage.SEVERITY_ERROR, "", util.obtenerCadenaBundle("sin_roles"));
            } else {
                util.mandarMensaje(FacesMessage.SEVERITY_ERROR, "", util.obtenerCadenaBundle("error_no_especificado"));
            }
        } catch (Exception ex) {
            Logger.getLogger(SesionOA.class.getName()).log(Level.SEVERE, null, ex);
            util.mandarMensaje(FacesMessage.SEVERITY_ERROR, "", util.obtenerCadenaBundle("error_no_especificado"));
        }
        return null;
    }

    /**
     * Obtiene las aplicaciones disponibles para el usuario
     *
     * @return Aplicaciones
     */
    private List<Application> obtenerApps() {
        try {
            Service s = new Service();

            Message msg = s.obtenerApps(acceso.getToken(), acceso.getIp());

            if (!msg.isStatus()) {
                util.mandarMensaje(FacesMessage.SEVERITY_ERROR, "", util.obtenerCadenaBundle("error_no_especificado"));
                return null;
            }

            List<Application> aplicaciones = (List<Application>) msg.getObject();

            // Null covers both a failed call and a user with no applications.
            if (aplicaciones == null || aplicaciones.isEmpty()) {
                return null;
            }

            return aplicaciones;
        } catch (Exception ex) {
            Logger.getLogger(SesionOA.class.getName()).log(Level.SEVERE, null, ex);
            util.mandarMensaje(FacesMessage.SEVERITY_ERROR, "", util.obtenerCadenaBundle("error_no_especificado"));
            return null;
        }

    }

    /**
     * Crea sesion del usuario
     */
    private void creaSesion() {
        util.guardaAccesoSesion(acceso);
    }

    /**
     * Destruye cookie y redirecciona el usuario.
     */
    public void cerrarSession() {

        try {
            destruyeSesionCookie();
            util.mandarMensaje(FacesMessage.SEVERITY_INFO, "", util.obtenerCadenaBundle("se_cerro_sesion"), true);
            util.redireccion("/sessionTimeOut.xhtml");

        } catch (Exception ex) {
            Logger.getLogger(SesionOA.class.getName()).log(Level.SEVERE, null, ex);
            util.mandarMensaje(FacesMessage.SEVERITY_ERROR, "", util.obtenerCadenaBundle("error_no_especificado"), true);
            util.redireccion("/error.xhtml");

        }

    }

    /**
     * Obtiene el menu de navegacion del perfil
     *
     * @return
     */
    public DefaultMenuModel getMenuModel() {

        // The menu is rebuilt lazily while it is null or empty and a profile exists. A profile
        // whose menu converts to nothing is therefore rebuilt on every call.
        if ((menuModel == null || menuModel.getElements().isEmpty()) && perfil != null) {
            //**preguntar al perfil por el menú**//
            menuModel = ordenaMenu(perfil.getMenus());
        }
        return menuModel;
    }

    /**
     * Elements are added in the order given by the list. Nothing is sorted here.
     */
    private DefaultMenuModel ordenaMenu(List<Menu> lista) {
        DefaultMenuModel menuModelOrdenado = new DefaultMenuModel();
        List<MenuElement> menuPrime = convertirMenuAPrimefaces(lista);

        for (MenuElement item : menuPrime) {
            menuModelOrdenado.addElement(item);
        }

        return menuModelOrdenado;
    }

    private List<MenuElement> convertirMenuAPrimefaces(List<Menu> lista) {
        String itemTipo;
        List<MenuElement> result = new ArrayList<>();
        if (lista == null) {
            return result;
        }

        // "S" with children becomes a submenu, "E" an item, and "L" a separator, all compared
        // ignoring case. Other types are skipped. For example, an "S" whose children are all of
        // unknown type converts to an empty list and is dropped.
        for (Menu item : lista) {
            itemTipo = item.getType();
            if (itemTipo.equalsIgnoreCase("S") && item.getMenus() != null && !item.getMenus().isEmpty()) {
                DefaultSubMenu subMenu = creaSubMenu(item);
                List<MenuElement> subMenuList = convertirMenuAPrimefaces(item.getMenus());
                if (subMenuList != null && !subMenuList.isEmpty()) {
                    subMenu.setElements(subMenuList);
                    result.add(subMenu);
                }
            }
            if (itemTipo.equalsIgnoreCase("E")) {
                DefaultMenuItem menuItem = creaMenuItem(item);
                result.add(menuItem);
            }
            if (itemTipo.equalsIgnoreCase("L")) {
                DefaultSeparator menuSeparator = creaMenuSeparador(item);
                result.add(menuSeparator);
            }
        }
        return result;
    }

    //**se necesita supbenu para convertir un menu a prime
    /**
     * Crea Submenu
     *
     * @param item
     * @return
     */
    private DefaultSubMenu creaSubMenu(Menu item) {
        DefaultSubMenu subMenu = new DefaultSubMenu();

        subMenu.setId(item.getId().toString());
        subMenu.setIcon(item.getIcon());
        subMenu.setLabel(item.getLabe());

        return subMenu;
    }

    /**
     * Crea menu item
     *
     * @param item
     * @return
     */
    //**se necesita un menu item para convertir un menu a prime
    private DefaultMenuItem creaMenuItem(Menu item) {
        DefaultMenuItem menuItem = new DefaultMenuItem();

        menuItem.setId(item.getId().toString());
        menuItem.setValue(item.getLabe());
        // The link target is the module name of the menu entry, and the tooltip is its help text.
        menuItem.setUrl(item.getModule().getName());
        menuItem.setIcon(item.getIcon());
        menuItem.setTitle(item.getHelp());

        return menuItem;
    }

    /**
     * Creas divisores del menu
     *
     * @param item
     * @return
     */
    //**se necesita el divisor para convertir un menu a prime
    private DefaultSeparator creaMenuSeparador(Menu item) {
        DefaultSeparator separador = new DefaultSeparator();
        separador.setId(item.getId().toString());
        return separador;
    }

    /**
     * Obtiene el perfil del usuario SSO y obtiene el perfil
     *
     */
    private void cargaPerfil() {

        List<Unity> unidades = null;
        List<Rol> roles = null;

        // Units and roles are loaded only for type "P". Otherwise both stay null in the profile.
        if (tipoApp.equalsIgnoreCase("P")) {
            unidades = obtenerUnidades();
            // A cladmin chosen earlier is kept. Only when none is set is the first unit taken as
            // the default.
            if (acceso.getCladminId() == null && unidades != null && !unidades.isEmpty()) {
                acceso.setCladminId(unidades.get(0).getId());
            }
            roles = obtenerRoles();
            
        }

        // Fetched after the cladmin is set, because the "P" menu depends on it.
        List<Menu> menu = obtenerMenu(appActual.getAppType());
        perfil = new Perfil(appActual, apps, menu, unidades, roles);

        menuModel = ordenaMenu(menu);
        // The first role of the profile becomes the active role.
        if (perfil.getRols() != null && !perfil.getRols().isEmpty()) {
                acceso.setRolId(perfil.getRols().get(0).getId());
        }
        util.guardaAccesoSesion(acceso);

    }

    /**
     * The token must be deleted before the cookie is removed, since eliminarTokenActual reads it
     * from the cookie.
     */
    public void destruyeSesionCookie() {
        eliminarTokenActual();
        util.eliminarCookieSesion();
        util.eliminarSesion();
    }

    /**
     * Elimina el token actualmente usado
     */
    private void eliminarTokenActual() {
        try {
            Service s = new Service();
            String token = util.obtenerTokenCookie();
            if (token != null) {
                s.eliminarToken(token);
            }

        } catch (Exception ex) {
            // A failed deletion redirects to the error page, but the caller still goes on to
            // remove the cookie and the session.
            Logger.getLogger(Utileria.class.getName()).log(Level.SEVERE, null, ex);
            util.mandarMensaje(FacesMessage.SEVERITY_INFO, "", util.obtenerCadenaBundle("error_no_especificado"), true);
            util.redireccion("/error.xhtml");

        }
    }

    /**
     * The firing component must carry a "url" attribute. Without it the toString call throws.
     */
    public void link(ActionEvent event) {
        UIComponent uiComponent = event.getComponent();
        Map map = uiComponent.getAttributes();
        String url = map.get("url").toString();
        util.redireccionExterna(url);
    }

    /**
     * Obtiene el nombre de la aplicacion del acceso actual
     *
     * @return
     */
    public String getNombreAplicacion() {
        String nombre = null;
        if (appActual != null) {
            nombre = appActual.getName();
        }
        return nombre;
    }

    /**
     * Obtiene el icono de la aplicacion seleccionada
     *
     * @return
     */
    public String getIconoAplicacion() {
        String icono = null;
        if (appActual != null) {
            icono = appActual.getIcon();
        }
        return icono;
    }

    /**
     * Obtiene el nombre de usuario
     *
     * @return
     */
    public String getNombreUsuario() {

        if (usuario != null) {
            return usuario.getName();
        }
        return null;

    }

    /**
     * Vuelve al portal sin invalidar la cookie, asi se puede regresar de nuevo
     * a la aplicacion.
     */
    public void volverPortal() {
        // Only the access attribute is removed, so the cookie token remains.
        util.eliminarAtributoAccesoSesion();
        util.redireccionExterna(util.rutaPortalSeguro() + "?faces-redirect=true");
    }

    //**regresa las aplicaciones que se puede acceder en el perfil
    /**
     * Obtiene las aplicaciones del perfil
     *
     * @return
     */
    public List<Application> getApps() {
        if (perfil != null) {
            return perfil.getApps();
        }
        return null;
    }

    public String getRutaRecursos() {
        return util.rutaResources();
    }

    public String getRutaPortal() {
        return util.rutaPortalSeguro();
    }

    /**
     * Obtiene los cladmines de permitidos
     *
     * @return
     */
    public List<Unity> getListaCladmis() {
        if (perfil != null) {
            return perfil.getUnities();
        }
        return null;
    }

    public Long getCladmin() {
        if (acceso != null) {
            return acceso.getCladminId();
        }
        return null;
    }

    /**
     * Changing cladmin reloads the whole profile, because units, roles and the "P" menu depend on
     * it. A cladmin outside the user's units ends the session.
     */
    public void setCladmin(Long cladminId) {
        if (util.tieneCladmin(perfil.getUnities(), cladminId)) {
            acceso.setCladminId(cladminId);

            cargaPerfil();
            util.redireccion("/index.xhtml");
        } else {
            //mensaje: no tiene permiso en la unidad X
            util.mandarMensaje(FacesMessage.SEVERITY_ERROR, "", util.obtenerCadenaBundle("error_no_permiso_cladmin"), true);
            util.eliminarSesion();
            util.redireccion("/error.xhtml");
        }
    }

    public Boolean getMostrarClasificador() {
        return mostrarClasificador;
    }

    public void setMostrarClasificador(Boolean mostrarClasificador) {
        this.mostrarClasificador = mostrarClasificador;
    }

    public String getMostrarMinimenuBoton() {
        return mostrarMinimenuBoton;
    }

    public Boolean getMostrarMinimenuPanel() {
        return mostrarMinimenuPanel;
    }

    public String getDescripcionSIIAU() {
            return getNombreAplicacion();
    }
    
    public Boolean getMuestraListon() {
        return muestraListon;
    }
    
    public String getAppVersion() {
        return appVersion;
    }
    
    public String getCoreInfo() {
        return coreInfo;
    }
    
    public String getLibraryInfo() {
        return libraryInfo;
    }
    
    public String getCoreURL() {
        return coreURL;
    }
}
