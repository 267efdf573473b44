/*
 * Runs a JavaFX window whose WebView shows local HTML pages. Whenever a page finishes loading, the
 * current launcher's bridge is injected as window.java, and the Command registered in urlMap under
 * that page's file name runs. Subclasses supply the type, configuration and post-login behaviour.
 * start wires the stage, reads saved settings, registers page commands and loads the login page.
 * Login runs on a worker thread against the push server, fills the shared static UserInfo and
 * returns to the FX thread for loginOK or loginKO. principale and attivo let a tile launcher take
 * over the same window and later hand it back.
 */
package jalraTia;

import directa.common.ToolsDirecta;
import directa.common.Workstation;
import directa.common.info.InfoDownloadJar;
import directa.common.info.Overrides;
import directa.common.io.SaveManager;
import directa.common.io.WebManager;
import directa.common.log.Log;

import java.io.File;
import java.net.URI;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Vector;

import javafx.application.Application;
import javafx.application.Platform;
import javafx.concurrent.Worker;
import javafx.fxml.FXMLLoader;
import javafx.scene.Parent;
import javafx.scene.Scene;
import javafx.scene.image.Image;
import javafx.stage.Stage;
import javafx.stage.StageStyle;
import netscape.javascript.JSObject;

/**
 * Base di ogni launcher: la finestra con la WebView, la pagina di login, il login sui server e il
 * lancio della piattaforma (download dei jar e riga di comando del deploy).
 */
public abstract class LauncherAbstract extends Application {

	/**
	 * Set by subclasses. finalizeLaunch downloads its jars_da_scaricare and runs its commandline.
	 */
	Deploy deploy;
	String pathImg = "";
	String programIcon = null;
	String textInfo1 = "";
	String textInfo2 = "";
	String urlInfo1 = "";
	String urlInfo2 = "";
	boolean hasInfoLoginPage = false;
	String launcherType = "";
	Stage stage;
	JavaJsBridge bridge = new JavaJsBridge();
	boolean developerMode = false;
	boolean goToDclPageAfterLogin = false;
	/**
	 * Set when another launcher opens this one. finalizeLaunch then returns the window to
	 * principale instead of closing it.
	 */
	boolean createdOutside = false;
	/**
	 * Only the last path segment of this value is used as the urlMap key.
	 */
	String loginUrlPage = "/resources/loginPage.html";
	private HashMap<String, String> params = new HashMap<String, String>();

	/**
	 * Static, so every launcher in the process sees the same logged-in user.
	 */
	static UserInfo utente = new UserInfo();
	static String folder_home = System.getProperty("user.home") + "/.directa";
	static String folder_tmp = folder_home + "/tmp";
	/**
	 * Keyed by page file name. A later put with the same name replaces the earlier command.
	 */
	static HashMap<String, Command> urlMap = new HashMap<String, Command>();
	/**
	 * Run both on stop and on logout.
	 */
	static HashMap<String, Runnable> onCloseTasks = new HashMap<String, Runnable>();

	/** il launcher avviato come programma e quello che al momento guida la finestra */
	static LauncherAbstract principale;
	static LauncherAbstract attivo;

	abstract void initialize();

	abstract void setType();

	abstract void loginOK();

	abstract void loginKO();

	void checkCompatibility() {
	}

	boolean initUrlMap() {
		// "/resources/loginPage.html" gives the key "loginPage.html".
		String[] tmp = loginUrlPage.split("/");
		urlMap.put(tmp[tmp.length - 1], new Command() {
			@Override
			public void runCommand(String s) {
				if (utente.autologin) {
					// Saved credentials go into single-quoted JavaScript literals, hence testoJs.
					callJs("setAutologin(true,'" + testoJs(utente.contoSaved) + "','" + testoJs(utente.passwordSaved) + "' );");
				}
				if (utente.remember) {
					callJs("setRemember(true,'" + testoJs(utente.contoSaved) + "','" + testoJs(utente.passwordSaved) + "' );");
				}
				setImage(pathImg);
				callJs("createBottom();");
				if (hasInfoLoginPage)
					callJs("createInfo();");
				// Hook that does nothing by default. It runs after the login page is filled in.
				checkCompatibility();
			}
		});
		return true;
	}

	@Override
	public void start(Stage primaryStage) throws Exception {
		stage = primaryStage;
		// The launcher started by JavaFX is the one that logout and a finished tile launcher
		// return to.
		principale = attivo = this;
		// setType runs first so launcherType is set before the log prefix and readData use it.
		setType();
		initialize();
		// Only -test, -demo and -developer are recognised. Other arguments are ignored.
		for (String arg : getParameters() == null ? new ArrayList<String>() : getParameters().getRaw()) {
			if (arg.equals("-test"))
				utente.test = true;
			else if (arg.equals("-demo"))
				utente.demo = true;
			else if (arg.equals("-developer"))
				developerMode = true;
		}
		if (Log.logFilename == null)
			Log.init("launcher_" + launcherType + "_", folder_home, false);
		new File(folder_tmp).mkdirs();

		Parent root = FXMLLoader.load(getClass().getResource("/resources/frame.fxml"));
		Scene scene = new WindowsHack().getShadowScene(root);
		scene.getStylesheets().add(getClass().getResource("/resources/frame.css").toExternalForm());
		stage.initStyle(StageStyle.TRANSPARENT);
		stage.setScene(scene);
		if (programIcon != null)
			stage.getIcons().add(new Image(getClass().getResourceAsStream(programIcon)));
		FrameFXController.setTitle(launcherType);

		// Read before the page loads. login passes these settings to makeUserLoggedIn.
		params = utente.readData(launcherType);
		initUrlMap();
		// The listener fires for every later page load as well, so each new page gets the bridge
		// and its Command.
		FrameFXController.getWebEngine().getLoadWorker().stateProperty().addListener((obs, prima, stato) -> {
			if (stato == Worker.State.SUCCEEDED)
				paginaCaricata(FrameFXController.getWebEngine().getLocation());
		});
		// The page loads only after the listener is attached, so its SUCCEEDED event is not
		// missed.
		caricaUrl(loginUrlPage);
		stage.show();
	}

	/**
	 * La pagina caricata riceve il bridge come oggetto "java" e si esegue il Command del suo nome file.
	 */
	private static void paginaCaricata(String location) {
		JSObject window = (JSObject) FrameFXController.getWebEngine().executeScript("window");
		// attivo is used rather than this, so pages loaded after a tile opens talk to that
		// launcher's bridge. Each new page has a fresh window object, so this injection is
		// repeated on every load.
		window.setMember("java", attivo.bridge);
		// The query is dropped before the name is taken: ".../waitingPage.html?testo=x" gives
		// "waitingPage.html".
		String[] tmp = URI.create(location).getPath().split("/");
		Command c = urlMap.get(tmp[tmp.length - 1]);
		if (c != null)
			c.runCommand(location);
	}

	@Override
	public void stop() {
		// Close tasks run and the log is flushed before System.exit ends the JVM.
		onCloseTasks.values().forEach(Runnable::run);
		Log.flush();
		System.exit(0);
	}

	private static void fx(Runnable r) {
		// WebEngine must be used on the FX thread. Calls from other threads are queued with
		// runLater.
		if (Platform.isFxApplicationThread())
			r.run();
		else
			Platform.runLater(r);
	}

	void callJs(String js) {
		fx(() -> {
			try {
				// Script errors are only logged. When queued, the caller has already returned and
				// learns nothing.
				FrameFXController.getWebEngine().executeScript(js);
			} catch (Exception e) {
				Log.logmsg(0, "ERROR - js " + js + ": " + e.getMessage());
			}
		});
	}

	/** il testo dentro un letterale javascript tra apici */
	static String testoJs(String testo) {
		// Backslashes are doubled first, otherwise the backslash added before each apostrophe
		// would be doubled too. Example: it's becomes it\'s.
		return testo.replace("\\", "\\\\").replace("'", "\\'");
	}

	void caricaUrl(String url) {
		String daCaricare = url.startsWith("/resources/") ? getClass().getResource(url).toExternalForm() : url;
		fx(() -> FrameFXController.getWebEngine().load(daCaricare));
	}

	void setWaitingPage(String testo) {
		// URLEncoder turns spaces into "+", which are swapped for "%20": "a b" becomes "a%20b".
		// The full resource URL no longer starts with "/resources/", so caricaUrl loads it as
		// given.
		caricaUrl(getClass().getResource("/resources/waitingPage.html").toExternalForm() + "?testo="
				+ URLEncoder.encode(testo, StandardCharsets.UTF_8).replace("+", "%20"));
	}

	void setImage(String path) {
		callJs("setImage('" + path + "');");
	}

	void toFront() {
		fx(() -> stage.toFront());
	}

	void openExternalPage(String url) {
		try {
			if (Workstation.isLinux)
				Runtime.getRuntime().exec(new String[] { "xdg-open", url });
			else
				getHostServices().showDocument(url);
		} catch (Exception e) {
			Log.logmsg(0, "ERROR - pagina non aperta: " + e.getMessage());
		}
	}

	void setAppLoggedIn() {
		utente.logged = true;
	}

	void setUserNotLoggedIn() {
		utente.logged = false;
	}

	/**
	 * Scarica i jar del deploy, lancia la sua riga di comando, poi va alla pagina DCL, torna alle
	 * tessere o chiude.
	 */
	void finalizeLaunch() {
		// Jars download one after another on the calling thread. A failed download is printed by
		// WebManager.download and does not stop the launch.
		for (InfoDownloadJar jar : deploy.jars_da_scaricare) {
			Log.logmsg(0, "JAR - scarico " + jar.getPercorso_remoto());
			WebManager.download(jar.getPercorso_remoto(), jar.getPercorso_locale());
		}
		if (!deploy.commandline.isEmpty()) {
			try {
				String cmd = String.join(" ", deploy.commandline);
				// The empty check matters: replacing an empty string would insert the mask between
				// every character of the command.
				Log.logmsg(0, "CMD - " + (utente.password.isEmpty() ? cmd : cmd.replace(utente.password, "****")));
				// Each list element is a separate argument. The process inherits this console and
				// is not waited for.
				new ProcessBuilder(deploy.commandline).inheritIO().start();
			} catch (Exception e) {
				Log.logmsg(0, "ERROR - lancio fallito: " + e.getMessage());
			}
		}
		if (goToDclPageAfterLogin) {
			new ManageDCL(this).goToDclPage();
		} else if (createdOutside) {
			// attivo is reset first so the next page load injects principale's bridge.
			// principale.loginOK then shows its post-login page.
			attivo = principale;
			fx(principale::loginOK);
		} else {
			fx(() -> stage.close());
		}
	}

	static void logout() {
		// Does nothing when no launcher was started or nobody is logged in.
		if (principale == null || !utente.logged)
			return;
		ToolsDirecta.logout(Utilities.getUrlPush(), utente.contatto);
		onCloseTasks.values().forEach(Runnable::run);
		utente.logged = false;
		attivo = principale;
		// Returns the window to the login page of the launcher that started the program.
		principale.caricaUrl(principale.loginUrlPage);
	}

	private static String campo(String[] campi, int i) {
		// A missing trailing field reads as "".
		return i < campi.length ? campi[i].trim() : "";
	}

	/**
	 * Login dalla pagina: contattone, blocchi, dati dell'utente dalla listab, poi loginOK o loginKO.
	 */
	void login(String user, String password, boolean remember, boolean autologin) {
		String push = Utilities.getUrlPush();
		String contatto = ToolsDirecta.getContatto(push, user, password);
		// An empty contatto means the credentials were refused.
		if (contatto.isEmpty()) {
			fx(this::loginKO);
			return;
		}
		if (contatto.contains("_._")) {
			// The -1 limit keeps an empty trailing field, so "testo_._" gives ["testo", ""] and
			// msg[1] always exists.
			String[] msg = contatto.split("_\\._", -1);
			utente.blockingMessage = msg[0];
			utente.blockingLink = msg[1];
			callJs("showError(\"" + msg[0] + "\",\"" + msg[1] + "\");");
			return;
		}
		// Checked only after the "_._" case. The message is the contatto with the marker removed.
		if (contatto.endsWith("_.._")) {
			utente.blockedMachine = true;
			utente.blockedMachineMessage = contatto.replace("_.._", "");
			callJs("showError(\"" + utente.blockedMachineMessage + "\");");
			return;
		}
		utente.userTxt = user;
		// Starts as the typed user and is replaced below by the first <UTENTE> field when the list
		// provides one.
		utente.conto = user;
		utente.password = password;
		utente.contatto = contatto;
		utente.remember = remember;
		utente.autologin = autologin;

		Hashtable<String, Vector<String>> listab = ToolsDirecta.getListab(push, contatto);
		Vector<String> datiUtente = listab.get("<UTENTE>");
		if (datiUtente != null && !datiUtente.isEmpty()) {
			// Fields are read by position. The -1 limit keeps empty fields, so later positions do
			// not shift.
			String[] campi = datiUtente.get(0).split(";", -1);
			utente.conto = campo(campi, 0);
			utente.nome = campo(campi, 1);
			utente.distro_su_AS400 = campo(campi, 2);
			utente.lingua_su_AS400 = campo(campi, 3);
			utente.imposta_ute_pw_traderlink(campo(campi, 4), campo(campi, 5));
		}
		// Cleared so a second login does not keep the previous user's enablements.
		utente.abilitazioni.clear();
		if (listab.get("<ABILITAZIONI>") != null)
			listab.get("<ABILITAZIONI>").forEach(a -> utente.abilitazioni.add(a.trim()));
		utente.abilitatoAdvisor = utente.abilitazioni.contains("ADVISOR");

		Overrides.init(Consts.LINK_SETTINGS_XML);
		utente.devs = Overrides.by_account_al(utente.conto);
		// The user is marked logged in before loginOK runs on the FX thread.
		utente.makeUserLoggedIn(launcherType, params);
		fx(this::loginOK);
	}

	/**
	 * Oggetto "java" delle pagine: i metodi chiamati dal loro javascript.
	 */
	public class JavaJsBridge {

		public void login(String user, String password, boolean remember, boolean autologin) {
			// JavaScript calls arrive on the FX thread, so the blocking network login runs on a
			// separate thread.
			new Thread(() -> LauncherAbstract.this.login(user, password, remember, autologin)).start();
		}

		public String getInfo() {
			HashMap<String, String> info = new HashMap<String, String>();
			info.put("text1", textInfo1);
			info.put("url1", urlInfo1);
			info.put("text2", textInfo2 == null ? "" : textInfo2);
			info.put("url2", urlInfo2);
			// Returned as a JSON string for the page's script to parse.
			return SaveManager.fromGson2String(info);
		}

		public void openPage(String url) {
			openExternalPage(url);
		}

		public String msg(String cod) {
			return Translate.msg(cod);
		}
	}
}
