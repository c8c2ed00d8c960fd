package edu.ralsalia.core.remote.ejb;

import edu.ralsalia.core.bean.ejb.ProfileBeanRemote;
import edu.ralsalia.core.bean.ejb.SecurityBeanRemote;
import edu.ralsalia.core.data.model.Message;
import edu.ralsalia.core.data.model.Unity;
import edu.ralsalia.core.data.model.User;
import edu.ralsalia.core.data.model.UserType;
import edu.ralsalia.core.portal.util.Utileria;

import java.io.Serializable;
import java.util.Date;
import java.util.List;
import java.util.Properties;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.naming.InitialContext;
import javax.naming.NamingException;

/**
 * Servicio a ser consumido por las aplicaciones externas
 */
public class Service implements Serializable {
	
    /**
     * Shared by every instance. The first constructor call that succeeds creates it, and all
     * instances use that one. If creation fails it stays null, every lookup then fails, and the
     * next constructor call tries again.
     */
    protected static volatile InitialContext ic;
    protected static final String core;
    protected static final String port;
    /**
     * JNDI names used for the lookups. The server must bind the remote beans under these exact
     * names.
     */
    protected static final String securityBeanRemote = "edu.ralsalia.core.bean.ejb.SecurityBeanRemote";
    protected static final String ProfileBeanRemote = "edu.ralsalia.core.bean.ejb.ProfileBeanRemote";

    static {
        // Host and port are read once when the class loads and are reused by every context created
        // afterwards.
        Utileria util = new Utileria();
        core = util.CORE;
        port = util.PUERTO_CORE;
    }

    /**
     * Constructor
     */
    public Service() {
    	
        // Must run before any lookup, since every method assumes ic was set here.
        loadProperties();
    }

    /**
     * Obtiene el menu del usuario para una determinada aplicacion
     *
     * @param appId identificador de la aplicacion
     * @return
     * @throws NamingException
     */
    public Message obtenerMenu(String appId) throws NamingException {
    	
    	Message msg = new Message();
            
        // Each call looks up a new remote reference and none is cached between calls. Status is
        // always true here, so failures surface only as exceptions.
        ProfileBeanRemote profileBean = (ProfileBeanRemote) ic.lookup(ProfileBeanRemote);

        msg.setObject(profileBean.getMenu(appId));
        
        msg.setStatus(Boolean.TRUE);
        
        return msg;
    }
    
    /**
     * Obtiene el menu del usuario para una determinada aplicacion
     *
     * @param token token
     * @param appId indentificador de la aplicacion
     * @param unidad identificador de la unidad
     * @return
     * @throws NamingException
     */
    public Message obtenerMenu(String token, String appId, Long unidad) throws NamingException {
    	
    	Message msg = new Message();
            
        ProfileBeanRemote profileBean = (ProfileBeanRemote) ic.lookup(ProfileBeanRemote);

        msg.setObject(profileBean.getMenu(token, appId, unidad));
        
        msg.setStatus(Boolean.TRUE);
        
        return msg;
    }
    
    /**
     * Obtiene todos los roles basado en el tokena y la informaci&oacute;n de la app
     * 
     * @param token del usuario
     * @param appId identificador de la applicacion
     * @return
     * @throws NamingException 
     */
    public Message obtenerRoles(String token, String appId) throws NamingException {
        Message msg;
            
    	msg = new Message();	
        
        ProfileBeanRemote profileBean = (ProfileBeanRemote) ic.lookup(ProfileBeanRemote);
        
        msg.setObject(profileBean.getRolsByApp(token, appId));
        
        msg.setStatus(Boolean.TRUE);
        
        return msg;
    }
    
    /**
     * Obtener todas las unidades por token y app
     * @param token del usuario
     * @param appId app id de la app
     * @return
     * @throws NamingException 
     */
    public Message obtenerUnidadesApp(String token, String appId) throws NamingException {
        Message msg = new Message();
        ProfileBeanRemote profileBean = (ProfileBeanRemote) ic.lookup(ProfileBeanRemote);
        List<Unity> unities  = profileBean.getUnitysByApp(token, appId);
        // When this flag is set and the bean returned a list, a placeholder unit with id 0 and
        // label "Sin Unidad" is appended. The list is then not empty, so status is true even with
        // no real units.
        Boolean sinUnidad = profileBean.isUnityByApp(token, appId);
        if(sinUnidad && unities != null){
            Unity u = new Unity();
            u.setId(0L);
            u.setLabel("Sin Unidad");
            unities.add(u);
        }
        // A null or empty list gives status false, the message "SIN UNIDADES" and no object.
        if(unities != null && !unities.isEmpty()){
        	for ( Unity unity : unities ){
	            unity = profileBean.getUnity(unity.getId());
	        }
            msg.setObject(unities);
            msg.setStatus(Boolean.TRUE);
        }else {
            msg.setMessage("SIN UNIDADES");
            msg.setStatus(Boolean.FALSE);
        }
        return msg;
    }

    /**
     * Regresa la lista de las unidades por Rol
     * @param token
     * @param rolId
     * @return 
     */
    public Message obtenerUnidadesRol(String token, String rolId) throws NamingException {
        Message msg = new Message();
        ProfileBeanRemote profileBean = (ProfileBeanRemote) ic.lookup(ProfileBeanRemote);
        List<Unity> unities  = profileBean.getUnitysByRol(token, rolId);
        if(unities != null && !unities.isEmpty()){
        	for ( Unity unity : unities ){
	            unity = profileBean.getUnity(unity.getId());
	        }
            msg.setStatus(Boolean.TRUE);
            msg.setObject(unities);
        }else {
            msg.setMessage("SIN UNIDADES");
            msg.setStatus(Boolean.FALSE);
        }
        return msg;
    }
    
     

    /**
     * Metodo para eliminar el token
     * @param token
     * @return
     * @throws NamingException
     * @throws Exception 
     */
    public Message eliminarToken(String token) throws NamingException, Exception {
    	
    	Message msg = new Message();
        
        SecurityBeanRemote securityBean = (SecurityBeanRemote) ic.lookup(securityBeanRemote);
        
        securityBean.removeToken(token);
        
        msg.setStatus(Boolean.TRUE);
        
        return msg;
    }
    
    /**
     * Obtiene las aplicaciones del usuario sin validar el token
     * @param token
     * @return 
     */
    public Message obtnerUnidades(String token) throws NamingException {
        Message msg = new Message();

        // Lists applications without checking the token or the client address. obtenerApps is the
        // checked variant.
        ProfileBeanRemote profileBean = (ProfileBeanRemote) ic.lookup(ProfileBeanRemote);
        msg.setObject(profileBean.getApps(token));

        msg.setStatus(Boolean.TRUE);
        return msg;
    }

    /**
     * Obtiene las aplicaciones del usuario
     *
     * @param token
     * @return
     * @throws NamingException
     * @throws Exception
     */
    public Message obtenerApps(String token, String ip) throws NamingException, Exception {
        Message msg = new Message();

        ProfileBeanRemote profileBean = (ProfileBeanRemote) ic.lookup(ProfileBeanRemote);
        SecurityBeanRemote securityBean = (SecurityBeanRemote) ic.lookup(securityBeanRemote);

        // The token is validated against the caller's IP before applications are read. On failure
        // the object is null and the message is "TOKEN INVALIDO".
        if (securityBean.validateToken(token, ip)) {
            msg.setObject(profileBean.getApps(token));
            msg.setStatus(Boolean.TRUE);
        } else {
            msg.setStatus(Boolean.FALSE);
            msg.setObject(null);
            msg.setMessage("TOKEN INVALIDO");
        }

        return msg;
    }

    /**
     * Metodo para validar un token de usuario
     *
     * @param code
     * @return Message con el resultado de la validacion
     * @throws NamingException
     * @throws Exception
     */
    public Message validarToken(String code, String ip) throws NamingException, Exception {
        SecurityBeanRemote securityBean = (SecurityBeanRemote) ic.lookup(securityBeanRemote);
        Message msg = new Message();
        // Status mirrors validateToken, and the message is only a text form of it.
        msg.setStatus(securityBean.validateToken(code, ip));
        
        if(msg.isStatus()){
            msg.setMessage("VALIDO");
        } else{
            msg.setMessage("INVALIDO");
        }
        return msg;
    }

    /**
     * Obtiene el usuario con el nombre completo
     * @param token
     * @return Message con el usuario y su nombre completo
     * @throws NamingException
     * @throws Exception
     */
    public Message getUserByToken(String token, String ip) throws NamingException, Exception {
        Message message = new Message();
        SecurityBeanRemote securityBean = (SecurityBeanRemote) ic.lookup(securityBeanRemote);
        ProfileBeanRemote profileBean = (ProfileBeanRemote) ic.lookup(ProfileBeanRemote);
        // Checks run in order: existence, active flag, then block expiry. The first failing check
        // sets the message (NO EXISTE, INACTIVO, BLOQUEADO) and leaves the object null.
        User user = securityBean.getUserByToken(token, ip);
        message.setStatus(Boolean.TRUE);
        if(user != null && !user.getCode().isEmpty()){
          if(user.isActive()){
              // A block date later than now means the user is still blocked. A past or equal date
              // lets the lookup continue.
              if(user.getBlocked().getTime() > new Date().getTime()){
                  message.setObject(null);
                  message.setStatus(Boolean.FALSE);
                  message.setMessage("BLOQUEADO");
              } else{
                  List<UserType> userTypes = profileBean.getUserTypesByUser(user.getCode());
                  // Types are attached only when at least one exists. Otherwise the user keeps
                  // what the token lookup returned.
                  if(userTypes != null && !userTypes.isEmpty()){
                      user.setTipo(userTypes);
                  }
                  User userln = securityBean.getUserLN(user.getCode());
                  // Only the name is taken from the second lookup, and it replaces the name from
                  // the token lookup.
                  user.setName(userln.getName());
                  message.setObject(user);
                  message.setStatus(Boolean.TRUE);
                  message.setMessage("OK");
              }
          } else{
              message.setObject(null);
              message.setStatus(Boolean.FALSE);
              message.setMessage("INACTIVO");
          }
          
        } else{
          message.setObject(null);
          message.setStatus(Boolean.FALSE);
          message.setMessage("NO EXISTE");
        }

        return message;
    }
    
    /**
     * Metodo para bloquear el usuario
     * @param code
     * @return
     * @throws NamingException
     * @throws Exception 
     */
    public Message bloquearUsuario(String code) throws NamingException, Exception {
      SecurityBeanRemote securityBean = (SecurityBeanRemote) ic.lookup(securityBeanRemote);
      Message msg = new Message();
      // Status is always true here, so a failed lookup or update surfaces only as an exception.
      msg.setStatus(Boolean.TRUE);
      User usr = securityBean.getUser(code);
      Long time;
      // 900000 ms is 15 minutes. An expired block restarts at now plus 15 minutes. An active one
      // is extended from its current end, so a block with 5 minutes left ends 20 minutes from now,
      // and repeated calls accumulate.
      if(usr.getBlocked().getTime() <= new Date().getTime()){
          time =  new Date().getTime() + 900000L; //15 min
          usr.setBlocked(new Date(time));
      } else{
          time = usr.getBlocked().getTime() + 900000L;
          usr.setBlocked(new Date(time));
      }
      securityBean.updateBlocked(usr);
      msg.setObject(usr);
      msg.setMessage("BLOQUEADO");
      return msg;
    }

    /**
     * Metodo para validar que el recurso esta disponible para el usuario con el token
     * @param token
     * @param appId
     * @param moduleId 
     * @return Boolean
     */
    public Boolean validaModulo(String token, String appId, String moduleId) {
        // Any lookup or validation error is logged and answered with FALSE, so callers get a
        // denial rather than an exception.
        Boolean b = Boolean.FALSE;
        try {
            SecurityBeanRemote securityBean = (SecurityBeanRemote) ic.lookup(securityBeanRemote);
            b = securityBean.moduleValidate(token, appId, moduleId);
        } catch (NamingException ex) {
            Logger.getLogger(Service.class.getName()).log(Level.SEVERE, null, ex);
        } catch (Exception ex) {
            Logger.getLogger(Service.class.getName()).log(Level.SEVERE, null, ex);
        }
        return b;
    }
    
    /**
     * m&eacute;todo para validar la acci&oacute;n que se pretende realizar.
     * @param token
     * @param appId
     * @param moduleId 
     * @param accionId 
     * @return Boolean
     */
    public Boolean validaAction(String token, String appId, String moduleId, String accionId) {
        // Same rule as validaModulo: errors are logged and yield FALSE.
        Boolean b = Boolean.FALSE;
        try {
            SecurityBeanRemote securityBean = (SecurityBeanRemote) ic.lookup(securityBeanRemote);
            b = securityBean.actionValidate(token, appId, moduleId, accionId);
        } catch (NamingException ex) {
            Logger.getLogger(Service.class.getName()).log(Level.SEVERE, null, ex);
        } catch (Exception ex) {
            Logger.getLogger(Service.class.getName()).log(Level.SEVERE, null, ex);
        }
        return b;
    }
    
    
    /**
     * m&eacute;todo para validar la acci&oacute;n que se pretende realizar.
     * @param token
     * @param appId
     * @param moduleId 
     * @param accionId 
     * @return Boolean
     */
    public Boolean validaAction(String token, String appId, String moduleId, String accionId, Long cladminId) {
        // Also passes cladminId to the bean. Errors yield FALSE here as well.
        Boolean b = Boolean.FALSE;
        try {
            SecurityBeanRemote securityBean = (SecurityBeanRemote) ic.lookup(securityBeanRemote);
            b = securityBean.actionValidate(token, appId, moduleId, accionId, cladminId);
        } catch (NamingException ex) {
            Logger.getLogger(Service.class.getName()).log(Level.SEVERE, null, ex);
        } catch (Exception ex) {
            Logger.getLogger(Service.class.getName()).log(Level.SEVERE, null, ex);
        }
        return b;
    }

    /**
     * Crea el contexto inicial para las consultas remotas
     */
    private void loadProperties() {
        if (ic != null) {
            return;
        }
        try {
            Properties props = createProperties();
            ic = new InitialContext(props);
        } catch (NamingException ex) {
            // The exception is only printed. Construction still succeeds and ic stays null.
            ex.printStackTrace();
        }
    }

    /**
     * Create Properties
     *
     */
    private Properties createProperties() {
        Properties props = new Properties();
        // JNDI settings for lookups over CORBA naming: context factory, URL package prefix and
        // state factory. Host and port point to the naming service of the server hosting the
        // beans.
        props.setProperty("java.naming.factory.initial", "com.sun.enterprise.naming.SerialInitContextFactory");
        props.setProperty("java.naming.factory.url.pkgs", "com.sun.enterprise.naming");
        props.setProperty("java.naming.factory.state", "com.sun.corba.ee.impl.presentation.rmi.JNDIStateFactoryImpl");
        props.setProperty("org.omg.CORBA.ORBInitialHost", core);//Address where server is running.
        props.setProperty("org.omg.CORBA.ORBInitialPort", port);//Port where server is running
        return props;
    }

}
