/*
 * Launches the Visual Trader desktop program after login, on Windows only. createDeploy looks up
 * the install folder in the Windows registry, falling back to a fixed folder, and builds
 * path_completa_exe from it. If that file is missing, a file chooser on the JavaFX thread lets the
 * user pick it. Either way the finalize runnable runs on a new thread, builds a cmd.exe command
 * line and calls finalizeLaunch.
 */
package jalraTia;

import directa.common.Workstation;
import directa.common.info.InfoRegistry;
import directa.common.io.RegManager;
import directa.common.log.Log;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javafx.application.Platform;
import javafx.stage.FileChooser;

public class LauncherVisualTrader extends LauncherAbstract {
	
	
	/**
	 * Shared between createDeploy, the chooser and finalize; it must hold the final exe path
	 * before finalize runs.
	 */
	private String path_completa_exe;
	private Runnable finalize;
	
	@Override
	void initialize(){
		deploy = new Deploy();
		pathImg = "img/visualtrader.png";
		textInfo1 = Translate.msg("maggioriinfo");
		textInfo2 = Translate.msg("visitasito");
		urlInfo1 = "http://www.broker.example/visual-trader-6";
		urlInfo2 = "http://www.visualtrader.it/";
		hasInfoLoginPage = true;
	}
	
	@Override
	void setType(){
		launcherType = "VT";
	}
	
	private Runnable taskDeploy = ( () -> createDeploy());
	
	@Override
	void loginOK(){
		Log.logmsg(0, "LOGIN - OK!");
		
		if(Workstation.isWin){
			setWaitingPage(Translate.msg("waitVT"));
			new Thread( taskDeploy ).start();
		}	
		else{
			callJs("showError(\"VisualTrader \u00e8 compatibile solo con sistemi Windows.\");");
		}
		
	}
	
	@Override
	void loginKO(){
		Log.logmsg(0, "ERROR - Login Error!");
		callJs("showError(\"Login Error!\");");
	}
	private void createDeploy(){
		try{

			// Reads path_completa_exe only when it runs, so a path picked in the chooser is used.
			// Example: cmd.exe /C "C:/VTRADER/vt.exe" /TC=DIR /UK= plus the contact.
			finalize = () ->{
				String cmdvt = "\"" + path_completa_exe + "\"" 	+ " /TC=DIR" + " /UK=" + utente.contatto;
				System.out.println("Lancio VT ->" + cmdvt); 
				deploy.commandline.add("cmd.exe");
				deploy.commandline.add("/C");
				deploy.commandline.add(cmdvt);
				finalizeLaunch();
			};

			List<InfoRegistry> entries = new ArrayList<InfoRegistry>();
			// The WOW6432Node key is listed first, then the plain SOFTWARE key; the result comes
			// from RegManager.get_from_win_registry.
			entries.add(new InfoRegistry("HKEY_LOCAL_MACHINE\\SOFTWARE\\WOW6432Node\\Traderlink\\Visual Trader", "path", "REG_SZ"));
			entries.add(new InfoRegistry("HKEY_LOCAL_MACHINE\\SOFTWARE\\Traderlink\\Visual Trader", "path", "REG_SZ"));
			String path = RegManager.get_from_win_registry(entries);
			
			// The registry value is joined directly to "vt.exe", so it has to end with a
			// separator, like the fallback "C:/VTRADER/".
			path = path.equals("NOT_FOUND") ? "C:/VTRADER/" : path;
			path_completa_exe = path + "vt.exe";

			File fPref = new File(path_completa_exe);
			if( !fPref.exists() ){
				
				// Cancelling the chooser leaves selectedFile null, so finalize never runs and
				// nothing is launched.
				Platform.runLater( new Runnable(){
					public void run(){
						FileChooser fileChooser = new FileChooser();
						fileChooser.setTitle("Open Resource File");
						fileChooser.getExtensionFilters().addAll(new FileChooser.ExtensionFilter("Text Files", "*.exe"));
						File selectedFile = fileChooser.showOpenDialog(stage);
						if (selectedFile != null){

							try{
								System.out.println("------>>>>>> NomeFile: " + selectedFile);
								path_completa_exe = selectedFile.getAbsolutePath();
								Thread t = new Thread(finalize);
								t.start();
							}catch (Exception e){
								System.err.println("Errore ricerca file vt.exe");
							}
						}
					}
				});	
				
			}else {
				Thread t = new Thread(finalize);
				t.start();
			}

		}catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	void checkCompatibility(){
		if(!Workstation.isWin){
			Log.logmsg(0, "ERROR - Sistema operativo incompatibile Error!");
			callJs("showError(\"VisualTrader \u00e8 compatibile solo con sistemi Windows.\");");
		}
	}
	
	//----------------------------------------------------------------------------------------
	//----------------------------------------------------------------------------------------
	//----------------------------------------------------------------------------------------
	
	public static void main(String[] args){
		launch(args);
	}
}
