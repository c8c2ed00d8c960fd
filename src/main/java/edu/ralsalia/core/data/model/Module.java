package edu.ralsalia.core.data.model;

import java.io.Serializable;

/**
 * Modulo de una aplicacion; su nombre es la ruta que abre la entrada del menu.
 */
public class Module implements Serializable {
	private String name;

	public String getName(){
		return name;
	}

	public void setName(String name){
		this.name = name;
	}
}
