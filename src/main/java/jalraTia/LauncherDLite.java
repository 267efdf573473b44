/*
 * Launcher variant that, after login, shows a waiting page and then on a new thread opens an
 * external page before calling finalizeLaunch.
 */
package jalraTia;

import directa.common.log.Log;

public class LauncherDLite extends LauncherAbstract {

	@Override
	void initialize() {
		deploy = new Deploy();
		pathImg="img/dlite.png";
	}

	@Override
	void setType() {
		this.launcherType = "DLITE";
	}


	private Runnable taskDeploy = () -> {
		createDeploy();
		finalizeLaunch();
	};

	@Override
	void loginOK() {
		Log.logmsg(0, "LOGIN - OK!");
		setWaitingPage(Translate.msg("waitDLITE"));

		new Thread(taskDeploy).start();
	}

	@Override
	void loginKO(){
		Log.logmsg(0, "ERROR - Login Error!");
		callJs("showError(\"Login Error!\");");
	}



	private void createDeploy() {
		String url = getUrl();
		openExternalPage(url);
	}

	/**
	 * A test account with push base B gives B/litev4/ltindex.html?TOKEN=<contatto>&APP=true; the
	 * token is appended as is.
	 */
	private String getUrl() {
		String urlBase = Utilities.getUrlPush();

		if(utente.test)
			urlBase += "/litev4/ltindex.html";
		else
			urlBase += "/dlite/ltindex.html";

		urlBase += "?TOKEN="+utente.contatto+"&APP=true";

		return urlBase;
	}


	public static void main(String[] args) {
		launch(args);
	}

}
