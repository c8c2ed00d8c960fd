/*
 * Checks ServicioCatalogos queries on people and units, plus the values InformacionAplicacion
 * reports. The token argument is a plain "t" that was never issued.
 */
package edu.ralsalia.core.remote.ejb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import edu.ralsalia.core.data.catalog.Persona;
import edu.ralsalia.core.data.catalog.Unidad;
import edu.ralsalia.core.data.info.InformacionAplicacion;

import java.util.List;

import org.junit.Test;

public class ServicioCatalogosTest {
	private final ServicioCatalogos catalogos = new ServicioCatalogos();

	@Test
	public void consultaPersonas() throws Exception {
		assertEquals("Ana Lopez Perez", ((Persona) catalogos.buscarPorCodigo("t", "2001").getObject()).getNombresApellidos());
		// An unknown code comes back as status false rather than as an exception.
		assertFalse(catalogos.buscarPorCodigo("t", "9999").isStatus());

		List<Persona> personas = (List<Persona>) catalogos.buscarPersonasPorPrivilegios("t", "PRESUPUESTO", "PRE_CONSULTA", 11L).getObject();
		assertEquals("2001,2003", personas.get(0).getCodigo() + "," + personas.get(1).getCodigo());
		// In unit 11, 2001 and 2003 hold PRE_CONSULTA. In unit 10 nobody holds it, and that empty
		// result is reported with status false.
		assertFalse(catalogos.buscarPersonasPorPrivilegios("t", "PRESUPUESTO", "PRE_CONSULTA", 10L).isStatus());
	}

	@Test
	public void consultaUnidades() throws Exception {
		assertEquals("Rectoria", ((Unidad) catalogos.obtenerUnidadPorID("t", 1).getObject()).getDescripcion());
		assertFalse(catalogos.obtenerUnidadPorID("t", 99).isStatus());
		assertEquals(Long.valueOf(11), ((Unidad) catalogos.obtenerUnidadPorCONAC("t", "C111").getObject()).getId());

		List<Unidad> hijas = (List<Unidad>) catalogos.obtenerListaUnidadesPorID("t", 1).getObject();
		assertEquals("[10, 12]", "[" + hijas.get(0).getId() + ", " + hijas.get(1).getId() + "]");
		// Unit 1 has the direct children 10 and 12. Unit 11 has none, which again gives status
		// false.
		assertFalse(catalogos.obtenerListaUnidadesPorID("t", 11).isStatus());

		Unidad arbol = (Unidad) catalogos.obtenerArbolUnidadesPorID("t", 1).getObject();
		// Worked: the tree of unit 1 has 10 as its first child and 11 as that child's first child,
		// so 11 sits two levels down.
		assertEquals(Long.valueOf(11), arbol.getUnidadesHijas().get(0).getUnidadesHijas().get(0).getId());
	}

	@Test
	public void informacionDeLaAplicacion() {
		InformacionAplicacion info = new InformacionAplicacion();
		assertEquals("3.2.0", info.obtenerVersionCORE());
		assertEquals("1.0", info.obtenerVersionLibreria());
		assertEquals("localhost", info.obtenerUbicacionCORE());
	}
}
