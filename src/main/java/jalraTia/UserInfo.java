/*
 * Holds the logged-in user's account data and flags, and persists saved credentials between
 * launches. readData restores saved username, password, autologin, last version and cookie, from
 * the JSON preferences or, when those are empty, from the older separate user and autologin files.
 * makeUserLoggedIn then marks the user logged in, writes the JSON preferences, deletes those older
 * files and resets Translate to the account language.
 */
package jalraTia;

import directa.common.io.FileManager;
import directa.common.io.SaveManager;
import directa.common.log.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

public class UserInfo {
	
	protected String userTxt = "";
	protected String passTxt = "";
	protected String contatto = "";
	protected String conto = "";
	/**
	 * Saved as the password by savePrefs; print logs only its hash code, so it must not be null
	 * there.
	 */
	protected String password = "";

	protected String ute_traderlink = "";
	protected String psw_traderlink = "";

	protected boolean test = false;
	protected boolean testInterno = false;
	protected boolean demo = false;
	protected boolean demoInterno = false;

	protected String distro_su_AS400 = "";
	protected String lingua_su_AS400 = "";

	protected ArrayList<String> abilitazioni = new ArrayList<String>();
	protected ArrayList<String> devs = new ArrayList<String>();
	protected String nome = "";
	
	protected boolean abilitatoAdvisor = false;
	protected boolean operatoreDefault = false;

	protected boolean isEDP = false;

	/**
	 * contoSaved, passwordSaved, autologin and remember are filled by readData from the previous
	 * session.
	 */
	protected String contoSaved = "";
	protected String passwordSaved = "";
	protected boolean autologin = false;
	protected boolean remember = false;
	protected boolean logged = false;
	protected boolean sendLog = false;
	protected boolean enableJavaLog = false;
	
	protected String blockingMessage = null;
	protected String blockingLink = null;
	
	protected boolean blockedMachine = false;
	protected String blockedMachineMessage = null;
	
	protected boolean resetPrefs = false;
	
	/*
	 * inserisce username e password di traderlink
	 */
	public void imposta_ute_pw_traderlink(String ute, String pwd) {
		ute_traderlink = ute;
		psw_traderlink = pwd;
	}
	
	/**
	 * Passwords are logged only as hash codes; psw_traderlink goes through Objects.hashCode, which
	 * gives 0 for null.
	 */
	public void print() {
		Log.logmsg(0,"UTENTE - conto:" + conto + " - password:" + password.hashCode() +
				" - contattone:" + contatto + " - usertraderlink:" + ute_traderlink +
				" - passtraderlink:" + Objects.hashCode(psw_traderlink) + " - abilitazioni:" + abilitazioni +
				" - distro:" + distro_su_AS400 + " - lingua:" + lingua_su_AS400 + " - devs:" + devs +
				" - userTxt:" + userTxt);
	}
	
	
	/**
	 * Legge lo stato salvato in sessioni precedenti.
	 * 
	 * @param launcherType tipo di launcher
	 * @return parametri letti dalle preferenze (oldVersion, cookie)
	 */
	public HashMap<String, String> readData(String launcherType) {

		HashMap<String, String> params = new HashMap<String, String>();

		String stringPrefs = Utilities.readSavedPrefs(launcherType);

		// An empty preferences string selects the legacy format: credentials as "account;password"
		// text plus a separate autologin marker, and the returned map stays empty.
		if (stringPrefs.equals("")) {
			String utentePassword = Utilities.leggiUtePw(launcherType);

			// For example "12345;abc" sets contoSaved to "12345", passwordSaved to "abc" and
			// remember to true.
			if (!utentePassword.equals("") && utentePassword.contains(";")) {
				String[] cmd = utentePassword.split("\\;");
				this.contoSaved = cmd[0].trim();
				this.passwordSaved = cmd[1].trim();

				Log.logmsg(0, "SAVED - recuperato utenza da sessione precedente ute: " + this.contoSaved + " pw: "
						+ this.passwordSaved.hashCode());
				this.remember = true;
			}

			String autoLoginParam = "";
			if (!this.contoSaved.isEmpty() && !this.passwordSaved.isEmpty()) {
				autoLoginParam = Utilities.leggiAutoLogin();
			}

			// Autologin needs "OK;" followed by this launcher type: with launcherType "X", "OK;X"
			// enables it and "OK;Y" does not. The marker is read only when both saved values are
			// non-empty.
			if (!(autoLoginParam.isEmpty()) && autoLoginParam.startsWith("OK;")
					&& (autoLoginParam.substring(3).equals(launcherType))) {
				Log.logmsg(0, "SAVED - recuperato da sessione precedente autologin");
				this.autologin = true;
			}

		} else {

			Map<String, Object> prefsMap = SaveManager.getMapFromJson(stringPrefs);

			// Credentials count only when both keys exist, and autologin is read only alongside
			// them; the cast assumes a JSON boolean.
			if (prefsMap.containsKey("username") && prefsMap.containsKey("password")) {
				this.contoSaved = (String) prefsMap.get("username");
				this.passwordSaved = (String) prefsMap.get("password");

				Log.logmsg(0, "SAVED - recuperato utenza da sessione precedente ute: " + this.contoSaved + " pw: "
						+ this.passwordSaved.hashCode());
				this.remember = true;

				if (prefsMap.containsKey("autologin")) {
					boolean settedAutologin = (Boolean) prefsMap.get("autologin");
					if (settedAutologin) {
						Log.logmsg(0, "SAVED - recuperato da sessione precedente autologin");
						this.autologin = true;
					}
				}
			}
			
			// version and cookie are read independently of the credentials and returned under the
			// keys oldVersion and cookie.
			if (prefsMap.containsKey("version")) {
				String oldVersion = (String) prefsMap.get("version");
				params.put("oldVersion", oldVersion);
				Log.logmsg(0, "SAVED - last version opened " + oldVersion);
			}
			
			if (prefsMap.containsKey("cookie")) {
				String cookie = (String) prefsMap.get("cookie");
				params.put("cookie", cookie);
				Log.logmsg(0, "SAVED - cookie di blocco salvato "+cookie);
			}

		}

		return params;
	}

	/**
	 * Segna l'utente come loggato, salva le preferenze e imposta la lingua.
	 * 
	 * @param launcherType tipo di launcher
	 * @param params parametri da salvare (version, cookie)
	 */
	public void makeUserLoggedIn(String launcherType, HashMap<String, String> params) {

		this.logged = true;
		this.print();

		// procediamo al salvataggio nel file preferenze
		savePrefs(launcherType, params);

		// Translate.init replaces the message table with one for lingua_su_AS400, so texts fetched
		// afterwards follow the account language; an empty value picks Italian, null picks
		// English.
		Translate.init(this.lingua_su_AS400);
	}
	
	/**
	 * Salviamo nel file delle preferenze versione, cookie e, se richiesto, utente/password e autologin; poi cancelliamo i
	 * vecchi file di utenza e autologin.
	 * 
	 * @param launcherType tipo di launcher
	 * @param params parametri da salvare (version, cookie)
	 */
	private void savePrefs(String launcherType, HashMap<String, String> params) {
		String fileName = LauncherAbstract.folder_tmp + "/" + "pref_launcher_" + launcherType + ".json";

		Map<String, Object> mappaPrefs = new HashMap<String, Object>();
		
		// savePrefs reads params under version and cookie, while readData returns the version as
		// oldVersion, so passing readData's map back saves the cookie but not the version.
		if(params.containsKey("cookie")) {
			mappaPrefs.put("cookie", params.get("cookie"));
		}
		
		if(params.containsKey("version")) {
			mappaPrefs.put("version", params.get("version"));
		}
		
		// With remember false the file holds no credentials; autologin is written only when true,
		// so a missing key reads back as off. The username comes from userTxt, not from conto or
		// contoSaved.
		if (remember) {
			mappaPrefs.put("username", this.userTxt);
			mappaPrefs.put("password", this.password);

			if (autologin) {
				mappaPrefs.put("autologin", this.autologin);
			}
		}
		
		String json = SaveManager.fromGson2String(mappaPrefs);

		String valore = FileManager.encode(json);
		FileManager.write2file(valore, fileName);

		// decido di cancellare i vecchi file
		fileName = LauncherAbstract.folder_tmp + "/" + "autoLogin_html.txt";
		// The older autologin and credential text files are removed only after the JSON has been
		// written, and only if they exist.
		if (FileManager.checkPath(fileName)) {
			FileManager.deleteFile(fileName);
		}

		fileName = LauncherAbstract.folder_tmp + "/" + "utePw_html_" + launcherType + ".txt";
		if (FileManager.checkPath(fileName)) {
			FileManager.deleteFile(fileName);
		}

	}
	

}
