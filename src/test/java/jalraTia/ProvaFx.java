/*
 * Shared helpers for the launcher tests. The static block starts the JavaFX toolkit once and
 * creates a temporary home; fx runs code on the FX thread and waits for it, and attendi polls a
 * condition. pagina and js read the current WebEngine page, avvia and login start a launcher and
 * submit credentials, and registrato and pulisci read and clear the record files.
 */
package jalraTia;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

import javafx.application.Platform;
import javafx.concurrent.Worker;
import javafx.stage.Stage;

/** Avvio dei launcher nel toolkit JavaFX per i test, contro il server di stubs/start. */
class ProvaFx {

	/**
	 * One file per name, NAME.txt, read by registrato.
	 */
	static final Path RECORD = Path.of("/tmp/jalraTia-stubs");
	static Path home;

	static {
		try {
			// startup throws if the toolkit is already running; that is ignored so every test
			// class can share it.
			Platform.startup(() -> {});
		} catch (IllegalStateException e) {
			// gia' avviato
		}
		// Keeps the toolkit alive after the last window closes, since launchers close their stages
		// between tests.
		Platform.setImplicitExit(false);
		try {
			home = Files.createTempDirectory("jalraTia");
		} catch (java.io.IOException e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * Posts the callable to the FX thread and blocks for up to 30 seconds; a failure inside comes
	 * back as ExecutionException.
	 */
	static <T> T fx(Callable<T> c) throws Exception {
		FutureTask<T> t = new FutureTask<>(c);
		Platform.runLater(t);
		return t.get(30, TimeUnit.SECONDS);
	}

	/**
	 * Checks every 100 ms, 300 times, so about 30 seconds pass before the test fails with the
	 * description.
	 */
	static void attendi(Callable<Boolean> condizione, String cosa) throws Exception {
		for (int i = 0; i < 300; i++) {
			if (condizione.call())
				return;
			Thread.sleep(100);
		}
		fail("atteso: " + cosa);
	}

	static String pagina() throws Exception {
		// Gives "" until loading has succeeded, so a wait on the location never matches a
		// half-loaded page.
		return fx(() -> FrameFXController.getWebEngine().getLoadWorker().getState() == Worker.State.SUCCEEDED
				? FrameFXController.getWebEngine().getLocation() : "");
	}

	static String js(String espressione) throws Exception {
		// String.valueOf turns any result into text, so a length of 17 reads as "17" and null as
		// "null".
		return fx(() -> String.valueOf(FrameFXController.getWebEngine().executeScript(espressione)));
	}

	/** Avvia il launcher con la sua pagina di login, nella home temporanea dei test. */
	static <L extends LauncherAbstract> L avvia(L launcher) throws Exception {
		// Folders and a new UserInfo are set before each start so state from an earlier test does
		// not carry over.
		LauncherAbstract.folder_home = home.toString();
		LauncherAbstract.folder_tmp = home + "/tmp";
		LauncherAbstract.utente = new UserInfo();
		fx(() -> {
			launcher.start(new Stage());
			return null;
		});
		attendi(() -> pagina().endsWith("loginPage.html"), "pagina di login");
		return launcher;
	}

	static <L extends LauncherAbstract> L login(L launcher, String user, String password) throws Exception {
		avvia(launcher);
		// Calls the page's bridge directly, as the login form would.
		launcher.bridge.login(user, password, false, false);
		return launcher;
	}

	/** L'ultima riga registrata dal programma sostituto, attesa fino a 30 secondi. */
	static String registrato(String nome) throws Exception {
		Path f = RECORD.resolve(nome + ".txt");
		attendi(() -> Files.exists(f) && !Files.readString(f).isBlank(), nome + " avviato");
		// The last line is the most recent start when the file holds several.
		String[] righe = Files.readString(f).split("\n");
		return righe[righe.length - 1];
	}

	static void pulisci(String nome) throws Exception {
		// Clearing before an action makes registrato wait for a record written by that action.
		Files.deleteIfExists(RECORD.resolve(nome + ".txt"));
	}
}
