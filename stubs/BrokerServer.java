// Stand-in for the broker's servers, for running and testing the launchers on this machine.
// Listens on 127.0.0.1 only: http on 80 and 8080, https on 443 and 12016 (certificate made by
// stubs/start). Answers the endpoints the launchers call from the plain files of stubs/data and
// the advisors' operators (stubs/data/advisor), serves stubs/www (an advisor's workbook in dlite
// only to its traderlink user and password) plus the stand-in programs built in stubs/run/files. Every request is logged to
// stubs/run/requests.log.
// It also answers the library calls of directa.common: gesdec (a contact's account), zchktoken
// (the contact's logins open now), dgraph (candles of stubs/data/dgraph to an account's traderlink
// user), anagra/listtit1r (rows of stubs/data/anagrafiche.txt) and the diagnostics POST
// /diagnostica/diagnostica.php (the zip it carries is stored in stubs/run).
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
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Predicate;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class BrokerServer {

	static Path stubs;
	/** logins open per contact: a successful collegc_3 adds one, logou2c takes one away */
	static final Map<String, Integer> aperti = new ConcurrentHashMap<>();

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
	static String[] account(Predicate<String[]> scelta) {
		for (String riga : data("accounts.txt").split("\n")) {
			String[] c = riga.trim().split(";");
			if (c.length == 3 && scelta.test(c))
				return c;
		}
		return null;
	}

	static String contatto(String user, String password) {
		String[] c = account(a -> a[0].equals(user) && a[1].equals(password));
		return c == null ? null : c[2];
	}

	/**
	 * dgraph: data/dgraph/CODE.txt, one "time;open;high;low;close;volume" candle a row, to the
	 * traderlink user and password of an account's listab &lt;UTENTE&gt; row; else an empty rec.
	 */
	static String candele(String code, String user, String pass) throws IOException {
		String dati = data("dgraph/" + code + ".txt");
		boolean autenticato;
		try (Stream<Path> listab = Files.list(stubs.resolve("data/listab"))) {
			autenticato = listab.flatMap(f -> data("listab/" + f.getFileName()).lines()).map(r -> r.trim().split(";"))
					.anyMatch(c -> c.length == 6 && c[4].equals(user) && c[5].equals(pass));
		}
		String rec = dati == null || !autenticato ? "" : dati.lines().map(r -> r.trim().split(";")).filter(c -> c.length == 6)
				.map(c -> String.format("{\"time\":%s,\"open\":%s,\"high\":%s,\"low\":%s,\"close\":%s,\"volume\":%s}", (Object[]) c))
				.collect(Collectors.joining(","));
		return "{\"rec\":[" + rec + "]}\n";
	}

	/**
	 * listtit1r: for each code asked its row of data/anagrafiche.txt, whose first row names the
	 * attributes, with the attributes asked (*ALL: every one); "CODE;*NOTFOUND" for the others.
	 */
	static String anagrafiche(String titoli, String attributi) {
		List<String> righe = data("anagrafiche.txt").lines().collect(Collectors.toList());
		List<String> nomi = List.of(righe.get(0).split(";"));
		String[] chiesti = (attributi.equals("*ALL") ? righe.get(0) : attributi).split(";");
		StringBuilder out = new StringBuilder();
		for (String titolo : titoli.split(";")) {
			String[] c = righe.stream().skip(1).map(r -> r.split(";")).filter(r -> r[0].equals(titolo)).findFirst().orElse(null);
			out.append(c == null ? titolo + ";*NOTFOUND"
					: Arrays.stream(chiesti).map(a -> nomi.indexOf(a) < 0 ? "" : c[nomi.indexOf(a)]).collect(Collectors.joining(";")));
			out.append('\n');
		}
		return out.toString();
	}

	/** diagnostica: stores in run/ the file that the multipart POST carries */
	static String diagnostica(HttpExchange ex) throws IOException {
		String corpo = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.ISO_8859_1);
		String boundary = ex.getRequestHeaders().getFirst("Content-Type").replaceAll(".*boundary=", "");
		int nome = corpo.indexOf("filename=\"");
		String file = corpo.substring(nome + 10, corpo.indexOf('"', nome + 10));
		int inizio = corpo.indexOf("\r\n\r\n", nome) + 4;
		Files.write(stubs.resolve("run").resolve(Path.of(file).getFileName()),
				corpo.substring(inizio, corpo.indexOf("\r\n--" + boundary, inizio)).getBytes(StandardCharsets.ISO_8859_1));
		return "OK\n";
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
		if (path.startsWith("/axl/resource/dlite/") && "Autenticazione fallita\n".equals(advisor(path.split("/")[4], true, q.get("user"), q.get("pass")))) {
			ex.sendResponseHeaders(403, -1);
			ex.close();
			return;
		}
		String testo = null;
		if ("notify_current_master".equals(q.get("redirect_service")))
			testo = "MASTER;127.0.0.1;www1.broker.example\n";
		else if (path.equals("/trading/collegc_3") && q.containsKey("PASSW")) {
			String c = contatto(q.get("USER"), q.get("PASSW"));
			if (c != null)
				aperti.merge(c, 1, Integer::sum);
			testo = c == null ? "ERR___login\n" : "USER__" + c + "\n";
		} else if (path.equals("/trading/gesdec")) {
			String[] c = account(a -> a[2].equals(q.get("USER")));
			testo = c == null ? "" : c[0] + "\n";
		} else if (path.equals("/trading/zchktoken"))
			testo = aperti.getOrDefault(q.getOrDefault("TOKEN", ""), 0) + "\r\n";
		else if (path.equals("/jscript/listab"))
			testo = data("listab/" + q.get("USER") + ".txt");
		else if (path.equals("/jscript/listpalM3n"))
			testo = data("listpalM3n.txt");
		else if (path.equals("/trading/logou2c")) {
			aperti.computeIfPresent(q.getOrDefault("USER", ""), (k, n) -> n > 1 ? n - 1 : null);
			testo = "OK\n";
		} else if (path.equals("/dgraph/dgraph.php"))
			testo = candele(q.get("code"), q.get("u"), q.get("p"));
		else if (path.equals("/anagra/listtit1r"))
			testo = anagrafiche(q.get("TITOLI"), q.get("ATTRIBUTI"));
		else if (path.equals("/diagnostica/diagnostica.php") && ex.getRequestMethod().equals("POST"))
			testo = diagnostica(ex);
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
