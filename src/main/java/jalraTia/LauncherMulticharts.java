/*
 * Launches the MultiCharts desktop program after a successful login, on Windows only. loginOK
 * checks the OS and the account's API enablement, then Utilities.downloadDCL receives a callback
 * that starts createDeploy on a new thread. createDeploy adds the first existing executable among
 * four fixed paths to deploy.commandline, or lets the user pick one in a file chooser. launchMC
 * installs a close confirmation, shows a waiting page and calls finalizeLaunch.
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

public class LauncherMulticharts extends LauncherAbstract {

	
	private static final String path = System.getProperty("user.home");
	
	//unità del disco su cui si trova la home utente
	private static final String primary = path.split(":")[0]+"://";
	
	/**
	 * The candidates are tried in createDeploy in this order: go64, refactor_go64, go32,
	 * refactor_go32; the first one found wins.
	 */
	private static final String go64 = primary + "Program Files\\TS Support\\MultiCharts64\\Multicharts64.exe";
	
	private static final String refactor_go64 = primary + "Program Files (x86)\\TS Support\\MultiCharts6\\Multicharts64.exe";
	
	private static final String go32 = primary + "\\Program Files (x86)\\TS Support\\MultiCharts\\MultiCharts.exe";
	
	private static final String refactor_go32 = primary + "Program Files\\TS Support\\MultiCharts\\Multicharts.exe";
	

	/**
	 * Runs createDeploy on its own thread; finalizeLaunch is reached later through launchMC, not
	 * directly from this task.
	 */
	private Runnable taskDeploy = ( () -> createDeploy() );
	
	@Override
	void initialize(){
		deploy = new Deploy();
		pathImg = "img/multicharts.png";
		onCloseTasks.put("dcl",Utilities.onCloseTaskDCL);
		textInfo1 = Translate.msg("maggioriinfo");
		textInfo2 = Translate.msg("visitasito");
		urlInfo1 = "http://www.broker.example/multicharts";
		urlInfo2 = "https://www.multicharts.com/";
		hasInfoLoginPage = true;
	}
	
	@Override
	void setType(){
		launcherType = "MC";
	}

	

	@Override
	void loginOK(){
		Log.logmsg(0, "LOGIN - OK!");
		
		// Outside developerMode a non-Windows login stops here: the error is shown and login is
		// disabled before any download starts.
		if(!developerMode && !Workstation.isWin){
			callJs("showError(\"MultiCharts \u00e8 compatibile solo con sistemi Windows.\");");
			callJs("disableLogin();");
			return;
		}
		
		if(Utilities.isAbilitatoApi()){
			setWaitingPage(Translate.msg("waitDCL"));

			// Callback for Utilities.downloadDCL: brings the launcher window to the front, then
			// starts the deploy thread.
			Runnable taskDCL = ( () -> { toFront(); new Thread(taskDeploy).start();});
			Utilities.downloadDCL(taskDCL);
		}	
		else{
			Log.logmsg(0, "ERROR - No abilitazione API!");
			callJs("showError(\"Conto non abilitato alle API - impossibile proseguire\");");
			// Without API enablement the user goes back to the not-logged-in state and nothing is
			// downloaded or launched.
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
	 System.out.println("start thread di deploy MC");

		if (Workstation.isWin){	
			// Exactly one path is added to the command line, since each branch ends the chain; if
			// none of the four exists, the chooser below is the only way to launch.
			if(FileManager.checkPath(go64)){
	    		deploy.commandline.add(go64);
	    		launchMC(); 
	    	}else if(FileManager.checkPath(refactor_go64)){
	    		deploy.commandline.add(refactor_go64);
	    		launchMC(); 
	    	}else if(FileManager.checkPath(go32)){
	    		deploy.commandline.add(go32);
	    		launchMC(); 
	    	}else if(FileManager.checkPath(refactor_go32)){
	    		deploy.commandline.add(refactor_go32);
	    		launchMC(); 
	    	}else{
	    		System.out.println("Multicharts non trovato, apro finestra selezione path");
	    		// The chooser is posted to the JavaFX thread; cancelling leaves selectedFile null,
	    		// so nothing is added and launchMC is never called.
	    		Platform.runLater( new Runnable(){
					public void run(){
						FileChooser fileChooser = new FileChooser();
						fileChooser.setTitle("Seleziona l'EXE di MultiCharts");
						fileChooser.getExtensionFilters().addAll(new FileChooser.ExtensionFilter("Text Files", "*.exe"));
						File selectedFile = fileChooser.showOpenDialog(stage);
						if (selectedFile != null){
							try{
								System.out.println("------>>>>>> NomeFile: " + selectedFile);
								deploy.commandline.add(selectedFile.getAbsolutePath());
								launchMC();
							}catch (Exception e){
								System.err.println("Errore ricerca file multicharts exe");
							}
						}
					}
				});
	    	}
	    }
	}
	
	/**
	 * Close-request handler: any answer other than OK (relabelled "Chiudi") consumes the event, so
	 * the launcher window stays open.
	 */
	private EventHandler<WindowEvent> confirmCloseEventHandler = event ->{
	    Alert closeConfirmation = new Alert(
	        Alert.AlertType.CONFIRMATION,
	        "Prima di chiudere l'applicazione, assicurati di aver concluso il lavoro su Multicharts.\n\nSe chiudi dGO, non avrai pi\u00f9 accesso ai prezzi.\n\n"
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
	 * A failure here is only printed to the console; unlike the Medved launcher, no error is
	 * logged or shown to the user.
	 */
	private void launchMC(){
		try{
			stage.setOnCloseRequest(confirmCloseEventHandler);
			
			setWaitingPage(Translate.msg("openMC"));
			
	    	goToDclPageAfterLogin = true;
	    	
	    	finalizeLaunch();
	    	
		} catch (Exception e) {
			e.printStackTrace();
		}	
	}
	
	
	
	@Override
	void checkCompatibility(){
		// Only logs and shows the error; disabling login is left to loginOK.
		if(!Workstation.isWin){
			Log.logmsg(0, "ERROR - Sistema operativo incompatibile Error!");
			callJs("showError(\"Multicharts \u00e8 compatibile solo con sistemi Windows.\");");
		}
	}

	
	
	//----------------------------------------------------------------------------------------
	//----------------------------------------------------------------------------------------
	//----------------------------------------------------------------------------------------
	
	public static void main(String[] args){
		launch(args);
	}
}
