/*
 * Launcher for the Excel plugin, usable only on Windows. After login it checks API rights and that
 * Excel is installed and not running. It then downloads the engine and the Excel library on a
 * background thread and finalizes the launch.
 */
package jalraTia;

import directa.common.Workstation;
import directa.common.log.Log;

public class LauncherExcelApi extends LauncherAbstract {
	
	public LauncherExcelApi() {
	}

	@Override
	void initialize() {
		deploy = new Deploy();
		pathImg = "img/apiexcel.png";
		textInfo1 = Translate.msg("maggioriinfo");
		textInfo2 = Translate.msg("contattaci");
		urlInfo1 = "https://directa2.directatrading.com/apiwiki/#InfoExcel";
		urlInfo2 = "http://www.directa.it/pub2/it/pres/contatti/indice.html";
		hasInfoLoginPage=true;
	}

	@Override
	void setType() {
		launcherType = "EXCELAPI";
	}

	private Runnable taskDeploy = () -> {
		createDeploy();
	};
	@Override
	void loginOK() {
		Log.logmsg(0, "LOGIN - OK!");
		// On other systems only an error is shown; unlike the Windows failures, the user is not
		// logged out.
		if(Workstation.isWin){
			if(Utilities.isAbilitatoApi()){
				if(UtilitiesExcel.controllaExcel()){
					// A running Excel instance blocks the deploy; the user is logged out so they
					// can close it and retry.
					if(UtilitiesExcel.controllaExcelAperto()){
						// excel aperto
						callJs("showError(\"Excel gia' aperto!!!! Chiudi e riprova!!!\");");
						setUserNotLoggedIn();
					} else {
						new Thread(taskDeploy).start();
					}
				} else {
					callJs("showError(\"Errore - Excel non installato!\");");
					// A missing Excel also disables the login form, since retrying cannot succeed.
					callJs("disableLogin();");
					setUserNotLoggedIn();
				}

			}
			else{
				callJs("showError(\"Conto non abilitato alle API - impossibile proseguire\");");
				setUserNotLoggedIn();
			}
		}else{
			callJs("showError(\"Il plugin Directa per Excel è compatibile solo con sistemi Windows.\");");
		}

	}

	@Override
	void loginKO() {
		Log.logmsg(0, "ERROR - Login Error!");
		callJs("showError(\"Login Error!\");");
	}
		
	private void createDeploy() {
		
		setWaitingPage(Translate.msg("waitExcelAPI"));
		
		// Destination of the downloaded Excel library, under the excel folder in folder_home.
		String nomefile=folder_home + "/excel/" + "esempioDirecta.xlsx";
		// Passed to downloadExcelLib as a callback that does nothing.
		Runnable task=()-> {
		};
		Utilities.downloadEngine();
		Boolean result = UtilitiesExcel.downloadExcelLib(nomefile, task);

		if(!result) {
			callJs("showError(\"Problemi con dowload librerie Excel!\");");
		} else {
			Log.logmsg(0, "Dowload librerie andato a buon fine");
		}
		
		// Reached whether or not the download succeeded; a failure only shows an error first.
		finalizeLaunch();
	}
	//Override perche l'API Excel non funziona su Mac e Linux
	@Override
	void checkCompatibility(){
		// Only warns on non-Windows systems; it does not block the login.
		if(!Workstation.isWin){
			Log.logmsg(0, "ERROR - Sistema operativo incompatibile Error!");
			callJs("showError(\"Il servizio Excel API è compatibile solo con sistemi Windows.\");");
		}
	}


	public static void main( String [] args) {
		launch(args);
	}

}
