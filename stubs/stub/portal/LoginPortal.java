package stub.portal;

import edu.ralsalia.core.bean.ejb.SecurityBeanRemote;
import edu.ralsalia.core.portal.util.Utileria;

import java.util.Hashtable;
import java.util.Properties;

import javax.faces.application.FacesMessage;
import javax.naming.Context;
import javax.naming.InitialContext;

/**
 * Sustituto del inicio de sesion del portal (no disponible aqui): valida usuario y contrasena con
 * el CORE, obtiene un token y escribe la cookie de sesion como lo hace el portal.
 */
public class LoginPortal {

	private final Utileria util = new Utileria();
	private String usuario;
	private String password;

	public void entrar() throws Exception {
		Hashtable<String, String> env = new Hashtable<>();
		env.put(Context.INITIAL_CONTEXT_FACTORY, "com.sun.enterprise.naming.SerialInitContextFactory");
		SecurityBeanRemote security = (SecurityBeanRemote) new InitialContext(env).lookup(SecurityBeanRemote.class.getName());

		if (!security.getUser(usuario, password)) {
			util.mandarMensaje(FacesMessage.SEVERITY_ERROR, "", "Usuario o contraseña incorrectos.");
			return;
		}
		Properties p = new Properties();
		p.setProperty(util.TOKEN_KEY, security.generateToken(usuario, util.obtenerIPCliente()));
		util.creaCookieSesion(p);
		util.redireccion("/index.xhtml");
	}

	public String getUsuario() {
		return usuario;
	}

	public void setUsuario(String usuario) {
		this.usuario = usuario;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}
}
