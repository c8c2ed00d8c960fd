/*
 * Serializable organizational unit with its code, description, level and ids of its budget entity,
 * parent and responsible person. It can hold its child units as objects, so units form a tree. The
 * child list is the only field that can be replaced after construction.
 */
package edu.ralsalia.core.data.catalog;

import java.io.Serializable;
import java.util.List;

public class Unidad implements Serializable {
	private Long id;
	private Boolean activo;
	private String conac;
	private String descripcion;
	private Long entidadPresupuestalUnidadId;
	private String entidadRed;
	private Integer nivel;
	/**
	 * The parent is kept as an id, while children are kept as objects, so the tree is walked
	 * downward by reference and upward only by looking the parent up by id.
	 */
	private Long padreUnidadId;
	private Long responsablePersonaId;
	private String ures;
	private List<Unidad> unidadesHijas;

	/**
	 * Four parameters are Long, so passing them in the wrong order still compiles.
	 */
	public Unidad(Long id,
			Boolean activo, String conac, String descripcion, Long entidadPresupuestalUnidadID, String entidadRed , Integer nivel,
			Long padreUnidadId, Long responsablePersonaId, String ures, List<Unidad> unidadesHijas){
		this.id = id;
		this.activo = activo;
		this.conac = conac;
		this.descripcion = descripcion;
		this.entidadPresupuestalUnidadId = entidadPresupuestalUnidadID;
		this.entidadRed = entidadRed;
		this.nivel = nivel;
		this.padreUnidadId = padreUnidadId;
		this.responsablePersonaId = responsablePersonaId;
		this.ures = ures;
		this.unidadesHijas = unidadesHijas;
	}

	public Long getId(){
		return id;
	}

	public Boolean getActivo(){
		return activo;
	}

	public String getConac(){
		return conac;
	}

	public String getDescripcion(){
		return descripcion;
	}
	
	public Long getEntidadPresupuestalUnidadId(){
		return entidadPresupuestalUnidadId;
	}

	public String getEntidadRed(){
		return entidadRed;
	}

	public Integer getNivel(){
		return nivel;
	}

	public Long getPadreUnidadId(){
		return padreUnidadId;
	}

	public Long getResponsablePersonaId(){
		return responsablePersonaId;
	}

	public String getUres(){
		return ures;
	}

	/**
	 * Returns the stored list itself, not a copy, so changing it changes this unit; it is null
	 * when none was given.
	 */
	public List<Unidad> getUnidadesHijas(){
		return unidadesHijas;
	}

	/**
	 * Lets children be attached after the unit is built.
	 */
	public void setUnidadesHijas(List<Unidad> unidadesHijas){
		this.unidadesHijas = unidadesHijas;
	}	
}
