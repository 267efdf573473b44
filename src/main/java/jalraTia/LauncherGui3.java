/*
 * Launcher for the GUI3 client. After login a background thread builds the command line, then
 * downloads the Proton pack into folder_home, then finalizes the launch. createDeploy lists gui3,
 * gson_dw and the SWT jars and queues every one for download from the darwin-alfa path into
 * folder_tmp, with no version check. It then builds the platform classpath and passes the account
 * number and password as the program arguments.
 */
package jalraTia;

import directa.common.Downloader;
import directa.common.Workstation;
import directa.common.info.InfoDownloadJar;
import directa.common.log.Log;

import java.util.stream.Collectors;

public class LauncherGui3 extends LauncherAbstract {
	
	public LauncherGui3() {
	}

	@Override
	void initialize() {
		deploy = new Deploy();
	}
	

	@Override
	void setType() {
		launcherType="GUI3";
	}
	
	/**
	 * createDeploy must fill deploy before finalizeLaunch runs; the pack download runs between the
	 * two.
	 */
	private Runnable taskDeploy=()-> {	
		createDeploy();	
		Downloader.gestioneDownloadProtonPack(folder_home, "https://directa2.directatrading.com");
		finalizeLaunch();
	};
	
	@Override
	void loginOK() {
		Log.logmsg(0, "LOGIN - OK!");
		setWaitingPage(Translate.msg("waitDW3"));
		new Thread(taskDeploy).start();
	}	
	
	@Override
	void loginKO() {
		Log.logmsg(0, "ERROR - Login Error!");
		callJs("showError(\"Login Error!\");");
	}	
	
	private void createDeploy() {
	
		deploy.commandline.add("java");
		
		// The extra JVM flag is added only on Mac.
		if(Workstation.isMac) {
			deploy.commandline.add("-XstartOnFirstThread");
		}
		
		deploy.jars_necessari.add("gui3");
		
		deploy.jars_necessari.add("gson_dw");
		
		deploy.add_jar_SWT();
 
		
		String origin="https://directa2.directatrading.com/darwin-alfa";
		
		// Queued on each launch, regardless of any copy already in folder_tmp.
		deploy.jars_necessari.forEach(nomejar -> {
						
			InfoDownloadJar jar=new InfoDownloadJar(nomejar + ".jar");		
			jar.set_percorsi(origin,folder_tmp);
			
			deploy.jars_da_scaricare.add(jar);
			
		});
		
		if ( !deploy.jars_necessari.isEmpty() ) {
			deploy.commandline.add("-classpath");
			// Windows gets a quoted, semicolon-joined classpath; Mac and Linux get it colon-joined
			// and unquoted.
			if(!Workstation.isMac && !Workstation.isLinux)
				deploy.commandline.add("\"" + deploy.jars_necessari.stream().map( name -> folder_tmp + "/" + name + ".jar").collect(Collectors.joining(";")) + "\"");
			else
				deploy.commandline.add(deploy.jars_necessari.stream().map(name -> folder_tmp + "/" + name + ".jar").collect(Collectors.joining(":")));
		}
	
		deploy.commandline.add("directa.gui.core2.TestDK");
			

		// The account number, then the password, follow the main class as positional arguments.
		deploy.commandline.add(this.utente.conto);
		deploy.commandline.add(this.utente.password);
			
	}

	public static void main( String [] args) {
		launch(args);
	}

}
