/*
 * Collects what a deployment needs: required jar names, jars to download, and the expected version
 * of each jar read from a remote list. leggi_versioni_attese fills versioni_attese_jar, and
 * add_jar_SWT appends the platform's SWT library name to jars_necessari.
 */
package jalraTia;

import directa.common.Workstation;
import directa.common.info.InfoDownload;
import directa.common.info.InfoDownloadJar;
import directa.common.io.WebManager;
import directa.common.log.Log;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.stream.Collectors;

public class Deploy {

	public ArrayList<String> files = new ArrayList<String>();
	public ArrayList<String> jars_necessari = new ArrayList<String>() ;
	public ArrayList<InfoDownloadJar> jars_da_scaricare = new ArrayList<InfoDownloadJar>() ;
	public ArrayList<String> plugins = new ArrayList<String>() ;
	public ArrayList<String> commandline = new ArrayList<String>() ;
	public Hashtable<String,InfoDownloadJar> versioni_attese_jar = new Hashtable<String,InfoDownloadJar>() ;
	
	// per ogni jar tiene l'ultima versione elencata nel file
	public void leggi_versioni_attese(String url_file_versioni) {
		try {
			// Empty lines are dropped before trimming, and each remaining line becomes an
			// InfoDownloadJar.
			List<InfoDownloadJar> updates = WebManager.getPageCharset(url_file_versioni,"UTF-8").stream().filter((String line) -> !line.isEmpty() ).map(String::trim).map(InfoDownloadJar::new).collect(Collectors.toList());
			List<String> univoci = updates.stream().map(InfoDownload::get_solo_nome).distinct().collect(Collectors.toList());
			univoci.forEach(jarname -> {
				List<InfoDownloadJar> appoggio = updates.stream().filter(j -> j.solo_nome_is(jarname)).collect(Collectors.toList());
				versioni_attese_jar.put(jarname, appoggio.get(appoggio.size() - 1));
			});
			versioni_attese_jar.entrySet().forEach(entry -> Log.logmsg(0,"JAR - " + entry.getKey() + "\t" + "-> ultima versione: " + entry.getValue().get_versione() + " (" + entry.getValue().get_nome_completo() + ")"));
		} catch (IOException e1) {
			e1.printStackTrace();
		}
	}
	
	public void add_jar_SWT() {
		// Checks macOS, then Linux, then the amd64 architecture, and anything else gets swt-win32;
		// there is no duplicate check, so each call appends another entry.
		jars_necessari.add(Workstation.isMac ? "swt-osx" : Workstation.isLinux ? "swt-linux" : Workstation.os_arch.equals("amd64") ? "swt-win32-64" : "swt-win32" );
	}
	
	
}
