/*
 * Exercises WebManager's page reads and downloads against ServerLocale: a served page, a missing
 * page with the null or -1 each method returns, and a read whose port is given as a separate
 * argument.
 */
package directa.common.io;

import static org.junit.jupiter.api.Assertions.*;

import directa.common.ServerLocale;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class WebManagerTest {

	@Test
	void paginaLettaEScaricata(@TempDir Path dir) throws Exception {
		try (ServerLocale srv = new ServerLocale()) {
			srv.metti("/p.txt", "uno\ndue");
			// buffer_2_string turns what getPage returns into one string per line.
			assertEquals(List.of("uno", "due"), WebManager.buffer_2_string(WebManager.getPage(srv.url("/p.txt"))));
			assertEquals("uno\ndue", WebManager.Url2String(srv.url("/p.txt")));
			String locale = dir + "/sotto/p.txt";
			// The result is the number of bytes written ("uno\ndue" is 7), and the missing folder
			// sotto must be created.
			assertEquals(7L, WebManager.downloadJalraTia(srv.url("/p.txt"), locale));
			assertEquals("uno\ndue", Files.readString(Path.of(locale)));
		}
	}

	@Test
	void paginaMancanteDaNullEMenoUno(@TempDir Path dir) throws Exception {
		try (ServerLocale srv = new ServerLocale()) {
			assertNull(WebManager.getPage(srv.url("/manca")));
			assertNull(WebManager.buffer_2_string(null));
			assertNull(WebManager.url2list(srv.url("/manca")));
			// A 404 gives -1 and must leave no file behind.
			assertEquals(-1L, WebManager.downloadJalraTia(srv.url("/manca"), dir + "/x"));
			assertFalse(new File(dir + "/x").exists());
			// Url2String is the only one here that lets the failure escape.
			assertThrows(Exception.class, () -> WebManager.Url2String(srv.url("/manca")));
		}
	}

	@Test
	void getPageTimeoutLeggeSullaPortaIndicata() throws Exception {
		try (ServerLocale srv = new ServerLocale()) {
			srv.metti("/op", "Mario;m@x.it");
			String altraPorta = "http://127.0.0.1:1/op";
			// The port argument replaces the 1 written in the address, so the request still
			// reaches the server.
			assertEquals(List.of("Mario;m@x.it"), WebManager.buffer_2_string(WebManager.getPageTimeout(altraPorta, srv.porta(), 3, "iso-8859-1")));
			// The opposite case: the address is right but port 1 is given, so nothing answers and
			// the result is null.
			assertNull(WebManager.getPageTimeout(srv.url("/op"), 1, 3, "iso-8859-1"));
		}
	}
}
