/*
 * Models one node of an application's menu tree. An entry points to its children through menus and
 * to the page it opens through module, so a whole menu is reached from its top-level entries by
 * walking menus recursively.
 */
package edu.ralsalia.core.data.model;

import java.io.Serializable;
import java.util.List;

/**
 * Entrada del menu de una aplicacion: tipo "S" submenu (con menus hijos), "E" elemento que abre
 * el modulo y "L" separador.
 */
public class Menu implements Serializable {
	private Long id;
	private String type;
	private String labe;
	private String help;
	private String icon;
	private Module module;
	/**
	 * Stays null until setMenus runs, so code that walks the tree has to accept null as well as an
	 * empty list.
	 */
	private List<Menu> menus;

	public Long getId(){
		return id;
	}

	public void setId(Long id){
		this.id = id;
	}

	public String getType(){
		return type;
	}

	public void setType(String type){
		this.type = type;
	}

	public String getLabe(){
		return labe;
	}

	public void setLabe(String labe){
		this.labe = labe;
	}

	public String getHelp(){
		return help;
	}

	public void setHelp(String help){
		this.help = help;
	}

	public String getIcon(){
		return icon;
	}

	public void setIcon(String icon){
		this.icon = icon;
	}

	public Module getModule(){
		return module;
	}

	public void setModule(Module module){
		this.module = module;
	}

	public List<Menu> getMenus(){
		return menus;
	}

	public void setMenus(List<Menu> menus){
		this.menus = menus;
	}
}
