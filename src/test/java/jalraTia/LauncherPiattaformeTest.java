/*
 * Logs each launcher in through ProvaFx and checks the last line of its record file: a jar path or
 * classpath, then " | " and the arguments, or a browser address. Record files and the static
 * launcher state are shared, so each test clears the record before the login it checks.
 */
package jalraTia;

import static jalraTia.ProvaFx.*;
import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;

/** Ogni launcher dal login sulla sua pagina fino alla piattaforma avviata o alla pagina aperta. */
class LauncherPiattaformeTest {

	/**
	 * Base address expected as the last starter argument.
	 */
	private static final String PUSH = "https://www1.broker.example";

	/**
	 * Reads isShowing on the FX thread until the launcher's window has closed.
	 */
	private void chiuso(LauncherAbstract l) throws Exception {
		attendi(() -> !fx(() -> l.stage.isShowing()), "launcher chiuso");
	}

	@Test
	void mbkScaricaMBKJarEAvviaStarter() throws Exception {
		pulisci("starter");
		LauncherAbstract l = login(new LauncherMBKStandalone(), "42", "pw42");
		// Account 42 must give token C42TOKEN and a jar downloaded under home/MBK.
		assertEquals(home + "/MBK/MBK.jar | C42TOKEN " + PUSH, registrato("starter"));
		chiuso(l);
	}

	@Test
	void fbkEFbdAvvianoIlLoroJar() throws Exception {
		pulisci("starter");
		login(new LauncherFBKStandalone(), "42", "pw42");
		assertEquals(home + "/FBK/FBK.jar | C42TOKEN " + PUSH, registrato("starter"));
		pulisci("starter");
		login(new LauncherFBDStandalone(), "42", "pw42");
		assertEquals(home + "/FBD/FBD.jar | C42TOKEN " + PUSH, registrato("starter"));
	}

	@Test
	void dw2ScaricaIJarDellaDistroEAvviaDarwin() throws Exception {
		pulisci("Darwin");
		LauncherAbstract l = login(new LauncherDW2(), "42", "pw42");
		String riga = registrato("Darwin");
		String tmp = home + "/tmp/";
		// The DW2 classpath lists the jars downloaded into tmp. Its arguments are host, token,
		// distro F, language, two plugins, -app2 and -development, and MultichartsPack.txt must be
		// present.
		assertEquals(tmp + "darwin.jar:" + tmp + "graficoJVT.jar:" + tmp + "TWbook.jar:" + tmp + "gson_dw.jar:" + tmp + "swt-linux.jar"
				+ " | www1.broker.example C42TOKEN -distro=F -lingua=IT -plugin=directa.plugins.TWbook -plugin=directa.plugins.GraficoJVTPlugin -app2 -development", riga);
		assertTrue(Files.exists(home.resolve("MultichartsPack.txt")));
		chiuso(l);
	}

	@Test
	void dw1EDw2AppAvvianoDarwin() throws Exception {
		pulisci("Darwin");
		login(new LauncherDW1(), "42", "pw42");
		assertTrue(registrato("Darwin").endsWith("| www1.broker.example C42TOKEN -distro=F -lingua=IT -plugin=directa.plugins.TWbook -plugin=directa.plugins.GraficoJVTPlugin -app2"));
		pulisci("Darwin");
		login(new Launcher_DW2_App(), "42", "pw42");
		// Launcher_DW2_App lists the two plugins in the opposite order from DW1 and also passes
		// -development.
		assertTrue(registrato("Darwin").endsWith("-distro=F -lingua=IT -plugin=directa.plugins.GraficoJVTPlugin -plugin=directa.plugins.TWbook -app2 -development"));
		assertTrue(Files.exists(home.resolve("tmp/darwin.jar")));
		// la distro G non carica grafico e book, ne' i loro plugin
		pulisci("Darwin");
		// Account 44 gets distro G, so no chart or book jars and no plugin arguments.
		login(new Launcher_DW2_App(), "44", "pw44");
		assertTrue(registrato("Darwin").endsWith("gson_dw.jar:" + home + "/tmp/swt-linux.jar | www1.broker.example C44TOKEN -distro=G -lingua=IT -app2 -development"));
	}

	@Test
	void gui3ScaricaProtonPackEAvviaTestDK() throws Exception {
		pulisci("TestDK");
		login(new LauncherGui3(), "42", "pw42");
		// Gui3 passes account and password directly instead of a token, and ProtonPack.txt must be
		// present.
		assertTrue(registrato("TestDK").endsWith("gui3.jar:" + home + "/tmp/gson_dw.jar:" + home + "/tmp/swt-linux.jar | 42 pw42"));
		assertTrue(Files.exists(home.resolve("ProtonPack.txt")));
	}

	@Test
	void newsNormaleEDliteApronoLaPaginaNelBrowser() throws Exception {
		pulisci("browser");
		// News opens the address built by getUrlNews, Normale opens collegc_3 with its own token,
		// and DLite opens the light page with the C token and APP=true.
		login(new LauncherNews(), "42", "pw42");
		assertEquals("https://srv2.brokerapp.example/newsHtml/NewsBroker.html?user=trd42&pass=tpw42&lang=IT&dns=www1.broker.example&port=12016&env=pnews",
				registrato("browser"));
		pulisci("browser");
		login(new LauncherNormale(), "42", "pw42");
		assertEquals(PUSH + "/trading/collegc_3?TOKEN=442TOKEN&FUNZI=dGoLo", registrato("browser"));
		pulisci("browser");
		login(new LauncherDLite(), "42", "pw42");
		assertEquals(PUSH + "/dlite/ltindex.html?TOKEN=C42TOKEN&APP=true", registrato("browser"));
	}

	@Test
	void templateChiudeDopoIlLogin() throws Exception {
		// The template closes its window after login, while the user stays logged in.
		LauncherAbstract l = login(new LauncherTemplate(), "42", "pw42");
		chiuso(l);
		assertTrue(LauncherAbstract.utente.logged);
	}

	@Test
	void passwordSbagliataMostraLoginErrorEPermetteDiRiprovare() throws Exception {
		pulisci("starter");
		LauncherAbstract l = login(new LauncherMBKStandalone(), "42", "sbagliata");
		// A wrong password shows the error and leaves the user logged out; retrying through the
		// same bridge must then start the platform.
		attendi(() -> js("document.getElementById('errore').textContent").equals("Login Error!"), "Login Error!");
		assertFalse(LauncherAbstract.utente.logged);
		l.bridge.login("42", "pw42", false, false);
		assertTrue(registrato("starter").endsWith("C42TOKEN " + PUSH));
	}

	@Test
	void visualTraderEExcelApiSoloWindows() throws Exception {
		// Both launchers must show an error whose text starts with their own name instead of
		// starting anything.
		login(new LauncherVisualTrader(), "42", "pw42");
		attendi(() -> js("document.getElementById('errore').textContent").startsWith("VisualTrader"), "errore VisualTrader");
		login(new LauncherExcelApi(), "42", "pw42");
		attendi(() -> js("document.getElementById('errore').textContent").startsWith("Il plugin Directa per Excel"), "errore Excel");
	}
}
