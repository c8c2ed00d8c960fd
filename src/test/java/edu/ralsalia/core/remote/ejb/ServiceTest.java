/*
 * Runs Service against the CORE with tokens from Pruebas.token, each bound to a user code and
 * 127.0.0.1. CORE state such as issued tokens and blocks is not reset between tests, so each test
 * takes fresh tokens. Expected names, roles and units depend on the CORE's data.
 */
package edu.ralsalia.core.remote.ejb;

import static edu.ralsalia.core.Pruebas.IP;
import static edu.ralsalia.core.Pruebas.token;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import edu.ralsalia.core.data.model.Application;
import edu.ralsalia.core.data.model.Menu;
import edu.ralsalia.core.data.model.Message;
import edu.ralsalia.core.data.model.Rol;
import edu.ralsalia.core.data.model.Unity;
import edu.ralsalia.core.data.model.User;

import java.text.SimpleDateFormat;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.Test;

public class ServiceTest {
	private final Service service = new Service();

	@Test
	public void validaYEliminaTokens() throws Exception {
		String token = token("2001");
		assertEquals("VALIDO", service.validarToken(token, IP).getMessage());
		// The same token coming from another IP is rejected, because validity depends on both the
		// token and the IP it was issued for.
		assertEquals("INVALIDO", service.validarToken(token, "127.0.0.2").getMessage());

		service.eliminarToken(token);
		// After eliminarToken, the token fails even from its original IP.
		assertFalse(service.validarToken(token, IP).isStatus());
	}

	@Test
	public void usuarioPorToken() throws Exception {
		Message m = service.getUserByToken(token("2001"), IP);
		User user = (User) m.getObject();
		assertEquals("OK", m.getMessage());
		assertEquals("Ana Lopez Perez", user.getName());
		// User types come back in stored order and are joined as ids.
		assertEquals("TRAB,ACAD", user.getTipo().stream().map(t -> t.getId()).collect(Collectors.joining(",")));

		// An unknown token, an inactive user and a blocked user each get their own message instead
		// of a user.
		assertEquals("NO EXISTE", service.getUserByToken("desconocido", IP).getMessage());
		assertEquals("INACTIVO", service.getUserByToken(token("2002"), IP).getMessage());
		assertEquals("BLOQUEADO", service.getUserByToken(token("2003"), IP).getMessage());
	}

	@Test
	public void bloqueaQuinceMinutosSumadosAlBloqueoVigente() throws Exception {
		// Taken before the call, so the lower bound holds however long bloquearUsuario takes;
		// 900000 ms is 15 minutes.
		long antes = System.currentTimeMillis();
		User user = (User) service.bloquearUsuario("2005").getObject();
		assertTrue(user.getBlocked().getTime() >= antes + 900000L);
		assertEquals("BLOQUEADO", service.getUserByToken(token("2005"), IP).getMessage());

		// 2003 is already blocked until 2099-01-01 (local midnight in the default time zone), so
		// blocks add to the existing end. The first call gives that time plus 900000 ms and the
		// second gives it plus 1800000 ms.
		long hasta = new SimpleDateFormat("yyyy-MM-dd").parse("2099-01-01").getTime();
		assertEquals(hasta + 900000L, ((User) service.bloquearUsuario("2003").getObject()).getBlocked().getTime());
		assertEquals(hasta + 1800000L, ((User) service.bloquearUsuario("2003").getObject()).getBlocked().getTime());
	}

	@Test
	public void aplicacionesMenusYRoles() throws Exception {
		String token = token("2001");
		// Expected: the two applications where 2001 has roles, in this order.
		List<Application> apps = (List<Application>) service.obtenerApps(token, IP).getObject();
		assertEquals("ESCOLAR,PRESUPUESTO", apps.stream().map(Application::getId).collect(Collectors.joining(",")));
		Message invalido = service.obtenerApps(token, "127.0.0.2");
		// A wrong IP gives TOKEN INVALIDO with no payload, not an empty list.
		assertEquals("TOKEN INVALIDO", invalido.getMessage());
		assertNull(invalido.getObject());
		assertEquals(2, ((List<?>) service.obtnerUnidades(token).getObject()).size());

		// The overload without a token returns the application's full menu.
		assertEquals("Consulta", ((List<Menu>) service.obtenerMenu("ESCOLAR").getObject()).get(0).getLabe());
		List<Menu> enUnidad = (List<Menu>) service.obtenerMenu(token, "PRESUPUESTO", 10L).getObject();
		// Worked: the first entry's type "S" plus its children's types "E,L,E" gives "S,E,L,E".
		assertEquals("S,E,L,E", enUnidad.get(0).getType() + "," + tipos(enUnidad.get(0).getMenus()));
		// With unit 0, the roles narrow the same submenu to the single Reporte entry.
		List<Menu> sinUnidad = (List<Menu>) service.obtenerMenu(token, "PRESUPUESTO", 0L).getObject();
		assertEquals("Reporte", sinUnidad.get(0).getMenus().get(0).getLabe());
		assertEquals(1, sinUnidad.get(0).getMenus().size());

		List<Rol> roles = (List<Rol>) service.obtenerRoles(token, "PRESUPUESTO").getObject();
		assertEquals("PRE_CAPTURA,PRE_CONSULTA", roles.stream().map(Rol::getId).collect(Collectors.joining(",")));
	}

	@Test
	public void unidadesPorAplicacionYPorRol() throws Exception {
		String token = token("2001");
		List<Unity> unidades = (List<Unity>) service.obtenerUnidadesApp(token, "PRESUPUESTO").getObject();
		// The user's units 10 and 11 are followed by a unit 0 labelled Sin Unidad. An application
		// without units gets the SIN UNIDADES message instead.
		assertEquals("10,11,0", unidades.stream().map(u -> u.getId().toString()).collect(Collectors.joining(",")));
		assertEquals("Sin Unidad", unidades.get(2).getLabel());
		assertEquals("SIN UNIDADES", service.obtenerUnidadesApp(token, "ESCOLAR").getMessage());

		// By role, only unit 11 comes back, and no Sin Unidad entry is added.
		List<Unity> delRol = (List<Unity>) service.obtenerUnidadesRol(token, "PRE_CONSULTA").getObject();
		assertEquals(Long.valueOf(11), delRol.get(0).getId());
		assertEquals(1, delRol.size());
	}

	@Test
	public void permisosDeModuloYAccion() throws Exception {
		String token = token("2001");
		assertTrue(service.validaModulo(token, "PRESUPUESTO", "/alta.xhtml"));
		assertFalse(service.validaModulo(token, "ESCOLAR", "/alta.xhtml"));
		assertTrue(service.validaAction(token, "PRESUPUESTO", "/alta.xhtml", "GUARDAR"));
		assertFalse(service.validaAction(token, "PRESUPUESTO", "/reporte.xhtml", "BORRAR"));
		// Unit 0 allows VER on the report but not GUARDAR on alta, which matches the unit-0 menu
		// that keeps only Reporte.
		assertTrue(service.validaAction(token, "PRESUPUESTO", "/reporte.xhtml", "VER", 0L));
		assertFalse(service.validaAction(token, "PRESUPUESTO", "/alta.xhtml", "GUARDAR", 0L));
	}

	private static String tipos(List<Menu> menus) {
		return menus.stream().map(Menu::getType).collect(Collectors.joining(","));
	}
}
