/*
 * Tests library calls against ServerLocale, a local HTTP server that is given a reply body per
 * path with metti and exposes the last query and request body. Each test checks both the request
 * the library builds and how it reads the reply. Some also point the call at an unregistered path,
 * or send a failing reply, to see the failure value.
 */
package directa.common;

import static org.junit.jupiter.api.Assertions.*;

import directa.common.Anagrafiche.AnagraficaStrumento;
import directa.common.ToolsDirecta.CandleLite;
import directa.common.log.Log;

import java.io.ByteArrayInputStream;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.Vector;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.junit.jupiter.api.Test;

/** Le chiamate di directa.common che nessun launcher fa: utente, piattaforme, candele, anagrafiche, diagnostica. */
class ChiamateLibreriaTest {

	@Test
	void getUtenteDaContattone() throws Exception {
		try (ServerLocale srv = new ServerLocale()) {
			// The trailing newline in the reply must not appear in the result.
			srv.metti("/trading/gesdec", "00042\n");
			assertEquals("00042", ToolsDirecta.getUtente(srv.url(""), "C42TOKEN"));
			assertEquals("USER=C42TOKEN", srv.ultimaQuery);
			// With no reply at that path the string form reports "-2".
			assertEquals("-2", ToolsDirecta.getUtente(srv.url("/altro"), "C42TOKEN"));
		}
	}

	@Test
	void getLoggedPlatformNumberLeggeIlNumero() throws Exception {
		try (ServerLocale srv = new ServerLocale()) {
			// "\r\n" must be stripped for the reply to parse as the number 12.
			srv.metti("/trading/zchktoken", "12\r\n");
			assertEquals(12, ToolsDirecta.getLoggedPlatformNumber(srv.url(""), "C42TOKEN"));
			assertEquals("TOKEN=C42TOKEN", srv.ultimaQuery);
			assertEquals(-2, ToolsDirecta.getLoggedPlatformNumber(srv.url("/altro"), "C42TOKEN"));
		}
	}

	@Test
	void candeleDaDgraph() throws Exception {
		try (ServerLocale srv = new ServerLocale()) {
			srv.metti("/dgraph/dgraph.php", "{\"rec\":[{\"time\":1796803200000,\"open\":18.2,\"high\":18.6,\"low\":18.1,\"close\":18.5,\"volume\":120000},"
					+ "{\"time\":1796889600000,\"open\":18.5,\"high\":18.9,\"low\":18.4,\"close\":18.8,\"volume\":98000}]}");
			// The host is given as host:port without a scheme. The query assertion shows where
			// each argument lands: code, u, p, cpr and ng in that order.
			Vector<CandleLite> c = ToolsDirecta.downloadHistoTraderlikdata("127.0.0.1:" + srv.porta(), "G", "trd42", "tpw42", "1", "5");
			assertEquals("gtype=g&code=G&u=trd42&p=tpw42&cpr=1&ng=5&ogt=2&VOL=CNT", srv.ultimaQuery);
			assertEquals(2, c.size());
			CandleLite prima = c.get(0);
			// The time field is kept as epoch milliseconds, and prices are compared as floats.
			assertEquals(1796803200000L, prima.epoch);
			assertEquals(18.2f, prima.open);
			assertEquals(18.6f, prima.high);
			assertEquals(18.1f, prima.low);
			assertEquals(18.5f, prima.close);
			assertEquals(120000L, prima.volume);
			// The date and time strings are derived from the epoch field, since the JSON has no
			// separate date fields.
			assertEquals("20261209", prima.date);
			assertEquals("08:00:00", prima.time);
			assertEquals(18.8f, c.get(1).close);
		}
	}

	@Test
	void anagraficheEControlloCodici() throws Exception {
		String g = "G;MTA;G.MI;G;EUR;GENERALI;IT0000000001;18.50;N;0.005;1;A;1;AZ;0;1;S;S;N;0;1;BLUECHIP;0;25;0;N;0;S;S";
		try (ServerLocale srv = new ServerLocale()) {
			srv.metti("/anagra/listtit1r", g + "\nXYZ;*NOTFOUND\n");
			// Requested codes are joined with ";" into TITOLI.
			Hashtable<String, AnagraficaStrumento> a = Anagrafiche.anagraficheALL(srv.url("/"), new Vector<>(List.of("G", "XYZ")));
			assertEquals("TOKEN=XXXXXXX&TITOLI=G;XYZ&ATTRIBUTI=*ALL", srv.ultimaQuery);
			// The *NOTFOUND row yields no entry. The remaining one is keyed by the row's third
			// field, not by the code.
			assertEquals(1, a.size());
			AnagraficaStrumento s = a.get("G.MI");
			assertEquals("G", s.getCodice());
			assertEquals("GENERALI", s.getDescrizione());
			assertEquals("18.50", s.getPrezzoRiferimento());
			assertEquals("BLUECHIP", s.getSegmento());
			assertEquals("S", s.getPir());

			srv.metti("/anagra/listtit1r", "G;G.MI\nXYZ;*NOTFOUND\n");
			// In check mode every requested code maps to whether the server found it.
			assertEquals(Map.of("G", true, "XYZ", false), Anagrafiche.anagraficheCheckCodice(srv.url("/"), new Vector<>(List.of("G", "XYZ"))));
			assertEquals("TOKEN=XXXXXXX&TITOLI=G;XYZ&ATTRIBUTI=CodDir;CodPrz1", srv.ultimaQuery);
		}
	}

	@Test
	void inviaDiagnosticaSpedisceLoZipDeiLog() throws Exception {
		if (Log.logFilename == null)
			Log.init("prova_", Files.createTempDirectory("log").toString(), false);
		// Points the launcher log folder at the same path, so the file written next is inside the
		// folder inviaDiagnostica reads.
		Log.logPathLauncher = Log.logPath;
		Files.writeString(Path.of(Log.logPath, "diagnostica_prova.log"), "riga da spedire\n");
		// The port comes from the directa.diagnostica.url property, so the server listens where
		// the library sends the upload.
		try (ServerLocale srv = new ServerLocale(URI.create(System.getProperty("directa.diagnostica.url")).getPort())) {
			srv.metti("/diagnostica/diagnostica.php", "ricevuto\nOK\n");
			assertTrue(Log.inviaDiagnostica("diagnostica_prova"));
			// ISO-8859-1 maps each byte to one char, so the binary zip survives the round trip
			// through a String.
			String corpo = new String(srv.ultimoCorpo, StandardCharsets.ISO_8859_1);
			assertTrue(corpo.contains("name=\"nome\"\r\n\r\ndiagnostica_prova\r\n"), corpo);
			// "PK\3\4" is the zip local file header signature. The zip starts at its first
			// occurrence in the multipart body.
			String zip = corpo.substring(corpo.indexOf("PK\3\4"));
			String spedito = "";
			try (ZipInputStream z = new ZipInputStream(new ByteArrayInputStream(zip.getBytes(StandardCharsets.ISO_8859_1)))) {
				for (ZipEntry e; (e = z.getNextEntry()) != null;)
					if (e.getName().equals("diagnostica_prova.log"))
						spedito = new String(z.readAllBytes(), StandardCharsets.UTF_8);
			}
			assertEquals("riga da spedire\n", spedito);
			// A successful send removes the local log file.
			assertFalse(Files.exists(Path.of(Log.logPath, "diagnostica_prova.log")));

			// A reply without an OK line must make the send report failure.
			srv.metti("/diagnostica/diagnostica.php", "ERRORE\n");
			assertFalse(Log.inviaDiagnostica("diagnostica_prova"));
		}
	}
}
