package jalraTia;

import directa.common.ToolsDirecta;
import directa.common.io.FileManager;
import directa.common.io.WebManager;
import directa.common.log.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.Socket;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Vector;

/**
 * Funzioni comuni ai launcher: server di push, abilitazioni dell'utente, preferenze salvate,
 * motore DCL e clienti dell'advisor.
 */
public class Utilities {

	/** porta locale su cui il motore DCL accetta la connessione */
	static final int portaDCL = 10002;

	private static String urlPush = null;
	private static Socket socket = null;
	private static BufferedReader lettore = null;
	private static PrintWriter scrittore = null;

	public static String getUrlPush() {
		if (urlPush != null)
			return urlPush;
		String server = ToolsDirecta.getServerPush(true);
		String url = "https://" + server;
		// un server non trovato non si tiene: la chiamata seguente lo cerca di nuovo
		if (server != null)
			urlPush = url;
		return url;
	}

	public static boolean isAbilitatoApi() {
		return LauncherAbstract.utente.abilitazioni.contains("API");
	}

	public static boolean hasName() {
		return !LauncherAbstract.utente.nome.isEmpty();
	}

	public static boolean isAdvisor() {
		return LauncherAbstract.utente.abilitatoAdvisor;
	}

	private static String leggiFileTmp(String nome) {
		String file = LauncherAbstract.folder_tmp + "/" + nome;
		return FileManager.checkPath(file) ? FileManager.file2String(file).trim() : "";
	}

	/**
	 * @return le preferenze salvate da UserInfo.savePrefs, "" se non ci sono
	 */
	public static String readSavedPrefs(String type) {
		String valore = leggiFileTmp("pref_launcher_" + type + ".json");
		return valore.isEmpty() ? "" : FileManager.decode(valore);
	}

	public static String leggiUtePw(String type) {
		return leggiFileTmp("utePw_html_" + type + ".txt");
	}

	public static String leggiAutoLogin() {
		return leggiFileTmp("autoLogin_html.txt");
	}

	/**
	 * Scarica il convertitore dei salvataggi e lo esegue sulla cartella.
	 */
	public static void conversioneXml_Json(String folder, UserInfo utente) {
		String jar = LauncherAbstract.folder_tmp + "/convertitore.jar";
		if (WebManager.downloadJalraTia(Consts.LINK_CONVERTITORE, jar) == -1L)
			return;
		try {
			Process p = new ProcessBuilder("java", "-jar", jar, folder, utente.conto).inheritIO().start();
			p.waitFor();
			Log.logmsg(0, "CONVERTITORE - terminato con " + p.exitValue());
		} catch (Exception e) {
			Log.logmsg(0, "ERROR - convertitore: " + e.getMessage());
		}
	}

	public static boolean downloadEngine() {
		DCL.createFolderTree();
		return DCL.downloadResources();
	}

	/**
	 * Scarica e avvia il motore DCL con il conto dell'utente e si connette alla sua porta.
	 * 
	 * @return true se connesso
	 */
	public static boolean gestioneDownloadMuteSchedulato(boolean attendi) {
		downloadEngine();
		UserInfo utente = LauncherAbstract.utente;
		DCL.startDCLwithUserPassword(utente.conto, utente.password, utente.test ? "-test" : utente.demo ? "-demo" : "");
		for (int tentativo = 0; tentativo < 40; tentativo++) {
			try {
				socket = new Socket("127.0.0.1", portaDCL);
				lettore = new BufferedReader(new InputStreamReader(socket.getInputStream()));
				scrittore = new PrintWriter(socket.getOutputStream(), true);
				Log.logmsg(0, "DCL - connesso sulla porta " + portaDCL);
				return true;
			} catch (IOException e) {
				try {
					Thread.sleep(500);
				} catch (InterruptedException e1) {
					return false;
				}
			}
		}
		Log.logmsg(0, "ERROR - DCL non raggiungibile sulla porta " + portaDCL);
		return false;
	}

	/**
	 * Come gestioneDownloadMuteSchedulato, in un thread: se la DCL risponde esegue task.
	 */
	public static void downloadDCL(Runnable task) {
		new Thread(() -> {
			if (gestioneDownloadMuteSchedulato(true))
				task.run();
		}).start();
	}

	public static Socket getSocket() {
		return socket;
	}

	public static String readLine() throws IOException {
		return lettore.readLine();
	}

	public static void sendCommand(String comando) {
		if (scrittore != null)
			scrittore.println(comando);
	}

	/**
	 * Chiude la connessione, cosi' il motore DCL termina.
	 */
	public static Runnable onCloseTaskDCL = () -> {
		if (socket != null) {
			sendCommand("BYE");
			try {
				socket.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
			socket = null;
			scrittore = null;
		}
	};

	private static Vector<String> righeClienti() {
		Vector<String> righe = ToolsDirecta.getListab(getUrlPush(), LauncherAbstract.utente.contatto).get("<CLIENTI>");
		return righe == null || righe.isEmpty() ? null : righe;
	}

	/**
	 * @return le righe codice;nome;mail dei clienti dell'advisor, null se non ne ha
	 */
	public static ArrayList<String> cercaClienti() {
		Vector<String> righe = righeClienti();
		return righe == null ? null : new ArrayList<String>(righe);
	}

	public static HashMap<String, Cliente> caricaListaClienti() {
		Vector<String> righe = righeClienti();
		if (righe == null)
			return null;
		HashMap<String, Cliente> clienti = new HashMap<String, Cliente>();
		for (String riga : righe) {
			String[] campi = riga.split(";", -1);
			Cliente c = new Cliente();
			c.setCodice(campi[0].trim());
			c.setNome(campi.length > 1 ? campi[1].trim() : "");
			c.setMail(campi.length > 2 ? campi[2].trim() : "");
			clienti.put(c.getCodice(), c);
		}
		return clienti;
	}

	/**
	 * Cancella i file promoDirecta_* di ~/.directa/excel.
	 */
	public static void removeExcelFile() {
		File[] files = new File(System.getProperty("user.home") + "/.directa/excel").listFiles((d, n) -> n.startsWith("promoDirecta_"));
		if (files != null)
			for (File f : files)
				f.delete();
	}
}
