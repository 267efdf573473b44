/*
 * Launcher variant that, after login, runs a background thread that builds the full command line
 * in the shared deploy. The line holds the java command, a platform flag, a classpath of required
 * jars in the temp folder, the main class and its arguments. The thread then reads the expected
 * jar versions from a remote folder chosen by the account's distro code. It queues each jar that
 * is missing, has no version attribute, or has a different version. finalizeLaunch runs after all
 * of this.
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

public class LauncherDW1 extends LauncherAbstract {
	private final String dw_distro_default = "C";

	/**
	 * Static, so the remote folder chosen by one createDeploy stays in effect for later ones.
	 */
	private static String codeBase_app = "darwin";

	@Override
	void initialize() {
		deploy = new Deploy();

		pathImg="img/darwin1.png";

		textInfo1 = Translate.msg("persaperne");
		textInfo2 = "";
		urlInfo1 = "http://www.broker.example/pub2/it/darwin/uno.html";
		hasInfoLoginPage = true;
	}

	@Override
	void setType() {
		this.launcherType = "DW1";
	}

	private Runnable taskDeploy = () -> {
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
	void loginKO(){
		Log.logmsg(0, "ERROR - Login Error!");
		callJs("showError(\"Login Error!\");");
	}



	private void createDeploy() {
		deploy.commandline.add("java");

		// SWT on macOS needs the UI on the process's first thread; this JVM option must come
		// before the classpath and main class.
		if(Workstation.isMac) {
			deploy.commandline.add("-XstartOnFirstThread");
		}

		//aggiungo jar "necessari"
		String distro_app = utente.distro_su_AS400.isEmpty() ? dw_distro_default : utente.distro_su_AS400;
		// An empty distro on the account falls back to "C".
		if (distro_app.equals("C"))
			distro_app = "C";

		deploy.jars_necessari.add("darwin");
		deploy.jars_necessari.add("graficoJVT");
		deploy.jars_necessari.add("TWbook");
		deploy.add_jar_SWT();

		//aggiungo file "necessari"
		deploy.files.add("calfas");

		//aggiungola lista dei plugins
		deploy.plugins.add("-plugin=directa.plugins.TWbook");
		deploy.plugins.add("-plugin=directa.plugins.GraficoJVTPlugin");

		//leggo per il conto la lista delle questioni da abilitare
		utente.devs = Overrides.by_account_al(utente.conto);

		//Leggo l'url base da cui scaricare i jar
		switch (distro_app) {
			case "C":
				codeBase_app = "darwin";
				break;
			case "D":
				codeBase_app = "darwin-backup";
				break;
			case "Z":
				codeBase_app = "darwin-Z";
				break;
		}
		String origin = "https://jars.broker.example/"+codeBase_app;
		//aggiungo al classpath JAR di darwin ed eventuali altri

		if(!deploy.jars_necessari.isEmpty()) {
			deploy.commandline.add("-classpath");
			if (!Workstation.isMac && !Workstation.isLinux) {
				// On Windows the whole joined classpath is wrapped in one pair of quotes: folder T
				// with darwin and TWbook gives "T/darwin.jar;T/TWbook.jar".
				deploy.commandline.add("\"" + deploy.jars_necessari.stream().map(name -> folder_tmp + "/" + name + ".jar").collect(Collectors.joining(";"))+"\"");
			} else {
				deploy.commandline.add(deploy.jars_necessari.stream().map(name -> folder_tmp + "/" + name + ".jar").collect(Collectors.joining(":")));
			}
		}


//PARAMETRI in CODA
		deploy.commandline.add("directa.ui.Darwin");
		String urlPushNoProt = Utilities.getUrlPush().replace("https://","").replace("http://","");
		deploy.commandline.add(urlPushNoProt);
		deploy.commandline.add(utente.contatto);
		deploy.commandline.add("-distro="+distro_app);
		deploy.commandline.add("-lingua="+utente.lingua_su_AS400);

		//plugins
		deploy.commandline.addAll(deploy.plugins);

		deploy.commandline.add("-app2");

		// Fills versioni_attese_jar, which the checks below compare local versions against.
		deploy.leggi_versioni_attese(origin+"/versioni_jar.txt");
		Hashtable<String, InfoDownloadJar> to_check = new Hashtable<>();

		// Names with no expected entry get an info built from the file name alone; the others get
		// a copy of the listed info.
		deploy.jars_necessari.forEach(s -> {
			InfoDownloadJar appoggio = deploy.versioni_attese_jar.get(s);
			if(appoggio == null) {
				to_check.put(s, new InfoDownloadJar(s + ".jar"));
			} else {
				to_check.put(s, new InfoDownloadJar (appoggio));
			}
		});


		to_check.entrySet().forEach(entry -> Log.logmsg(0,"JAR - da validare: "+entry.getKey()+"\t-> cerco versione: "+ entry.getValue().get_versione()));

		// Each of three cases queues the jar: the file is absent, its version attribute is
		// missing, or that version differs from the expected one.
		to_check.entrySet().forEach(entry ->{
			String nome = folder_tmp+"/"+entry.getValue().get_nome_completo();
			if(	new File(nome).exists()){
				//PRENDO LA VERSIONE DAL FILE LOCALE
				String attrValue = Downloader.read_jar_version(nome);
				if(attrValue != null) {
					//IL MANIFESTO HA IL TAG GIUSTO
					//prendo la versione attesa da lista scaricata
					InfoDownloadJar selected = deploy.versioni_attese_jar.getOrDefault(entry.getValue().get_solo_nome(), null);
					// With no expected entry, "-0.9.9" is compared, so the jar is queued unless
					// its version attribute equals exactly that.
					String ver = selected == null ? "-0.9.9" : selected.get_versione();
					Log.logmsg(0, "JAR " + entry.getValue().get_nome_completo() +" -  " +
							"ver.Manifest: " + attrValue +" , "+
							"v.check: " + ver +
							(!ver.equals("") && ver.equals(attrValue) ? " e' aggiornato" : " da scaricare"));

					//SE vuota o diversa da quella attesa -> mettila
					if(ver.equals("") || !ver.equals(attrValue)) {
						deploy.jars_da_scaricare.add(entry.getValue().set_percorsi(origin, folder_tmp));
					}
				} else {
					Log.logmsg(0,"ERROR - Implementation-Version ASSENTE: "+nome);
					//IL MANIFESTO NON HA IL TAG
					deploy.jars_da_scaricare.add(entry.getValue().set_percorsi(origin, folder_tmp));
				}
			}else{
				Log.logmsg(0,"ERROR - jar ASSENTE: "+nome);
				//IL FILE NON C'E'
				deploy.jars_da_scaricare.add(entry.getValue().set_percorsi(origin, folder_tmp));
			}
		});


		// Logs each queued jar's remote path as set by set_percorsi from origin and folder_tmp.
		deploy.jars_da_scaricare.forEach(filename -> Log.logmsg(0,"JAR - da scaricare: "+filename.getPercorso_remoto()));
	}

	public static void main(String[] args) {
		launch(args);
	}

}
