/*
 * Builds the spreadsheet hand-off for a client advice session on Windows and reports on Excel's
 * state. `elaboraCliente` drives the flow: it validates the request and downloads the advisor's
 * workbook template. It copies the template to a timestamped file under ~/.directa/excel, writes
 * last_mode.txt and a JSON description of the client and columns beside it, then installs the
 * add-in and opens the copy. `controllaExcelAperto` fills the shared status string that
 * `getFileStatus` then formats, so it must run first.
 */
package jalraTia;

import com.google.gson.JsonObject;

import directa.common.Downloader;
import directa.common.Workstation;
import directa.common.info.InfoRegistry;
import directa.common.io.FileManager;
import directa.common.io.RegManager;
import directa.common.io.SaveManager;
import directa.common.io.WebManager;
import directa.common.log.Log;

import java.awt.Desktop;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;

import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.CellStyle;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.xssf.usermodel.XSSFSheet;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;

public class UtilitiesExcel {

	/**
	 * Holds the concatenated lines of status_excel.txt. It is reset and refilled only by
	 * `controllaExcelAperto` and read by `getFileStatus`.
	 */
	private static String contenuto_file_status_excelDpro="";
	
	/**
	 * Writes each array in `righe_colonne` as one new row in a new sheet, rows and cells both
	 * starting at index 0. A duplicate sheet name makes POI's `createSheet` throw.
	 */
	private static void creaFoglio(XSSFWorkbook workbookOut, String nome_foglio, Vector<String[]> righe_colonne)
	{
		XSSFSheet sheet = workbookOut.createSheet(nome_foglio);
	    int indRow = 0;
	    Row row = null;
	    int col = 0;
	    for (String[] riga : righe_colonne) {
	        row = sheet.createRow(indRow++);
	        col = 0;
	        for (String colonna : riga) {
	          createCell(workbookOut, row, (short) col++, colonna);
	        }
	    }
	}
	
	/**
	 * Sets the string value and gives the cell its own new style, centred horizontally and
	 * bottom-aligned. A workbook therefore gains one style per cell written.
	 */
	private static void createCell(Workbook wb, Row row, short column, String value) {
	    Cell cell = row.createCell(column);
	    cell.setCellValue(value);

	    CellStyle cellStyle = wb.createCellStyle();
	    cellStyle.setAlignment(CellStyle.ALIGN_CENTER);
	    cellStyle.setVerticalAlignment(CellStyle.VERTICAL_BOTTOM);

	    cell.setCellStyle(cellStyle);
	}
	
	/**
	 * Splits a ';' template into two parallel arrays: index 0 holds column headings and index 1
	 * holds variable names prefixed "v_". Both arrays are sized to the entry count, so skipped
	 * entries leave trailing nulls. For example, "a|Desc A;b;c|" gives ["Desc A","b",null] and
	 * ["v_a","v_b",null]. If an exception occurs, the vector may be returned empty.
	 */
	private static Vector<String[]> getColonne_xls(String template_xls)
	{
		Vector<String[]> template_colonne=new Vector<String[]>();
		try
		{
			String righe[]=template_xls.split("\\;");
			Log.logmsg(0,"EXCEL - template_xls: "+template_xls+" len righe: "+righe.length);
			String ret_cols[]=new String[righe.length];
			String ret_nome_cols[]=new String[righe.length];
			
			int i=0,posDescr=0;
			String descrCol="",nomeCol="";
			
			for(String riga:righe)
			{
				Log.logmsg(0,"EXCEL - riga: "+riga);
				posDescr=riga.indexOf("|");
				boolean colonnadaInserire=true;
				// The '|' must be past position 0 to count as a separator. An entry such as "|x"
				// falls to the else branch and is used whole, as both name and heading.
				if(posDescr>0)
				{
					Log.logmsg(0,"EXCEL - pos Descr: "+posDescr+" len: "+riga.length());
					nomeCol=riga.substring(0,posDescr);
					// A '|' at the very end, as in "c|", means no heading, so the entry is skipped
					// and `i` does not advance.
					if(posDescr+1!=riga.length())
						descrCol=riga.substring(posDescr+1);	
					else
						colonnadaInserire=false;
				}
				else
				{
					descrCol=riga;
					nomeCol=riga;
				}
				
				if(colonnadaInserire)
				{
					ret_cols[i]=descrCol;
					ret_nome_cols[i]="v_"+nomeCol;
					++i;
					Log.logmsg(0,"EXCEL - Descrizione Colonna: "+descrCol+" Nome colonna: "+nomeCol);
				}
			}
			template_colonne.add(ret_cols);
			template_colonne.add(ret_nome_cols);
		}catch(Exception e)
		{
			e.printStackTrace();
		}
		return template_colonne;
	}
	
		
	/**
	 * Creates an optional data sheet for `chiave` only when config key "excel.opt.<chiave>" is
	 * "true" and its ".url" is non-empty. It fetches the page line by line and turns each kept
	 * line into a row. The sheet name comes from ".nomefoglio", defaulting to `chiave`.
	 */
	private static void creaFogliodaChiamate(XSSFWorkbook workbookOut, String chiave, String contattone, String codiceCliente)
	{
		//Se creaFoglio e' uguale a true vuol dire che creo il foglio
		boolean creaFoglio;
		creaFoglio= (Launcherinho.advisor_config.getOrDefault("excel.opt."+chiave,"false").equals("true"));
		Log.logmsg(0,"EXCEL - creaFoglio: "+creaFoglio);
		Vector<String[]> righeFoglio=new Vector<String[]>();
		
		if(creaFoglio)
		{
			String url;
			url=Launcherinho.advisor_config.getOrDefault("excel.opt."+chiave+".url","");
			if(!url.equals(""))
			{
				// Each placeholder in the configured URL is substituted with the push server, the
				// caller's token and the client code respectively.
				url=url.replace("[SERVER_TRADING]", Utilities.getUrlPush());
				url=url.replace("[TOKEN_ADVISOR]", contattone);
				url=url.replace("[XXXXX]", codiceCliente);
				Log.logmsg(0,"EXCEL - url chiave: "+chiave);
				Vector<String> ordini=WebManager.buffer_2_string(WebManager.getPage(url));
				if(ordini!=null)
				{
					for(String riga:ordini)
					{
						// Lines beginning with either fixed pattern, empty lines and lines whose
						// first field is blank are all dropped.
						if(riga.startsWith("00000;;;0;;;;;"))
							continue;
						if(riga.startsWith(";;;;;;;0;0;;"))
							continue;
						if(riga.equals(""))
							continue;
						// `split` drops trailing empty strings, so a line like ";;;" yields a
						// zero-length array, hence the length check.
						String[] dati=riga.split("\\;");
						if(dati.length==0)
							continue;
						if(dati[0].trim().equals("")) 
							continue;
						righeFoglio.add(dati);
					}
					// Without this check, a sheet would be created even when every line was
					// filtered out.
					if(righeFoglio.size()>0)
						creaFoglio(workbookOut, Launcherinho.advisor_config.getOrDefault("excel.opt."+chiave+".nomefoglio",chiave), righeFoglio);
					else
						Log.logmsg(0,"EXCEL - Nessun dato "+chiave+" NON creo il foglio "+Launcherinho.advisor_config.getOrDefault("excel.opt."+chiave+".nomefoglio",chiave));
				}
			}
		}
	}
		
	/**
	 * Downloads the advisor's workbook, named by "excel.nome" or `consiglio_<advisorName>.xlsx`,
	 * to `advisor_local_folder` as consiglio.xlsx. The traderlink credentials are URL-encoded as
	 * query parameters. It returns false only when the download result is -1; if an exception is
	 * thrown, it logs the trace and returns true.
	 */
	private static boolean infoClienti(String codiceCliente)
	{
		String nome_xlsx = Launcherinho.advisor_config.getOrDefault("excel.nome","consiglio_"+Launcherinho.advisorName+".xlsx");
		try
		{
				long esito=WebManager.downloadJalraTia(Launcherinho.baseUrlPromotori+Launcherinho.advisor_remote_root_path.replace("cfg", "dlite")+nome_xlsx+"?user="+URLEncoder.encode(Launcherinho.utente.ute_traderlink, StandardCharsets.UTF_8)+"&pass="+URLEncoder.encode(Launcherinho.utente.psw_traderlink, StandardCharsets.UTF_8), Launcherinho.advisor_local_folder+"consiglio"+".xlsx");
				if(esito!=-1)
					return true;
				else
					return false;
		}catch(Exception e)
		{
			e.printStackTrace();
		}
		
		return true;
		
	}
	
	/**
	 * Returns null for any early failure: missing client code or token, template not fetched or
	 * absent, or JSON not produced. Otherwise it returns the result of `downloadExcelLib`. The
	 * keys read from `input` are cliente, token, azione, operatore, mailoperatore and nomecliente,
	 * each defaulting to "".
	 */
	public static Boolean elaboraCliente(Hashtable<String, String> input)
	{
		String codiceCliente=input.getOrDefault("cliente", ""), contattone=input.getOrDefault("token", ""),modo=input.getOrDefault("azione", "");
		String operatoreSelezionato=input.getOrDefault("operatore", ""), mailOperatore=input.getOrDefault("mailoperatore", ""), nomeCliente=input.getOrDefault("nomecliente","");
		
		Log.logmsg(0,"CONSIGLIO - operatore: "+operatoreSelezionato+" mail:"+mailOperatore+" nomecliente:"+nomeCliente+" modo:"+modo+" codice:"+codiceCliente);
		
		if(codiceCliente.isEmpty() || contattone.isEmpty())
		{
			Log.logmsg(0,"CONSIGLIO - codice oppure contattone vuoti: "+codiceCliente+" contattone vuoto: "+contattone.isEmpty());
			return null;
		}
		
		String mailCli="";
		if (Launcherinho.mapClienti.containsKey(codiceCliente))
			mailCli = Launcherinho.mapClienti.get(codiceCliente).getMail();
			
		// The index comes from "excel.indice", defaulting to 16. A non-numeric value throws
		// `NumberFormatException` out of this method.
		int indiceExcel=Integer.parseInt(Launcherinho.advisor_config.getOrDefault("excel.indice", "16"));
		
		if(!FileManager.checkPath(System.getProperty("user.home")+"/.directa/excel"))
		{
			FileManager.makeFolder(System.getProperty("user.home")+"/.directa/excel");
			Log.logmsg(0,"FOLDER - cartella mancante, la creo");
		}
		
		// One timestamp names both the .xlsx and the .json, so the two files of a session share a
		// suffix, such as promoDirecta_1700000000000.xlsx and .json.
		long timeStamp=System.currentTimeMillis();
		
		String nomeModello,nomefileExcel,nomefileJson;
		
		nomeModello=Launcherinho.advisor_local_folder+"consiglio"+".xlsx";
		nomefileExcel=System.getProperty("user.home")+"/.directa/excel/promoDirecta_"+timeStamp+".xlsx";
		nomefileJson=System.getProperty("user.home")+"/.directa/excel/promoDirecta_"+timeStamp+".json";
		
		//controllo che file xlsx_targato sia presente
		boolean trovato_xlsx=infoClienti(codiceCliente);
		
		if(!trovato_xlsx){
			Log.logmsg(0,"CONSIGLIO - xlsx NON TROVATO");
			return null;
		}
		
		//creo file excel
		try
		{
			//Controllo se ho tutto quello che mi serve
			if(!FileManager.checkPath(nomeModello))
			{
				Log.logmsg(0,"CONSIGLIO - modello NON TROVATO");
				return null;
			}

			try //copio il modello (se riesco) in un file excel
			{
				// Copy failures are swallowed, so the flow continues and may later open a file
				// that was never created.
				Files.copy(Paths.get(nomeModello),Paths.get(nomefileExcel), StandardCopyOption.REPLACE_EXISTING);
			}
			catch(Exception e3){}
		}
		catch(Exception ex){	}
		
		try //creo or rewrite il file che descrive con che modalita' apro Excel
		{
			File file_modo=new File(System.getProperty("user.home")+"/"+".directa/excel/last_mode.txt");
		    file_modo.createNewFile();
		    PrintWriter writer = new PrintWriter(System.getProperty("user.home")+"/"+".directa/excel/last_mode.txt");
		    // Writes a single line "<azione>;<lingua_su_AS400>", replacing any earlier contents.
		    writer.println(modo+";"+Launcherinho.utente.lingua_su_AS400);
		    //close the file
		    writer.close();
		}catch(Exception e3)
		{
			Log.logmsg(0,"Problemi creazione file last_mode");
		}
		
		Boolean ret=versioneJson(nomefileJson, codiceCliente, contattone, indiceExcel, operatoreSelezionato, mailOperatore, mailCli, nomeCliente, modo);
		if(ret==null)
			return null;
		// The task runs on a new thread after the file is opened. In "modello" mode it ends the
		// whole JVM; in any other mode it does nothing.
		Runnable task = () -> {//esce solo in modalita' modello
			if(modo.equals("modello"))					
				System.exit(0);
		};
		return downloadExcelLib(nomefileExcel,task);
		
	}
	

	/**
	 * Returns true once the add-in is ready and the file has been opened. It returns null when the
	 * add-in package is not obtained, and false on non-Windows systems or after any exception.
	 */
	public static Boolean downloadExcelLib(String nomefile,Runnable task)
	{
		try
		{
			if(Workstation.isWin)
			{
				// The "Development" branch is chosen only when `advisorName` is "test3", compared
				// case-insensitively; every other advisor gets "Production".
				String nomeBranch=(Launcherinho.advisorName.toLowerCase().equals("test3"))?"Development":"Production";
				
				Log.logmsg(0,"EXCEL - scarico pacchetto Excel e apertura: "+nomefile+" nomeBrach: "+nomeBranch);
				
				String folder_xl=System.getProperty("user.home")+"/"+"AppData"+"/"+"Roaming"+"/"+"Microsoft"+"/"+"AddIns";
				String nomePlugin_xl="Directa-Add-In-AddIn64-packed.xll";
				String nomePlugin_xl_32="Directa-Add-In-AddIn-packed.xll";
				
				String file_anagcomp_zip="mchart_table_promoters.zip";
				String file_anagcomp_csv="mchart_table_promoters.csv";
				if(Downloader.gestioneDownloadPackExcel(false, nomeBranch, Launcherinho.folder_home, "https://app1.vendor.example/excelplugin/", folder_xl, nomePlugin_xl, nomePlugin_xl_32))
				{	
					Downloader.gestioneDownloadAnagraficheCompatte("http://www1.vendor.example:12016/", Launcherinho.folder_home, file_anagcomp_zip, file_anagcomp_csv);
					// This opens the file with the desktop's default handler for .xlsx.
					Desktop.getDesktop().open(new File(nomefile));
					new Thread(task).start();
					return true;
				}else 
				{
					Log.logmsg(0,"CONSIGLIO - pacchetto Excel NON scaricato");
					return null;
				}
			}
		}catch(Exception e)
		{
			e.printStackTrace();
		}

		return false;
	}

	
	/**
	 * Non-Windows systems always pass. On Windows, the install path is looked up across Office
	 * 16.0, the 16.0 WOW6432Node key, Office 15.0 and the excel.exe App Paths entry. Any result
	 * other than "NOT_FOUND" counts as installed.
	 */
	public static boolean controllaExcel()
	{
		if(!Workstation.isWin)
			return true;
		
		List<InfoRegistry> entries=new  ArrayList<InfoRegistry>();
		entries.add(new InfoRegistry("HKEY_LOCAL_MACHINE\\SOFTWARE\\Microsoft\\Office\\16.0\\Excel\\InstallRoot", "Path", "REG_SZ"));
		entries.add(new InfoRegistry("HKEY_LOCAL_MACHINE\\SOFTWARE\\WOW6432Node\\Microsoft\\Office\\16.0\\Excel\\InstallRoot", "Path", "REG_SZ"));
		entries.add(new InfoRegistry("HKEY_LOCAL_MACHINE\\SOFTWARE\\Microsoft\\Office\\15.0\\Excel\\InstallRoot", "Path", "REG_SZ"));
		entries.add(new InfoRegistry("HKEY_LOCAL_MACHINE\\SOFTWARE\\Microsoft\\Windows\\CurrentVersion\\App Paths\\excel.exe", "Path", "REG_SZ"));
					
		String path=RegManager.get_from_win_registry(entries);
		Log.logmsg(0,"CHECKEXCEL - Path: "+path);
		if(!path.equals("NOT_FOUND")) //quindi trovato il percorso di installazione
		{
			Log.logmsg(0,"CHECKEXCEL - Trovata installazione Excel: "+path);
			return true;
		}
		else
		{
			return false;
		}
		
	}
	
	/**
	 * This is true only on Windows, when tasklist shows excel.exe and status_excel.txt exists. It
	 * clears the shared status first, so a false result leaves it empty.
	 */
	public static boolean controllaExcelAperto()
	{
		if(!Workstation.isWin)
			return false;
		
		boolean excelAperto=false;
		contenuto_file_status_excelDpro="";
		
		try 
		{
			Process p=Runtime.getRuntime().exec("tasklist.exe");
			BufferedReader task = new BufferedReader(new InputStreamReader(p.getInputStream()));
			String line="",test_contenuto="";
			while ((line = task.readLine()) != null) {
			    // Only the first matching process line is examined. The loop breaks whether or not
			    // the status file exists, so a later line cannot change the outcome.
			    if (line.toLowerCase().contains("excel.exe"))
			    {
	    			File status_excel_dpro=new File(System.getProperty("user.home")+"/.directa/excel/status_excel.txt");
	    			if(status_excel_dpro.exists())
	    			{
	    				excelAperto=true;
	    				List<String> contenuto_status = FileManager.leggiFile(System.getProperty("user.home")+"/.directa/excel/status_excel.txt");
	    				for(String s:contenuto_status)
	    				{
	    					// The lines are joined with no separator, so the ';' fields that
	    					// `getFileStatus` needs must sit within the file's content itself.
	    					contenuto_file_status_excelDpro+=s;
	    				}
	    				
	    				Log.logmsg(0,"Excel aperto sul file "+contenuto_file_status_excelDpro);
	    				break;
	    			}
	    			else
	    			{
	    				excelAperto=false;
	    				break;
	    			}
			    }
			}
			task.close();
			p.destroy();
		} catch (Exception e) 
		{
			e.printStackTrace();
		}
		
		return excelAperto;
	}
	
	/**
	 * Formats the stored status as "first(second)"; for example, "report.xlsx;C001" becomes
	 * "report.xlsx(C001)". It needs at least two ';' fields, otherwise indexing `content[1]`
	 * throws `ArrayIndexOutOfBoundsException`.
	 */
	public static String getFileStatus()
	{
		String content[]=contenuto_file_status_excelDpro.split(";");
		String messaggio=content[0]+"("+content[1]+")";
		
		return messaggio;
	}
	
	/**
	 * Appends a sheet holding the session data to an existing workbook, one value group per row.
	 * The order of the `add` calls therefore fixes each value's row index.
	 */
	@SuppressWarnings("resource")
	private static Boolean versioneExcel(String nomefile, String codiceCliente, String contattone, int indiceExcel,String operatoreSelezionato,String mailOperatore, String mailCli, String nomeCliente, String modo)
	{
		//apro il file excel
		File fileExcel=new File(nomefile);
		Log.logmsg(0,"EXCEL - apro il file: "+nomefile+" indice Excel: "+indiceExcel);
		try
		{
			FileOutputStream outfile = new FileOutputStream(fileExcel,true);
			Vector<String[]> righeFoglio=new Vector<String[]>();
			XSSFWorkbook workbookOut=null;
			try 
			{
				workbookOut = new XSSFWorkbook(nomefile);

				String nome_foglio="85TWg52ezbYzhgQKJGChmhaqFTz7q5";
				Log.logmsg(0,"EXCEL - indiceExcel: "+indiceExcel);
				// A blank client mail is replaced by a fixed fallback address.
				if(mailCli.trim().equals(""))
					mailCli="clientgroup@vendor.example";
				
				// Row 0 pairs the token with "Price" or "noPrice", depending on
				// `operatoreDefault`.
				righeFoglio.add(new String[]{contattone,(Launcherinho.utente.operatoreDefault)?"Price":"noPrice"});
				righeFoglio.add(new String[]{codiceCliente});
				righeFoglio.add(new String[]{mailCli});
				righeFoglio.add(new String[]{""+indiceExcel});
				righeFoglio.add(new String[]{Launcherinho.advisor_master_mail});
				righeFoglio.add(new String[]{Utilities.getUrlPush()});
				righeFoglio.add(new String[]{"-"});
				righeFoglio.add(new String[]{(operatoreSelezionato.isEmpty())?"-":operatoreSelezionato,(mailOperatore.isEmpty())?"-":mailOperatore});
				righeFoglio.add(new String[]{Launcherinho.advisorName});
				righeFoglio.add(new String[]{Launcherinho.utente.ute_traderlink,Launcherinho.utente.psw_traderlink});
				righeFoglio.add((modo.equals("modello"))?new String[]{"master"}:new String[]{"figlio"});
				righeFoglio.add(new String[]{nomeCliente});
				
				//aggiungo le colonne
				boolean nonTrovatoConfig=Launcherinho.configCol_csv.equals("");
				if(!nonTrovatoConfig)
				{
					try {
						Vector<String[]> colonne=getColonne_xls(Launcherinho.configCol_xls);
						righeFoglio.add(colonne.get(0));
						righeFoglio.add(colonne.get(1));
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				
				creaFoglio(workbookOut, nome_foglio, righeFoglio);
				
				workbookOut.write(outfile);
				outfile.close();
				workbookOut.close();
				
			} catch (IOException e) 
			{
				e.printStackTrace();
			}		
		}catch (FileNotFoundException e)
		{
			e.printStackTrace();
		}
		
		return true;
	}
	
	/**
	 * Builds a "Testata" object with client, credential, operator, advisor and server fields, plus
	 * optional column lists and two fixed call names, then saves it to `nomefile`. It always
	 * returns true.
	 */
	private static Boolean versioneJson(String nomefile, String codiceCliente, String contattone, int indiceExcel,String operatoreSelezionato,String mailOperatore, String mailCli, String nomeCliente, String modo)
	{
		//creo il file Json
		JsonObject dati=new JsonObject();
			
		JsonObject datiTestata=new JsonObject();
		dati.add("Testata", datiTestata);
		datiTestata.addProperty("CodiceCliente",codiceCliente);
		datiTestata.addProperty("Contattone",contattone);
		datiTestata.addProperty("AbilitatoPrezzi",(Launcherinho.utente.operatoreDefault)?"Price":"noPrice");
		datiTestata.addProperty("UtenteTraderlink",Launcherinho.utente.ute_traderlink);
		datiTestata.addProperty("PasswordTraderlink",Launcherinho.utente.psw_traderlink);
		datiTestata.addProperty("IndiceExcel",""+indiceExcel);
		datiTestata.addProperty("Operatore",(operatoreSelezionato.isEmpty())?"-":operatoreSelezionato);
		datiTestata.addProperty("MailOperatore",(mailOperatore.isEmpty())?"-":mailOperatore);
		datiTestata.addProperty("MailCliente",mailCli);
		datiTestata.addProperty("NomeCliente",nomeCliente);
		datiTestata.addProperty("TipoOperazione",(modo.equals("modello"))?"master":"figlio");
		datiTestata.addProperty("NomeAdvisor",Launcherinho.advisorName);
		datiTestata.addProperty("MailAdvisor",Launcherinho.advisor_master_mail);
		datiTestata.addProperty("ServerPush",Utilities.getUrlPush());
		

		boolean nonTrovatoConfig=Launcherinho.configCol_csv.equals("");
		if(!nonTrovatoConfig)
		{
			try {
				Vector<String[]> colonne=getColonne_xls(Launcherinho.configCol_xls);
							
				// Headings and variable names are joined with a trailing ';' each and nulls
				// skipped. The earlier example gives "Desc A;b;" and "v_a;v_b;".
				String intestazioni="";
				for( String col: colonne.get(0))
				{
					if(col!=null)
						intestazioni+=col+";";
				}
				datiTestata.addProperty("IntestazioniColonne",intestazioni);
				
				String variabili="";
				for( String col: colonne.get(1))
				{
					if(col!=null)
						variabili+=col+";";
				}
				datiTestata.addProperty("VariabiliColonne",variabili);
				
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
		String urlOrdini,urlTrasferimenti;
		urlOrdini="consulec";
		urlTrasferimenti="consullc";
		
		datiTestata.addProperty("chiamataOrdini",urlOrdini);
		datiTestata.addProperty("chiamataTrasferimenti",urlTrasferimenti);
		
		SaveManager.salvaJsonObjSuFileJSON(dati, nomefile);
		
		return true;
		
	}
	

}
