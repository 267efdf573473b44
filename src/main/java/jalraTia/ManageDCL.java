package jalraTia;

import directa.common.io.SaveManager;
import directa.common.log.Log;

import java.util.HashMap;

import javafx.application.Platform;

/**
 * Wires the DCL page into the launcher: a URL handler keyed by the page file name, an on-close
 * task under "dcl", and a DclBridge that replaces the instance's bridge.
 */
public class ManageDCL {

	private LauncherAbstract instance = null;

	private static String paginaDCL = "/resources/dclPage.html";

	public ManageDCL(LauncherAbstract _instance) {
		instance = _instance;

		// The handler key is the last path segment, so "/resources/dclPage.html" gives
		// "dclPage.html".
		String[] tmp = paginaDCL.split("/");
		String urlPage = tmp[tmp.length - 1];

		LauncherAbstract.urlMap.put(urlPage, new Command() {
			@Override
			public void runCommand(String s) {
				manageDclConnection();
			}
		});

		LauncherAbstract.onCloseTasks.put("dcl", Utilities.onCloseTaskDCL);

		// impostiamo una speciale classe come nuovo bridge
		instance.bridge = new DclBridge(instance);

	}

	/**
	 * Creiamo e lanciamo il thread che legge dalla socket l'essere online della
	 * dclline
	 */
	private void manageDclConnection() {
		try {
			System.out.println("DCL - Proviamo a lanciare il thread");
			if (Utilities.getSocket().isConnected()) {
				instance.callJs("setText();");
				// un Thread parte una volta sola: se la lettura e' finita (logout, motore chiuso)
				// ne parte una nuova
				if (!threadReadingDCL.isAlive()) {
					threadReadingDCL = new Thread(letturaDCL);
					threadReadingDCL.start();
				}
			} else {
				System.out.println("DCL - Problemi nella connessione");
			}
		} catch (Exception e) {
		}
	}

	public void goToDclPage() {
		// The page load is queued on the JavaFX application thread, so callers on any thread can
		// use this method.
		Platform.runLater(new Runnable() {
			@Override
			public void run() {
				System.out.println("DCL - sto andando nella pagina DCL");
				instance.caricaUrl(paginaDCL);
			}
		});
	}

	/**
	 * interrompiamo il thread che cicla in readline
	 */
	public void interruptThreadDCL() {
		System.out.println("DCL - Spengo il thread di lettura");
		if (threadReadingDCL != null) {
			threadReadingDCL.interrupt();
		}
	}

	/**
	 * Thread che legge le righe dalla socket e aggiorna gli switch di trading e
	 * prezzi nella pagina
	 */
	private Runnable letturaDCL = () -> {
		try {
			System.out.println("DCL - START THREAD");
			String linea = "";
			while (true) {

				linea = Utilities.readLine();
				if (linea == null) {
					Log.logmsg(0, "DCL - connessione con la DCL chiusa");
					break;
				}

				if (linea.startsWith("DARWIN_STATUS")) {
					instance.callJs("switchTrading(true);");
					instance.callJs("switchPrezzi(true);");
				} else if (linea.contains("1024")) { // trading LOST
					instance.callJs("switchTrading(false);");
				} else if (linea.contains("1025")) { // trading RESTORED
					instance.callJs("switchTrading(true);");
				} else if (linea.contains("1026")) { // trading CA
					instance.callJs("switchTrading(true);");
				} else if (linea.contains("1027")) { // prezzi Lost
					instance.callJs("switchPrezzi(false);");
				} else if (linea.contains("1028")) { // prezzi RESTORED / CA
					instance.callJs("switchPrezzi(true);");
				} else if (linea.contains("1031")) { // trading REJECTED
					instance.callJs("switchTrading(false);");
				}
			}

		} catch (Exception e) {
			Log.logmsg(0, "DCL - lettura dalla DCL interrotta: " + e.getMessage());
		}
	};

	private Thread threadReadingDCL = new Thread(letturaDCL);

	/**
	 * JavaJsBridge is an inner class of LauncherAbstract, so its constructor needs the enclosing
	 * instance, passed with enclosing.super().
	 */
	public class DclBridge extends LauncherAbstract.JavaJsBridge {

		DclBridge(LauncherAbstract enclosing) {
			enclosing.super();
		}

		public void leaveDCL() {
			interruptThreadDCL();
		}

		/**
		 * Restituisce in JSON i testi tradotti della pagina DCL.
		 * 
		 * @return json con i testi
		 */
		public String getTextsDCL() {
			// The page reads the keys text1 and text2. Their values come from textDCL1 and
			// textDCL2, not from Translate's own text1/text2 entries.
			HashMap<String, Object> map = new HashMap<String, Object>();

			map.put("text1", Translate.msg("textDCL1"));
			map.put("text2", Translate.msg("textDCL2"));

			String js = SaveManager.fromGson2String(map);
			Log.logmsg(0, "il json preferenze inviato \u00e8 :" + js);
			return js;
		}
	}
}
