/*
 * Fetches jars, zip packs and the spreadsheet add-in into local folders through
 * WebManager.downloadJalraTia, which returns -1 on failure. download turns that failure into an
 * IOException. The gestione* methods report it as false. Zip packs are saved into their target
 * folder and unzipped there. checkDataandDimension sends a HEAD request and compares the remote
 * size and Last-Modified with the local file, to decide whether the add-in needs fetching again.
 */
package directa.common;

import directa.common.io.FileManager;
import directa.common.io.WebManager;
import directa.common.log.Log;

import java.io.File;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.jar.JarFile;

/**
 * Download dei jar e dei pacchetti delle piattaforme.
 */
public class Downloader {

	/**
	 * Scarica url in file; con sovrascrivi a false un file gia' presente resta com'e'.
	 */
	public static void download(String url, String file, boolean sovrascrivi) throws IOException {
		// When overwriting is off and the file exists, nothing is fetched and nothing is logged.
		if (!sovrascrivi && new File(file).exists())
			return;
		if (WebManager.downloadJalraTia(url, file) == -1L)
			throw new IOException("download fallito: " + url);
		Log.logmsg(0, "DOWNLOAD - " + url + " -> " + file);
	}

	/**
	 * @return l'Implementation-Version del manifest del jar, null se manca
	 */
	public static String read_jar_version(String jar) {
		// try-with-resources closes the jar. A missing or unreadable jar reaches the catch and
		// yields null, the same as a jar without a manifest.
		try (JarFile jf = new JarFile(jar)) {
			if (jf.getManifest() == null)
				return null;
			return jf.getManifest().getMainAttributes().getValue("Implementation-Version");
		} catch (IOException e) {
			return null;
		}
	}

	/**
	 * @return true se il file remoto ha dimensione diversa o data piu' recente di quello locale
	 */
	public static boolean checkDataandDimension(String remote, String local) {
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(remote).openConnection();
			conn.setRequestMethod("HEAD");
			// getContentLengthLong gives -1 when the length is unknown. That never equals an
			// existing file's length, so the method then returns true.
			long dimensione = conn.getContentLengthLong();
			// getLastModified gives 0 when the header is absent, so the date test alone never
			// triggers in that case.
			long data = conn.getLastModified();
			conn.disconnect();
			File f = new File(local);
			// Example: remote 2048 bytes, local 2048 bytes, remote date older gives false. A
			// missing local file has length 0 and date 0, so any nonzero remote size gives true.
			return dimensione != f.length() || data > f.lastModified();
		} catch (IOException e) {
			Log.logmsg(0, "ERROR - controllo di " + remote + " fallito: " + e);
			// A failed check counts as "no change", so callers keep the local file.
			return false;
		}
	}

	private static boolean scaricaEScompatta(String server, String folder, String zip) {
		// The zip lands inside folder itself, which is also where it is unzipped.
		String locale = FileManager.compose(folder, zip);
		if (WebManager.downloadJalraTia(FileManager.compose(server, zip), locale) == -1L)
			return false;
		return FileManager.unZipFile2(locale, folder);
	}

	public static boolean gestioneDownloadProtonPack(String folder_home, String server) {
		// Here folder_home comes before server; gestioneDownloadMultichartsPack takes them the
		// other way round.
		return scaricaEScompatta(server, folder_home, "ProtonPack.zip");
	}

	public static boolean gestioneDownloadMultichartsPack(String server, String folder_home) {
		return scaricaEScompatta(server, folder_home, "MultichartsPack.zip");
	}

	public static boolean gestioneDownloadAnagraficheCompatte(String server, String folder_home, String zip, String csv) {
		// Success also requires the expected csv to exist afterwards. The && skips that check when
		// download or unzip already failed.
		return scaricaEScompatta(server, folder_home, zip) && new File(FileManager.compose(folder_home, csv)).exists();
	}

	/**
	 * Scarica in folder_xl l'add-in Excel a 64 o 32 bit del ramo indicato.
	 */
	public static boolean gestioneDownloadPackExcel(boolean forza, String branch, String folder_home, String server,
			String folder_xl, String plugin64, String plugin32) {
		String plugin = Workstation.is64bit() ? plugin64 : plugin32;
		// Example: branch "b1" and plugin "x.xll" give the remote path "b1/x.xll" under server.
		String remoto = FileManager.compose(server, branch + "/" + plugin);
		String locale = FileManager.compose(folder_xl, plugin);
		// When not forced and the file is present, an unchanged file (or a failed HEAD) counts as
		// up to date, and true is returned without downloading.
		if (!forza && new File(locale).exists() && !checkDataandDimension(remoto, locale))
			return true;
		return WebManager.downloadJalraTia(remoto, locale) != -1L;
	}
}
