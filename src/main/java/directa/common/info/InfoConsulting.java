/*
 * Splits one delimited record with StringManager.split_and_trim into seven string fields, keeps
 * the raw text, and exposes each field through a getter. print writes the fields to standard
 * output. recpush builds a semicolon-separated line from titolo, portafoglio and the two average
 * prices, and stamps it with the current epoch milliseconds. For some titles recpush overwrites
 * prezzo_medio, so getPrezzo_Medio can return a different value after it runs.
 */
package directa.common.info;

import directa.common.StringManager;

import java.util.List;

public class InfoConsulting
{
	private String csv;
	private String utente;
	private String titolo;
	private String portafoglio;
	private String controvalore;
	private String moltiplicatore;
	private String prezzo_medio;
	private String prezzo_medio_adeguato;
	
	public InfoConsulting(String _csv)
	{
		csv=_csv;

		// The record needs at least seven entries, because get on a shorter list throws
		// IndexOutOfBoundsException.
		List<String> campi=StringManager.split_and_trim(csv);
		utente=campi.get(0);
		titolo=campi.get(1);
		// A trailing minus is moved to the front, so "150-" becomes "-150".
		if(campi.get(2).endsWith("-"))
			portafoglio="-"+campi.get(2).substring(0, campi.get(2).length()-1); //aggiungo - davanti e tolgo - dietro
		else
			portafoglio=campi.get(2);
		controvalore=campi.get(3);
		moltiplicatore=campi.get(4);
		prezzo_medio=campi.get(5);
		prezzo_medio_adeguato=campi.get(6);
	}
	
	public String getCsv() {
		return csv;
	}

	public String getUtente() {
		return utente;
	}

	public String getTitolo() {
		return titolo;
	}

	public String getPortafoglio() {
		return portafoglio;
	}

	public String getControvalore() {
		return controvalore;
	}

	public String getMoltiplicatore() {
		return moltiplicatore;
	}

	public String getPrezzo_Medio() {
		return prezzo_medio;
	}
	
	public String getPrezzo_Medio_Adeguato() {
		return prezzo_medio_adeguato;
	}

	public void print() {
		System.out.println("---------------------------------------------------------------");
		System.out.println("Utente:\t\t\t"+utente);
		System.out.println("Titolo:\t\t\t"+titolo);
		System.out.println("Portafoglio:\t\t"+portafoglio);
		System.out.println("Controvalore:\t\t"+controvalore);
		System.out.println("Moltiplicatore:\t\t"+moltiplicatore);
		System.out.println("Prezzo Medio:\t\t"+prezzo_medio);
		System.out.println("Prezzo Medio Adeguato:\t"+prezzo_medio_adeguato);
	}

	public String recpush()
	{
		
		String output="";
            output+="0;7;0;;  ;"+titolo+";"; //head
            // The type is "U" for titles starting with ".", "CM." or "LX." and "I" for all others.
            output+=titolo.startsWith(".")||titolo.startsWith("CM.")||titolo.startsWith("LX.")?"U":"I"; //tipo azione
            // Only the "." and "LX." prefixes take the cash body; a "CM." title still gets "U" but
            // uses the non-cash body.
            if (titolo.startsWith(".")||titolo.startsWith("LX.") ) { 
            	// This assigns the field rather than a local, so the adjusted price stays on the
            	// object for later recpush and getter calls.
            	prezzo_medio=prezzo_medio_adeguato; //override per cash
            	output+=";;;"+portafoglio+";"+prezzo_medio+";;;;;;;;;;;;015;D;A;;;;;;F;";//body cash
            }
            else
            	output+=";;;"+portafoglio+";"+prezzo_medio+";;;;;;;;;;;;015;A;M;;;;;;P;";//body non cash
            output+=prezzo_medio_adeguato+";"; //prezzo di riferimento
            // The value is the current time in epoch milliseconds, so two calls on the same object
            // produce different lines.
            output+=";"+System.currentTimeMillis()+";"; //data avvio monitoring

		return output;
	}

}
