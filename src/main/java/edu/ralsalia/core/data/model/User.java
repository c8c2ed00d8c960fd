/*
 * Carries a CORE user's code, display name, active flag, block-until date and user types. Unset
 * fields keep Java defaults: active is false, and blocked and tipo are null, so an unset blocked
 * has to be handled apart from a past date.
 */
package edu.ralsalia.core.data.model;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

/**
 * Usuario del CORE; blocked es la fecha hasta la que esta bloqueado.
 */
public class User implements Serializable {
	private String code;
	private String name;
	private boolean active;
	private Date blocked;
	private List<UserType> tipo;

	public String getCode(){
		return code;
	}

	public void setCode(String code){
		this.code = code;
	}

	public String getName(){
		return name;
	}

	public void setName(String name){
		this.name = name;
	}

	public boolean isActive(){
		return active;
	}

	public void setActive(boolean active){
		this.active = active;
	}

	public Date getBlocked(){
		return blocked;
	}

	public void setBlocked(Date blocked){
		this.blocked = blocked;
	}

	public List<UserType> getTipo(){
		return tipo;
	}

	public void setTipo(List<UserType> tipo){
		this.tipo = tipo;
	}
}
