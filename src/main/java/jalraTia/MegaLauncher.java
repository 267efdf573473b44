/*
 * Main launcher whose post-login page is a grid of tiles, one per entry added in initialize, each
 * tied to a launcher class by name. The tiles page's Command sends every tile to the page through
 * addTile. A click reaches apriTile on MegaBridge, which builds that launcher by reflection in the
 * same window, marks it createdOutside and makes it attivo. It then calls its loginOK directly,
 * because the user is already logged in.
 */
package jalraTia;

import directa.common.log.Log;

import java.util.ArrayList;

/**
 * Il launcher principale (dGO): dopo il login mostra una tessera per ogni launcher, e la tessera
 * apre quel launcher nella stessa finestra per l'utente gia' loggato.
 */
public class MegaLauncher extends LauncherAbstract {

	private static final String paginaTiles = "/resources/tilesPage.html";

	/**
	 * List order is the order in which tiles are added to the page.
	 */
	private final ArrayList<TileMetro> tessere = new ArrayList<TileMetro>();

	private void aggiungi(String id, String img, String desc, Class<? extends LauncherAbstract> launcher) {
		TileMetro t = new TileMetro(id, img, desc);
		// Only the class name is stored. apriTessera resolves it again with Class.forName.
		t.type = launcher.getName();
		tessere.add(t);
	}

	@Override
	void initialize() {
		deploy = new Deploy();
		pathImg = "img/dgo.png";
		// Replacing the bridge here, before start loads any page, lets pages call apriTile.
		bridge = new MegaBridge();
		aggiungi("DW2", "img/dw2.png", "Darwin", LauncherDW2.class);
		aggiungi("DW2_app", "img/dw2.png", "Darwin App", Launcher_DW2_App.class);
		aggiungi("DW1", "img/darwin1.png", "Darwin 1", LauncherDW1.class);
		aggiungi("GUI3", "img/api.png", "GUI 3", LauncherGui3.class);
		aggiungi("MBKS", "img/multibook.png", "MultiBook", LauncherMBKStandalone.class);
		aggiungi("FBKS", "img/flashbook.png", "FlashBook", LauncherFBKStandalone.class);
		aggiungi("FBDS", "img/flashboard.png", "FlashBoard", LauncherFBDStandalone.class);
		aggiungi("NEWS", "img/dnews.png", "News", LauncherNews.class);
		aggiungi("NORMALE", "img/normale.png", "Trading", LauncherNormale.class);
		aggiungi("DLITE", "img/dlite.png", "dLite", LauncherDLite.class);
		aggiungi("DCL", "img/api.png", "Darwin Command Line", LauncherDCL.class);
		aggiungi("MC", "img/multicharts.png", "MultiCharts", LauncherMulticharts.class);
		aggiungi("MEDVED", "img/medved.png", "Medved Trader", LauncherMedvedTrader.class);
		aggiungi("FMNav", "img/fmnavigator.png", "FMNavigator", LauncherFMNavigator.class);
		aggiungi("VT", "img/visualtrader.png", "VisualTrader", LauncherVisualTrader.class);
		aggiungi("EXCELAPI", "img/apiexcel.png", "Excel API", LauncherExcelApi.class);
		aggiungi("dPro", "img/dpro.png", "dPro", Launcherinho.class);
	}

	@Override
	void setType() {
		launcherType = "dGO";
	}

	@Override
	boolean initUrlMap() {
		// The tiles page gets its own key. super.initUrlMap then adds the login page entry.
		urlMap.put("tilesPage.html", new Command() {
			@Override
			public void runCommand(String s) {
				for (TileMetro t : tessere)
					callJs("addTile('" + t.id + "','" + t.imgPath + "','" + t.description + "');");
			}
		});
		return super.initUrlMap();
	}

	@Override
	void loginOK() {
		Log.logmsg(0, "LOGIN - OK!");
		// A successful login swaps the login page for the tile grid, whose Command fills it.
		caricaUrl(paginaTiles);
	}

	@Override
	void loginKO() {
		Log.logmsg(0, "ERROR - Login Error!");
		callJs("showError(\"Login Error!\");");
	}

	/**
	 * Crea il launcher della tessera nella stessa finestra e ne esegue il loginOK.
	 */
	void apriTessera(String id) {
		try {
			// An unknown id gives index -1, so get throws and the catch below logs the failure.
			String classe = tessere.get(tessere.indexOf(new TileMetro(id, "", ""))).type;
			// Each tile class needs a no-argument constructor reachable by reflection.
			LauncherAbstract launcher = (LauncherAbstract) Class.forName(classe).getDeclaredConstructor().newInstance();
			launcher.createdOutside = true;
			launcher.stage = stage;
			launcher.developerMode = developerMode;
			// Same order as in start (setType, initialize, initUrlMap), but no new window is built
			// and the log is not initialised again.
			launcher.setType();
			launcher.initialize();
			launcher.initUrlMap();
			Log.logmsg(0, "TILE - apro " + id);
			// attivo is set before loginOK so the next page load injects the new launcher's
			// bridge.
			attivo = launcher;
			launcher.loginOK();
		} catch (Exception e) {
			Log.logmsg(0, "ERROR - tessera " + id + ": " + e);
		}
	}

	public class MegaBridge extends JavaJsBridge {

		public void apriTile(String id) {
			apriTessera(id);
		}
	}
}
