package edu.ralsalia.core.data.model;

import java.io.Serializable;

/**
 * Unidad (cladmin) en la que el usuario trabaja dentro de una aplicacion.
 */
public class Unity implements Serializable {
	private Long id;
	private String label;

	public Long getId(){
		return id;
	}

	public void setId(Long id){
		this.id = id;
	}

	public String getLabel(){
		return label;
	}

	public void setLabel(String label){
		this.label = label;
	}
}
