/*
 * Builds the launch command for a Java desktop client once login succeeds. loginOK starts a
 * background thread that runs createDeploy and then finalizeLaunch. createDeploy maps the user's
 * distribution code to branch folders and a list of required jars. It then downloads each jar that
 * is missing locally or that Downloader flags. Finally it fills the inherited deploy command line
 * with a classpath, the main class and client arguments. initialize must have created deploy
 * before createDeploy runs, and utente, folder_tmp and folder_home come from the parent launcher.
 */
package jalraTia;

import directa.common.Downloader;
import directa.common.Workstation;
import directa.common.info.Overrides;
import directa.common.io.FileManager;
import directa.common.io.WebManager;
import directa.common.log.Log;

import java.util.stream.Collectors;

public class Launcher_DW2_App extends LauncherAbstract{

	/**
	 * Distribution code used when the user record carries an empty one.
	 */
	private final String dw_distro_default = "F";
	private final String urlJar = "https://app1.trading.example/libraries";
	private final String urlDw = "https://app1.trading.example/darwin/2/";
	private final String urlGrafJVT = "https://app1.trading.example/graficojvt/";
	private final String urlOrdiniJVT = "https://app1.trading.example/ordinijvt/";
	private final String urlTWBook = "https://app1.trading.example/twbook/";
	private final String urlGraf_HD_JVT = "https://app1.trading.example/grafico_HD/";

	/**
	 * Branch folder names that join the base URLs into download paths; they stay on these
	 * production values unless the switch in createDeploy overwrites them.
	 */
	private String branchDW = "Production";
	private String branchTWB = "Production";
	private String branchGJVT = "Production_gra";
	private String branchOJVT = "Production_ord";
	private String branchG_HD_JVT = "Production_HD";

	@Override
	void initialize() {

		deploy = new Deploy();
		pathImg = "img/dw2.png";
		textInfo1 = Translate.msg("diventacliente");
		textInfo2 = Translate.msg("provatrading");
		urlInfo1 = "http://www.broker.example/index.php?l=it&c=diventacliente";
		urlInfo2 = "https://www1.trading.example/trading/dfreec";
		hasInfoLoginPage = true;
	}

	@Override
	void setType() { launcherType="DW2_app"; }

	/**
	 * The order matters, because finalizeLaunch runs only after the command line and the jar
	 * downloads are complete.
	 */
	private Runnable taskDeploy = () -> {
		createDeploy();
		finalizeLaunch();
	};

	@Override
	void loginOK() {
		Log.logmsg(0, "LOGIN - OK!");
		setWaitingPage(Translate.msg("waitDW2"));
		// Runs on a new thread so the caller is not blocked while jars download.
		new Thread(taskDeploy).start();
	}

	@Override
	void loginKO() {
		Log.logmsg(0, "ERROR - Login Error!");
		callJs("showError(\"Login Error!\");");

	}

	@SuppressWarnings("unused")
	private void createDeploy() {
		boolean convertiSalvataggi = false;
		deploy.commandline.add("java");
		if (Workstation.isMac)
			deploy.commandline.add("-XstartOnFirstThread");
		// An empty code becomes "F", and "C" is also folded into "F"; for example "" gives "F",
		// "C" gives "F" and "I" stays "I".
		String distro_app = utente.distro_su_AS400.isEmpty() ? dw_distro_default : utente.distro_su_AS400;
		if(distro_app.equals("C")) distro_app = "F";

		deploy.jars_necessari.add("darwin");
		deploy.jars_necessari.add("graficoJVT");
		deploy.jars_necessari.add("TWbook");
		deploy.jars_necessari.add("gson_dw");
		deploy.add_jar_SWT();

		deploy.files.add("calfas");

		deploy.plugins.add("-plugin=directa.plugins.TWbook");
		deploy.plugins.add("-plugin=directa.plugins.GraficoJVTPlugin");




		utente.devs = Overrides.by_account_al(utente.conto);

		switch(distro_app){

		case "I":
			/*
			 * Sviluppo Direfenziale
			 */
			branchDW = "Development";
			branchGJVT = "Development_gra";
			branchOJVT = "Development_ord";
			branchG_HD_JVT = "Development_HD";
			branchTWB = "Development";
			deploy.jars_necessari.add("ordiniJVT");
			deploy.jars_necessari.add("helpdeskJVT");
			convertiSalvataggi = true;


			break;

		case "N":
			/*
			 * Sviluppo
			 */
			branchDW = "Development";
			branchGJVT = "Development_gra";
			branchOJVT = "Development_ord";
			branchTWB = "Development";
			deploy.jars_necessari.add("ordiniJVT");
			convertiSalvataggi = true;
			break;

		case "O":
			/*
			 * Sviluppo
			 */
			branchDW = "Development";
			branchGJVT = "Features_gra";
			branchTWB = "Development";
			branchOJVT = "Features_ord";
			deploy.jars_necessari.add("ordiniJVT");
			convertiSalvataggi = true;
			break;

		case "G":
			// Because the plugin list is rebuilt from the jars below, removing these jars also
			// drops their plugin flags.
			deploy.jars_necessari.remove("graficoJVT");
			deploy.jars_necessari.remove("TWbook");

			break;
		case "H":
			/*
			 * feedback
			 */

			branchDW = "Development";
			branchGJVT = "Production_gra";
			branchTWB = "Development";
			branchOJVT = "Production_ord";
			deploy.jars_necessari.add("ordiniJVT");
			convertiSalvataggi = true;
			break;

		default:
			break;

		}

		
		// SETTO FOLDER COMUNE
		String folderC = folder_home+"/darwin2_1/";

	
		// Conversion runs only for codes I, N, O and H.
		if(convertiSalvataggi) {
			Utilities.conversioneXml_Json(folderC, utente);
		}
		
		
		// i plugin li aggiunge il ciclo, uno per ogni jar che resta da caricare
		deploy.plugins.clear();
		for (String nomeJar : deploy.jars_necessari) {
			boolean scarica = false;
			// Jars not matched below, such as gson_dw, keep this default path under urlJar.
			String remote = urlJar + "/" + nomeJar + ".jar";
			String local = folder_tmp + "/" + nomeJar + ".jar";

			if (nomeJar.equals("darwin")) {
				remote = urlDw + branchDW + "/darwin.jar";
			}
			else if (nomeJar.equals("graficoJVT")) {
				deploy.plugins.add("-plugin=directa.plugins.GraficoJVTPlugin");
				remote = urlGrafJVT + branchGJVT + "/graficoJVT.jar";
			}
			else if (nomeJar.equals("TWbook")) {
				deploy.plugins.add("-plugin=directa.plugins.TWbook");
				remote = urlTWBook + branchTWB + "/TWbook.jar";
			}
			else if (nomeJar.equals("ordiniJVT")) {
				deploy.plugins.add("-plugin=directa.plugins.OrdiniJVTPlugin");
				remote = urlOrdiniJVT + branchOJVT + "/ordiniJVT.jar";
			}
			else if (nomeJar.equals("helpdeskJVT")) {
				deploy.plugins.add("-plugin=directa.plugins.HDJVTPlugin");
				remote = urlGraf_HD_JVT + branchG_HD_JVT + "/helpdeskJVT.jar";
			}
				
				

			// A jar is downloaded when its local file is absent or when
			// Downloader.checkDataandDimension returns true, and is otherwise reused.
			if (FileManager.checkPath(local)) {
				if (Downloader.checkDataandDimension(remote, local))
				{
					scarica = true;
				}
			} else {
				scarica = true;
			}

			if (scarica) {
				System.out.println("JAR - scarico " + nomeJar);
				WebManager.download(remote, local);
			} 
		}

		if (utente.abilitazioni.contains("MULTICHARTS") ) {
			Downloader.gestioneDownloadMultichartsPack("https://www1.trading.example:12016", folder_home);
		}

		// Windows uses ";" and wraps the path in quotes, while macOS and Linux use ":". For
		// example, darwin and gson_dw give "tmp/darwin.jar;tmp/gson_dw.jar" on Windows.
		if (!deploy.jars_necessari.isEmpty()) {
			deploy.commandline.add("-classpath");
			if(!Workstation.isMac && !Workstation.isLinux) {
				deploy.commandline.add("\"" +deploy.jars_necessari.stream().map(name -> folder_tmp + "/" + name + ".jar").collect(Collectors.joining(";"))+ "\"");
			}else {
				deploy.commandline.add(deploy.jars_necessari.stream().map(name -> folder_tmp + "/" + name + ".jar").collect(Collectors.joining(":")));
			}
		}

		deploy.commandline.add("directa.ui.Darwin");
		// The push address is passed without its http or https prefix.
		String urlPushNoProt = Utilities.getUrlPush().replace("https://", "").replace("http://", "");
		
		deploy.commandline.add(urlPushNoProt);

		deploy.commandline.add(utente.contatto);
		deploy.commandline.add("-distro=" + distro_app);
		deploy.commandline.add("-lingua=" + utente.lingua_su_AS400);

		// Plugin flags follow the order of the jars list, since the loop added them in that order.
		deploy.commandline.addAll(deploy.plugins);
	
		deploy.commandline.add("-app2");

		// Only Linux gets the -development flag, and -reset is added below only when the user
		// asked to reset preferences.
		if(Workstation.isLinux) deploy.commandline.add("-development");

		if (utente.resetPrefs)
			deploy.commandline.add("-reset");

	}

	public static void main( String[] args ){
		launch(args);
	}
}
