package edu.ralsalia.core.data.model;

import java.io.Serializable;

/**
 * Aplicacion registrada en el CORE. Dos aplicaciones son iguales cuando tienen el mismo id.
 */
public class Application implements Serializable {
	private String id;
	private String name;
	private String appType;
	private String url;
	private String icon;
	private String image;

	public String getId(){
		return id;
	}

	public void setId(String id){
		this.id = id;
	}

	public String getName(){
		return name;
	}

	public void setName(String name){
		this.name = name;
	}

	/**
	 * "A" o "P"; las de tipo "P" trabajan por unidad (cladmin).
	 */
	public String getAppType(){
		return appType;
	}

	public void setAppType(String appType){
		this.appType = appType;
	}

	public String getUrl(){
		return url;
	}

	public void setUrl(String url){
		this.url = url;
	}

	public String getIcon(){
		return icon;
	}

	public void setIcon(String icon){
		this.icon = icon;
	}

	public void setImage(String image){
		this.image = image;
	}

	@Override
	public boolean equals(Object o){
		return o instanceof Application && id != null && id.equals(((Application) o).id);
	}

	@Override
	public int hashCode(){
		return id == null ? 0 : id.hashCode();
	}
}
