package edu.ralsalia.core.bean.ejb;

import edu.ralsalia.core.data.catalog.Persona;
import edu.ralsalia.core.data.catalog.Unidad;

import java.util.List;

import javax.ejb.Remote;

/**
 * Remote EJB contract, so every returned type must stay Serializable, as Persona and Unidad are.
 * Each lookup except the version takes the token first.
 */
@Remote
public interface CatalogoBeanRemote {
	public Persona buscarPorCodigo(String token, String codigo);
	public List<Persona> buscarPersonasPorLista(String token, String app, String rol, Long entidad);
	public Unidad obtenerUnidadPorID(String token, long id);
	public Unidad obtenerUnidadPorCONAC(String token, String conac);
	public List<Unidad> obtenerListaUnidadesPorID(String token, long unidadID);
	public String obtenerVersionCORE();
	public Unidad obtenerArbolUnidadesPorID(String token, long id);
}
