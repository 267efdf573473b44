/*
 * Launcher for the standalone FBD client. After login a background thread builds the command line
 * from FBD.jar in folder_home/FBD, with main class starter, followed by the contact and the full
 * push URL. It queues each listed jar for download from the app/FBD path, without comparing
 * versions, and then finalizes the launch.
 */
package jalraTia;

import directa.common.Workstation;
import directa.common.info.InfoDownloadJar;
import directa.common.io.FileManager;
import directa.common.log.Log;

public class LauncherFBDStandalone extends LauncherAbstract {
	
	public LauncherFBDStandalone() {
	}

	@Override
	void initialize() {
		deploy = new Deploy();
		pathImg = "img/flashboard.png";
		textInfo1 = Translate.msg("persaperne");
		textInfo2 = "";
		urlInfo1 = "http://www.directa.it/pub2/it/piatold/300/1.html";
		hasInfoLoginPage = true;
	}

	@Override
	void setType() {
		launcherType="FBDS";
	}
	
	/**
	 * createDeploy must complete before finalizeLaunch so the command and download list are
	 * filled.
	 */
	private Runnable taskDeploy=() -> {
		createDeploy();
		finalizeLaunch();
	};

	@Override
	void loginOK() {
		Log.logmsg(0, "LOGIN - OK!");
		setWaitingPage(Translate.msg("waitFBD"));
		new Thread(taskDeploy).start();
	}
	
	@Override
	void loginKO() {
		Log.logmsg(0, "ERROR - Login Error!");
		callJs("showError(\"Login Error!\");");
	}
	


	private void createDeploy() {

		deploy.commandline.add("java");
		deploy.commandline.add("-cp");

		// The jar path is quoted only on Windows.
		if(!Workstation.isWin) {
			deploy.commandline.add(folder_home+"/FBD/FBD.jar");
		} else {
			deploy.commandline.add("\""+folder_home+"/FBD/FBD.jar"+"\"");
		}
		deploy.commandline.add("starter");

		
		deploy.jars_necessari.add("FBD");

		// Creates the target folder first so that downloaded jars have a place to go.
		if(!FileManager.checkPath(folder_home+"/FBD")) FileManager.makeFolder(folder_home+"/FBD");
		

		String origin="https://directa2.directatrading.com/app/FBD";

		//TODO test per tutti gli OS
		deploy.jars_necessari.forEach(nomejar -> {
			InfoDownloadJar jar=new InfoDownloadJar(nomejar + ".jar");
			jar.set_percorsi(origin, folder_home+"/FBD");
			deploy.jars_da_scaricare.add(jar);
		});


		deploy.commandline.add(this.utente.contatto);
		// Unlike DW2, the push URL is passed with its protocol.
		deploy.commandline.add(Utilities.getUrlPush());
		
	}

	public static void main( String [] args) {
		launch(args);
	}
}
