/*
 * Pairs a service outcome with its payload; object is untyped, so callers cast it to whatever the
 * called service puts there.
 */
package edu.ralsalia.core.data.model;

import java.io.Serializable;

/**
 * Respuesta de los servicios: estado, mensaje y el objeto obtenido.
 */
public class Message implements Serializable {
	/**
	 * Boxed: isStatus returns null until setStatus runs, and unboxing that null in a condition
	 * throws NullPointerException.
	 */
	private Boolean status;
	private String message;
	private Object object;

	public Boolean isStatus(){
		return status;
	}

	public void setStatus(Boolean status){
		this.status = status;
	}

	public String getMessage(){
		return message;
	}

	public void setMessage(String message){
		this.message = message;
	}

	public Object getObject(){
		return object;
	}

	public void setObject(Object object){
		this.object = object;
	}
}
