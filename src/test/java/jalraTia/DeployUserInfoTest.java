/*
 * Checks that Deploy reads expected jar versions from a served list, and that UserInfo saves login
 * preferences and reads them back from both the new storage and the older text files in
 * folder_tmp.
 */
package jalraTia;

import static org.junit.jupiter.api.Assertions.*;

import directa.common.ServerLocale;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class DeployUserInfoTest {

	@Test
	void leggiVersioniAtteseTieneLUltima() throws Exception {
		Deploy d = new Deploy();
		try (ServerLocale srv = new ServerLocale()) {
			// Blank lines are skipped and whitespace trimmed. A later entry for the same jar
			// replaces the earlier one (1.0 then 1.2), and a name without ".jar" gets it added, so
			// two entries remain.
			srv.metti("/versioni_jar.txt", "darwin.jar;1.0\n\n  darwin.jar;1.2 \nTWbook;3\n");
			d.leggi_versioni_attese(srv.url("/versioni_jar.txt"));
		}
		assertEquals("1.2", d.versioni_attese_jar.get("darwin").get_versione());
		assertEquals("TWbook.jar", d.versioni_attese_jar.get("TWbook").get_nome_completo());
		assertEquals(2, d.versioni_attese_jar.size());
	}

	@Test
	void readDataRileggeLePreferenzeSalvate(@TempDir Path dir) throws Exception {
		// folder_tmp is static, so it is pointed at this test's folder before any file is read or
		// written.
		LauncherAbstract.folder_tmp = dir.toString();
		Files.writeString(dir.resolve("utePw_html_T.txt"), "42;vecchia");
		UserInfo u = new UserInfo();
		u.userTxt = "42";
		u.password = "pw";
		u.remember = true;
		u.autologin = true;
		HashMap<String, String> params = new HashMap<>();
		params.put("version", "1.0");
		// Saving after login must delete the old utePw text file and keep "version", which
		// readData later returns as "oldVersion".
		u.makeUserLoggedIn("T", params);
		assertFalse(Files.exists(dir.resolve("utePw_html_T.txt")));

		UserInfo letto = new UserInfo();
		// A fresh object must recover account, password and both flags from what was saved.
		HashMap<String, String> p = letto.readData("T");
		assertEquals("42", letto.contoSaved);
		assertEquals("pw", letto.passwordSaved);
		assertTrue(letto.remember && letto.autologin);
		assertEquals("1.0", p.get("oldVersion"));
	}

	@Test
	void readDataDaiVecchiFileDiTesto(@TempDir Path dir) throws Exception {
		LauncherAbstract.folder_tmp = dir.toString();
		// Old format: "account ; password" with spaces trimmed, and an autoLogin file of "OK;"
		// plus the launcher name.
		Files.writeString(dir.resolve("utePw_html_T.txt"), "42 ; pw\n");
		Files.writeString(dir.resolve("autoLogin_html.txt"), "OK;T");
		UserInfo u = new UserInfo();
		u.readData("T");
		assertEquals("42", u.contoSaved);
		assertEquals("pw", u.passwordSaved);
		assertTrue(u.autologin);
		// With a different launcher name the account stays remembered but autologin must be off.
		Files.writeString(dir.resolve("autoLogin_html.txt"), "OK;ALTRO");
		UserInfo altro = new UserInfo();
		altro.readData("T");
		assertTrue(altro.remember);
		assertFalse(altro.autologin);
	}
}
