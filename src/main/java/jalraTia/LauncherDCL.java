/*
 * Launcher variant that, after a successful login, checks whether the account is enabled for the
 * API. If it is, it shows a waiting page and passes a callback to Utilities.downloadDCL. The
 * callback brings the window to the front and starts a thread that opens the page through
 * ManageDCL. Otherwise it shows an error in the page and marks the user as not logged in.
 */
package jalraTia;

import directa.common.log.Log;

public class LauncherDCL extends LauncherAbstract {
	/**
	 * Created at field initialisation with this launcher as its owner.
	 */
	private ManageDCL manageDCL = new ManageDCL(this);

	@Override
	void initialize() {
		deploy = new Deploy();

		pathImg="img/api.png";
		textInfo1 = Translate.msg("maggioriinfo");
		textInfo2 = Translate.msg("contattaci");
		urlInfo1 = "https://www.broker.example/pub2/it/darwin/api.html";
		urlInfo2 = "http://www.broker.example/pub2/it/pres/contatti/indice.html";
		hasInfoLoginPage = true;
	}

	@Override
	void setType() {
		this.launcherType = "DCL";
	}


	private Runnable taskDeploy = this::createDeploy;

	@Override
	void loginOK() {
		Log.logmsg(0, "LOGIN - OK!");
		setAppLoggedIn();

		if(Utilities.isAbilitatoApi()) {
			setWaitingPage(Translate.msg("waitDCL"));
			// Runs once the download step calls it; the page is opened on a new thread, not on the
			// callback's thread.
			Runnable taskDCL = () -> {
				toFront();
				new Thread(taskDeploy).start();
			};
			Utilities.downloadDCL(taskDCL);
		}
		else {
			callJs("showError(\"Conto non abilitato alle API - impossibile proseguire\");");
			setUserNotLoggedIn();
		}
	}

	@Override
	void loginKO(){
		Log.logmsg(0, "ERROR - Login Error!");
		callJs("showError(\"Login Error!\");");
	}



	private void createDeploy() {
		manageDCL.goToDclPage();
	}



	public static void main(String[] args) {
		launch(args);
	}

}
