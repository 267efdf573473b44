package jalraTia;

import directa.common.Workstation;
import directa.common.info.InfoDownloadJar;
import directa.common.io.FileManager;
import directa.common.log.Log;

public class LauncherMBKStandalone extends LauncherAbstract {

	@Override
	void initialize(){

		deploy = new Deploy();							//carico dati dal deploy
		pathImg = "img/multibook.png";					//inizializzo la variabile con il logo iniziale
		textInfo1 = Translate.msg("persaperne");
		textInfo2 = "";
		urlInfo1 = "http://www.broker.example/pub2/it/piatold/multibook.html";
		hasInfoLoginPage = true;							//nella login page viene mostrato il link + testo informativo
	}
	
	@Override
	void setType(){
		launcherType = "MBKS";
	}
	
	/**
	 * Runs off the UI thread. createDeploy must finish filling the command line and the download
	 * list before finalizeLaunch reads them.
	 */
	private Runnable taskDeploy = ( () -> { createDeploy(); finalizeLaunch();} );

	
	@Override
	void loginOK(){
		Log.logmsg(0, "LOGIN - OK!");
		setWaitingPage(Translate.msg("waitMBK"));
		new Thread( taskDeploy ).start();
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
		
		// Builds "java -cp <home>/MBK/MBK.jar starter <user> <push url>" and queues MBK.jar for
		// download into folder_home/MBK.
		deploy.commandline.add("java");
		deploy.commandline.add("-cp");
		if(!Workstation.isWin){
			deploy.commandline.add(folder_home + "/MBK/MBK.jar");
		}
		else{
			// On Windows the jar path is quoted, so a home folder containing spaces stays one
			// token.
			deploy.commandline.add("\"" + folder_home + "/MBK/MBK.jar" + "\"");
		}
		deploy.commandline.add("starter");
		deploy.jars_necessari.add("MBK");
		
		//creo la directory MBK
		if( !FileManager.checkPath(folder_home+"/MBK")  ) FileManager.makeFolder(folder_home+"/MBK");
		
		String origin = "https://app2.broker.example/app/MBK";
		
    	// Each required name becomes one download entry. For example, "MBK" becomes "MBK.jar",
    	// fetched from origin into folder_home/MBK.
    	deploy.jars_necessari.forEach( (nomejar)->{
    		InfoDownloadJar jar = new InfoDownloadJar(nomejar + ".jar");
    		jar.set_percorsi(origin, folder_home+"/MBK");
    		deploy.jars_da_scaricare.add(jar);
    	});
	    // These come after "starter", so they reach that class as its arguments.
	    deploy.commandline.add(utente.contatto);		//passo l'user del cliente
		deploy.commandline.add(Utilities.getUrlPush()); //passo l'url di push
	}
	
	//----------------------------------------------------------------------------------------
	//----------------------------------------------------------------------------------------
	//----------------------------------------------------------------------------------------
	
	public static void main(String[] args){
		launch(args);
	}
}
