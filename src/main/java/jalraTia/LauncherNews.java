/*
 * Opens the news web page for the logged-in user. On a successful login a waiting page is shown
 * and a background thread builds the news URL from the push URL and the user's credentials, opens
 * it externally, then calls finalizeLaunch.
 */
package jalraTia;

import directa.common.log.Log;
import directa.common.server.ServerNews;

public class LauncherNews extends LauncherAbstract{

	@Override
	void initialize(){
		deploy = new Deploy();
		pathImg = "img/dnews.png";
	}
	
	@Override
	void setType(){
		launcherType = "NEWS";
	}

	

	
	
	/**
	 * The page is opened before finalizeLaunch runs, since both steps are on the same thread in
	 * this order.
	 */
	private Runnable taskDeploy = ( () -> { createDeploy();finalizeLaunch();} );
	
	@Override
	void loginOK(){
		Log.logmsg(0, "LOGIN - OK!");
		setWaitingPage(Translate.msg("waitNEWS"));
		new Thread(taskDeploy).start();
	}
	
	@Override
	void loginKO(){
		Log.logmsg(0, "ERROR - Login Error!");
		callJs("showError(\"Login Error!\");");
	}
	private void createDeploy(){
		// Combines the push URL with the contact, the trader credentials and the language, so the
		// result carries secrets.
		String url = ServerNews.getUrlNews(Utilities.getUrlPush(), utente.contatto, utente.ute_traderlink, utente.psw_traderlink, utente.lingua_su_AS400);
		
		//l'url contiene le credenziali, non va stampato
		System.out.println("url delle news generato");
		
		openExternalPage(url);
	}
	
	
	//----------------------------------------------------------------------------------------
	//----------------------------------------------------------------------------------------
	//----------------------------------------------------------------------------------------
	
	public static void main(String[] args){
		launch(args);
	}
}
