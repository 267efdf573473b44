/*
 * Checks that a logged message reaches the log file with its marker, level and calling class, and
 * that text encrypted to a file decrypts with the same key but not with another.
 */
package directa.common;

import static org.junit.jupiter.api.Assertions.*;

import directa.common.io.FileManager;
import directa.common.log.Log;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class LogTest {

	@Test
	void logmsgArrivaNelFileDiLog() throws Exception {
		// Log is static and may already be initialised by an earlier test in the same JVM, so init
		// runs only when no file is set.
		if (Log.logFilename == null)
			Log.init("prova_", Files.createTempDirectory("log").toString(), false);
		Log.logmsg(0, "PROVA - messaggio di login");
		System.out.println((Object) null);
		Log.flush();
		String log = Files.readString(Path.of(Log.logFilename));
		// Expected line shape: marker M, level in brackets, the message, then the caller's class
		// after '<'.
		assertTrue(log.contains("M [0] PROVA - messaggio di login <LogTest:"), log);
	}

	@Test
	void encrypterAndataERitornoSuFile(@TempDir Path dir) {
		String file = dir + "/cifrato.txt";
		String testo = "conto;password è \"lunga\"\tcon caratteri";
		assertTrue(FileManager.ScriviContenutoCriptatoSuFile(file, testo, new Encrypter("directa")));
		// The stored bytes must not contain the plain text.
		assertFalse(FileManager.file2String(file).contains("password"));
		assertEquals(testo, FileManager.getContenutoFileCriptato(file, new Encrypter("directa")));
		// A different key must not reproduce the original text.
		assertNotEquals(testo, FileManager.getContenutoFileCriptato(file, new Encrypter("altra")));
	}
}
