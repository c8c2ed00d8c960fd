/*
 * Remote EJB contract for profile data: the applications, menus, unities, roles and user types
 * tied to a caller. Most calls are keyed by a session token, but the one-argument getMenu,
 * getUnity and getUserTypesByUser take none, and getUserTypesByUser goes by user name instead.
 */
package edu.ralsalia.core.bean.ejb;

import edu.ralsalia.core.data.model.Application;
import edu.ralsalia.core.data.model.Menu;
import edu.ralsalia.core.data.model.Rol;
import edu.ralsalia.core.data.model.Unity;
import edu.ralsalia.core.data.model.UserType;

import java.util.List;

import javax.ejb.Remote;

@Remote
public interface ProfileBeanRemote {
	public List<Application> getApps(String token);
	public Application getApp(String token, String appName);
	/**
	 * This overload takes only the application name, with no token or unity, unlike the one below.
	 */
	public List<Menu> getMenu(String application);
	/**
	 * Overload keyed by token, application and unity: the user's menu in one unity.
	 */
	public List<Menu> getMenu(String token, String application, Long unity);
	public List<Unity> getUnitysByApp(String token, String plataforma);
	public List<Unity> getUnitysByRol(String token, String rol);	
	public List<Rol> getRolsByApp(String token, String plataforma);
	public Unity getUnity(Long id);
	public List<UserType> getUserTypesByUser(String user);
	public List<UserType> getUserTypesByToken(String token);
	public Boolean isUnityByApp(String token, String plataforma);
}
