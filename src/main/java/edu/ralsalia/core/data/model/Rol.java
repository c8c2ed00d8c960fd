package edu.ralsalia.core.data.model;

import java.io.Serializable;

/**
 * Rol del usuario en una aplicacion.
 */
public class Rol implements Serializable {
	private String id;

	public String getId(){
		return id;
	}

	public void setId(String id){
		this.id = id;
	}
}
