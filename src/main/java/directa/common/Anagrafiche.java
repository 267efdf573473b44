/*
 * Looks up instrument master data over HTTP: each method joins the requested codes with ';',
 * appends them to the radice query on the given server, fetches the reply as lines through
 * WebManager.url2list and parses each ';'-separated line into a Hashtable. anagraficheALL asks for
 * all attributes and turns each line into an AnagraficaStrumento via creaSingolaAnag.
 * anagraficheCheckCodice reports which codes were found, and anagraficheGetPrezzoRiferimento maps
 * codes to a reference price. In the first two methods, a line whose parsing throws is logged and
 * skipped. The class keeps no state apart from the constant radice.
 */
package directa.common;

import directa.common.io.WebManager;
import directa.common.log.Log;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Vector;

public class Anagrafiche {

	/**
	 * Appended directly after server, so server must end with '/' (as in main); the joined codes
	 * follow TITOLI= and each caller adds its own &ATTRIBUTI= part.
	 */
	static String radice = "anagra/listtit1r?TOKEN=XXXXXXX&TITOLI=";

	/**
	 * Returns one AnagraficaStrumento per response line, keyed by column 2 of the line, which
	 * creaSingolaAnag stores as codicePrezzi; a later line with the same key replaces the earlier
	 * one.
	 */
	public static Hashtable<String, AnagraficaStrumento> anagraficheALL(
			String server, Vector<String> elenco_titoli) {
		Hashtable<String, AnagraficaStrumento> struttura_di_ritorno = new Hashtable<>();
		String lista_strumenti = "";
		for (String titolo : elenco_titoli) {
			lista_strumenti += titolo + ";";
		}
		// Drops the trailing ";" left by the loop, so ["FCA","G"] gives "FCA;G". An empty
		// elenco_titoli gives an empty table.
		if (elenco_titoli.isEmpty())
			return struttura_di_ritorno;
		lista_strumenti = lista_strumenti.substring(0,
				lista_strumenti.length() - 1);
		System.out.println(server + radice + lista_strumenti + "&ATTRIBUTI=*ALL");
		ArrayList<String> righe = WebManager.url2list(server + radice
				+ lista_strumenti + "&ATTRIBUTI=*ALL");
		
		for (String tmp : righe) {
			// An exception from one line, such as ArrayIndexOutOfBoundsException when it has too
			// few fields, drops only that line. A *NOTFOUND line with just two fields builds a
			// record but then fails at split(";")[2], so it is left out of the table.
			try {
				AnagraficaStrumento tmp2 = creaSingolaAnag(tmp);
				struttura_di_ritorno.put(tmp.split(";")[2], tmp2);
			} catch (Exception e) {
				Log.log("Riga vuota - non viene considerata");
			}
		}
		return struttura_di_ritorno;
	}

	/**
	 * Maps each returned code to true when found and to false for lines containing *NOTFOUND. The
	 * key is column 0 in both cases; for found rows every '*' is stripped from it, so "*FCA"
	 * becomes "FCA", while not-found keys are used as returned.
	 */
	public static Hashtable<String, Boolean> anagraficheCheckCodice(
			String server, Vector<String> elenco_titoli) {
		Hashtable<String, Boolean> struttura_di_ritorno = new Hashtable<String, Boolean>();
		String lista_strumenti = "";
		for (String titolo : elenco_titoli) {
			lista_strumenti += titolo + ";";
		}
		if (elenco_titoli.isEmpty())
			return struttura_di_ritorno;
		lista_strumenti = lista_strumenti.substring(0,
				lista_strumenti.length() - 1);
		System.out.println(server + radice + lista_strumenti + "&ATTRIBUTI=CodDir;CodPrz1");
		ArrayList<String> righe = WebManager.url2list(server + radice
				+ lista_strumenti + "&ATTRIBUTI=CodDir;CodPrz1");

		for (String tmp : righe) {
			try {
				System.out.println(tmp);
				if (tmp.contains("*NOTFOUND") == true) {
					struttura_di_ritorno.put(tmp.split(";")[0], false);
				} else {
					String codicePrezzi = tmp.split(";")[0];
					codicePrezzi = codicePrezzi.replace("*", "");
					struttura_di_ritorno.put(codicePrezzi, true);
				}
			} catch (Exception e) {
				Log.log("Riga vuota - non viene considerata");
			}
		}
		return struttura_di_ritorno;

	}

	/**
	 * Maps one line of the *ALL reply onto the 29 constructor arguments by column position. A line
	 * whose column 1 is exactly *NOTFOUND keeps column 0 as the code and fills every other field
	 * with *NOTFOUND. Otherwise the line needs at least 29 columns; String.split drops trailing
	 * empty strings, so a row ending in empty fields comes out shorter, and the
	 * ArrayIndexOutOfBoundsException reaches the caller's catch. A line with no ';' at all throws
	 * at index 1.
	 */
	private static AnagraficaStrumento creaSingolaAnag(String risposta_server) {
		String[] campi = risposta_server.split(";");
		AnagraficaStrumento tmp = null;
		if ((risposta_server.split(";")[1]).equals("*NOTFOUND")) {
			System.out.println("Non abbiamo corrispondenza di questo");
			tmp = new AnagraficaStrumento(campi[0], campi[1], campi[1],
					campi[1], campi[1], campi[1], campi[1], campi[1], campi[1],
					campi[1], campi[1], campi[1], campi[1], campi[1], campi[1],
					campi[1], campi[1], campi[1], campi[1], campi[1], campi[1],
					campi[1], campi[1], campi[1], campi[1], campi[1], campi[1],
					campi[1], campi[1]);
		} else {
			tmp = new AnagraficaStrumento(campi[0], campi[1], campi[2],
					campi[3], campi[4], campi[5], campi[6], campi[7], campi[8],
					campi[9], campi[10], campi[11], campi[12], campi[13],
					campi[14], campi[15], campi[16], campi[17], campi[18],
					campi[19], campi[20], campi[21], campi[22], campi[23],
					campi[24], campi[25], campi[26], campi[27], campi[28]);
		}
		return tmp;
	}
	
	
	/**
	 * Maps codes to the PrzRif column of a CodDir;CodPrz1;PrzRif request. Found rows are keyed by
	 * column 1 with '*' removed and valued with column 2, while rows containing *NOTFOUND map
	 * column 0 to column 1. There is no empty check here: an empty elenco_titoli makes
	 * substring(0, -1) throw StringIndexOutOfBoundsException. With no try/catch, a found row with
	 * fewer than three columns also throws out of the method.
	 */
	private static Hashtable<String, String> anagraficheGetPrezzoRiferimento(
			String server, Vector<String> elenco_titoli) {
		Hashtable<String, String> struttura_di_ritorno = new Hashtable<String, String>();
		String lista_strumenti = "";
		for (String titolo : elenco_titoli) {
			lista_strumenti += titolo + ";";
		}
		lista_strumenti = lista_strumenti.substring(0,
				lista_strumenti.length() - 1);
		System.out.println(server + radice + lista_strumenti + "&ATTRIBUTI=CodDir;CodPrz1;PrzRif");
		ArrayList<String> righe = WebManager.url2list(server + radice
				+ lista_strumenti + "&ATTRIBUTI=CodDir;CodPrz1;PrzRif");

		for (String tmp : righe) {
			// Trimming before the blank check also removes surrounding whitespace, such as a
			// trailing '\r', from the first and last columns.
			tmp = tmp.trim();
			if (tmp.equals("") != true) {
			
				if (tmp.contains("*NOTFOUND") == true) {
					struttura_di_ritorno.put(tmp.split(";")[0], tmp.split(";")[1]);
				} else {
					String ticker = tmp.split(";")[1].replace("*", "");
					String przRif = tmp.split(";")[2];
	
					struttura_di_ritorno.put(ticker, przRif);
				}
			}
		}
		return struttura_di_ritorno;

	}
	
	

	/**
	 * Sample run that queries reference prices for five codes against a fixed host; only the
	 * request URL is printed.
	 */
	public static void main(String[] args) {
		Vector<String> lista = new Vector<>();
		lista.add("CUCCI");
		lista.add("FCA");
		lista.add("G");
		lista.add("REISPR");
		lista.add("EURUSD");
		anagraficheGetPrezzoRiferimento("https://www1.quotes.example/", lista);
	}

	/**
	 * Holds the 29 attributes of one instrument, each kept as the raw string from its response
	 * column and exposed only through getters, so an instance does not change after construction.
	 * For a not-found row every field except codice holds *NOTFOUND.
	 */
	public static class AnagraficaStrumento {

		private String codice;
		private String Area;
		private String codicePrezzi;
		private String codicePrezzi2;
		private String Divisa;
		private String Descr;
		private String Isin;
		private String PrzRif;
		private String Trend;
		private String TickFisso;
		private String TabTick;
		private String TFase;
		private String Brokers;
		private String TTipo;
		private String tflg1;
		private String Moltip;
		private String Short;
		private String Long;
		private String PrestAuto;
		private String MargTurbo;
		private String LottoMin;
		private String Segmento;
		private String MargFisso;
		private String MargPerc;
		private String Scadenza;
		private String NoCalcGain;
		private String TipoStLos;
		private String FlagTobin;
		private String Pir;

		/**
		 * Arguments follow the response column order, so column 0 becomes codice, column 2
		 * codicePrezzi and column 7 PrzRif.
		 */
		AnagraficaStrumento(String _codiceDirecta, String _area,
				String _codicePrezzi, String _codicePrezzi2, String _Divisa,
				String _Descr, String _Isin, String _przRif, String _Trend,
				String _TickFisso, String _TabTick, String _TFase,
				String _brokers, String _Ttipo, String _tflg1, String _moltip,
				String _short, String _long, String _prestauto,
				String _margTurbo, String _lottomin, String _segmento,
				String _margfisso, String _margperc, String _scadenza,
				String _nocalcgain, String _tipoStLos, String _flagTobin,
				String _pir) {
			codice = _codiceDirecta;
			Area = _area;
			codicePrezzi = _codicePrezzi;
			codicePrezzi2 = _codicePrezzi2;
			Divisa = _Divisa;
			Descr = _Descr;
			Isin = _Isin;
			PrzRif = _przRif;
			Trend = _Trend;
			TickFisso = _TickFisso;
			TabTick = _TabTick;
			TFase = _TFase;
			Brokers = _brokers;
			TTipo = _Ttipo;
			tflg1 = _tflg1;
			Moltip = _moltip;
			Short = _short;
			Long = _long;
			PrestAuto = _prestauto;
			MargTurbo = _margTurbo;
			LottoMin = _lottomin;
			Segmento = _segmento;
			MargFisso = _margfisso;
			MargPerc = _margperc;
			Scadenza = _scadenza;
			NoCalcGain = _nocalcgain;
			TipoStLos = _tipoStLos;
			FlagTobin = _flagTobin;
			Pir = _pir;
		}

		public String getCodice() {
			return codice;
		}

		public String getArea() {
			return Area;
		}

		public String getCodicePrezzi() {
			return codicePrezzi;
		}

		public String getCodicePrezzi2() {
			return codicePrezzi2;
		}

		public String getDivisa() {
			return Divisa;
		}

		public String getDescrizione() {
			return Descr;
		}

		public String getIsin() {
			return Isin;
		}

		public String getPrezzoRiferimento() {
			return PrzRif;
		}

		public String getTrend() {
			return Trend;
		}

		public String getTickFisso() {
			return TickFisso;
		}

		public String getTabTick() {
			return TabTick;
		}

		public String getTFase() {
			return TFase;
		}

		public String getBrokers() {
			return Brokers;
		}

		public String getTTipo() {
			return TTipo;
		}

		public String gettflg1() {
			return tflg1;
		}

		public String getMoltiplicatore() {
			return Moltip;
		}

		public String getShort() {
			return Short;
		}

		public String getLong() {
			return Long;
		}

		public String getPrestAuto() {
			return PrestAuto;
		}

		public String getMargTurbo() {
			return MargTurbo;
		}

		public String getLottoMinimo() {
			return LottoMin;
		}

		public String getSegmento() {
			return Segmento;
		}

		public String getMargFisso() {
			return MargFisso;
		}

		public String getMargPerc() {
			return MargPerc;
		}

		public String getScadenza() {
			return Scadenza;
		}

		public String getNoCalcGain() {
			return NoCalcGain;
		}

		public String getTipoStopLos() {
			return TipoStLos;
		}

		public String getFlagTobin() {
			return FlagTobin;
		}

		/**
		 * Pir is column 28, the last one, which is why a found row needs 29 fields.
		 */
		public String getPir() {
			return Pir;
		}

	}
}
