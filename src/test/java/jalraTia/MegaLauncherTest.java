/*
 * Tests the main launcher. After login a tiles page shows 17 tiles, and clicking one runs that
 * launcher in the same window before returning to the tiles. A double click on the title logs out,
 * which is checked on the page, on utente and by counting logout requests in the request log.
 */
package jalraTia;

import static jalraTia.ProvaFx.*;
import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Files;
import java.nio.file.Path;

import javafx.scene.input.MouseButton;
import javafx.scene.input.MouseEvent;

import org.junit.jupiter.api.Test;

/** Il launcher principale: le tessere, un launcher aperto da una tessera, il logout. */
class MegaLauncherTest {

	private static String titolo(LauncherAbstract l) throws Exception {
		// Style classes of the title node as text, read on the FX thread.
		return fx(() -> l.stage.getScene().lookup(".titolo").getStyleClass().toString());
	}

	@Test
	void unaTesseraApreIlSuoLauncherEPoiTornanoLeTessere() throws Exception {
		MegaLauncher mega = login(new MegaLauncher(), "42", "pw42");
		// Right after login the title must not carry the green class.
		assertFalse(titolo(mega).contains("green"));
		attendi(() -> pagina().endsWith("tilesPage.html") && js("document.querySelectorAll('.tessera').length").equals("17"), "17 tessere");
		pulisci("starter");
		// Clicking the MBKS tile must start MBK while the main window stays open.
		js("document.getElementById('MBKS').click()");
		assertTrue(registrato("starter").startsWith(home + "/MBK/MBK.jar | C42TOKEN"));
		attendi(() -> pagina().endsWith("tilesPage.html") && js("document.querySelectorAll('.tessera').length").equals("17"), "tessere di nuovo");
		assertTrue(fx(() -> mega.stage.isShowing()));
	}

	@Test
	void doppioClicSulTitoloFaIlLogout() throws Exception {
		MegaLauncher mega = login(new MegaLauncher(), "42", "pw42");
		attendi(() -> pagina().endsWith("tilesPage.html"), "tessere");
		Path richieste = Path.of("stubs/run/requests.log");
		// Splitting gives one more piece than there are occurrences, so comparing counts before
		// and after detects exactly one new logout request.
		long prima = Files.readString(richieste).split("logou2c").length;
		fx(() -> {
			// Builds a primary-button click with a count of 2 and fires it on the title on the FX
			// thread.
			mega.stage.getScene().lookup(".titolo").fireEvent(new MouseEvent(MouseEvent.MOUSE_CLICKED, 0, 0, 0, 0, MouseButton.PRIMARY, 2,
					false, false, false, false, true, false, false, false, false, false, null));
			return null;
		});
		attendi(() -> pagina().endsWith("loginPage.html"), "pagina di login");
		assertFalse(LauncherAbstract.utente.logged);
		assertEquals(prima + 1, Files.readString(richieste).split("logou2c").length);
	}
}
