package directa.common;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

/**
 * Codifica opzionale delle righe di log: ogni byte del testo in XOR con la chiave, poi Base64,
 * cosi' una riga codificata resta una riga di testo.
 */
public class Encrypter {

	private byte[] chiave;

	public Encrypter(String key) {
		chiave = key.getBytes(StandardCharsets.UTF_8);
	}

	public String encrypt(String testo) {
		return Base64.getEncoder().encodeToString(xor(testo.getBytes(StandardCharsets.UTF_8)));
	}

	public String decrypt(String codificato) {
		return new String(xor(Base64.getDecoder().decode(codificato.trim())), StandardCharsets.UTF_8);
	}

	private byte[] xor(byte[] dati) {
		byte[] out = new byte[dati.length];
		for (int i = 0; i < dati.length; i++)
			out[i] = (byte) (dati[i] ^ chiave[i % chiave.length]);
		return out;
	}
}
