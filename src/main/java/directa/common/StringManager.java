package directa.common;

import java.net.URLEncoder;
import java.util.Arrays;
import java.util.List;
import java.util.function.Function;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

public class StringManager {
	private static final Pattern LTRIM = Pattern.compile("^\\s+");

	public static List<String> split_and_trim(String csv){
	    return split_and_trim(csv, "\\;");
	}

	public static List<String> split_and_trim(String csv, String separator){
	    List<String> output = Arrays.asList(csv.split(separator));
	    return output
	            .stream()
	            .map(String::trim)
	            .collect(Collectors.toList());
	}
	
	//Assegno ad una variabile una funzione parametrica di ritorno per il trim
	public static Function<String, String> trimma=(String rigalog) -> rigalog.trim();
	public static Function<String, String[]> splitta=(String rigalog) -> rigalog.split("\\;");
	
	/** URLEncoding <p>  
	 * Non mi scaccio di aver scritto una funzione di wrap dell'encoding in quanto cosi' se encoding cambia vado a toccare solo qui  
	 */
	public static final String urlEncode(String s,String format)
	{
		try {
			s=URLEncoder.encode(s,format);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return s;
	}
	/** LTRIM <p>  
	 * Quello al posto dell'altro trim col regexp ci vuole un po', qundi si compila una volta e via  
	 */
	public static final String ltrim(String s){
		    return LTRIM.matcher(s).replaceAll("");
	}

}
