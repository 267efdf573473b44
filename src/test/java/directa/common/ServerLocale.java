/*
 * A single handler on "/" serves every request: it records the query and body, looks the path up
 * in pagine, and answers 404, headers only for HEAD, or the stored bytes. Port 0 lets the system
 * choose a free port, so url and porta read the bound port back. Used with try-with-resources so
 * close stops it.
 */
package directa.common;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Server http su 127.0.0.1 per i test: serve i contenuti messi in pagine, 404 per il resto, e
 * tiene la query e il corpo dell'ultima richiesta.
 */
public class ServerLocale implements AutoCloseable {

	/**
	 * Keys are request paths without the query; concurrent because the handler thread reads while
	 * the test thread writes.
	 */
	public final Map<String, byte[]> pagine = new ConcurrentHashMap<>();
	/**
	 * Volatile fields: written on the server's thread and read afterwards by the test thread.
	 */
	public volatile String ultimaQuery;
	public volatile byte[] ultimoCorpo;
	private final HttpServer server;

	public ServerLocale() throws IOException {
		this(0);
	}

	public ServerLocale(int porta) throws IOException {
		// A backlog of 0 lets the system pick its default.
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", porta), 0);
		server.createContext("/", ex -> {
			ultimaQuery = ex.getRequestURI().getQuery();
			ultimoCorpo = ex.getRequestBody().readAllBytes();
			byte[] corpo = pagine.get(ex.getRequestURI().getPath());
			if (corpo == null) {
				// Length -1 sends no body.
				ex.sendResponseHeaders(404, -1);
			} else if (ex.getRequestMethod().equals("HEAD")) {
				// A HEAD reply carries no body, so the length is set by hand together with a fixed
				// Last-Modified for date comparisons.
				ex.getResponseHeaders().add("Content-Length", "" + corpo.length);
				ex.getResponseHeaders().add("Last-Modified", "Mon, 01 Jan 2024 00:00:00 GMT");
				ex.sendResponseHeaders(200, -1);
			} else {
				ex.sendResponseHeaders(200, corpo.length);
				try (OutputStream os = ex.getResponseBody()) {
					os.write(corpo);
				}
			}
			// Closing the exchange ends the response in every branch, including the 404 one.
			ex.close();
		});
		server.start();
	}

	public void metti(String path, String testo) {
		pagine.put(path, testo.getBytes(StandardCharsets.UTF_8));
	}

	public String url(String path) {
		return "http://127.0.0.1:" + server.getAddress().getPort() + path;
	}

	public int porta() {
		return server.getAddress().getPort();
	}

	@Override
	public void close() {
		// A delay of 0 stops at once without waiting for open exchanges.
		server.stop(0);
	}
}
