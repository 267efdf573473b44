/*
 * Keeps one static table from message codes to Italian or English texts: init picks the language
 * and rebuilds the table, msg looks codes up and builds an Italian table on first use if init
 * never ran, and getMap exposes the table itself. ManageDCL.getTextsDCL reads the DCL page texts
 * through msg, and UserInfo.makeUserLoggedIn calls init again with the account's language after
 * login, replacing whatever table was built before.
 */
package jalraTia;

import java.util.HashMap;
import java.util.Map;

/*
 * questa classe si occupa di mantenere in memoria la mappa delle traduzioni
 */

public class Translate {

	/**
	 * Null until the first init or msg call; each init swaps in a new map rather than clearing
	 * this one, so a reference taken earlier from getMap keeps the old texts.
	 */
	private static Map<String, String> mapTranslate;

	/**
	 * Inizializza la mappa con i valori corretti di stringhe.
	 * 
	 * @param lang Lingua (italiano per vuoto, I o IT, altrimenti inglese).
	 */
	public static void init(String lang) {
		// Building a fresh map on each call means switching language drops every text of the
		// previous one; nothing is merged.
		mapTranslate = new HashMap<String, String>();
		// Upper-casing makes the match case-insensitive, so "it" and "It" select Italian just like
		// "IT".
		if (lang != null) {
			lang = lang.toUpperCase();
		}

		// Only a non-null "", "I" or "IT" gives Italian; null falls to English because of the null
		// check, and so do "EN" or "ITA".
		if (lang != null && (lang.equals("") || lang.equals("I") || lang.equals("IT"))) {
			System.out.println("TRANSLATE - setto lingua italiana");

			// The two branches put the same set of keys, so a key added to one language needs its
			// counterpart in the other, or msg returns the bare code in that language.
			mapTranslate.put("MSG1", "Messaggio Test");

			mapTranslate.put("version", "Version: DeveloperVersion");

			mapTranslate.put("waitDW2", "Attesa download e apertura Darwin");
			mapTranslate.put("waitFBK", "Attesa download e apertura FlashBook");
			mapTranslate.put("waitDW3", "Attesa download e apertura GUI 3");
			mapTranslate.put("waitVT", "Attesa download e apertura VisualTrader");
			mapTranslate.put("waitMBK", "Attesa download e apertura MultiBook");
			mapTranslate.put("waitFBD", "Attesa download e apertura FlashBoard");
			mapTranslate.put("waitNEWS", "Attesa apertura News");
			mapTranslate.put("waitDLITE", "Attesa apertura dLite");
			mapTranslate.put("waitNORMALE", "Attesa apertura directatrading.com");
			mapTranslate.put("waitExcelAPI", "Attesa apertura del servizio Excel API");
			mapTranslate.put("openMC", "Una volta finito di utilizzare Multicharts, chiudere la dGO");
			mapTranslate.put("openMedved", "Una volta finito di utilizzare MedvedTrader, chiudere la dGO");
			mapTranslate.put("waitDCL", "Attesa download e apertura Darwin Command Line");
			mapTranslate.put("openFMNav", "Una volta finito di utilizzare FMNavigator, chiudere la dGO");

			// Button labels keep their leading and trailing spaces as part of the value, so
			// callers receive the padding too.
			mapTranslate.put("avanti", " Avanti ");
			mapTranslate.put("indietro", " Indietro ");
			mapTranslate.put("salta", " Esci ");
			mapTranslate.put("proxpage", " Prossima Pagina ");
			mapTranslate.put("fine", " Fine ");
			mapTranslate.put("autosel", "Applicazione di Default");
			mapTranslate.put("guida", "Guida");
			mapTranslate.put("salva", "Salva");
			mapTranslate.put("diventacliente", "Diventa Cliente");
			mapTranslate.put("provatrading", "Prova il Trading");
			mapTranslate.put("maggioriinfo", "Maggiori Informazioni");
			mapTranslate.put("visitasito", "Visita il sito");
			mapTranslate.put("contattaci", "Contattaci");
			mapTranslate.put("persaperne", "Per saperne di pi\u00f9 ...");

			// Labels for the three connection options that text5 and dataintro16 describe.
			mapTranslate.put("staylogged", "Connessioni Multiple");
			mapTranslate.put("logoutonclose", "Logout in Chiusura");
			mapTranslate.put("closeonfirstlogin", "Chiudi dopo il primo Login");
			
			mapTranslate.put("alertUserIdActiveTitle", "Contatto gi\u00e0 attivo per altre piattaforme");
			mapTranslate.put("alertUserIdActiveHeader","Sembra tu sia attualmente loggato con altre piattaforme su questa macchina.");
			// The text ends with a space, so whatever is concatenated after it stays separated by
			// one space.
			mapTranslate.put("alertUserIdActiveText","Vuoi aprire altre applicazioni utilizzando il login effettuato al conto "); 
			
			// textDCL1 and textDCL2 are the keys ManageDCL.getTextsDCL sends to the DCL page as
			// text1 and text2.
			mapTranslate.put("textDCL1","Questa pagina indica lo status della Darwin Command Line");
			
			mapTranslate.put("textDCL2","Gli switch indicano le relative connessioni ai nostri server. Se sono su 'ON' vuol dire che la connessione \u00e8 attiva, su 'OFF' disattiva");
			
			mapTranslate.put("logout1", "Vuoi effettuare il Log Out?");
			mapTranslate.put("logout2", "Per effettuare il logout premere OK , altrimenti ANNULLA.");

			// No dataintro5 key exists in either language, so msg("dataintro5") returns
			// "dataintro5".
			mapTranslate.put("dataintro1", "Avvia il tour guidato di dGO");
			mapTranslate.put("dataintro2", "Fai clic sulla tessera per aprire l\u00e2\u20ac\u2122applicazione");
			mapTranslate.put("dataintro3", "Qui trovi tutte le novit\u00e0 e le notizie di Directa");
			mapTranslate.put("dataintro4", "Tieni cliccato su una tessera e trascinala per cambiarle posizione");
			mapTranslate.put("dataintro6", "Clicca qui per le altre pagine dGO");
			mapTranslate.put("dataintro7", "Da qui accedi alle impostazioni");
			
			// These values carry HTML tags such as <b> and <br>, so they render as intended only
			// where the caller inserts them as markup.
			mapTranslate.put("dataintro11", "<b>HOME</b> <br><br>Qui puoi selezionare le tessere della prima pagina");
			mapTranslate.put("dataintro12", "<b>LOGIN</b> <br><br>Qui se lo desideri, puoi inserire Utente e Password e spuntare login automatico per aprire tutte le applicazioni senza ulteriori richieste di identificazione");
			mapTranslate.put("dataintro13", "<b>DEFAULT</b> <br><br>Puoi decidere di aprire subito una applicazione senza passare dalla pagina iniziale");
			mapTranslate.put("dataintro14", "Per salvare le tue impostazioni clicca qui");
			mapTranslate.put("dataintro15", "Il tour guidato \u00e8 finito, tramite questo bottone potrai sempre rivederlo. Premi 'Fine' per uscire");
			mapTranslate.put("dataintro16", "<b>CONNECT</b> <br><br>Qui puoi decidere: <br><br>- se aprire pi\u00f9 applicazioni contemporaneamente"
			+ "<br><br>- se uscire da tutte le applicazioni quando chiudi dGO");
			

			mapTranslate.put("text1", "Qui puoi personalizzare le Tessere della prima pagina.");
			mapTranslate.put("text2", "Scegli dalla lista la Tessera da visualizzare nella posizione corrispondente.");
			mapTranslate.put("text3",
					"Se inserisci utente e password e spunti 'Autologin', puoi aprire le applicazioni senza ulteriori richieste di identificazione.");
			mapTranslate.put("text4", "Puoi decidere di aprire subito una applicazione senza passare dalla pagina iniziale.");

			// text5 separates its three sentences with newline characters rather than HTML tags,
			// unlike the dataintro texts.
			mapTranslate.put("text5", "'Connessioni multiple' permette di aprire pi\u00f9 app contemporaneamente. \n"
					+ "'Logout in chiusura' effettua il logout da tutte le app quando chiudi dGO.\n"
					+ "'Chiudi dopo il primo login' chiude dGO all'apertura della prima app.");

		} else {
			// Reached for null and for any other code; the log line prints the upper-cased value,
			// or null.
			System.out.println("TRANSLATE - setto lingua eng - lang vera:" + lang);

			mapTranslate.put("MSG1", "Test Message");

			// The English version text starts with three spaces that the Italian one lacks.
			mapTranslate.put("version", "   Version: DeveloperVersion");

			mapTranslate.put("waitDW2", "Waiting - Darwin Startup");
			mapTranslate.put("waitFBK", "Waiting - FlashBook Startup");
			mapTranslate.put("waitDW3", "Waiting - GUI 3 Startup");
			mapTranslate.put("waitVT", "Waiting - VisualTrader Startup");
			mapTranslate.put("waitMBK", "Waiting - MultiBook Startup");
			mapTranslate.put("waitFBD", "Waiting - FlashBoard Startup");
			mapTranslate.put("waitNEWS", "Waiting - News Startup");
			mapTranslate.put("waitDLITE", "Waiting - dLite Startup");
			mapTranslate.put("waitNORMALE", "Waiting - directatrading.com Startup");
			// Keys appear in a different order than in the Italian branch; order is irrelevant to
			// a HashMap, and only the key set matters.
			mapTranslate.put("openMC", "Close dGO app only after closing Multicharts");
			mapTranslate.put("openMedved", "Close dGO app only after closing MedvedTrader");
			mapTranslate.put("openFMNav", "Close dGO app only after closing FMNavigator");
			mapTranslate.put("waitExcelAPI", "Waiting - Excel API Startup");
			mapTranslate.put("waitDCL", "Waiting - Darwin Command Line Startup");

			// Same button keys as the Italian branch, again padded with spaces.
			mapTranslate.put("avanti", " Next ");
			mapTranslate.put("indietro", " Back ");
			mapTranslate.put("salta", " Skip ");
			mapTranslate.put("proxpage", " Next Page ");
			mapTranslate.put("fine", " Done ");
			mapTranslate.put("autosel", "Default App");
			mapTranslate.put("guida", "Guide");
			mapTranslate.put("salva", "Save");
			mapTranslate.put("diventacliente", "Become our customer");
			mapTranslate.put("provatrading", "Try our Trading");
			mapTranslate.put("maggioriinfo", "More Infos");
			mapTranslate.put("visitasito", "Visit Website");
			mapTranslate.put("contattaci", "Contact Us");
			mapTranslate.put("persaperne", "To learn more ...");
			
			mapTranslate.put("staylogged", "Multiple Connections");
			mapTranslate.put("logoutonclose", "Logout on Closing");
			mapTranslate.put("closeonfirstlogin", "Close after first Login");
			
			// As in Italian, the last alert text ends with a space so appended text stays
			// separated.
			mapTranslate.put("alertUserIdActiveTitle", "User ID already in use on other platforms");
			mapTranslate.put("alertUserIdActiveHeader","It looks like you are currently logged into other platforms on this machine.");
			mapTranslate.put("alertUserIdActiveText","Do you want to open other applications by using the same login to the account "); 
			
			mapTranslate.put("textDCL1","This page display the status of the Darwin Command Line");
			mapTranslate.put("textDCL2","The switches show the server connection. If they are 'ON' the connection is up, if they are 'OFF' is down");
			
			mapTranslate.put("logout1", "Do you want to Log Out?");
			mapTranslate.put("logout2", "To logout press OK , otherwise CANCEL.");

			// The dataintro keys follow the Italian numbering exactly, including the gap at 5 and
			// the jump from 7 to 11.
			mapTranslate.put("dataintro1", "Start the guided tour of the dGO App");
			mapTranslate.put("dataintro2", "Click on the tile to open the application");
			mapTranslate.put("dataintro3", "Here you will find all the new features and news from Directa");
			mapTranslate.put("dataintro4", "Click on a tile and hold it down to drag it to a new position on the page");
			mapTranslate.put("dataintro6", "Click here for the other dGO pages");
			mapTranslate.put("dataintro7", "From here you access settings");
			
			mapTranslate.put("dataintro11", "<b>HOME</b> <br><br>From here you can select the tiles to show on the first page");
			mapTranslate.put("dataintro12", "<b>LOGIN</b> <br><br>Here, if you wish, you can enter User and Password and check "
					+ " the automatic login to open all the apps without further identification prompts");
			mapTranslate.put("dataintro13", "<b>DEFAULT</b> <br><br>You can choose to open an application immediately without going through the home page");
			mapTranslate.put("dataintro14", "To save your settings just click here");
			mapTranslate.put("dataintro15", "The guided tour is over, through this button you can always rewatch it. "
					+ "Just hit 'Finish' to exit");
			mapTranslate.put("dataintro16", "<b>CONNECT</b> <br><br>Here you can choose: <br><br> - if you want to open multiple "
							+ "applications at the same time <br><br>- if you want to quit all applications when you close dGO");

			mapTranslate.put("text1", "Here you can customize the Tiles of the home page.");
			mapTranslate.put("text2", "Choose from the list the Tile to display in the corresponding position.");
			mapTranslate.put("text3",
					"If you type User and Password and tick on 'Autologin', you can open the apps without further identification prompts.");
			mapTranslate.put("text4", "You can choose to open an application immediately without going through the start page.");
			// Like the Italian text5, three sentences split by newline characters.
			mapTranslate.put("text5",
					"'Multiple connections' allow to use more applications simultaneously.\n"
					+ "'Logout on closing' will quit all applications when you close the dGO.\n"
					+ "'Close after first Login' will close dGO after opening first app.");

		}

	}

	/**
	 * Se non rileviamo la stringa richiesta restituiamo in ogni caso lo stesso codice. Inoltre se la mappa non è stata
	 * inizializzata la inizializziamo di default in lingua italiana.
	 * 
	 * @param cod Codice stringa relativa.
	 * @return Stringa tradotta.
	 */
	public static String msg(String cod) {

		// If nothing called init, the first lookup builds the Italian table via init(""), so msg
		// never reads from a null map.
		if (mapTranslate == null) {
			System.out.println("errore - mappa non inizializzata, inizializzo IT");
			init("");
		}

		// Unknown non-null codes come back unchanged: msg("foo") returns "foo" and logs the miss
		// instead of returning null.
		if (mapTranslate.containsKey(cod)) {
			return mapTranslate.get(cod);
		} else {
			System.out.println("la mappa non contiene il codice :" + cod);
			// Returning the code keeps pages usable when a key is missing, because the raw code
			// shows up in place of a translation.
			return cod;
		}

	}

	/**
	 * Returns the live table typed as Object, or null before any init or msg call; a caller that
	 * changes it changes what msg returns until the next init.
	 */
	public static final Object getMap() {
		return mapTranslate;
	}

}
