package edu.ralsalia.core.data.model;

import java.io.Serializable;

/**
 * Tipo de usuario; el id corresponde al de UserTypeEnum ("ALUM", "TRAB", "ACAD").
 */
public class UserType implements Serializable {
	private String id;

	public String getId(){
		return id;
	}

	public void setId(String id){
		this.id = id;
	}
}
