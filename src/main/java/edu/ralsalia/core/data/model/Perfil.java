/*
 * Serializable bundle of a user's profile: the current application, the available applications,
 * menus, unities and roles. The no-argument constructor leaves every field null.
 */
package edu.ralsalia.core.data.model;

import java.io.Serializable;
import java.util.List;

public class Perfil implements Serializable {
	private Application application;
	private List<Application> apps;
	private List<Menu> menus;
	private List<Unity> unities;
	private List<Rol> rols;

	public Perfil(){}

	public Perfil(Application application, List<Application> apps, List<Menu> menus, List<Unity> unities, List<Rol> rols){
		this.application = application;
		this.apps = apps;
		this.menus = menus;
		this.unities = unities;
		this.rols = rols;
	}

	public Application getApplication(){
		return application;
	}

	public List<Menu> getMenus(){
		return menus;
	}

	public List<Application> getApps(){
		return apps;
	}

	public List<Unity> getUnities(){
		return unities;
	}

	public List<Rol> getRols(){
		return rols;
	}

	/**
	 * The only setter; the lists stay as passed to the constructor.
	 */
	public void setApplication(Application application){
		this.application = application;
	}

}
