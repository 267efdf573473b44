/*
 * Reads remote resources through URLConnection and returns them as strings, line lists or readers,
 * or copies them to files. Pages are read through the private leggi/testo pair, which sets connect
 * and read timeouts and buffers the whole body. The public methods differ in charset and in how
 * failure shows. getPage, url2list and getPageTimeout print and return null. Url2String and
 * getPageCharset throw. downloadJalraTia prints and returns -1.
 */
package directa.common.io;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;
import java.net.URL;
import java.net.URLConnection;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;
import java.util.stream.Collectors;

/**
 * Lettura di pagine e download di file via http e https.
 */
public class WebManager {

	/**
	 * Applied separately to connecting and to reading, so a slow page can take longer than 15
	 * seconds in total.
	 */
	private static final int TIMEOUT_MS = 15000;

	private static byte[] leggi(String url, int timeoutMs) throws IOException {
		URLConnection conn = new URL(url).openConnection();
		conn.setConnectTimeout(timeoutMs);
		conn.setReadTimeout(timeoutMs);
		try (InputStream in = conn.getInputStream()) {
			// The whole body is loaded before decoding, so the readers built from it hold no open
			// connection.
			return in.readAllBytes();
		}
	}

	private static String testo(String url, int timeoutMs, Charset charset) throws IOException {
		return new String(leggi(url, timeoutMs), charset);
	}

	/**
	 * @return la pagina, o null se non si riesce a leggerla
	 */
	public static BufferedReader getPage(String url) {
		try {
			// Decoding is fixed to UTF-8 here. getPageCharset and getPageTimeout take the charset
			// as an argument.
			return new BufferedReader(new StringReader(testo(url, TIMEOUT_MS, StandardCharsets.UTF_8)));
		} catch (Exception e) {
			System.out.println("URL - pagina non letta: " + e);
			return null;
		}
	}

	public static Vector<String> buffer_2_string(BufferedReader reader) {
		// Passing null through lets url2list chain directly on getPage's null for a failed read.
		if (reader == null)
			return null;
		return reader.lines().collect(Collectors.toCollection(Vector::new));
	}

	public static ArrayList<String> url2list(String url) {
		Vector<String> righe = buffer_2_string(getPage(url));
		return righe == null ? null : new ArrayList<String>(righe);
	}

	public static String Url2String(String url) throws IOException {
		return testo(url, TIMEOUT_MS, StandardCharsets.UTF_8);
	}

	public static List<String> getPageCharset(String url, String charset) throws IOException {
		// Charset.forName throws for an unknown name. lines() splits on \n, \r and \r\n.
		return testo(url, TIMEOUT_MS, Charset.forName(charset)).lines().collect(Collectors.toList());
	}

	public static void download(String remote, String local) {
		if (downloadJalraTia(remote, local) == -1L)
			System.out.println("DOWNLOAD - fallito " + remote);
	}

	/**
	 * @return i byte scritti in local, -1 se il download fallisce
	 */
	public static long downloadJalraTia(String url, String local) {
		try (InputStream in = new URL(url).openStream()) {
			File f = new File(local);
			// A bare file name has no parent, so no folder is created for it.
			if (f.getParentFile() != null)
				f.getParentFile().mkdirs();
			// REPLACE_EXISTING overwrites any previous file. The result is the number of bytes
			// copied.
			return Files.copy(in, f.toPath(), StandardCopyOption.REPLACE_EXISTING);
		} catch (Exception e) {
			System.out.println("DOWNLOAD - " + url + " non scaricato: " + e);
			return -1L;
		}
	}

	/**
	 * Legge url sulla porta indicata, entro timeoutSeconds secondi.
	 * 
	 * @return la pagina, o null in caso di errore o timeout
	 */
	public static BufferedReader getPageTimeout(String url, int port, int timeoutSeconds, String charset) {
		try {
			URL u = new URL(url);
			String suPorta = new URL(u.getProtocol(), u.getHost(), port, u.getFile()).toString();
			// Seconds are converted to milliseconds, e.g. 5 gives 5000, applied to both connect
			// and read.
			return new BufferedReader(new StringReader(testo(suPorta, timeoutSeconds * 1000, Charset.forName(charset))));
		} catch (Exception e) {
			System.out.println("URL - pagina non letta entro " + timeoutSeconds + "s: " + e);
			return null;
		}
	}

}
