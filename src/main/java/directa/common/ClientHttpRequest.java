/*
 * Builds a multipart/form-data POST body in memory and sends it. Each setParameter call appends
 * one part that opens with the boundary line. post() then appends the closing delimiter, opens the
 * connection and copies the buffered body. Every parameter must be set before post(), because
 * anything written afterwards would follow the closing delimiter.
 */
package directa.common;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * Richiesta POST multipart/form-data: i parametri (testo o file) si aggiungono uno alla volta,
 * post() li spedisce e restituisce la risposta.
 */
public class ClientHttpRequest {

	private final String url;
	/**
	 * The millisecond suffix gives each instance its own boundary. The same value goes into every
	 * part and into the Content-Type header, so the server can split the parts.
	 */
	private final String boundary = "----jalraTia" + System.currentTimeMillis();
	/**
	 * Holds the whole body until post(). A file part is read fully into memory here.
	 */
	private final ByteArrayOutputStream corpo = new ByteArrayOutputStream();

	public ClientHttpRequest(String url) {
		this.url = url;
	}

	public void setParameter(String nome, String valore) throws IOException {
		scrivi("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + nome + "\"\r\n\r\n" + valore + "\r\n");
	}

	public void setParameter(String nome, File file) throws IOException {
		scrivi("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + nome + "\"; filename=\"" + file.getName()
				+ "\"\r\nContent-Type: application/octet-stream\r\n\r\n");
		// Raw file bytes are written directly instead of through scrivi, so binary content is not
		// re-encoded as UTF-8 text.
		corpo.write(Files.readAllBytes(file.toPath()));
		scrivi("\r\n");
	}

	public InputStream post() throws IOException {
		// The closing delimiter has the form "--" + boundary + "--".
		scrivi("--" + boundary + "--\r\n");
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		conn.setDoOutput(true);
		conn.setRequestMethod("POST");
		conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
		try (OutputStream os = conn.getOutputStream()) {
			corpo.writeTo(os);
		}
		// If the server answers with an error status, HttpURLConnection throws IOException here
		// instead of returning a stream.
		return conn.getInputStream();
	}

	private void scrivi(String s) throws IOException {
		corpo.write(s.getBytes(StandardCharsets.UTF_8));
	}
}
