package directa.common.log;

import directa.common.ClientHttpRequest;
import directa.common.Encrypter;
import directa.common.io.DateManager;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.io.PrintWriter;
import java.nio.file.Files;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.Date;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Set;
import java.util.Vector;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Facility di registrazione log.
 * 
 * 
 * Ogni log ha un codice ambito, in modo da poter ricercare più velocemente
 * gli eventi di un certo tipo.
 * I log di errore sono scritti su stderr.
 * 
 * Per facilitare la diagnostica i log possono essere spediti tramite
 * {@link #inviaDiagnostica(String, String, String)}.
 * Se l'offuscamento e' abilitato le righe di log sono codificate. Usare la classe {@link Encrypter} per 
 * ottenere il valore codificato/decodificato di una stringa.
 * 
 */
public class Log {
	final private static String HTTP_URL = System.getProperty("directa.diagnostica.url", "http://203.0.113.10/diagnostica/diagnostica.php");
	final private static int SOGLIA = 10 * 1024;
	private static Encrypter encoder = new Encrypter("directa");
	public static String logPath;
	public static String logPathLauncher = System.getProperty("user.home") + "/.directa/log";
	public static String logFilename = null;
	public static boolean offusca = false;

	public static Set<Integer> elencoAmbiti = new HashSet<>();
	private static long tsInizio;
	private static PrintStream stdout;
	private static PrintStream stderr;
	private static boolean dettaglio = false;
	private static ByteArrayOutputStream dummyStream = new ByteArrayOutputStream();
	private static StringBuilder bufferInterno = new StringBuilder(10000);
	static LinkedHashMap<String,Boolean> mappa = new LinkedHashMap<String,Boolean>();
	private static String contoDCL = "";
	private static boolean isLogDCL = false;
	private static boolean livello_log_DCL = false;
	private static boolean stopRegistra = false;
	
	/**
	 * Stream che redirige le scritture di System.out e System.err sul log.
	 * 
	 *
	 */
	private static class myPrintStream extends PrintStream {

		private boolean errore = false;
		public myPrintStream(boolean err) {
			super(dummyStream, false);
			this.errore = err;
		}

		public void print(String s) {
		if(this.errore)
		 registra('E',0,null,s,null,5);
		 else
		 registra('D',0,null,s,null,5);
		 }

		public void println(String s) {
		 if(this.errore)
		 registra('E',0,null,s,null,5);
		 else
		 registra('D',0,null,s,null,5);
		 }
		public void println() {
		 //Non faccio nulla, al massimo sarà un newline rimanente
		 }

		public void println(Object x) {
		 String s = String.valueOf(x);
		 if(this.errore)
		 registra('E',0,null,s,null,5);
		 else
		 registra('D',0,null,s,null,5);
		 }
		 
		
	}

public static String getLogPath() {
	return logPath;
}
	public static void setLogDCL(String conto,boolean isLog, boolean level) {
		stopRegistra=false;
		isLogDCL = isLog;
		contoDCL = conto;
		livello_log_DCL=level;
	}
	/**
	 * Abilita il log di un ambito di debug.
	 * 
	 * @param ambito Id degli ambiti per i quali abilitare il debug. Se è nullo
	 * 				oppure vuoto nessun ambito viene più loggato
	 */
	public static void abilitaLivello(boolean massimoDettaglio,int[] ambito) {
		dettaglio = massimoDettaglio;
		if(ambito == null || ambito.length == 0) {
			elencoAmbiti.clear();
			return;
		}
		for(int id : ambito) {
			elencoAmbiti.add(id);
		}
	}
	
	/**
	 * Registra il messaggio come un messaggio di dettaglio.
	 * Funziona anche se ancora non e' stato fatto di 'init', in tal caso scrive su standard out.
	 * 
	 * + codiceMessaggio formatto come per il metodo {@link #logMessaggio(int, String, String, Throwable)} 
	 * @param ambito
	 * @param messaggio
	 */
	public static void logDettaglio(int ambito, String codiceMessaggio, String messaggio, Throwable stack) {
		if(!dettaglio)
			return;
		registra('D', ambito, codiceMessaggio, messaggio, stack, 4);
	}
	
	/**
	 * Registra il messaggio come un messaggio vero e proprio.
	 * 
	 *  +codiceMessaggio      	messaggio sintetico ma indicativo dell'errore, ad es. ERR02
	 * 						   	questo e' un campo facoltativo che appare in esergo al 
	 * 						    messaggio
	 */
	public static void logMessaggio(int ambito,String codiceMessaggio,String messaggio,Throwable stack) {
		registra('M', ambito, codiceMessaggio, messaggio, stack, 4);
	}
	
	/**
	 *  Registra errore (ripeto: errore, non messaggio di errore)
	 */
	public static void logErrore(int ambito,String codiceMessaggio,String messaggio,Throwable stack) {
		registra('E', ambito, codiceMessaggio, messaggio, stack, 4);
		flush();
	}
	
	/**
	 * Registra il messaggio come {@link #logMessaggio(int, String, String, Throwable)}, senza codice.
	 */
	public static void logmsg(int ambito, String messaggio) {
		registra('M', ambito, null, messaggio, null, 4);
	}
	
	public static void log(String messaggio) {
		if(!dettaglio)
			return;
		registra('D', 0, null, messaggio, null, 4);
	}
	
	public static void log(int ambito,String messaggio) {
		if(!dettaglio)
			return;
		registra('D', ambito, null, messaggio, null, 4);
	}
	
	public static boolean inviaDiagnostica(String mittente) {
		return inviaDiagnostica(mittente,null,"");
	}
	
	public static boolean inviaDiagnostica(String mittente,String dest) {
		return inviaDiagnostica(mittente, dest, "");
	}
	
	public static boolean inviaDiagnostica(String mittente,String dest, String applet) {
		// scrivi in tempfile
		// identifica fileslogwhatever
		// zippa con cose meritevoli
		if(logPath == null)
			return true;
		File ffp = null;
		BufferedReader br = null;
		boolean launcherLog = false;
		String zip;
		String fp;

		zip = creaNomeLog(System.currentTimeMillis()) + ".zip";
		logMessaggio(0, "DIAG01", "Creazione " + zip + " da files di log per invio a Brokerama", null);
		flush();
		String[] ls = new File(logPath).list();
		List<String> lista = new Vector<>();
		for(String n : ls) {
			if(!n.endsWith(".lock") && !n.endsWith(".zip") && ((n.indexOf(mittente) != -1) || (n.indexOf("screen") != -1) || (n.indexOf("pref") != -1) || (n.indexOf("launch") != -1))
					|| (n.indexOf("MultiChartsLog") != -1)) {
				lista.add(n);
				if(n.indexOf("launch") != -1)
					launcherLog = true;
			}
		}
		if(!launcherLog){
			File dw2 = new File(logPathLauncher);
			if(dw2.exists())
			{
			    String [] nomiLauncher = dw2.list();
			    
				for(String n : nomiLauncher) {
					if(n.indexOf("launch") != -1){
						lista.add(n);
						break;
					}
				}
			}
		}
		try {
			zippameli(logPath, lista, zip);
			// spedisco a Diagnostica
			ClientHttpRequest c = new ClientHttpRequest(HTTP_URL);
			c.setParameter("nome", mittente);
			if(dest != null)
				c.setParameter("destinatario", dest);
			if(applet != null && !applet.equals(""))
				c.setParameter("applet", applet);
			fp =logPath + "/" + zip;
			ffp = new File(fp);
			c.setParameter("log1", ffp);
			
			br = new BufferedReader(new InputStreamReader(c.post()));
			String ultimariga = "";
			while(true) {
				String s = br.readLine();
				if(s == null)
					break;
				ultimariga = s;
				log(56, "GET :: " + ultimariga);
			}
			br.close();
			ffp.delete();
			return ultimariga.contains("OK");
		}
		catch(Exception e) {
			if(ffp != null) {
				try {
					br.close();
				}
				catch(Exception e2) {}
				try {
					ffp.delete();
				}
				catch(Exception e2) {}
			}
			e.printStackTrace();
			return false;
		}
	}
	
	// logPath deve essere settato
	private static void creaNuovoLog(String prefisso) {
		tsInizio = System.currentTimeMillis();
		String nome = prefisso + creaNomeLog(tsInizio);
		logFilename = logPath + "/" + nome;
		DateFormat df = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
		synchronized(bufferInterno) {
			bufferInterno.setLength(0);
			String s = ("================ Log iniziato il " + df.format(new Date()));
			bufferInterno.append("\n\n");
			bufferInterno.append(offusca ? encoder.encrypt(s) : s);
			bufferInterno.append("\n\n");
		}
	}


	/**
	 * Come e' formattata una exception nel log.
	 */
	private static String leggiEccezione(Throwable e) {
		StringBuilder sb = new StringBuilder(" *** ");
		sb.append(e.getClass().getSimpleName());
		sb.append(" *** ");
		sb.append(e.getMessage());
		for(StackTraceElement se : e.getStackTrace()) {
			sb.append(" @");
			sb.append(se.getClassName());
			sb.append('#');
			sb.append(se.getLineNumber());
		}
		if(e.getCause() != null) {
			sb.append(" *** causa: ").append(leggiEccezione(e.getCause()));
		}
		return sb.toString();
	}
	
	private static void registraLogDCL(String s) {
		
		try {
			if(!stopRegistra)
			{
				LocalDate localDate = LocalDate.now();
				DateTimeFormatter formatter=DateTimeFormatter.ofPattern("yyyy_MM_dd");
				String date_log=localDate.format(formatter);
				String nome_file_odierno = contoDCL + "_logDCL_"+date_log+".log";
				File log_engine = new File(System.getProperty("user.home") + "/.directa/engine/logDCL/"+nome_file_odierno);
				if(log_engine.exists())
				{
					FileWriter fos = new FileWriter(System.getProperty("user.home") + "/.directa/engine/logDCL/"+nome_file_odierno,true);
					StringBuilder t = new StringBuilder();
					synchronized(t) {
						t.append(DateManager.now_hhmmss()+" - "+s);
						t.append('\n');
					}
					fos.append(t.toString());
					fos.close();
				}
				else
				{
					log_engine.createNewFile();
					FileWriter fos = new FileWriter(System.getProperty("user.home") + "/.directa/engine/logDCL/"+nome_file_odierno,true);
					StringBuilder t = new StringBuilder();
					synchronized(t) {
						
						t.append(DateManager.now_hhmmss()+" - "+s);
						t.append('\n');
					}
					fos.append(t.toString());
					fos.close();		
				}
			}
			
		}catch(IOException e1) {
			e1.printStackTrace();
		}
		
	}
	
	private static synchronized void registra(char tipo,int ambito,String codiceMessaggio,String messaggio,Throwable stack,int profondita) {
		if(tipo == 'D' && !dettaglio)
			return;
		long now = System.currentTimeMillis();
		if(codiceMessaggio == null || codiceMessaggio.length() == 0)
			codiceMessaggio = "";
		else
			codiceMessaggio += " - ";
		String origine = leggiNomeChiamante(profondita);
		final String s = String.format("%8d %c [%d] %s%s <%s>", Long.valueOf(now - tsInizio), Character.valueOf(tipo), 
				Integer.valueOf(ambito), codiceMessaggio, messaggio, origine);
		mappa.put(s,false);
		String finalString;
		if(stack != null) {
			finalString = s + leggiEccezione(stack);
		}
		else
			finalString = s;
		
		if(logPath != null && logFilename != null) {
			boolean flushNecessario = false;
			synchronized(bufferInterno) {
				bufferInterno.append(offusca ? encoder.encrypt(finalString) : finalString);
				bufferInterno.append('\n');
				flushNecessario = bufferInterno.length() > SOGLIA;
			}
			if(flushNecessario || tipo == 'E')
				flush();
		}

		if(tipo == 'E') {
			try {
				
				if(stderr == null) {
					//Log DCL: mi faccio il mio log x errori
					if(!livello_log_DCL) {
						System.err.println(finalString);
						if(isLogDCL)
						{
							registraLogDCL(finalString);
						}
					}
					else
					{
						if((finalString.contains("901")||finalString.contains("0")) && !finalString.contains("http"))
						{
							System.err.println(finalString);
							if(isLogDCL)
							{
								registraLogDCL(finalString);
							}
						}
						
					}
				}
				else {
					stderr.println(finalString);
				}
			}catch(Exception e) {
				e.printStackTrace();
			}
		}
		else if(tipo == 'D' && !elencoAmbiti.isEmpty()) {
			
			if(elencoAmbiti.contains(Integer.valueOf(ambito))) {
				try {
					if(stdout == null) {
						//Log DCL: mi faccio il mio log x errori
						if(!livello_log_DCL) {
							System.out.println(finalString);
							if(isLogDCL)
							{
								registraLogDCL(finalString);
							}
						}
						else
						{
							if((finalString.contains("901")||finalString.contains("0")) && !finalString.contains("http"))
							{
								System.out.println(finalString);
								if(isLogDCL)
								{
									registraLogDCL(finalString);
								}
							}
							
						}	
					}else {
						stdout.println(finalString);
					}
				}
				catch(Exception e) {
					e.printStackTrace();
				}
			}
		}
		else {
			try {
				if(stdout == null) {
					//Log DCL: mi faccio il mio log x errori
					if(!livello_log_DCL) {
						System.out.println(finalString);
						if(isLogDCL)
						{
							registraLogDCL(finalString);
						}
					}
					else
					{
						if(finalString.contains("901")||finalString.contains("0"))
						{
							System.out.println(finalString);
							if(!finalString.contains("http") && isLogDCL)
							{
								registraLogDCL(finalString);
							}
						}
					}
				}
				else {
					stdout.println(finalString);
				}
			}
			catch(Exception e) {
				e.printStackTrace();
			}
		}
	}

	 public static void init(String prefisso,String nomeCartella,boolean usaCriptazione) {
		 Log.logPath = nomeCartella;
		 Log.offusca = usaCriptazione;
		 if(Log.logPath != null) {
			 new File(Log.logPath).mkdir(); // Creo dir da cui leggere
			 logPath += "/log";

			 new File(Log.logPath).mkdir(); // Creo subdir of logs
			 creaNuovoLog(prefisso);
			 
			 stdout = System.out;
			 System.setOut(new myPrintStream(false));
			 stderr = System.err;
			 System.setErr(new myPrintStream(true));
			 Thread thFlush = new Thread("Log.thFlush") {
				 @Override
				 public void run() {
					 while(true) {
						 try {
							 sleep(830);
						 } catch (InterruptedException e) {
							 // Se interrotto, flush di quello che c'e'
						 }
						 flush();
					 }
				 }
			 };
			 thFlush.setDaemon(true);
			 thFlush.start();
			 stdout.println("LOG aperto come " + logFilename + "\n----------------------------\n\n");
		 }
		 else
			 disabilita();
	 }
	
	public static void disabilita() {
		stderr = System.err;
		stdout = System.out;
		System.out.println("No log");
	}
	
	public static void disabilitaDCL() {
		System.out.println("Sospensione log DCL "+contoDCL);
		stopRegistra=true;
		isLogDCL = false;
	}
	
	/**
	 * Elimina i files di log piu' vecchi di un certo numero di giorni.
	 * 
	 * @param ngiorni
	 */
	public static void svecchiamento(long ngiorni) {
		if(logPath == null)
			return;
		File fpath = new File(logPath);
		long piuVecchio = tsInizio - ngiorni * 3600000L * 24L;
		for(String n : fpath.list()) {
			File f = new File(logPath + "/" + n);
			if(f.lastModified() < piuVecchio)
				f.delete();
		}
	}
	

	/**
	 * @param ts
	 * @return Il nome del file di log da creare in base ad un timestamp
	 */
	private static String creaNomeLog(long ts) {
		DateFormat df = new SimpleDateFormat("yyyy-MM-dd");
		return df.format(new Date(ts));
	}
	
	/**
	 * Zippa una lista di file in un file .zip.
	 * Dopo l'inserimento nello zip i files originali vengono cancellati.
	 * @param path   	cartella dei files
	 * @param lista		elemento1 elemento2
	 * @param zipfilename zippato.zip 
	 * @throws Exception
	 */
	private static void zippameli(String path,List<String> lista,String zipfilename) throws Exception {
		final int byteBuf1 = 2048;
		FileOutputStream out = new FileOutputStream(path + "/" + zipfilename);
		ZipOutputStream zos = new ZipOutputStream(out);
		for(String nomeFile : lista) {
			File inf = new File(path + "/" + nomeFile);
			if(!inf.exists() && logPathLauncher != null)
				inf = new File(logPathLauncher + "/" + nomeFile);
			if(nomeFile.endsWith("jpg") || nomeFile.endsWith("xml") || nomeFile.equals("launcher.log") ||nomeFile.startsWith("MultiCharts")|| nomeFile.endsWith("json")) {
				byte[] buf = new byte[byteBuf1];
				if(nomeFile.equals("launcher.log") && !inf.exists())
					inf = new File(logPathLauncher + "/" + nomeFile);
				if(inf.exists()) {
					FileInputStream in = new FileInputStream(inf);
					ZipEntry ze = new ZipEntry(nomeFile);
					// scrivo i dati nello zip
					zos.putNextEntry(ze);
					int nb;
					while(in.available() > 0) {
						nb = in.read(buf);
						if(nb > 0)
							zos.write(buf, 0, nb);
					}
					in.close();
					zos.closeEntry();
					inf.delete();
				}
				continue;
			}
			String nomeLeggibile = nomeFile;
			if(!nomeLeggibile.endsWith(".log"))
				nomeLeggibile += ".log";
			ZipEntry ze = new ZipEntry(nomeLeggibile);
			// scrivo i dati nello zip
			zos.putNextEntry(ze);
			BufferedReader in = new BufferedReader(new FileReader(inf));
			String row;
			while((row = in.readLine()) != null) {
				if(row.trim().length() > 0) {
					String decoded = offusca ? encoder.decrypt(row) : row;
					try {
						zos.write(decoded.getBytes());
						zos.write('\n');
					}
					catch(Exception e) { // Evito guai su caratteri brutti
						zos.write('\n');
						e.printStackTrace();
					}
				}
			}
			in.close();
			zos.closeEntry();
			inf.delete();
		}
		// stream zip
		zos.close();
	}
	
	/**
	 * Legge il nome completo del chiamante (al livello dello stack specificato).
	 * Per essere chiamato durante una chiamata di logging, ad es.
	 * leggiNomeChiamante(2) = chiamato direttamente dal logging
	 * leggiNomeChiamante(3) = chiamato da una funzione di gestipro, a sua volta chiamata da loggin
	 * leggiNomeChiamante(4) = chiamato da gestipro[3], a sua volta chiamata da una funzione di gestpro
	 * 						 oppure chiamata direttamente dal kernel di gestpro.
	 * @param profondita in piu' rispetto all'uso normale di loggin, che genera 2 di profondita, 
	 * 					 1 aggiunge la funzione di log, eccetera
	 * 
	 * @return Il nome del chiamante, o stringa vuota
	 */
	private static String leggiNomeChiamante(int profondita) {
		Throwable t = new Throwable();
		StackTraceElement[] st = t.getStackTrace();
		if(st.length < profondita)
			return "";
		StackTraceElement e = st[profondita - 1];
		String[] cn = e.getClassName().split("\\.");
		return cn[cn.length - 1] + ":" + e.getMethodName() + "#" + e.getLineNumber();
	}

	/**
	 * Metodo per fare flush delle informazioni su disco in maniera differita.
	 * Non facendo flush le performance crollano ma bisogna stare attenti mentre si spegne la macchina.
	 * 
	 */
	public static void flush() {
		if(logPath == null)
			return;
		synchronized(bufferInterno) {
			if(bufferInterno.length() > 0) {
				try {
					try (FileWriter fos = new FileWriter(logFilename, true)) {
						fos.write(bufferInterno.toString());
					}
				} catch(IOException e) {
					e.printStackTrace(stderr);
				}
				bufferInterno.setLength(0);
			}
		}
	}

	public static void controllaFlush() {
		if(logPath == null)
			return;
		boolean flushNecessario = false;
		synchronized(bufferInterno) {
			flushNecessario = bufferInterno.length() > SOGLIA;
		}
		if(flushNecessario)
			flush();
	}
	
	public static void main(String[] args) throws Exception {
		if(args.length != 1) {
				BufferedReader in = new BufferedReader(new FileReader(args[0]));
				PrintWriter out = new PrintWriter(new FileWriter(args[1]));
				String row;
				while((row = in.readLine()) != null) {
					if(row.trim().length() > 0) {
						String decoded = encoder.decrypt(row);
						out.println(decoded);
					}
				}
				in.close();
				out.close();
		}
		else {
			System.out.println(encoder.decrypt(args[0]));
		}
	}
	private static Hashtable<String,Long> ripetute = new Hashtable<String,Long>();
	public static synchronized void ripetibile(int ambito,String id_contatore,String messaggio) {
		if(!dettaglio)
			return;
		if(!ripetute.containsKey(id_contatore))
			ripetute.put(id_contatore,1L);
		Long count = ripetute.get(id_contatore);
		//Tutti sotto 10, poi ogni 10 fino a 200, ogni 200 fino a 2000 e poi ogni 2000.
		if(count<10 || 
				count<200 && count%10==0 ||
				count<2000 && count%200==0 ||
				count%2000==0
				)
			registra('M', ambito, null, messaggio+" ("+id_contatore+" #"+count+")", null, 4);
		ripetute.put(id_contatore, count+1);
	}
	public static void clear_ripetibile(String id_contatore) {
		ripetute.remove(id_contatore);
	}


	public LinkedHashMap<String,Boolean> getMsg() {
		return mappa;
	}

 public static long getTimeZero() {
	return tsInizio;
}
public static void cleanLogEngine(String nConto) {
	 File folder = new File(System.getProperty("user.home") + "/.directa/engine/logDCL/");
	 File[] listOfFiles = folder.listFiles();
	 if(listOfFiles != null) {
		 for (int i = 0; i < listOfFiles.length; i++) {
			 if (listOfFiles[i].isFile() && listOfFiles[i].getName().startsWith(nConto)) {
					 try {
					 String[] name_file = listOfFiles[i].getName().split("_");
					 String data_file = name_file[2];
					 data_file = data_file + name_file[3];
					 data_file = data_file + name_file[4].replace(".log", "");
				 
					 DateTimeFormatter formatter=DateTimeFormatter.ofPattern("yyyyMMdd");
					 LocalDate dateTime=LocalDate.parse(data_file,formatter);
					 LocalDate today = LocalDate.now();
					 long diff_file = ChronoUnit.DAYS.between(dateTime, today);
					 if(diff_file > 5) {
						 Files.deleteIfExists(listOfFiles[i].toPath());
					 }
					 }catch(IOException e) {
					 e.printStackTrace();
					 }
				 }
		   }
	   }
}
}
