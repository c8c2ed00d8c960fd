/*
 * Serializable person record from the catalog, built once through the constructor and exposed
 * through getters only. Two display forms of the full name, surnames first and given name first,
 * are built from the parts when the record is created.
 */
package edu.ralsalia.core.data.catalog;

import java.io.Serializable;

public class Persona implements Serializable {
	private final String codigo;
	private final String apellidoDos;
	/**
	 * Not final, but no method changes it after the constructor.
	 */
	private String apellidosNombres;
	private final String apellidoUno;
	private final String correoSIIAU;
	private final Boolean enviarmeCorreos;
	private final String nombre;
	private String nombresApellidos;
	
	public Persona(String codigo, String nombre, String apellidoUno, String apellidoDos, String correoSIIAU, Boolean enviarmeCorreos) {
		this.codigo = codigo;
		this.apellidoDos = apellidoDos;
		this.apellidoUno = apellidoUno;
		this.correoSIIAU = correoSIIAU;
		this.enviarmeCorreos = enviarmeCorreos;
		this.nombre = nombre;

		// A null part is skipped along with its separator. Example: apellidoUno "Ruiz",
		// apellidoDos null and nombre "Ana" give "Ruiz Ana" and "Ana Ruiz". A null first part
		// leaves a leading space, as in " Lopez Ana".
		this.apellidosNombres = (apellidoUno==null?"":apellidoUno) + (apellidoDos==null?"":" "+apellidoDos) + (nombre==null?"":" "+nombre);
		this.nombresApellidos = (nombre==null?"":nombre) + (apellidoUno==null?"":" "+apellidoUno) + (apellidoDos==null?"":" "+apellidoDos); //Se consideran nombres null
	}

	public String getCodigo(){
		return codigo;
	}

	public String getNombre(){
		return nombre;
	}

	public String getApellidoUno(){
		return apellidoUno;
	}

	public String getApellidoDos(){
		return apellidoDos;
	}

	public String getApellidosNombres(){
		return apellidosNombres;
	}

	public String getNombresApellidos(){
		return nombresApellidos;
	}

	public String getCorreoSIIAU(){
		return correoSIIAU;
	}

	public Boolean getEnviarmeCorreos(){
		return enviarmeCorreos;
	}
}
