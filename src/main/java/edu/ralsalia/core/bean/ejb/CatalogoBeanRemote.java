package edu.ralsalia.core.bean.ejb;

import edu.ralsalia.core.data.catalog.Persona;
import edu.ralsalia.core.data.catalog.Unidad;

import java.util.List;

import javax.ejb.Remote;

/**
 * Remote EJB contract, so every returned type must stay Serializable, as Persona and Unidad are.
 * Each lookup except the version takes the plataforma first.
 */
@Remote
public interface CatalogoBeanRemote {
	public Persona buscarPorCodigo(String plataforma, String codigo);
	public List<Persona> buscarPersonasPorLista(String plataforma, String codigoPLantilla, String nombrePlantilla, Long esAlumno);
	public Unidad obtenerUnidadPorID(String plataforma, long id);
	public Unidad obtenerUnidadPorCONAC(String plataforma, String conac);
	public List<Unidad> obtenerListaUnidadesPorID(String plataforma, long unidadID);
	public String obtenerVersionCORE();
	public Unidad obtenerArbolUnidadesPorID(String plataforma, long id);
}
