/*
 * Minimal launcher that logs in and then runs createDeploy and finalizeLaunch on a background
 * thread. createDeploy only prints a message, so nothing is added to deploy before finalizeLaunch.
 */
package jalraTia;

import directa.common.log.Log;

public class LauncherTemplate extends LauncherAbstract {
	
	@Override
	void initialize(){
		deploy = new Deploy();
		pathImg = "img/api.png";
	}
	
	@Override
	void setType(){
		launcherType = "api";
	}
	
	private Runnable taskDeploy = ( () -> { createDeploy();finalizeLaunch();} );
	
	@Override
	void loginOK(){
		Log.logmsg(0, "LOGIN - OK!");
		setWaitingPage(Translate.msg("wait"));
		new Thread(taskDeploy).start();
	}
	
	@Override
	void loginKO(){
		Log.logmsg(0, "ERROR - Login Error!");
		callJs("showError(\"Login Error!\");");
	}
	/**
	 * The place for launcher-specific work; it runs on the background thread right before
	 * finalizeLaunch.
	 */
	private void createDeploy(){
		System.out.println("login andato a buon fine - eseguo quello che voglio eseguire");
	}
	
	
	//----------------------------------------------------------------------------------------
	//----------------------------------------------------------------------------------------
	//----------------------------------------------------------------------------------------
	
	public static void main(String[] args){
		launch(args);
	}
}
