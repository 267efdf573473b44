/*
 * Command-line launcher that prepares an engine folder in the user's home, downloads the engine
 * jar and its support files, and starts the engine as a separate Java process. main takes the
 * user, password and optional mode from the console, from a file or from the arguments. Every
 * branch then runs the same three steps in the same order: folder creation, download, start. The
 * engine is started even when the download step reports a failure.
 */
package jalraTia;

import directa.common.Downloader;
import directa.common.Workstation;
import directa.common.io.FileManager;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;

public class DCL {
	
	public static void main (String [] args) {
		if (args.length == 0) {
			args = new String [3] ;
			// No arguments: three whitespace-delimited tokens are read from standard input, so
			// none may contain spaces, and the mode is always passed on.
			System.out.println("Nessun parametro in ingresso inserirli:");
			Scanner sc = new Scanner(System.in);
			System.out.println("Insert user-code:");
			args[0] = sc.next();
			System.out.println("Insert password:");
			args[1] = sc.next();
			System.out.print("Inserire modo: p : produzione | -test : ambiente di test ! -demo : ambiente demo ");
			args[2] = sc.next();
			createFolderTree();
			boolean result = downloadResources();
			if (result) {
				System.out.println("Risorse scaricate correttamente!");
			}else {
				System.out.println("Problemi scaricamento risorse");
			}
			startDCLwithUserPassword(args[0],args[1],args[2]);
		}else if (args.length == 1) {
			// partenza da file: user;password[;modo]
			System.out.println("Partenza da file - da prendere il percorso file");
			String file_path = args[0] ;
			// The content is trimmed before splitting, so a trailing newline does not end up in
			// the last field; the file must hold at least two fields.
			String contenuto = FileManager.file2String(file_path).trim();
			String []cont_split = contenuto.split(";");
			String user = cont_split[0] ;
			String password = cont_split[1] ;
			String specialmode = ""; 
			if (cont_split.length > 2) {
				System.out.println("Forse abbiamo il modo");
				specialmode = cont_split[2] ;
			}
			createFolderTree();
			boolean result = downloadResources() ;
			if (result) {
				System.out.println("Risorse scaricate correttamente!");
			}else {
				System.out.println("Problemi scaricamento risorse");
			}
			startDCLwithUserPassword(user,password,specialmode);
		}else {
			// Two or more arguments: user and password, with the third argument, if present, as
			// the mode; any further arguments are ignored.
			System.out.println("Versione utente e password");
			String user = args[0] ;
			String password = args[1] ;
			String specialmode = "" ;
			System.out.println(args.length);
			if (args.length > 2) {
				System.out.println("Potrebbe essere il nostro caso specifico");
				specialmode = args[2] ;
			}
			createFolderTree();
			boolean result = downloadResources() ;
			if (result) {
				System.out.println("Risorse scaricate correttamente!");
			}else {
				System.out.println("Problemi scaricamento risorse");
			}
			startDCLwithUserPassword(user,password,specialmode);
		}
		
	}
	
	/**
	 * Creates the .directa folder in the user's home and its engine subfolder; folders that
	 * already exist are left as they are.
	 */
	static void createFolderTree() {
		System.out.println("Andiamo a creare le cartelle necessarrie");
		File top_folder = new File(System.getProperty("user.home") + "/" + ".directa");
		if (!top_folder.exists()) {
			new File(System.getProperty("user.home") + "/" + ".directa").mkdirs();
		}else {
			System.out.println("Top folder gia' esiste");
		}
		System.out.println(System.getProperty("user.home") + "/" + ".directa" + "/" + "engine");
		File engine_folder = new File(System.getProperty("user.home") + "/" + ".directa" + "/" + "engine");
		if (!engine_folder.exists()) {
			new File(System.getProperty("user.home") + "/" + ".directa" + "/" + "engine").mkdirs();
		}else {
			System.out.println("Engine folder gia' esiste");
		}
	}
	
	static boolean downloadResources() {
		boolean result = false; 
		try {
			System.out.println("Andiamo a scaricare le varie cose");
			// Engine.jar is fetched on every run, while the other three files are fetched only
			// when absent; the first exception skips the remaining downloads and makes the result
			// false.
			Downloader.download("https://app1.brokerapp.example/dcl/RilascioDCL/Engine.jar", System.getProperty("user.home") + "/" + ".directa" + "/" + "engine" + "/" + "Engine.jar", true);
			File json_jar = new File(System.getProperty("user.home") + "/" + ".directa" + "/" + "engine" + "/" + "gson.jar");
			if (!json_jar.exists())
				Downloader.download("https://app1.brokerapp.example/dcl/RilascioDCL/gson.jar", System.getProperty("user.home") + "/" + ".directa" + "/" + "engine" + "/" + "gson.jar", true);
			else
				System.out.println("La libreria gson gia' presente");
			File readme = new File(System.getProperty("user.home") + "/" + ".directa" + "/" + "engine" + "/" + "README.md");
			if (!readme.exists())
				Downloader.download("https://app1.brokerapp.example/dcl/RilascioDCL/README.md", System.getProperty("user.home") + "/" + ".directa" + "/" + "engine" + "/" + "README.md", true);
			else 
				System.out.println("README.md gia' presente");
			File apache_file = new File(System.getProperty("user.home") + "/" + ".directa" + "/" + "engine" + "/" + "ApacheLICENSE-2.0.txt");
			if (!apache_file.exists())
				Downloader.download("https://app1.brokerapp.example/dcl/RilascioDCL/ApacheLICENSE-2.0.txt", System.getProperty("user.home") + "/" + ".directa" + "/" + "engine" + "/" + "ApacheLICENSE-2.0.txt", true);
			else
				System.out.println("Apache file gia' presente");
			result = true;
		} catch (Exception e) {
			result = false;
		}
		return result;
	}
	
	static void startDCLwithUserPassword(String user, String password, String specialmode) {
		List<String> command_go = new ArrayList<String>();
		try {
			String home_path = System.getProperty("user.home");
			command_go.add("java");
			command_go.add("-classpath");
			// The classpath uses the platform's separators: ':' and '/' outside Windows, ';' and
			// '\' on Windows.
			if (!Workstation.isWin)
				command_go.add(home_path + "/.directa/engine/Engine.jar:" + home_path + "/.directa/engine/gson.jar");
			else
				command_go.add(home_path + "\\.directa\\engine\\Engine.jar;" + home_path + "\\.directa\\engine\\gson.jar");
			command_go.add("directa.standalone.StartEngine");
			command_go.add(user);
			command_go.add(password);
			command_go.add("-log");
			command_go.add("-mc");
			// The engine receives user, password, -log and -mc, then the mode only when it is
			// non-empty.
			if (specialmode != null && !specialmode.isEmpty())
				command_go.add(specialmode);
			// la password non viene mostrata nel log
			String command_log = String.join(" ", command_go);
			// Every occurrence of the password text in the printed command is replaced by ****.
			System.out.println("CMD - " + (password == null || password.isEmpty() ? command_log : command_log.replace(password, "****")));
			// Starts the engine without waiting for it; inheritIO makes it share this process's
			// console streams, and "java" is resolved through the system path.
			new ProcessBuilder(command_go).inheritIO().start();
		} catch (Exception e) {
			System.out.println("Problemi partenza Engine.jar");
		}
	}
	
}
