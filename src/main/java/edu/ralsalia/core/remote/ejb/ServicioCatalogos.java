package edu.ralsalia.core.remote.ejb;

import edu.ralsalia.core.bean.ejb.CatalogoBeanRemote;
import edu.ralsalia.core.data.catalog.Persona;
import edu.ralsalia.core.data.catalog.Unidad;
import edu.ralsalia.core.data.model.Message;
import edu.ralsalia.core.portal.util.Utileria;

import java.io.Serializable;
import java.util.List;
import java.util.Properties;

import javax.naming.InitialContext;
import javax.naming.NamingException;

/**
 * Servicio de consulta de catalogos (personas, unidades y version del CORE)
 */
public class ServicioCatalogos implements Serializable  
{
	
    /**
     * Shared by all instances. The first constructor that succeeds creates it, and a failed
     * creation leaves it null, so the next constructor tries again.
     */
    protected static volatile InitialContext ic;
    protected static final String core;
    protected static final String port;
    protected static final String catalogoBeanRemote = "edu.ralsalia.core.bean.ejb.CatalogoBeanRemote";
    
    static 
    {
        // Same host and port source as Service, read once at class load.
        Utileria util = new Utileria();
        core = util.CORE;
        port = util.PUERTO_CORE;
    }

    /**
     * Constructor
     */
    public ServicioCatalogos() 
    {
        loadProperties();
    }

    /**
     * Consulta una persona por c&oacute;digo
     *
     * @param token
     * @param codigo
     * @return
     * @throws NamingException
     */
    public Message buscarPorCodigo(String token, String codigo) throws NamingException 
    {
    	Persona persona;
        Message message;
         	
    	message = new Message();
                
        // Status is true only when a person was found. The object is set regardless, so it is null
        // whenever status is false.
        CatalogoBeanRemote catalogoBean = (CatalogoBeanRemote) ic.lookup(catalogoBeanRemote);
        persona = catalogoBean.buscarPorCodigo(token, codigo);
        message.setStatus(null != persona);
        message.setObject(persona);
        
        return message;
    }

    
    /**
     * Servicio general de consulta de Personas
     *
     * @param token Identificador del usuario que consulta la informaci&oacute;n
     * @param app Identificador de la aplicaci&oacute;n a consultar
     * @param rol Rol asociado a las personales buscadas
     * @param entidad Entidad en donde se labora
     * @return Lista de Personas asociadas a los criterios de b&uacute;squeda especificados.
     * @throws NamingException
     */
    public Message buscarPersonasPorPrivilegios(String token, String app, String rol, Long entidad) throws NamingException 
    {
    	List<Persona> personas;
        Message message;
        
        message = new Message();
                
        CatalogoBeanRemote catalogoBean = (CatalogoBeanRemote) ic.lookup(catalogoBeanRemote);
        personas = catalogoBean.buscarPersonasPorLista(token, app, rol, entidad);
        // For lists, status is true only when the list is non-null and non-empty. An empty list is
        // still returned as the object.
        message.setStatus(null != personas && !personas.isEmpty());
        message.setObject(personas);

        return message;
    }

    /**
     *
     * @param token
     * @param id
     * @return Objeto Unidad asociado al identificador especificado
     * @throws NamingException 
     */
    public Message obtenerUnidadPorID(String token, long id) throws NamingException 
    {
    	Unidad unidad;
        Message message;
        
     	message = new Message();
                
        CatalogoBeanRemote catalogoBean = (CatalogoBeanRemote) ic.lookup(catalogoBeanRemote);
        unidad = catalogoBean.obtenerUnidadPorID(token, id);
        // Single-object lookups use status to mean the result is non-null.
        message.setStatus(null != unidad);
        message.setObject(unidad);
        
        return message;
    }
    
     /**
     *
     * @param token
     * @param conac
     * @return Objeto Unidad asociado a la clave CONAC especificada
     * @throws NamingException 
     */
    public Message obtenerUnidadPorCONAC(String token, String conac) throws NamingException 
    {
    	Unidad unidad;
        Message message;

     	message = new Message();
        
        CatalogoBeanRemote catalogoBean = (CatalogoBeanRemote) ic.lookup(catalogoBeanRemote);
        unidad = catalogoBean.obtenerUnidadPorCONAC(token, conac);
        message.setStatus(null != unidad);
        message.setObject(unidad);
        
        return message;
    }
    
    /**
     *
     * @param token
     * @param id
     * @return Lista de Objetos de tipo Unidad.
     * @throws NamingException 
     */
    public Message obtenerListaUnidadesPorID(String token, long id) throws NamingException 
    {
    	
    	List<Unidad> unidades;
        Message message;
        
     	message = new Message();
                
        CatalogoBeanRemote catalogoBean = (CatalogoBeanRemote) ic.lookup(catalogoBeanRemote);
        unidades = catalogoBean.obtenerListaUnidadesPorID(token, id);
        message.setStatus(null != unidades && !unidades.isEmpty());
        message.setObject(unidades);
        
        return message;
    }
    
     /**
     *
     * @param token
     * @param id
     * @return Arbol de unidades con raiz en la Unidad especificada.
     * @throws NamingException 
     */
    public Message obtenerArbolUnidadesPorID(String token, long id) throws NamingException 
    {
    	
    	Unidad unidades;
        Message message;
        
     	message = new Message();
        
     	
        CatalogoBeanRemote catalogoBean = (CatalogoBeanRemote) ic.lookup(catalogoBeanRemote);
        // The result is one root Unidad, so status checks only that the root is non-null.
        unidades = catalogoBean.obtenerArbolUnidadesPorID(token, id);
        message.setStatus(null != unidades);
        message.setObject(unidades);
        
        return message;
    }
    
    /**
     *
     * @return Identificador de la versi&oacute;n del servicio CORE
     * @throws NamingException 
     */
    public Message obtenerVersionCORE() throws NamingException 
    {
    	String version;
        Message message;
        
     	message = new Message();
                
        CatalogoBeanRemote catalogoBean = (CatalogoBeanRemote) ic.lookup(catalogoBeanRemote);
        version = catalogoBean.obtenerVersionCORE();
        // Status is false when the bean returns no version.
        message.setStatus(null != version);
        message.setObject(version);
      
        return message;
    }

    /**
     * Crea el contexto inicial del servicio remoto
     */
    private void loadProperties() 
    {
        if (ic != null) {
            return;
        }
        try {
            Properties props = createProperties();
            ic = new InitialContext(props);
        } 
        catch (NamingException ex) 
        {
            // The constructor fails with the naming error, so no instance is left without a context.
            throw new IllegalStateException(ex);
        }
    }

    /**
     * Crea las propiedades para la comunicaci&oacute;n de RMI
     */
    private Properties createProperties() 
    {
        Properties props;
    	
        props = new Properties();
        
        // Same JNDI factory settings as Service, so both services reach the naming service at the
        // same host and port.
        props.setProperty("java.naming.factory.initial", "com.sun.enterprise.naming.SerialInitContextFactory");
        props.setProperty("java.naming.factory.url.pkgs","com.sun.enterprise.naming");
        props.setProperty("java.naming.factory.state", "com.sun.corba.ee.impl.presentation.rmi.JNDIStateFactoryImpl");
        
        // Direccion y puerto del servidor
        props.setProperty("org.omg.CORBA.ORBInitialHost", core);
        props.setProperty("org.omg.CORBA.ORBInitialPort", port);
        
        return props;
    }
}
