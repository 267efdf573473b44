/*
 * Builds the launch command and download list for the Darwin desktop client after a successful
 * login. The account's distro code picks the remote code base, the extra jars and plugins, and
 * whether saved settings are converted. The command line is built first. Then the expected jar
 * versions are read from the chosen code base and compared with the manifest versions of jars
 * already in folder_tmp. Jars that are missing or out of date are queued in
 * deploy.jars_da_scaricare.
 */
package jalraTia;

import directa.common.Downloader;
import directa.common.Workstation;
import directa.common.info.InfoDownloadJar;
import directa.common.info.Overrides;
import directa.common.log.Log;

import java.io.File;
import java.util.Hashtable;
import java.util.stream.Collectors;

public class LauncherDW2 extends LauncherAbstract {
	
	/**
	 * Distro used when the account has no distro on record, and also in place of distro C.
	 */
	private final String dw_distro_default = "F" ;
	/**
	 * Remote folder name appended to the download host. It is static, so the value set by the
	 * latest createDeploy is shared by every instance.
	 */
	private static String codeBase_app = "darwin" ;

	public LauncherDW2() {
	}

	@Override
	void initialize() {
		deploy = new Deploy();
		pathImg = "img/dw2.png";
		textInfo1= Translate.msg("diventacliente");
		textInfo2 = Translate.msg("provatrading");
		urlInfo1 = "http://www.directa.it/index.php?l=it&c=diventacliente";
		urlInfo2 = "https://www1.directatrading.com/trading/dfreec";
		hasInfoLoginPage=true;
	}


	@Override
	void setType() {
		launcherType="DW2";
	}
	
	/**
	 * Runs off the UI thread, started from loginOK; finalizeLaunch must only run after
	 * createDeploy has filled deploy.
	 */
	private Runnable taskDeploy=()->{
		createDeploy();
		finalizeLaunch();
	};

	@Override
	void loginOK() {
		Log.logmsg(0, "LOGIN - OK!");
		setWaitingPage(Translate.msg("waitDW2"));
		new Thread(taskDeploy).start();
	}
	
	@Override
	void loginKO() {
		Log.logmsg(0, "ERROR - Login Error!");
		callJs("showError(\"Login Error!\");");
	}
	



	private void createDeploy() {

		boolean convertiSalvataggi = false ;

		deploy.commandline.add("java");

		if(Workstation.isMac) {
			deploy.commandline.add("-XstartOnFirstThread");
		}

		// For example, an empty distro_su_AS400 gives "F", which reaches the default case and
		// yields code base "darwin-F".
		String distro_app = utente.distro_su_AS400.isEmpty() ? dw_distro_default : utente.distro_su_AS400 ;

		// la distro C viene sostituita con quella di default
		if(distro_app.equals("C")) distro_app = dw_distro_default ;
		
		deploy.jars_necessari.add("darwin");

		deploy.jars_necessari.add("graficoJVT");
		deploy.jars_necessari.add("TWbook");
		
		deploy.jars_necessari.add("gson_dw");
		
		deploy.add_jar_SWT();
		
				
		deploy.files.add("calfas");

		deploy.plugins.add("-plugin=directa.plugins.TWbook");
		deploy.plugins.add("-plugin=directa.plugins.GraficoJVTPlugin");
		
		// Loaded before the switch because cases I, N, O and H test these tags.
		utente.devs=Overrides.by_account_al(utente.conto);


		switch(distro_app) {

		case "D":
			codeBase_app = "darwin-backup" ;
		break ;

		case "A": 
			codeBase_app = "darwin-alfa" ;
		break ;
		case "B": 
			codeBase_app = "darwin-beta" ;		
		break ;
		case "G":
			codeBase_app = "darwin-"+distro_app ;
			// G keeps only darwin, gson_dw and the SWT jars. It also clears both plugins added
			// above, so no -plugin arguments are passed.
			deploy.jars_necessari.remove("graficoJVT") ;
			deploy.jars_necessari.remove("TWbook") ;
			deploy.plugins.clear() ;
			convertiSalvataggi = true ;
		break;
		case "I":
			codeBase_app = "darwin-"+distro_app ;
			deploy.jars_necessari.add("ordiniJVT");
			deploy.plugins.add("-plugin=directa.plugins.OrdiniJVTPlugin");
			
			if(utente.devs.contains("<HELPDESK_TRADERLINK>")||utente.devs.contains("<HELPDESK_DIRECTA>")||utente.devs.contains("<DEV_EDP>"))
			{
				deploy.jars_necessari.add("helpdeskJVT");
				deploy.plugins.add("-plugin=directa.plugins.HDJVTPlugin");
			}
			convertiSalvataggi = true ;
		break;

		// N adds the helpdesk jar for tagged accounts, then falls through to O and H for the code
		// base, optional orders jar and settings conversion.
		case "N": 
		{
			if( utente.devs.contains("<HELPDESK_TRADERLINK>")||utente.devs.contains("<HELPDESK_DIRECTA>")||utente.devs.contains("<DEV_EDP>"))
			{
				deploy.jars_necessari.add("helpdeskJVT");
				deploy.plugins.add("-plugin=directa.plugins.HDJVTPlugin");
			}	
		}	
		// prosegue come O e H
		case "O": 
		case "H": 
		{
			codeBase_app = "darwin-"+distro_app ;
			if( utente.devs.contains("<DEV_GRAFICI_OPERATIVI>"))
			{
				deploy.jars_necessari.add("ordiniJVT");
				deploy.plugins.add("-plugin=directa.plugins.OrdiniJVTPlugin");
			}	
			convertiSalvataggi = true ;
		}
		break ;


		case "C":
			codeBase_app = "darwin" ;
		break;
		default:
			codeBase_app = "darwin-"+distro_app ;
		break;
		}
	

		// For example, distro "B" gives code base "darwin-beta", and versioni_jar.txt is then read
		// from that folder.
		String origin = "https://directa2.directatrading.com/"+codeBase_app;

		
		
		// Done for G, I, N, O and H before launch, on the darwin2_1 folder under folder_home.
		if(convertiSalvataggi)
			Utilities.conversioneXml_Json(folder_home+"/darwin2_1/", utente) ;


		// Built after the switch so that jars removed or added by a case are reflected. For
		// example, darwin and gson_dw become "tmp/darwin.jar;tmp/gson_dw.jar" in quotes on
		// Windows, and "tmp/darwin.jar:tmp/gson_dw.jar" on Mac and Linux.
		if ( !deploy.jars_necessari.isEmpty() ) {
			deploy.commandline.add("-classpath");
			if(!Workstation.isMac && !Workstation.isLinux)
				deploy.commandline.add("\"" + deploy.jars_necessari.stream().map( name -> folder_tmp + "/" + name + ".jar").collect(Collectors.joining(";")) + "\"");
			else
				deploy.commandline.add(deploy.jars_necessari.stream().map(name -> folder_tmp + "/" + name + ".jar").collect(Collectors.joining(":")));
		}

		// Positional arguments follow the main class in a fixed order: push host, contact, distro,
		// language, then plugins and flags.
		deploy.commandline.add("directa.ui.Darwin");

		
		String urlPushNoProt = Utilities.getUrlPush().replace("https://", "").replace("http://", "");
		deploy.commandline.add( urlPushNoProt );
		deploy.commandline.add(this.utente.contatto);
		deploy.commandline.add("-distro="+distro_app);
		deploy.commandline.add("-lingua="+utente.lingua_su_AS400);
		deploy.commandline.addAll(deploy.plugins);
		deploy.commandline.add("-app2");
		
		if(Workstation.isLinux){
			deploy.commandline.add("-development"); // forzo develop su linux
		}

		if (utente.resetPrefs)
			deploy.commandline.add("-reset");

		/* CHECH JAR TO UPDATE */
		Hashtable <String, InfoDownloadJar> to_check= new Hashtable<>();

		// Fills deploy.versioni_attese_jar, keyed by jar name without extension, from the chosen
		// code base.
		deploy.leggi_versioni_attese(origin + "/versioni_jar.txt");	

		// inizializzo check table
		deploy.jars_necessari.forEach(name ->
		{
			
			InfoDownloadJar appoggio= deploy.versioni_attese_jar.get(name);

			// Uses a copy of the expected entry when there is one, otherwise a bare entry named
			// name.jar. Because it is a Hashtable, duplicate names collapse into one check.
			to_check.put(name,(appoggio==null)? new InfoDownloadJar(name + ".jar"):new InfoDownloadJar(appoggio));
		});

		//vedo cosa devo cercare
		to_check.entrySet().forEach(entry -> {
			Log.logmsg(0, "JAR - da validare: " + entry.getKey() + "\t-> cerco versione: "	+ entry.getValue().get_versione());
		});


		//controllo jar presenti
		to_check.entrySet().forEach( 
				appoggio_richiedente_verifica ->{

					String nome=folder_tmp + "/" + appoggio_richiedente_verifica.getValue().get_nome_completo();
					File f = new File(nome);
					if (f.exists()) {
						String attrValue = Downloader.read_jar_version(nome);
						if (attrValue != null) {
							InfoDownloadJar selected =deploy.versioni_attese_jar.getOrDefault(appoggio_richiedente_verifica.getValue().get_solo_nome(), null);
							// With no expected entry, "-0.9.9" is compared instead, which makes
							// the jar download unless its manifest carries that exact version.
							String ver = (selected == null)?"-0.9.9":selected.get_versione();

							// debug
							Log.logmsg(0, "JAR " + appoggio_richiedente_verifica.getValue().get_nome_completo() + " -  " + "ver.Manifest: " + attrValue + " , " + "v.check: " + ver + (( !ver.equals("") && ver.equals(attrValue))?" e' aggiornato" : " da scaricare"));
							// A blank expected version or any mismatch with the manifest's
							// Implementation-Version queues the jar, with remote and local paths
							// set from origin and folder_tmp.
							if (ver.equals("") || !ver.equals(attrValue) ) {
								deploy.jars_da_scaricare.add(appoggio_richiedente_verifica.getValue().set_percorsi(origin, folder_tmp));

							}

						} else {
							Log.logmsg(0, "ERROR - Implementation-Version ASSENTE: " + nome);
							// An unreadable manifest version is treated like an outdated jar.
							deploy.jars_da_scaricare.add(appoggio_richiedente_verifica.getValue().set_percorsi(origin, folder_tmp));

						}
					} else	{
						Log.logmsg(0, "ERROR - jar ASSENTE: " + nome);
						deploy.jars_da_scaricare.add(appoggio_richiedente_verifica.getValue().set_percorsi(origin, folder_tmp));
					}
				});
		deploy.jars_da_scaricare.forEach(jar ->Log.logmsg(0, "JAR - da scaricare: "+jar.getPercorso_remoto()));



		// Only accounts whose abilitazioni contain MULTICHARTS get the extra pack downloaded into
		// folder_home.
		if (utente.abilitazioni.contains("MULTICHARTS"))
			Downloader.gestioneDownloadMultichartsPack("https://www1.directatrading.com:12016", folder_home);

		return;
	}

	public static void main( String [] args) {
		launch(args);
	}

}
