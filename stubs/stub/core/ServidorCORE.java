package stub.core;

import edu.ralsalia.core.bean.ejb.CatalogoBeanRemote;
import edu.ralsalia.core.bean.ejb.ProfileBeanRemote;
import edu.ralsalia.core.bean.ejb.SecurityBeanRemote;
import edu.ralsalia.core.data.catalog.Persona;
import edu.ralsalia.core.data.catalog.Unidad;
import edu.ralsalia.core.data.model.Application;
import edu.ralsalia.core.data.model.Menu;
import edu.ralsalia.core.data.model.Module;
import edu.ralsalia.core.data.model.Rol;
import edu.ralsalia.core.data.model.Unity;
import edu.ralsalia.core.data.model.User;
import edu.ralsalia.core.data.model.UserType;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.UncheckedIOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.nio.charset.StandardCharsets;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.stream.Collectors;

/**
 * Sustituto del servidor CORE (no disponible aqui). Atiende los miembros de SecurityBeanRemote,
 * ProfileBeanRemote y CatalogoBeanRemote que llaman la biblioteca y el portal de sustitucion, con
 * los datos de core-datos.txt y su propio estado (tokens emitidos, bloqueos). Cada llamada pasa
 * por un proxy que copia argumentos y resultados por serializacion, como una llamada remota; un
 * miembro que aqui no existe lanza UnsupportedOperationException.
 */
public class ServidorCORE {

	private static final ServidorCORE SERVIDOR = new ServidorCORE();
	private static final Class<?>[] INTERFACES = {SecurityBeanRemote.class, ProfileBeanRemote.class, CatalogoBeanRemote.class};

	private final List<String[]> datos = new ArrayList<>();
	/** token -> {usuario, ip} */
	private final Map<String, String[]> tokens = new ConcurrentHashMap<>();
	private final Map<String, Date> bloqueos = new ConcurrentHashMap<>();

	private ServidorCORE() {
		try (BufferedReader in = new BufferedReader(new InputStreamReader(
				ServidorCORE.class.getResourceAsStream("core-datos.txt"), StandardCharsets.UTF_8))) {
			for (String linea = in.readLine(); linea != null; linea = in.readLine()) {
				if (!linea.isEmpty() && !linea.startsWith("#")) {
					datos.add(linea.split("\\|"));
				}
			}
		} catch (IOException ex) {
			throw new UncheckedIOException(ex);
		}
	}

	/**
	 * El bean remoto de la interfaz con ese nombre completo, o null si no hay tal interfaz.
	 */
	public static Object lookup(String nombre) {
		for (Class<?> interfaz : INTERFACES) {
			if (interfaz.getName().equals(nombre)) {
				return Proxy.newProxyInstance(ServidorCORE.class.getClassLoader(), new Class<?>[]{interfaz}, SERVIDOR::invocar);
			}
		}
		return null;
	}

	private Object invocar(Object proxy, Method metodo, Object[] args) throws Throwable {
		Method destino;
		try {
			destino = ServidorCORE.class.getMethod(metodo.getName(), metodo.getParameterTypes());
		} catch (NoSuchMethodException ex) {
			throw new UnsupportedOperationException(metodo.getName());
		}
		try {
			return copia(destino.invoke(this, (Object[]) copia(args)));
		} catch (InvocationTargetException ex) {
			throw ex.getCause();
		}
	}

	private static Object copia(Object objeto) throws IOException, ClassNotFoundException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		try (ObjectOutputStream out = new ObjectOutputStream(bytes)) {
			out.writeObject(objeto);
		}
		try (ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray()))) {
			return in.readObject();
		}
	}

	// ---- SecurityBeanRemote

	public Boolean getUser(String user, String password) {
		String[] u = registro("usuario", user);
		return u != null && u[2].equals(password);
	}

	public User getUser(String user) {
		return usuario(user, false);
	}

	public User getUserLN(String user) {
		return usuario(user, true);
	}

	public String generateToken(String user, String ip) {
		String token = UUID.randomUUID().toString();
		tokens.put(token, new String[]{user, ip});
		return token;
	}

	public Boolean validateToken(String token, String ip) {
		String[] t = token == null ? null : tokens.get(token);
		return t != null && t[1].equals(ip);
	}

	public User getUserByToken(String token, String ip) {
		return validateToken(token, ip) ? usuario(tokens.get(token)[0], false) : null;
	}

	public int removeToken(String token) {
		return token != null && tokens.remove(token) != null ? 1 : 0;
	}

	public int updateBlocked(User user) {
		bloqueos.put(user.getCode(), user.getBlocked());
		return 1;
	}

	public Boolean moduleValidate(String token, String plataforma, String module) {
		return roles(token, plataforma, null).stream().anyMatch(r -> lista(r[5]).contains(module));
	}

	public Boolean actionValidate(String token, String plataforma, String module, String action) {
		return actionValidate(token, plataforma, module, action, null);
	}

	public Boolean actionValidate(String token, String plataforma, String module, String action, Long unity) {
		return roles(token, plataforma, unity).stream().anyMatch(r -> lista(r[6]).contains(module + ":" + action));
	}

	// ---- ProfileBeanRemote

	public List<Application> getApps(String token) {
		List<Application> apps = new ArrayList<>();
		for (String[] a : registros("app")) {
			if (!roles(token, a[1], null).isEmpty()) {
				Application app = new Application();
				app.setId(a[1]);
				app.setName(a[2]);
				app.setAppType(a[3]);
				app.setUrl(a[4]);
				app.setIcon(a[5]);
				apps.add(app);
			}
		}
		return apps;
	}

	/**
	 * El menu completo de la aplicacion.
	 */
	public List<Menu> getMenu(String application) {
		return menus(application, "-", null);
	}

	/**
	 * Las entradas que conceden los roles del usuario del token en esa unidad.
	 */
	public List<Menu> getMenu(String token, String application, Long unity) {
		return menus(application, "-", roles(token, application, unity).stream().map(r -> r[1]).collect(Collectors.toList()));
	}

	public List<Rol> getRolsByApp(String token, String plataforma) {
		List<Rol> rols = new ArrayList<>();
		for (String[] r : roles(token, plataforma, null)) {
			Rol rol = new Rol();
			rol.setId(r[1]);
			rols.add(rol);
		}
		return rols;
	}

	public List<Unity> getUnitysByApp(String token, String plataforma) {
		return unidadesDe(roles(token, plataforma, null));
	}

	public List<Unity> getUnitysByRol(String token, String rol) {
		return unidadesDe(roles(token, null, null).stream().filter(r -> r[1].equals(rol)).collect(Collectors.toList()));
	}

	public Boolean isUnityByApp(String token, String plataforma) {
		String[] app = registro("app", plataforma);
		return app != null && Boolean.parseBoolean(app[6]);
	}

	public Unity getUnity(Long id) {
		String[] u = id == null ? null : registro("unidad", id.toString());
		if (u == null) {
			return null;
		}
		Unity unity = new Unity();
		unity.setId(id);
		unity.setLabel(u[4]);
		return unity;
	}

	public List<UserType> getUserTypesByUser(String user) {
		List<UserType> tipos = new ArrayList<>();
		String[] u = registro("usuario", user);
		for (String id : u == null ? Collections.<String>emptyList() : lista(u[10])) {
			UserType tipo = new UserType();
			tipo.setId(id);
			tipos.add(tipo);
		}
		return tipos;
	}

	// ---- CatalogoBeanRemote

	public Persona buscarPorCodigo(String token, String codigo) {
		String[] u = registro("usuario", codigo);
		return u == null ? null : persona(u);
	}

	/**
	 * Las personas que tienen ese rol en esa aplicacion dentro de esa unidad.
	 */
	public List<Persona> buscarPersonasPorLista(String token, String app, String rol, Long entidad) {
		List<Persona> personas = new ArrayList<>();
		String[] r = registro("rol", rol);
		if (r != null && r[2].equals(app) && lista(r[4]).contains(String.valueOf(entidad))) {
			for (String codigo : lista(r[3])) {
				personas.add(buscarPorCodigo(token, codigo));
			}
		}
		return personas;
	}

	public Unidad obtenerUnidadPorID(String token, long id) {
		String[] u = registro("unidad", String.valueOf(id));
		return u == null ? null : unidad(u);
	}

	public Unidad obtenerUnidadPorCONAC(String token, String conac) {
		for (String[] u : registros("unidad")) {
			if (u[3].equals(conac)) {
				return unidad(u);
			}
		}
		return null;
	}

	public List<Unidad> obtenerListaUnidadesPorID(String token, long unidadID) {
		List<Unidad> unidades = new ArrayList<>();
		for (String[] u : registros("unidad")) {
			if (u[8].equals(String.valueOf(unidadID))) {
				unidades.add(unidad(u));
			}
		}
		return unidades;
	}

	public Unidad obtenerArbolUnidadesPorID(String token, long id) {
		Unidad raiz = obtenerUnidadPorID(token, id);
		if (raiz != null) {
			List<Unidad> hijas = new ArrayList<>();
			for (Unidad hija : obtenerListaUnidadesPorID(token, id)) {
				hijas.add(obtenerArbolUnidadesPorID(token, hija.getId()));
			}
			raiz.setUnidadesHijas(hijas);
		}
		return raiz;
	}

	public String obtenerVersionCORE() {
		return registros("version").get(0)[1];
	}

	// ---- Datos

	private List<String[]> registros(String tipo) {
		return datos.stream().filter(r -> r[0].equals(tipo)).collect(Collectors.toList());
	}

	private String[] registro(String tipo, String id) {
		return registros(tipo).stream().filter(r -> r[1].equals(id)).findFirst().orElse(null);
	}

	private static List<String> lista(String campo) {
		return "-".equals(campo) ? Collections.<String>emptyList() : Arrays.asList(campo.split(","));
	}

	private static String valor(String campo) {
		return "-".equals(campo) ? null : campo;
	}

	private static Long numero(String campo) {
		return "-".equals(campo) ? null : Long.valueOf(campo);
	}

	/**
	 * Los roles del usuario del token, de esa aplicacion y esa unidad cuando no son null.
	 */
	private List<String[]> roles(String token, String app, Long unidad) {
		String[] t = token == null ? null : tokens.get(token);
		if (t == null) {
			return Collections.emptyList();
		}
		return registros("rol").stream()
				.filter(r -> lista(r[3]).contains(t[0]) && (app == null || r[2].equals(app))
						&& (unidad == null || lista(r[4]).contains(unidad.toString())))
				.collect(Collectors.toList());
	}

	private List<Unity> unidadesDe(List<String[]> roles) {
		List<Unity> unidades = new ArrayList<>();
		roles.stream().flatMap(r -> lista(r[4]).stream()).distinct().forEach(id -> {
			Unity unity = getUnity(Long.valueOf(id));
			if (unity != null) {
				unidades.add(unity);
			}
		});
		return unidades;
	}

	private User usuario(String codigo, boolean nombreCompleto) {
		String[] u = registro("usuario", codigo);
		if (u == null) {
			return null;
		}
		User user = new User();
		user.setCode(u[1]);
		user.setName(nombreCompleto ? persona(u).getNombresApellidos() : u[3]);
		user.setActive(Boolean.parseBoolean(u[8]));
		try {
			user.setBlocked(bloqueos.containsKey(codigo) ? bloqueos.get(codigo)
					: "-".equals(u[9]) ? new Date(0) : new SimpleDateFormat("yyyy-MM-dd").parse(u[9]));
		} catch (ParseException ex) {
			throw new IllegalStateException(ex);
		}
		return user;
	}

	private static Persona persona(String[] u) {
		return new Persona(u[1], u[3], valor(u[4]), valor(u[5]), valor(u[6]), Boolean.valueOf(u[7]));
	}

	private static Unidad unidad(String[] u) {
		return new Unidad(Long.valueOf(u[1]), Boolean.valueOf(u[2]), u[3], u[4], numero(u[5]), valor(u[6]),
				Integer.valueOf(u[7]), numero(u[8]), numero(u[9]), valor(u[10]), null);
	}

	private List<Menu> menus(String app, String padre, List<String> roles) {
		List<Menu> menus = new ArrayList<>();
		for (String[] m : registros("menu")) {
			if (m[2].equals(app) && m[3].equals(padre) && (roles == null || !Collections.disjoint(roles, lista(m[9])))) {
				Menu menu = new Menu();
				menu.setId(Long.valueOf(m[1]));
				menu.setType(m[4]);
				menu.setLabe(valor(m[5]));
				if (valor(m[6]) != null) {
					Module module = new Module();
					module.setName(m[6]);
					menu.setModule(module);
				}
				menu.setHelp(valor(m[7]));
				menu.setIcon(valor(m[8]));
				menu.setMenus(menus(app, m[1], roles));
				menus.add(menu);
			}
		}
		return menus;
	}
}
