/*
 * Static helpers for a trading server's HTTP text and JSON endpoints. getContatto logs in and
 * returns a session value (the "contattone"). getListab, getUtente, getLoggedPlatformNumber and
 * logout then pass that value back as the USER or TOKEN query parameter. getServerPush finds the
 * active master by probing a fixed list of hosts through getAttivo. downloadHistoTraderlikdata
 * fetches JSON price records and turns each one into a CandleLite through impacchetta. Most
 * failures are printed and then turned into empty results, null or the sentinel -2, not thrown to
 * the caller.
 */
package directa.common;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import directa.common.io.WebManager;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.MalformedURLException;
import java.net.Proxy;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.Hashtable;
import java.util.List;
import java.util.TimeZone;
import java.util.Vector;
import java.util.function.Function;
import java.util.stream.Collectors;

public class ToolsDirecta {
	/**
	 * Matching uses List.contains, so a message counts only if it is exactly equal to one entry;
	 * extra text or a different case sends it to the unrecognised-message branch.
	 */
	private static final List<String> msgCodiceSblocco = Arrays.asList(
			"Utente non abilitato al collegamento da questa postazione",
			"User not allowed to log in from this PC", "fra","ted","cze");

	/**
	 * 
	 * @param _SERVER : l'indirizzo a cui connettersi per fare login
	 */
	public static String getContatto(String _SERVER, String _USER, String _PWD) {

		// Creo 5 caratteri (colonna USER per la servlet collegc)
		String zeri = "";
		// Left-pads the user to five characters, so "123" becomes "00123". Users of five or more
		// characters stay unchanged.
		if (_USER.length() < 5) {
			for (int i = 0; i < (5 - _USER.length()); i++) {
				zeri += "0";
			}
		}
		_USER = zeri + _USER;

		// Encoding happens after padding, so the zeros become part of the value sent.
		String u = StringManager.urlEncode(_USER, "UTF-8");
		String p = StringManager.urlEncode(_PWD, "UTF-8");

		String url = _SERVER + "/trading/collegc_3?USER=" + u + "&PASSW=" + p + "&FUNZI=JHTJ";

		System.out.println("URL - chiamata all' URL di login");
		// If the response is null, msg, link and userone all stay empty and the method returns an
		// empty string.
		Vector<String> contatto = WebManager.buffer_2_string(WebManager.getPage(url));

		String msg = "";
		String link = "";

		String userone = "";

		if (contatto != null) {
			for (String singolaRiga : contatto) {

				// Values are read from character 6 on. That fits "USER__" exactly, but for MSG and
				// LNK lines it also skips the three characters after the prefix. If a prefix
				// appears more than once, the last line wins.
				if (singolaRiga.startsWith("USER__")) {
					userone = singolaRiga.substring(6).trim();
				} else if (singolaRiga.startsWith("MSG")) {
					msg = singolaRiga.substring(6).trim();
					// se è arrivato un messaggio, non dovrebbe essere arrivato un contattone
				} else if (singolaRiga.startsWith("LNK")) {
					link = singolaRiga.substring(6).trim();
				}
			}
		}

		// Encodes the result. A message with a link gives "msg_._link". A listed message alone
		// gives "msg_.._". Any other message is only printed, and userone keeps the USER__ value
		// or stays empty.
		if (!msg.equals("") && !link.equals("")) {
			System.out.println("Ho un messaggio, non posso fornire il contattone");
			userone = msg + "_._" + link;

		} else if (!msg.equals("")) {

			if (msgCodiceSblocco.contains(msg)) {
				userone = msg + "_.._";
				System.out.println("Sono nel caso di codice sblocco - " + msg);
			} else {
				System.out.println("msg non codificato al login:" + msg);
			}
		}

		return userone;
	} // end getContatto

	/**
	 * 
	 * @param urlServer : l'indirizzo da cui tirare su la lista
	 * @param user      : il contattone
	 */

	public static Hashtable<String, Vector<String>> getListab(String urlServer, String user) {

		// Starting with an empty table means an exception during download or parsing still returns
		// an empty result rather than null.
		Hashtable<String, Vector<String>> ret_listab = new Hashtable<String, Vector<String>>();

		String url_anag = urlServer + "/jscript/listab?USER=" + user;

		System.out.println("URL - Listab : " + url_anag);

		try {
			ret_listab = getListPalm(url_anag);

		} catch (Exception e) {
			System.out.println("Errore: " + e.getMessage());
		}

		return ret_listab;
	}

	/**
	 * 
	 * @param _url : l'indirizzo da cui scaricare la listab
	 * @return listab contenuta in un Hashtable, suddivisa fra anagrafiche
	 *         conti titoli
	 */
	public static Hashtable<String, Vector<String>> getListPalm(String _url) {

		return getListPalm(WebManager.buffer_2_string(WebManager.getPage(_url)));
	}

	/**
	 * Drops the first and last line, which changes the caller's vector. A "<name>" line sets the
	 * key to the whole line upper-cased. Plain lines accumulate. Each "</...>" line stores them
	 * and starts over. Example: hdr,<a>,x,y,</a>,<b>,z,</b>,end gives {"<A>":[x,y], "<B>":[z]}. A
	 * closing tag's name is never checked, and a repeated block name overwrites the earlier one.
	 */
	public static Hashtable<String, Vector<String>> getListPalm(Vector<String> input) {

		// remove first and last elements
		input.remove(0);
		input.remove(input.size() - 1);

		// Process input
		Hashtable<String, Vector<String>> output = new Hashtable<String, Vector<String>>();
		String nomeBlocco = "";
		Vector<String> blocco = new Vector<String>();

		for (String riga : input) {

			if (riga.startsWith("<") && riga.endsWith(">")) {

				if (riga.startsWith("</")) { // fine blocco
					// A copy is stored because blocco is reused and cleared for the next block.
					output.put(nomeBlocco, (Vector<String>) blocco.clone());
					blocco.clear();

				} else { // inizio blocco

					nomeBlocco = riga.toUpperCase();
				}

			} else { // aggiungo riga al blocco
				blocco.add(riga);
			}

		}

		return output;
	}

	/**
	 * Splits the first response line on ';' and returns field 2 when dns is true, otherwise field
	 * 1. Returns null when there is no response.
	 */
	public static String getAttivo(String server, boolean dns) {
		Vector<String> serverAttivo = WebManager.buffer_2_string(
				WebManager.getPage(server + "/?redirect_service=notify_current_master"));
		return serverAttivo == null ? null : serverAttivo.elementAt(0).split("\\;")[dns ? 2 : 1];
	}

	/**
	 * Probes six hosts in a fixed order and returns the first non-null answer. The last probe's
	 * result is returned as is, so the method can return null.
	 */
	public static String getServerPush(boolean dns) {
		String retSrv = "";

		if ((retSrv = getAttivo("http://www.broker.example", dns)) != null)
			return retSrv;

		if ((retSrv = getAttivo("203.0.113.49", dns)) != null)
			return retSrv;

		if ((retSrv = getAttivo("http://www1.broker.example", dns)) != null)
			return retSrv;

		if ((retSrv = getAttivo("203.0.113.4", dns)) != null)
			return retSrv;

		if ((retSrv = getAttivo("http://www2.broker.example", dns)) != null)
			return retSrv;

		return getAttivo("203.0.113.131", dns);
	}

	/**
	 * Returns the first line of the response. When the response is null or empty, a server whose
	 * name ends in the first suffix shown is retried once with the second suffix. Every other
	 * failure returns "-2".
	 */
	public static String getUtente(String tradingServer, String contattone) {
		List<String> contatto = WebManager.url2list(tradingServer + "/trading/gesdec?USER=" + contattone);

		if (contatto == null || contatto.size() == 0)
			if (tradingServer.endsWith(".118")) {
				// prova col .4
				contatto = WebManager.url2list(tradingServer.replace(".118", ".4") + "/trading/gesdec?USER=" + contattone);
				if (contatto != null && !contatto.isEmpty())
					return contatto.get(0);
			}

			else
				return "-2";
		else
			return contatto.get(0);

		return "-2";
	}

	/**
	 * 
	 * @return returns the number of logged on platforms, still logged on for the
	 *         given, tracked contattone, on tradingServer
	 */
	public static final int getLoggedPlatformNumber(String tradingServer, String contattone) {
		// Stays -2 if the request or the number parsing throws.
		int res = -2;
		try {
			String page = WebManager.Url2String(tradingServer + "/trading/zchktoken?TOKEN=" + contattone);
			// rimuove il ritorno a capo finale dalla risposta
			page = page.trim().substring(0, page.length() - 2);
			res = Integer.parseInt(page);
			System.out.println(
					"PLATFORM - Attualmente con il contattone: " + contattone + " risultano collegate: " + res + " piattaforme");
		} catch (Exception e) {
			e.printStackTrace();
		}

		return res;
	}

	/**
	 * Returns true whenever the request does not throw; the response content is not inspected.
	 */
	public static final boolean logout(String tradingServer, String contattone) {
		try {

			WebManager.Url2String(tradingServer + "/trading/logou2c?USER=" + contattone + "&INCR=S");

			return true;
		} catch (Exception e) {
			System.out.println("fallito il logout");
			e.printStackTrace();

		}

		return false;

	}

	public static final Vector<CandleLite> downloadHistoTraderlikdata(String server, String codiceTitolo,
			String ut_Traderlink, String psw_Traderlink, String compressione, String numero_giorni) {

		String json_result = "";

		// Code, user and password are URL-encoded, but compressione and numero_giorni are appended
		// exactly as given.
		String baseUrl = "/dgraph/dgraph.php?gtype=g&";
		String code = "code=" + URLEncoder.encode(codiceTitolo, StandardCharsets.UTF_8) + "&";
		String utente = "u=" + URLEncoder.encode(ut_Traderlink, StandardCharsets.UTF_8) + "&";
		String password = "p=" + URLEncoder.encode(psw_Traderlink, StandardCharsets.UTF_8) + "&";
		String cpr = "cpr=" + compressione + "&";
		String ng = "ng=" + numero_giorni + "&";
		String ogt = "ogt=2&";
		String vol = "VOL=CNT";

		String final_url = "http://" + server + baseUrl + code + utente + password + cpr + ng + ogt + vol;

		InputStream is = null;

		StringBuilder jsonText = new StringBuilder();

		URL obj;
		try {
			obj = new URL(final_url);

			is = obj.openConnection(Proxy.NO_PROXY).getInputStream();
		} catch (MalformedURLException e1) {
			e1.printStackTrace();
		} catch (IOException e1) {
			e1.printStackTrace();
		}
		// If the connection could not be opened, an empty vector is returned without parsing
		// anything.
		if (is == null)
			return new Vector<CandleLite>();

		// Try-with-resources closes the reader and, through it, the underlying stream.
		try (BufferedReader rd = new BufferedReader(new InputStreamReader(is, Charset.forName("UTF-8")))) {

			try {
				jsonText = readAll(rd);
			} catch (IOException e1) {
				e1.printStackTrace();
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

		json_result = jsonText.toString();

		List<JsonElement> serie = new ArrayList<>();

		JsonElement jsonElement = new JsonParser().parse(json_result);

		// The response must be a JSON object whose "rec" array holds the records.
		jsonElement.getAsJsonObject().getAsJsonArray("rec").forEach(serie::add);

		return new Vector<CandleLite>(serie.stream().map(each -> impacchetta.apply(each)).collect(Collectors.toList()));

	}

	/**
	 * Each record must carry the keys time, close, open, high, low and volume. Close is passed
	 * before open to match the constructor's parameter order.
	 */
	private static Function<JsonElement, CandleLite> impacchetta = (JsonElement candela) -> {
		return new CandleLite(candela.getAsJsonObject().get("time").getAsLong(),
				candela.getAsJsonObject().get("close").getAsFloat(), candela.getAsJsonObject().get("open").getAsFloat(),
				candela.getAsJsonObject().get("high").getAsFloat(), candela.getAsJsonObject().get("low").getAsFloat(),
				candela.getAsJsonObject().get("volume").getAsLong());
	};

	/**
	 * Reads one character at a time until read returns -1, so the whole body is held in memory.
	 */
	private static StringBuilder readAll(Reader rd) throws IOException {
		StringBuilder sb = new StringBuilder();
		int cp;
		while ((cp = rd.read()) != -1) {
			sb.append((char) cp);
		}
		return sb;
	}

	/**
	 * Holds one price record. epoch is in milliseconds, as new Date(long) expects, and date and
	 * time are derived from it in UTC. For example, epoch 0 gives date "19700101" and time
	 * "00:00:00".
	 */
	public static class CandleLite {
		public long epoch;

		public float close;

		public float open;

		public float high;

		public float low;
		public long volume;

		public String date;
		public String time;

		public CandleLite(long _epoch, float _close, float _open, float _high, float _low, long _volume) {
			super();
			this.epoch = _epoch;
			this.close = _close;
			this.open = _open;
			this.high = _high;
			this.low = _low;
			this.volume = _volume;

			Date date_top = new Date(_epoch);

			DateFormat format = new SimpleDateFormat("HH:mm:ss");
			format.setTimeZone(TimeZone.getTimeZone("Etc/UTC"));
			String formatted = format.format(date_top);

			DateFormat formatdata = new SimpleDateFormat("yyyyMMdd");
			formatdata.setTimeZone(TimeZone.getTimeZone("Etc/UTC"));
			String formatteddata = formatdata.format(date_top);

			this.time = formatted;
			this.date = formatteddata;

		}
	}

}
