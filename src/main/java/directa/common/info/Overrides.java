/*
 * Fetches Base64 text from a URL and builds a static map from setting tags to lists of five-digit
 * account codes, then answers which tags apply to an account. init must succeed first: until then
 * mappa is null, the by_account methods return empty lists, and distinct_accounts throws
 * NullPointerException. Each "<tag>" line opens a section whose following lines hold codes; text
 * after "//" and closing "</" lines are dropped.
 */
package directa.common.info;

import directa.common.io.WebManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;
import java.util.function.Function;
import java.util.stream.Collectors;

public class Overrides {
	public static Hashtable<String,ArrayList<String>> mappa=null;



public static void init(String url) {
	try {
			ArrayList<String> encrypted = WebManager.url2list(url);
			Hashtable<String, ArrayList<String>> abilitati = new Hashtable<String, ArrayList<String>>();
			List<String> decrittato = null;

		try {
			String appoggio = encrypted.get(0);
			// Only the first fetched line is decoded, and the decoded text is then split on
			// newlines into setting lines.
			appoggio = new String(Base64.getDecoder().decode(appoggio.getBytes()));
			decrittato = new ArrayList<String>(Arrays.asList(appoggio.split("\n")));
		} catch (Exception e2) {
		e2.printStackTrace();
		}
	
		// If decoding fails, the method returns without touching mappa, so any earlier map stays
		// in use.
		if (decrittato == null)
			return;
		
		List<String> noComment = decrittato.stream()
										.map(pulisci)
										.filter(s->!s.isEmpty())
										.filter(s->!s.trim().startsWith("</"))
										.collect(Collectors.toList());

		String settaggio_corrente="";
		for (String riga:noComment){
			if (riga.startsWith("<")) //tag
			{
				settaggio_corrente=riga;
				// A repeated tag replaces its list with a new empty one, losing the codes
				// collected before.
				abilitati.put(riga, new ArrayList<String>());
			}
			else
			{
				try {
				// Commas, tabs, spaces and pipes all act as separators, so "12, 345" yields
				// "00012" and "00345" once empty pieces are dropped. A code line that comes before
				// any tag makes get return null, and the exception is caught below, so those codes
				// are skipped.
				ArrayList<String> codici=new ArrayList<String>(Arrays.asList(riga.replace(",", ";").replace("\t", ";").replace(" ", ";").replace("|", ";").split("\\;")));
				abilitati.get(settaggio_corrente).addAll(codici
											.stream()
											.filter(s->!s.isEmpty())
											.map(pad_to_five)
											.collect(Collectors.toList()));
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}

		// The map is assigned only after the whole text has been parsed.
		mappa=abilitati;
	}
	catch (Exception e)
	{
		System.out.println("errore su override init di url: "+url);
		e.printStackTrace();
	}
}


@Deprecated
public static Vector<String> by_account(String conto){
	Vector<String> output= new Vector<String>();
	if (mappa !=null) 
		mappa.keySet().forEach(
				abilitazione->{
					// A "00000" entry in a tag's list enables that tag for every account.
					if (mappa.get(abilitazione).contains(pad_to_five(conto)) || mappa.get(abilitazione).contains("00000"))
						output.add(abilitazione);
				});
	return output;
}

public static ArrayList<String> by_account_al(String conto){
	ArrayList<String> output= new ArrayList<String>();
	if (mappa !=null) 
		mappa.keySet().forEach(
				abilitazione->{
					if (mappa.get(abilitazione).contains(pad_to_five(conto)) || mappa.get(abilitazione).contains("00000"))
						output.add(abilitazione);
				});
	return output;
}

public static List<String> distinct_accounts(){ //ritorna i codici presenti nei file di auth
	List<String> codici=new ArrayList<String>();
	mappa.values().stream().forEach(lista_codici->codici.addAll(lista_codici));
	// Duplicates are removed and first-seen order is kept.
	return codici.stream().distinct().collect(Collectors.toList());
}

/**
 * "abc // note" becomes "abc"; a whole-line comment becomes empty and is filtered out by init.
 */
private static Function<String,String> pulisci=rigaSetting->{
	if (rigaSetting.trim().startsWith("//"))
		return "";
	else
		if (rigaSetting.contains("//"))
			return rigaSetting.substring(0, rigaSetting.indexOf("//")).trim();
		else
			return rigaSetting.trim();
};


//a seguire un pad_to five local
private static Function<String,String> pad_to_five=codice->pad_to_five(codice);
/**
 * Pads on the left with zeros, so "42" becomes "00042"; codes of five or more characters are
 * returned unchanged.
 */
private static String pad_to_five(String codice){
	String zeri="";
	if (codice.length()<5)
		for (int i=0;i<(5-codice.length());i++)
			zeri+="0";
	codice=zeri+codice;
	return codice;
}



}
