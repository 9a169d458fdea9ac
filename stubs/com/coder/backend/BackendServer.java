package com.coder.backend;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

/**
 * Stand-in for the app's own server, which can't be had: a plain JDK HTTP server on 127.0.0.1
 * (port 80, or -Dbackend.host and -Dbackend.port) answering the actions the app calls from state held in memory,
 * seeded from stubs/seed.json (-Dbackend.seed). Every host the app names is sent here by stubs/hosts.
 * Each area registers its actions from its own *Actions class.
 */
public class BackendServer {

	public interface Action {
		Object handle(Request r) throws Exception;
	}

	/** One request: the action name and every parameter of the query, the path and a form body. */
	public static class Request {
		public String action;
		public final Map<String, String> params = new HashMap<String, String>();
		/** The files of a multipart form body, by field name. */
		public final Map<String, byte[]> files = new HashMap<String, byte[]>();

		public String param(String k) {
			String v = params.get(k);
			return v == null ? "" : v;
		}

		public int intParam(String k, int def) {
			try {
				return Integer.parseInt(param(k).trim());
			} catch (NumberFormatException e) {
				return def;
			}
		}
	}

	public static final String KEY = "w2y0z1cx";
	private static BackendServer instance;

	public final Map<String, Action> actions = new HashMap<String, Action>();
	/** Files uploaded since the last reset, served under /static/ by name. */
	public final Map<String, byte[]> uploads = new HashMap<String, byte[]>();
	public JsonObject state;
	private final Gson gson = new Gson();
	private HttpServer http;

	public static void main(String[] args) throws Exception {
		start();
		System.out.println("backend stand-in listening on 127.0.0.1:" + port());
	}

	private static int port() {
		return Integer.parseInt(System.getProperty("backend.port", "80"));
	}

	/** Starts the server once per JVM and returns it. */
	public static synchronized BackendServer start() throws Exception {
		if (instance == null) {
			BackendServer s = new BackendServer();
			s.reset();
			StartActions.register(s);
			AccountActions.register(s);
			HomeActions.register(s);
			SearchActions.register(s);
			SignActions.register(s);
			OrderActions.register(s);
			TeachingActions.register(s);
			ServicesActions.register(s);
			CourseActions.register(s);
			QuestionsActions.register(s);
			ExamsActions.register(s);
			ClassesActions.register(s);
			WMainActions.register(s);
			WCareerActions.register(s);
			WNotesActions.register(s);
			LiveActions.register(s);
			WCoursesActions.register(s);
			s.http = HttpServer.create(new InetSocketAddress(System.getProperty("backend.host", "127.0.0.1"), port()), 0);
			s.http.createContext("/", s::serve);
			s.http.setExecutor(java.util.concurrent.Executors.newCachedThreadPool());
			s.http.start();
			instance = s;
		}
		return instance;
	}

	/** Throws away every change and reloads the seed. */
	public synchronized void reset() throws Exception {
		File f = new File(System.getProperty("backend.seed", "stubs/seed.json"));
		uploads.clear();
		state = JsonParser.parseString(new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8)).getAsJsonObject();
	}

	public void on(String action, Action a) {
		actions.put(action, a);
	}

	public JsonArray list(String name) {
		return state.getAsJsonArray(name);
	}

	public JsonObject obj(String name) {
		return state.getAsJsonObject(name);
	}

	/** The user whose mid and oauth_token the request carries, or null (people without an account have no token). */
	public JsonObject user(Request r) {
		for (JsonElement e : list("users")) {
			JsonObject u = e.getAsJsonObject();
			if (u.has("oauth_token") && u.get("uid").getAsString().equals(r.param("mid"))
					&& u.get("oauth_token").getAsString().equals(r.param("oauth_token"))) {
				return u;
			}
		}
		return null;
	}

	public static JsonObject ok(Object data) {
		JsonObject o = envelope(1000, "");
		o.add("data", new Gson().toJsonTree(data));
		return o;
	}

	public static JsonObject fail(int code, String msg) {
		return envelope(code, msg);
	}

	private static JsonObject envelope(int code, String msg) {
		JsonObject o = new JsonObject();
		o.addProperty("code", String.valueOf(code));
		o.addProperty("msg", msg);
		return o;
	}

	/** A page of a list: {list, totalPage} for page (from 1) of size preNum. */
	public static JsonObject page(JsonArray all, Request r) {
		int size = Math.max(1, r.intParam("preNum", r.intParam("pageNum", 20)));
		int page = Math.max(1, r.intParam("page", r.intParam("p", 1)));
		JsonArray part = new JsonArray();
		for (int i = (page - 1) * size; i < Math.min(all.size(), page * size); i++) {
			part.add(all.get(i));
		}
		JsonObject o = new JsonObject();
		o.add("list", part);
		o.addProperty("totalPage", (all.size() + size - 1) / size);
		return o;
	}

	public static String encode(String plain) throws Exception {
		Cipher c = Cipher.getInstance("DES/ECB/PKCS5Padding");
		c.init(Cipher.ENCRYPT_MODE, SecretKeyFactory.getInstance("DES")
				.generateSecret(new DESKeySpec(KEY.getBytes(StandardCharsets.UTF_8))));
		return Base64.getEncoder().encodeToString(c.doFinal(plain.getBytes(StandardCharsets.UTF_8)));
	}

	static Request parse(HttpExchange x) throws Exception {
		Request r = new Request();
		String path = x.getRequestURI().getRawPath();
		String tail = path.substring(path.lastIndexOf('/') + 1);
		int amp = tail.indexOf('&');
		r.action = amp < 0 ? tail : tail.substring(0, amp);
		if (amp >= 0) {
			form(r, tail.substring(amp + 1));
		}
		form(r, x.getRequestURI().getRawQuery());
		InputStream in = x.getRequestBody();
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		byte[] b = new byte[4096];
		for (int n; (n = in.read(b)) > 0;) {
			body.write(b, 0, n);
		}
		String type = x.getRequestHeaders().getFirst("Content-Type");
		if (type == null || type.startsWith("application/x-www-form-urlencoded")) {
			form(r, body.toString("UTF-8"));
		} else if (type.startsWith("multipart/form-data")) {
			multipart(r, body.toByteArray(), type.substring(type.indexOf("boundary=") + 9).replace("\"", ""));
		}
		if (r.action.equals("index.php")) {
			r.action = r.param("c");
		}
		return r;
	}

	/** Reads each part of a multipart body: a part with a filename into files, any other into params. */
	private static void multipart(Request r, byte[] body, String boundary) {
		String text = new String(body, StandardCharsets.ISO_8859_1);
		for (String part : text.split("--" + java.util.regex.Pattern.quote(boundary))) {
			int head = part.indexOf("\r\n\r\n");
			int name = part.indexOf("name=\"");
			if (head < 0 || name < 0 || name > head) {
				continue;
			}
			String key = part.substring(name + 6, part.indexOf('"', name + 6));
			byte[] value = part.substring(head + 4, part.length() - 2).getBytes(StandardCharsets.ISO_8859_1);
			if (part.substring(0, head).contains("filename=")) {
				r.files.put(key, value);
			} else {
				r.params.put(key, new String(value, StandardCharsets.UTF_8));
			}
		}
	}

	private static void form(Request r, String s) throws Exception {
		if (s == null || s.isEmpty()) {
			return;
		}
		for (String kv : s.split("&")) {
			if (kv.isEmpty()) {
				continue;
			}
			int eq = kv.indexOf('=');
			String k = eq < 0 ? kv : kv.substring(0, eq);
			String v = eq < 0 ? "" : kv.substring(eq + 1);
			try {
				v = URLDecoder.decode(v, "UTF-8");
			} catch (IllegalArgumentException e) {
				// a raw value that is not URL-encoded is taken as it is
			}
			r.params.put(k, v);
		}
	}

	private void serve(HttpExchange x) {
		try {
			String path = x.getRequestURI().getPath();
			byte[] out;
			int status = 200;
			String type = "text/plain; charset=utf-8";
			String name = path.substring(path.lastIndexOf('/') + 1);
			File file = new File("stubs/static", name);
			if (path.startsWith("/static/") && (uploads.containsKey(name) || file.isFile())) {
				out = uploads.containsKey(name) ? uploads.get(name) : Files.readAllBytes(file.toPath());
				type = "image/png";
			} else {
				Request r = parse(x);
				Action a = actions.get(r.action);
				if (a == null) {
					status = 404;
					out = ("no action " + r.action).getBytes(StandardCharsets.UTF_8);
				} else {
					Object res;
					synchronized (this) {
						res = a.handle(r);
					}
					String json = res instanceof String ? (String) res : gson.toJson(res);
					// the older version's m=Mobile actions answer plain JSON, all others DES-encoded
					out = (r.param("m").equals("Mobile") ? json : encode(json)).getBytes(StandardCharsets.UTF_8);
				}
			}
			x.getResponseHeaders().set("Content-Type", type);
			x.sendResponseHeaders(status, out.length);
			OutputStream os = x.getResponseBody();
			os.write(out);
			os.close();
		} catch (Exception e) {
			e.printStackTrace();
			x.close();
		}
	}
}
