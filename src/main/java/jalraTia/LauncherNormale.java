/*
 * Opens the web trading page after a successful login. A background thread builds a login-token
 * URL from the push URL and the user's contact code, opens it as an external page, then calls
 * finalizeLaunch.
 */
package jalraTia;

import directa.common.log.Log;

public class LauncherNormale extends LauncherAbstract{

	@Override
	void initialize(){
		deploy = new Deploy();
		pathImg = "img/normale.png";
	}
	
	@Override
	void setType(){
		launcherType = "NORMALE";
	}
	
	private Runnable taskDeploy = ( () -> { createDeploy();finalizeLaunch();} );
	
	@Override
	void loginOK(){
		Log.logmsg(0, "LOGIN - OK!");
		setWaitingPage(Translate.msg("waitNORMALE"));
		new Thread(taskDeploy).start();
	}
	
	@Override
	void loginKO(){
		Log.logmsg(0, "ERROR - Login Error!");
		callJs("showError(\"Login Error!\");");
	}
	/**
	 * Uses the token form of the URL, so the user lands on the page through the token in the URL.
	 */
	private void createDeploy(){
		String url = getUrlLoginToken();
		
		openExternalPage(url);
	}
	
	private String getUrl(){
		String urlBase = Utilities.getUrlPush();
		urlBase += "/trading/select?USER="+utente.contatto+"&INCR=N";
		
		return urlBase;
	}
	
	private String getUrlLoginToken(){
		String urlBase = Utilities.getUrlPush();
		// The token is "4" followed by the contact without its first character: contatto "A12345"
		// gives TOKEN=412345 and FUNZI=dGoLo.
		urlBase += "/trading/collegc_3?TOKEN=4"+utente.contatto.substring(1)+"&FUNZI=dGoLo";
		
		return urlBase;
	}
	
	
	//----------------------------------------------------------------------------------------
	//----------------------------------------------------------------------------------------
	//----------------------------------------------------------------------------------------
	
	public static void main(String[] args){
		launch(args);
	}
}
