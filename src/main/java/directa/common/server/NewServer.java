/*
 * Collects the definition rows of one named server into endpoint records, split by kind ("base" or
 * "webs") and keyed by variant ("NORM", "SSL"). The constructor and update take the same row, so
 * later rows for the same server add or replace variants. The SSL getters fall back to the NORM
 * record, and a getter returns null when neither variant exists.
 */
package directa.common.server;

import java.util.Hashtable;

/**
 * Gestisce i server NORM e SSL (se ci sono, altrimenti norm)
 */
class NewServer {
	
    private Hashtable<String,Dati> Base = new Hashtable<String,Dati>() ;
	private Hashtable<String,Dati> WebSocket = new Hashtable<String,Dati>() ;

	public NewServer(String[] srvDef){
		update(srvDef);
	}
	
	public void update(String[] srvDef){
		// Field 1 picks the table, compared trimmed and case-insensitively, and rows of any other
		// kind are dropped; field 2, trimmed and upper-cased, is the key, so a repeated variant
		// replaces the earlier record.
		if (srvDef[1].trim().toLowerCase().equals("base"))
			Base.put(srvDef[2].toUpperCase().trim(), new Dati(srvDef));
		else if (srvDef[1].trim().toLowerCase().equals("webs"))
			WebSocket.put(srvDef[2].toUpperCase().trim(), new Dati(srvDef));
	}

	public Dati getBaseNorm(){
		return Base.get("NORM");
	}
	
	public Dati getBaseSSL(){
		return Base.get("SSL") == null ? Base.get("NORM")  :  Base.get("SSL");
	}

	public Dati getWebSocketNorm() {
		return WebSocket.get("NORM");
	}

	public Dati getWebSocketSSL() {
		return WebSocket.get("SSL") == null ? WebSocket.get("NORM")  :  WebSocket.get("SSL");
	}

	
	public class Dati {
		String ip = "" ;
		String Porta = "" ;
		String DNS = "" ;
		String ipBackup = "" ;
		String PortaBackup = "" ;
		String DNSBackup = "" ;
		// i dati del server partono dal quarto campo della riga
		public Dati(String[] rigaServer) {
			// Six consecutive fields are read, so the row needs at least nine.
			int i = 3 ;
			setIp(rigaServer[i++]);
			setPorta(rigaServer[i++]);
			setDNS(rigaServer[i++]);
			setIpBackup(rigaServer[i++]);
			setPortaBackup(rigaServer[i++]);
			setDNSBackup(rigaServer[i++]);
		}
		public String getIp() {
			return ip;
		}
		public void setIp(String ip) {
			this.ip = ip;
		}
		public int getPorta() {
			// Parses the stored text: "8443" gives 8443, while empty or non-numeric text prints
			// the stack trace and gives -1.
			try {
				return new Integer(Porta);
			} catch (NumberFormatException e) {
				e.printStackTrace();
				return -1;
			}
		}
		public void setPorta(String porta) {
			Porta = porta;
		}
		public String getDNS() {
			return DNS;
		}
		public void setDNS(String dNS) {
			DNS = dNS;
		}
		public String getIpBackup() {
			return ipBackup;
		}
		public void setIpBackup(String ipBackup) {
			this.ipBackup = ipBackup;
		}
		public String getPortaBackup() {
			return PortaBackup;
		}
		public void setPortaBackup(String portaBackup) {
			PortaBackup = portaBackup;
		}
		public String getDNSBackup() {
			return DNSBackup;
		}
		public void setDNSBackup(String dNSBackup) {
			DNSBackup = dNSBackup;
		}
		
	}
	
}
