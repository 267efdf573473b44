/*
 * Builds the URL of the news page for a user. It fetches a tag-to-lines listing from the given
 * server and turns the <SRVDEF> lines into NewServer entries keyed by server name. When that tag
 * exists, the page is pointed at the web-socket SSL endpoints of the "Nws2" and "News" servers.
 * Otherwise, including when the fetch fails, the fixed default URL built first is returned.
 */
package directa.common.server;

import directa.common.ToolsDirecta;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Hashtable;
import java.util.Vector;

public class ServerNews {

	
	public static String getUrlNews(String server, String contattone, String utente, String passw, String lingua){
		Hashtable<String,NewServer> dizionario_server = new Hashtable<String,NewServer>() ;
		String url_anag = "" ;
		String urlNews = "" ;
		url_anag=server+"/jscript/listpalM3n?USER=" + contattone + "&FUNZI=&ID1=MbK" ;
		Hashtable<String, Vector<String>> listpalm = null ;
		// Default result: user and password are URL-encoded as UTF-8, and the language is appended
		// as given.
		urlNews = "https://srv2.brokerapp.example/newsHtml/NewsBroker.html?user=" + URLEncoder.encode(utente, StandardCharsets.UTF_8) + "&pass=" + URLEncoder.encode(passw, StandardCharsets.UTF_8) + "&lang=" + lingua;
		try {
			listpalm = ToolsDirecta.getListPalm(url_anag);
		} catch(Exception e) {
			System.out.println("Errore: " + e.getMessage());
		}
		try {
			boolean trovato_tag = false ;
			if (listpalm != null) {
				if (listpalm.get("<SRVDEF>") != null) { // Gestione server definiti in SRVDEF
					trovato_tag = true ;
					for (String Serv : listpalm.get("<SRVDEF>")) {
						// ignoro le righe che cominciano con //
						if (Serv.startsWith("//") ) continue ;
						// The trailing END field keeps the empty fields before it, because split
						// drops trailing empty strings; field 0 is the server name, so rows with
						// the same name are merged into one NewServer.
						String []cmd = (Serv+";END;").split("\\;"); 
						NewServer srv = dizionario_server.get(cmd[0]) ;
						if (srv != null) {
							srv.update(cmd);
						}else{
							dizionario_server.put(cmd[0], new NewServer(cmd));
						}
					}
				}
				if (trovato_tag){
					try {
						// If either server or its web-socket record is missing, the exception is
						// caught below and urlNews keeps the default, since the assignment happens
						// only after the whole expression is built.
						urlNews = "https://"
								+  dizionario_server.get("Nws2").getWebSocketSSL().getDNS()
								+ "/newsHtml/" 
								+ "NewsBroker.html?user=" + URLEncoder.encode(utente, StandardCharsets.UTF_8)
								+ "&pass=" + URLEncoder.encode(passw, StandardCharsets.UTF_8)
								+ "&lang=" + lingua 
								+ "&dns=" + dizionario_server.get("News").getWebSocketSSL().getDNS() +
								"&port=" + dizionario_server.get("News").getWebSocketSSL().getPorta() +
								"&env=pnews";
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}else{
				System.out.println("---->> NON HO TROVATO NULLA!!!!!!!!!!!");
			}
		} catch(Exception e) {
			e.printStackTrace();
			System.out.println("Errore2: " + e.getMessage());
		}	
		return urlNews ;
	}
}
