/*
 * Drives the DCL launchers through the ProvaFx helpers: logging in, checking the recorded engine
 * command line, watching the DCL page follow status lines appended to engine-status.txt, and
 * running the "dcl" close task. Also calls DCL.main and FmnDirecta.main directly and checks the
 * files they download. Tests share static launcher state (utente, onCloseTasks) and the record
 * files, so each clears the record it reads before acting.
 */
package jalraTia;

import static jalraTia.ProvaFx.*;
import static org.junit.jupiter.api.Assertions.*;

import java.io.PrintWriter;
import java.net.Socket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardOpenOption;

import org.junit.jupiter.api.Test;

/** La DCL: LauncherDCL con il motore sostituto, il programma DCL e FmnDirecta. */
class DclTest {

	/**
	 * Folder under the user's home where the engine jars and README are expected.
	 */
	private static final String ENGINE = System.getProperty("user.home") + "/.directa/engine/";

	/**
	 * Text of the page element with the given id, read on the FX thread.
	 */
	private static String stato(String id) throws Exception {
		return js("document.getElementById('" + id + "').textContent");
	}

	@Test
	void laPaginaDclSegueIlMotoreEChiudendoSiFerma() throws Exception {
		pulisci("StartEngine");
		pulisci("StartEngine-end");
		LauncherAbstract l = login(new LauncherDCL(), "42", "pw42");
		// The classpath must end with the engine and gson jars, followed by account, password,
		// -log and -mc.
		assertTrue(registrato("StartEngine").endsWith("Engine.jar:" + ENGINE + "gson.jar | 42 pw42 -log -mc"));
		attendi(() -> pagina().endsWith("dclPage.html") && stato("trading").equals("ON") && stato("prezzi").equals("ON"), "DCL page ON");
		assertEquals(Translate.msg("textDCL1"), stato("text1"));

		Path stati = RECORD.resolve("engine-status.txt");
		// Each status line is a code and a text. Appending a lost-trading line must turn the
		// trading indicator OFF.
		Files.writeString(stati, "1024 TRADING LOST\n", StandardOpenOption.CREATE, StandardOpenOption.APPEND);
		attendi(() -> stato("trading").equals("OFF"), "trading OFF");
		// Two lines in one write: prices lost and trading restored must both show.
		Files.writeString(stati, "1027 PREZZI LOST\n1025 TRADING RESTORED\n", StandardOpenOption.APPEND);
		attendi(() -> stato("prezzi").equals("OFF") && stato("trading").equals("ON"), "prezzi OFF, trading ON");

		LauncherAbstract.onCloseTasks.get("dcl").run();
		// The regex keeps only what follows the first " | ", so the end record must hold just the
		// account.
		assertEquals(" | 42", registrato("StartEngine-end").replaceAll("^.*?( \\| )", " | "));

		// logout e nuovo login nella stessa finestra: la pagina DCL segue il nuovo motore
		pulisci("StartEngine");
		// Logging out returns the same window to the login page; a new login must start a fresh
		// engine that the page follows.
		LauncherAbstract.logout();
		attendi(() -> pagina().endsWith("loginPage.html"), "pagina di login");
		l.bridge.login("42", "pw42", false, false);
		registrato("StartEngine");
		attendi(() -> pagina().endsWith("dclPage.html") && stato("trading").equals("ON") && stato("prezzi").equals("ON"), "DCL page ON dopo il nuovo login");
		LauncherAbstract.onCloseTasks.get("dcl").run();
	}

	@Test
	void contoSenzaApiNonProsegue() throws Exception {
		// Account 43 has no API rights, so login must stop with the API error and leave utente not
		// logged.
		login(new LauncherDCL(), "43", "pw43");
		attendi(() -> js("document.getElementById('errore').textContent").equals("Conto non abilitato alle API - impossibile proseguire"),
				"errore API");
		assertFalse(LauncherAbstract.utente.logged);
	}

	@Test
	void launcherWindowsSoloConDeveloperAvvianoIlMotore() throws Exception {
		pulisci("StartEngine");
		// MultiCharts must show its error and start no engine here, while MedvedTrader starts it
		// once developerMode is set.
		login(new LauncherMulticharts(), "42", "pw42");
		attendi(() -> js("document.getElementById('errore').textContent").startsWith("MultiCharts"), "errore MultiCharts");
		assertFalse(Files.exists(RECORD.resolve("StartEngine.txt")));
		LauncherMedvedTrader medved = new LauncherMedvedTrader();
		medved.developerMode = true;
		login(medved, "42", "pw42");
		assertTrue(registrato("StartEngine").endsWith("| 42 pw42 -log -mc"));
		// Waits until Utilities holds a socket to the engine.
		attendi(() -> Utilities.getSocket() != null, "connessione al motore");
		LauncherAbstract.onCloseTasks.get("dcl").run();
	}

	@Test
	void programmaDclConArgomentiScaricaEAvviaIlMotore() throws Exception {
		pulisci("StartEngine");
		Files.deleteIfExists(Path.of(ENGINE + "README.md"));
		// -demo must be passed through to the end of the engine arguments, and the README
		// downloaded.
		DCL.main(new String[] { "42", "pw42", "-demo" });
		assertTrue(registrato("StartEngine").endsWith("| 42 pw42 -log -mc -demo"));
		assertTrue(Files.exists(Path.of(ENGINE + "README.md")));
		// Keeps retrying until the DCL port accepts a connection, then sends BYE.
		attendi(() -> {
			try (Socket s = new Socket("127.0.0.1", Utilities.portaDCL)) {
				new PrintWriter(s.getOutputStream(), true).println("BYE");
				return true;
			} catch (java.io.IOException e) {
				return false;
			}
		}, "motore in ascolto");
	}

	@Test
	void fmnDirectaScaricaIJarElencati() throws Exception {
		// FmnDirecta must download fmn.jar under Documents in the user's home.
		Path jar = Path.of(System.getProperty("user.home"), "Documents/FMNavigator/fmnClient_lib/fmn.jar");
		Files.deleteIfExists(jar);
		FmnDirecta.main(new String[] { "u", "p" });
		assertTrue(Files.size(jar) > 0);
	}
}
