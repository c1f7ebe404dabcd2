/*
 * Part of the replacement server (stands in for the hospital's servers: the
 * main API, the Retrofit login API, the archive API and the surgery API).
 * One HTTPS server on https://localhost:8443 that routes /main/, /archive/ and
 * /surgery/ to the APIs, which answer from in-memory state loaded from
 * stubs/server/data/<area>.json.
 */
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import org.json.JSONObject;

public final class ReplacementServer {

	public static final int PORT = 8443;
	public static final String BASE_URL = "https://localhost:" + PORT;

	private static ReplacementServer instance;

	private final MainApi main = new MainApi(this);
	private final ArchiveApi archive = new ArchiveApi(this);
	private final SurgeryApi surgery = new SurgeryApi(this);
	private final Map<String, Api> apis = new LinkedHashMap<String, Api>();
	private HttpsServer server;

	private ReplacementServer() {
		apis.put("main", main);
		apis.put("archive", archive);
		apis.put("surgery", surgery);
	}

	/** Starts the server once per JVM; later calls return the running one. */
	public static synchronized ReplacementServer start() {
		if (instance == null) {
			ReplacementServer s = new ReplacementServer();
			try {
				s.reset();
				s.listen();
			} catch (Exception e) {
				throw new IllegalStateException("replacement server did not start", e);
			}
			instance = s;
		}
		return instance;
	}

	public static void main(String[] args) throws InterruptedException {
		start();
		System.out.println("Replacement server listening on " + BASE_URL);
		new CountDownLatch(1).await();
	}

	public MainApi main() {
		return main;
	}

	public ArchiveApi archive() {
		return archive;
	}

	public SurgeryApi surgery() {
		return surgery;
	}

	/** Reloads every API's state from its data file. */
	public synchronized void reset() {
		try {
			for (Api api : apis.values()) {
				api.reset();
			}
		} catch (Exception e) {
			throw new IllegalStateException("cannot load the replacement server's data", e);
		}
	}

	/** The data file of an area: stubs/server/data/<area>.json, or the folder of system property stubserver.data. */
	public static JSONObject loadData(String area) throws Exception {
		String dir = System.getProperty("stubserver.data", "stubs/server/data");
		byte[] bytes = Files.readAllBytes(Paths.get(dir, area + ".json"));
		return new JSONObject(new String(bytes, StandardCharsets.UTF_8));
	}

	private void listen() throws Exception {
		String file = System.getProperty("stubserver.keystore", "target/stub-server.p12");
		char[] password = System.getProperty("stubserver.keystore.password", "changeit").toCharArray();
		KeyStore keyStore = KeyStore.getInstance("PKCS12");
		InputStream in = new FileInputStream(file);
		try {
			keyStore.load(in, password);
		} finally {
			in.close();
		}
		KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		kmf.init(keyStore, password);
		SSLContext ssl = SSLContext.getInstance("TLS");
		ssl.init(kmf.getKeyManagers(), null, null);

		server = HttpsServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), PORT), 0);
		server.setHttpsConfigurator(new HttpsConfigurator(ssl));
		ExecutorService executor = Executors.newFixedThreadPool(4, r -> {
			Thread t = new Thread(r, "replacement-server");
			t.setDaemon(true);
			return t;
		});
		server.setExecutor(executor);
		server.createContext("/", this::exchange);
		// started from a daemon thread so that its dispatcher thread is a daemon too and never keeps a JVM alive
		Thread starter = new Thread(server::start, "replacement-server-start");
		starter.setDaemon(true);
		starter.start();
		starter.join();
	}

	private void exchange(HttpExchange ex) throws IOException {
		Reply reply;
		try {
			String path = ex.getRequestURI().getPath();
			int slash = path.indexOf('/', 1);
			Api api = slash > 0 ? apis.get(path.substring(1, slash)) : null;
			if (!"GET".equals(ex.getRequestMethod())) {
				reply = Reply.text(405, "GET only");
			} else if (api == null || slash == path.length() - 1) {
				reply = Reply.notFound();
			} else {
				Map<String, String> params = parseQuery(ex.getRequestURI().getRawQuery());
				synchronized (this) {
					reply = api.handle(path.substring(slash + 1), params);
				}
				if (reply == null) {
					reply = Reply.notFound();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			reply = Reply.text(500, String.valueOf(e));
		}
		ex.getResponseHeaders().set("Content-Type", reply.contentType);
		ex.sendResponseHeaders(reply.status, reply.body.length == 0 ? -1 : reply.body.length);
		OutputStream out = ex.getResponseBody();
		out.write(reply.body);
		out.close();
	}

	/** Splits a raw query on '&'; names and values URL-decoded once (UTF-8, '+' = space). */
	/** A parameter's value, "" when absent. */
	static String param(Map<String, String> p, String name) {
		String value = p.get(name);
		return value == null ? "" : value;
	}

	static Map<String, String> parseQuery(String query) {
		Map<String, String> params = new LinkedHashMap<String, String>();
		if (query == null) {
			return params;
		}
		for (String pair : query.split("&")) {
			if (pair.isEmpty()) {
				continue;
			}
			int eq = pair.indexOf('=');
			String name = eq < 0 ? pair : pair.substring(0, eq);
			String value = eq < 0 ? "" : pair.substring(eq + 1);
			params.put(decode(name), decode(value));
		}
		return params;
	}

	private static String decode(String s) {
		try {
			return URLDecoder.decode(s, "UTF-8");
		} catch (IllegalArgumentException e) {
			return s;
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}
}
