// Stand-in programs' shared part: each one records how it was started, one line a start, in
// /tmp/jalraTia-stubs/<name>.txt: its class path, then its arguments.
package standin;

import java.io.FileWriter;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

public class Registro {

	public static final Path CARTELLA = Path.of("/tmp/jalraTia-stubs");

	public static void registra(String nome, String[] args) {
		try {
			Files.createDirectories(CARTELLA);
			try (FileWriter w = new FileWriter(CARTELLA.resolve(nome + ".txt").toFile(), true)) {
				w.write(System.getProperty("java.class.path") + " | " + String.join(" ", args) + "\n");
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
