/*
 * Launches the Medved Trader desktop program after a successful login, on Windows only. loginOK
 * checks the OS and the account's API enablement, then hands Utilities.downloadDCL a callback that
 * starts createDeploy on a new thread. createDeploy puts the executable path into
 * deploy.commandline, taken from a fixed location or picked by the user in a file chooser.
 * launchMedved then installs a close confirmation and calls finalizeLaunch.
 */
package jalraTia;

import directa.common.Workstation;
import directa.common.io.FileManager;
import directa.common.log.Log;

import java.io.File;
import java.util.Optional;

import javafx.application.Platform;
import javafx.event.EventHandler;
import javafx.scene.control.Alert;
import javafx.scene.control.Button;
import javafx.scene.control.ButtonType;
import javafx.stage.FileChooser;
import javafx.stage.Modality;
import javafx.stage.WindowEvent;

public class LauncherMedvedTrader extends LauncherAbstract {

	
	private static final String path = System.getProperty("user.home");
	
	//unità del disco su cui si trova la home utente
	private static final String primary = path.split(":")[0]+"://";
	
	private static final String medved_path = primary + "Program Files\\Medved Trader\\MT.exe";
	

	/**
	 * Runs on its own thread, so the filesystem check in createDeploy stays off the JavaFX thread;
	 * finalizeLaunch is reached later through launchMedved, not here.
	 */
	private Runnable taskDeploy = ( () -> createDeploy() );
	
	@Override
	void initialize(){
		deploy = new Deploy();
		pathImg = "img/medved.png";
		onCloseTasks.put("dcl",Utilities.onCloseTaskDCL);
		textInfo1 = Translate.msg("maggioriinfo");
		textInfo2 = Translate.msg("visitasito");
		urlInfo1 = "http://services.broker.example/CMS/index.php/medved-trader/";
		urlInfo2 = "https://www.medvedtrader.com/www/frontend";
		hasInfoLoginPage = true;
	}
	
	@Override
	void setType(){
		launcherType = "MEDVED";
	}

	

	@Override
	void loginOK(){
		Log.logmsg(0, "LOGIN - OK!");
		
		// Outside developerMode a non-Windows login stops here: the error is shown and login is
		// disabled before any download starts.
		if(!developerMode && !Workstation.isWin){
			callJs("showError(\"MedvedTrader \u00e8 compatibile solo con sistemi Windows.\");");
			callJs("disableLogin();");
			return;
		}
		
		if(Utilities.isAbilitatoApi()){
			setWaitingPage(Translate.msg("waitDCL"));

			// Passed to Utilities.downloadDCL as its callback; it brings the launcher window to
			// the front and only then starts the deploy thread.
			Runnable taskDCL = ( () -> { toFront(); new Thread(taskDeploy).start();});
			Utilities.downloadDCL(taskDCL);
		}	
		else{
			Log.logmsg(0, "ERROR - No abilitazione API!");
			callJs("showError(\"Conto non abilitato alle API - impossibile proseguire\");");
			// Without API enablement the user goes back to the not-logged-in state, so no download
			// or launch follows.
			setUserNotLoggedIn();
		}
	}
	
	@Override
	void loginKO(){
		Log.logmsg(0, "ERROR - Login Error!");
		callJs("showError(\"Login Error!\");");
	}
	
	//----------------------------------------------------------------------------------------
	//----------------------------------------------------------------------------------------
	//----------------------------------------------------------------------------------------
	
	private void createDeploy(){
	 System.out.println("start thread di deploy MT");

		// On a non-Windows system, reachable only in developerMode, nothing is added to the
		// command line and nothing is launched.
		if (Workstation.isWin){	
			if(FileManager.checkPath(medved_path)){
	    		deploy.commandline.add(medved_path);
	    		launchMedved(); 
	    	}else{
	    		System.out.println("Medved non trovato, apro finestra selezione path");
	    		// The chooser has to be opened on the JavaFX thread, so it is posted with
	    		// Platform.runLater; if the user cancels, selectedFile is null and the launch does
	    		// not happen.
	    		Platform.runLater( new Runnable(){
					public void run(){
						FileChooser fileChooser = new FileChooser();
						fileChooser.setTitle("Seleziona l'EXE di Medved");
						fileChooser.getExtensionFilters().addAll(new FileChooser.ExtensionFilter("Text Files", "*.exe"));
						File selectedFile = fileChooser.showOpenDialog(stage);
						if (selectedFile != null){
							try{
								System.out.println("------>>>>>> NomeFile: " + selectedFile);
								deploy.commandline.add(selectedFile.getAbsolutePath());
								launchMedved();
							}catch (Exception e){
								System.err.println("Errore ricerca file medved exe");
							}
						}
					}
				});
	    	}
	    }
	}
	
	/**
	 * Installed by launchMedved as the window's close-request handler: unless the user presses OK
	 * (relabelled "Chiudi"), the event is consumed and the window stays open.
	 */
	private EventHandler<WindowEvent> confirmCloseEventHandler = event ->{
	    Alert closeConfirmation = new Alert(
	        Alert.AlertType.CONFIRMATION,
	        "Prima di chiudere l'applicazione, assicurati di aver concluso il lavoro su Medved.\n\nSe chiudi dGO, non avrai pi\u00f9 accesso ai prezzi.\n\n"
	    );
	    Button exitButton = (Button) closeConfirmation.getDialogPane().lookupButton( ButtonType.OK );
        exitButton.setText("Chiudi");

	    closeConfirmation.setTitle("Chiusura Launcher");
	    closeConfirmation.setHeaderText("Conferma Chiusura");
	    closeConfirmation.initModality(Modality.APPLICATION_MODAL);
	    closeConfirmation.initOwner(stage);
	    
	    Optional<ButtonType> closeResponse = closeConfirmation.showAndWait();
	    if (!ButtonType.OK.equals(closeResponse.get()))
	        event.consume();
	}; 
	
	/**
	 * Called from the deploy thread when the default path exists, or from the JavaFX thread after
	 * the chooser, in both cases after the executable path was added to deploy.commandline.
	 */
	private void launchMedved(){
		try{
			stage.setOnCloseRequest(confirmCloseEventHandler);
			
			setWaitingPage(Translate.msg("openMedved"));
			
	    	goToDclPageAfterLogin = true;
	    	
	    	finalizeLaunch();
	    	
		} catch (Exception e) {
			e.printStackTrace();
			Log.logmsg(0, "ERROR - Medved non avviato: " + e.getMessage());
			callJs("showError(\"Errore - MedvedTrader non avviato!\");");
		}	
	}
	
	
	
	@Override
	void checkCompatibility(){
		// Only logs and shows the error; login is not disabled here, that happens in loginOK.
		if(!Workstation.isWin){
			Log.logmsg(0, "ERROR - Sistema operativo incompatibile Error!");
			callJs("showError(\"MedvedTrader \u00e8 compatibile solo con sistemi Windows.\");");
		}
	}

	
	
	//----------------------------------------------------------------------------------------
	//----------------------------------------------------------------------------------------
	//----------------------------------------------------------------------------------------
	
	public static void main(String[] args){
		launch(args);
	}
}
