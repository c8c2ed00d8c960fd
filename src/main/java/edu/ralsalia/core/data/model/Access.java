/*
 * Holds what identifies one user's entry into one application: the session token, the client IP,
 * the user record, the application id, the unit (cladmin) id and the role id. No field has a check
 * or a default, so each stays null until its setter runs.
 */
package edu.ralsalia.core.data.model;

import java.io.Serializable;

/**
 * Acceso del usuario a una aplicacion; se guarda en la sesion HTTP.
 */
public class Access implements Serializable {
	private String token;
	private String ip;
	private User user;
	private String appId;
	private Long cladminId;
	private String rolId;

	public String getToken(){
		return token;
	}

	public void setToken(String token){
		this.token = token;
	}

	public String getIp(){
		return ip;
	}

	public void setIp(String ip){
		this.ip = ip;
	}

	public User getUser(){
		return user;
	}

	public void setUser(User user){
		this.user = user;
	}

	public String getAppId(){
		return appId;
	}

	public void setAppId(String appId){
		this.appId = appId;
	}

	public Long getCladminId(){
		return cladminId;
	}

	public void setCladminId(Long cladminId){
		this.cladminId = cladminId;
	}

	public void setRolId(String rolId){
		this.rolId = rolId;
	}
}
