// Stand-in for the broker's servers, for running and testing the launchers on this machine.
// Listens on 127.0.0.1 only: http on 80 and 8080, https on 443 and 12016 (certificate made by
// stubs/start). Answers the endpoints the launchers call from the plain files of stubs/data and
// the advisors' operators (stubs/data/advisor), serves stubs/www plus the stand-in programs built in stubs/run/files. Every request is logged to
// stubs/run/requests.log.
//
//   java BrokerServer.java STUBS_DIR KEYSTORE PASSWORD

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardOpenOption;
import java.security.KeyStore;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class BrokerServer {

	static Path stubs;

	public static void main(String[] args) throws Exception {
		stubs = Path.of(args[0]).toAbsolutePath();
		KeyStore ks = KeyStore.getInstance("PKCS12");
		ks.load(new FileInputStream(args[1]), args[2].toCharArray());
		KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		kmf.init(ks, args[2].toCharArray());
		SSLContext ssl = SSLContext.getInstance("TLS");
		ssl.init(kmf.getKeyManagers(), null, null);

		for (int porta : new int[] { 80, 8080 }) {
			HttpServer s = HttpServer.create(new InetSocketAddress("127.0.0.1", porta), 0);
			s.createContext("/", BrokerServer::gestisci);
			s.start();
		}
		for (int porta : new int[] { 443, 12016 }) {
			HttpsServer s = HttpsServer.create(new InetSocketAddress("127.0.0.1", porta), 0);
			s.setHttpsConfigurator(new HttpsConfigurator(ssl));
			s.createContext("/", BrokerServer::gestisci);
			s.start();
		}
		System.out.println("broker stand-in ready");
	}

	static Map<String, String> query(HttpExchange ex) {
		Map<String, String> q = new HashMap<>();
		String raw = ex.getRequestURI().getRawQuery();
		if (raw != null)
			for (String coppia : raw.split("&")) {
				String[] kv = coppia.split("=", 2);
				q.put(kv[0], kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
			}
		return q;
	}

	static String data(String nome) {
		try {
			return Files.readString(stubs.resolve("data").resolve(nome));
		} catch (IOException e) {
			return null;
		}
	}

	/** accounts.txt: user;password;contact, the user padded to five digits as the login sends it */
	static String contatto(String user, String password) {
		for (String riga : data("accounts.txt").split("\n")) {
			String[] c = riga.trim().split(";");
			if (c.length == 3 && c[0].equals(user) && c[1].equals(password))
				return c[2];
		}
		return null;
	}

	/**
	 * data/advisor/NAME.txt: "traderlink;user;password", then one "operatore;name;mail;full
	 * name;password;answer" a row. get lists the operators to the advisor's traderlink user,
	 * validate_modello checks an operator's password.
	 */
	static String advisor(String nome, boolean elenco, String user, String pass) {
		String dati = data("advisor/" + nome + ".txt");
		if (dati == null)
			return null;
		StringBuilder out = new StringBuilder();
		boolean autenticato = false;
		for (String riga : dati.split("\n")) {
			String[] c = riga.trim().split(";");
			if (c[0].equals("traderlink"))
				autenticato = c[1].equals(user) && c[2].equals(pass);
			else if (elenco && autenticato)
				out.append(c[1]).append(';').append(c[2]).append(';').append(c[3]).append('\n');
			else if (!elenco && c[1].equals(user) && c[4].equals(pass))
				return c[5] + "\n";
		}
		if (elenco)
			return autenticato ? out.toString() : "Autenticazione fallita\n";
		return "KO\n";
	}

	static void gestisci(HttpExchange ex) throws IOException {
		String path = ex.getRequestURI().getPath();
		Map<String, String> q = query(ex);
		String host = ex.getRequestHeaders().getFirst("Host");
		Files.writeString(stubs.resolve("run/requests.log"), ex.getRequestMethod() + " " + host + path + "\n", StandardOpenOption.CREATE,
				StandardOpenOption.APPEND);
		String testo = null;
		if ("notify_current_master".equals(q.get("redirect_service")))
			testo = "MASTER;127.0.0.1;www1.broker.example\n";
		else if (path.equals("/trading/collegc_3") && q.containsKey("PASSW")) {
			String c = contatto(q.get("USER"), q.get("PASSW"));
			testo = c == null ? "ERR___login\n" : "USER__" + c + "\n";
		} else if (path.equals("/jscript/listab"))
			testo = data("listab/" + q.get("USER") + ".txt");
		else if (path.equals("/jscript/listpalM3n"))
			testo = data("listpalM3n.txt");
		else if (path.equals("/trading/logou2c"))
			testo = "OK\n";
		else if (path.matches("/[^/]+/dashboard/users/all/(get|validate_modello)"))
			testo = advisor(path.split("/")[1], path.endsWith("/get"), q.get("user"), q.get("pass"));
		if (testo != null) {
			rispondi(ex, testo.getBytes(StandardCharsets.UTF_8), System.currentTimeMillis());
			return;
		}
		Path file = stubs.resolve("www").resolve(path.substring(1)).normalize();
		if (!file.startsWith(stubs.resolve("www")) || !Files.isRegularFile(file))
			file = stubs.resolve("run/files").resolve(Path.of(path).getFileName() == null ? "-" : Path.of(path).getFileName().toString());
		if (Files.isRegularFile(file))
			rispondi(ex, Files.readAllBytes(file), Files.getLastModifiedTime(file).toMillis());
		else {
			ex.sendResponseHeaders(404, -1);
			ex.close();
		}
	}

	static void rispondi(HttpExchange ex, byte[] corpo, long modificato) throws IOException {
		SimpleDateFormat http = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss 'GMT'", Locale.US);
		http.setTimeZone(TimeZone.getTimeZone("GMT"));
		ex.getResponseHeaders().add("Last-Modified", http.format(new Date(modificato)));
		if (ex.getRequestMethod().equals("HEAD")) {
			ex.getResponseHeaders().add("Content-Length", "" + corpo.length);
			ex.sendResponseHeaders(200, -1);
		} else {
			ex.sendResponseHeaders(200, corpo.length);
			try (OutputStream os = ex.getResponseBody()) {
				os.write(corpo);
			}
		}
		ex.close();
	}
}
