/*
 * Checks the download helpers and a few utilities against temporary files and a ServerLocale. The
 * cases are reading a jar's manifest version, comparing a local file with a remote one by size and
 * date, unpacking a zip with nested folders, copying a file that does not exist, and parsing
 * override settings served as Base64 text. Each test builds its own input, but Overrides keeps the
 * state set by init statically.
 */
package directa.common;

import static org.junit.jupiter.api.Assertions.*;

import directa.common.info.Overrides;
import directa.common.io.FileManager;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Base64;
import java.util.List;
import java.util.jar.Attributes;
import java.util.jar.JarOutputStream;
import java.util.jar.Manifest;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class DownloaderTest {

	/**
	 * Writes an empty jar whose manifest carries only the given implementation version and names
	 * the file after it ("2.1" gives v2.1.jar, null gives vnull.jar), then returns its path.
	 */
	private static String jar(Path dir, String versione) throws Exception {
		Manifest m = new Manifest();
		m.getMainAttributes().put(Attributes.Name.MANIFEST_VERSION, "1.0");
		if (versione != null)
			m.getMainAttributes().put(Attributes.Name.IMPLEMENTATION_VERSION, versione);
		File f = dir.resolve("v" + versione + ".jar").toFile();
		new JarOutputStream(new FileOutputStream(f), m).close();
		return f.getPath();
	}

	@Test
	void readJarVersioneDalManifest(@TempDir Path dir) throws Exception {
		assertEquals("2.1", Downloader.read_jar_version(jar(dir, "2.1")));
		assertNull(Downloader.read_jar_version(jar(dir, null)));
		// A path with no file behind it must give null, not an exception.
		assertNull(Downloader.read_jar_version(dir + "/manca.jar"));
	}

	@Test
	void checkDataandDimensionConfrontaDimensioneEData(@TempDir Path dir) throws Exception {
		try (ServerLocale srv = new ServerLocale()) {
			srv.metti("/a.jar", "abc");
			File locale = dir.resolve("a.jar").toFile();
			Files.writeString(locale.toPath(), "abc");
			// Same size as the server's Content-Length and a fresh local modification time count
			// as no difference. Moving the local time to the epoch, or making the file 4 bytes
			// against the server's 3, must count as a difference.
			assertFalse(Downloader.checkDataandDimension(srv.url("/a.jar"), locale.getPath()));
			locale.setLastModified(0);
			assertTrue(Downloader.checkDataandDimension(srv.url("/a.jar"), locale.getPath()));
			Files.writeString(locale.toPath(), "abcd");
			assertTrue(Downloader.checkDataandDimension(srv.url("/a.jar"), locale.getPath()));
		}
	}

	@Test
	void fileManagerScompattaCartelleECopiaSenzaSorgente(@TempDir Path dir) throws Exception {
		File zip = dir.resolve("pack.zip").toFile();
		try (ZipOutputStream z = new ZipOutputStream(new FileOutputStream(zip))) {
			z.putNextEntry(new ZipEntry("cartella/"));
			z.putNextEntry(new ZipEntry("cartella/sotto/dati.csv"));
			z.write("codice;descrizione".getBytes());
		}
		// The entry cartella/sotto/dati.csv needs its parent folders created under the target
		// before it is written.
		assertTrue(FileManager.unZipFile2(zip.getPath(), dir + "/pack"));
		assertEquals("codice;descrizione", Files.readString(dir.resolve("pack/cartella/sotto/dati.csv")));

		assertThrows(FileNotFoundException.class, () -> FileManager.copyFileUsingFileChannels(dir.resolve("manca").toFile(), dir.resolve("copia").toFile()));
	}

	@Test
	void overridesPerContoEPerTutti() throws Exception {
		// The accounts in a block are listed comma-separated, with a trailing // comment on the
		// line. A commented line between blocks must be ignored, and the TUTTI block applies to
		// every account.
		String settings = "<DEV_EDP>\n42, 7 // commento\n</DEV_EDP>\n// riga commentata\n<TUTTI>\n00000\n</TUTTI>\n";
		try (ServerLocale srv = new ServerLocale()) {
			srv.metti("/settings.xml", Base64.getEncoder().encodeToString(settings.getBytes()));
			Overrides.init(srv.url("/settings.xml"));
		}
		// Sorting keeps the check independent of block order. Account "00042" must match the bare
		// 42 in DEV_EDP, while 9 is in no list and gets only TUTTI.
		assertEquals(List.of("<DEV_EDP>", "<TUTTI>"), Overrides.by_account_al("00042").stream().sorted().toList());
		assertEquals(List.of("<TUTTI>"), Overrides.by_account_al("9"));
	}
}
