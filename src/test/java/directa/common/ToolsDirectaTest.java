/*
 * Checks how getContatto reads a login reply from ServerLocale and encodes its query, how
 * getListPalm splits tagged blocks, and how ServerNews.getUrlNews builds the news page address
 * from a server definition block, with a fixed fallback when that block is missing.
 */
package directa.common;

import static org.junit.jupiter.api.Assertions.*;

import directa.common.server.ServerNews;

import java.util.Hashtable;
import java.util.List;
import java.util.Vector;

import org.junit.jupiter.api.Test;

class ToolsDirectaTest {

	@Test
	void getContattoLeggeIlContattoEIBlocchi() throws Exception {
		try (ServerLocale srv = new ServerLocale()) {
			// The contact comes from the line starting with "USER__", with the trailing space
			// removed.
			srv.metti("/trading/collegc_3", "intestazione\nUSER__C12345 \n");
			assertEquals("C12345", ToolsDirecta.getContatto(srv.url(""), "42", "p w"));
			// The account is zero-padded to five digits (42 becomes 00042) and the password
			// form-encoded, so the space becomes '+'.
			assertEquals("USER=00042&PASSW=p+w&FUNZI=JHTJ", srv.ultimaQuery);

			srv.metti("/trading/collegc_3", "MSG___Conto bloccato\nLNK___http://x/sblocco");
			// A MSG line and a LNK line are joined with "_._".
			assertEquals("Conto bloccato_._http://x/sblocco", ToolsDirecta.getContatto(srv.url(""), "42", "pw"));

			srv.metti("/trading/collegc_3", "MSG___User not allowed to log in from this PC");
			// Only this exact message gets the "_.._" suffix; any other MSG text gives an empty
			// result.
			assertEquals("User not allowed to log in from this PC_.._", ToolsDirecta.getContatto(srv.url(""), "42", "pw"));

			srv.metti("/trading/collegc_3", "MSG___altro");
			assertEquals("", ToolsDirecta.getContatto(srv.url(""), "42", "pw"));
		}
		// Nothing listens on port 1, so a failed connection must also give "".
		assertEquals("", ToolsDirecta.getContatto("http://127.0.0.1:1", "42", "pw"));
	}

	@Test
	void getListPalmDivideIBlocchi() {
		// Only lines between an opening and closing tag form a block, keyed by the upper-cased tag
		// ("<utente>" becomes "<UTENTE>"). Lines outside blocks are dropped, hence two keys.
		Hashtable<String, Vector<String>> l = ToolsDirecta.getListPalm(new Vector<>(List.of("testa", "<utente>", "42;Mario", "</utente>",
				"<ABILITAZIONI>", "API", "ADVISOR", "</ABILITAZIONI>", "coda")));
		assertEquals(List.of("42;Mario"), l.get("<UTENTE>"));
		assertEquals(List.of("API", "ADVISOR"), l.get("<ABILITAZIONI>"));
		assertEquals(2, l.size());
	}

	@Test
	void getUrlNewsUsaIServerDiSrvdef() throws Exception {
		try (ServerLocale srv = new ServerLocale()) {
			// Inside SRVDEF, comment lines are skipped and fields split on ';'. The page host
			// comes from the Nws2 line, while dns and port come from the News line (8443).
			srv.metti("/jscript/listpalM3n", "testa\n<SRVDEF>\n// commento\nNws2;webs;SSL;ip;443;nws2.host;;;\nNews;webs;NORM;ip;8443;news.host;;;\n</SRVDEF>\ncoda");
			assertEquals("https://nws2.host/newsHtml/NewsBroker.html?user=u&pass=p&lang=IT&dns=news.host&port=8443&env=pnews",
					ServerNews.getUrlNews(srv.url(""), "C1", "u", "p", "IT"));
			assertEquals("USER=C1&FUNZI=&ID1=MbK", srv.ultimaQuery);
			// user and pass are URL-encoded: space becomes '+', '&' becomes %26 and '#' becomes
			// %23.
			assertTrue(ServerNews.getUrlNews(srv.url(""), "C1", "u 1", "p&w#1", "IT").contains("?user=u+1&pass=p%26w%231&lang=IT&"));

			srv.metti("/jscript/listpalM3n", "testa\n<ALTRO>\nx\n</ALTRO>\ncoda");
			// Without a SRVDEF block a fixed host is used, and the dns, port and env parameters
			// are left out.
			assertEquals("https://srv2.brokerapp.example/newsHtml/NewsBroker.html?user=u&pass=p&lang=IT",
					ServerNews.getUrlNews(srv.url(""), "C1", "u", "p", "IT"));
		}
	}
}
