/*
 * Covers the advisor launcher. After the account logs in, page p2 lists operators; an operator
 * login leads to the client list on p4, and advising a client writes a JSON and xlsx pair into
 * EXCEL whose header holds client, token, operator and advisor data. Also covers a wrong operator
 * password, a missing advisor configuration and an account tied to no advisor. Page actions go
 * through the page's java object via js, and the @Order test runs before the unordered ones.
 */
package jalraTia;

import static jalraTia.ProvaFx.*;
import static org.junit.jupiter.api.Assertions.*;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.nio.file.Files;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

/** Il launcher dei consulenti: operatore, consiglio a un cliente, conto non consulente.
 * Il consiglio segue un altro login del consulente nello stesso programma; le password di
 * operatore e traderlink hanno un '&'. */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class LauncherinhoTest {

	/**
	 * Folder where advice files named promoDirecta_ are expected.
	 */
	private static final File EXCEL = new File(System.getProperty("user.home"), ".directa/excel");

	@BeforeEach
	void nuovoLogin() {
		// Creates the folder and clears earlier advice files, so each test's file counts start
		// from zero.
		EXCEL.mkdirs();
		Utilities.removeExcelFile();
	}

	private static String errore() throws Exception {
		return js("document.getElementById('errore').textContent");
	}

	@Test
	void consiglioAUnClienteScriveIlJsonPerExcel() throws Exception {
		login(new Launcherinho(), "50", "pw50");
		// Two options in the list mean the operators have loaded.
		attendi(() -> pagina().endsWith("launcherpromo_p2.html") && js("document.getElementById('lista').options.length").equals("2"), "operatori");
		// The password contains '&', so it must reach the server unbroken.
		js("java.loginOperatore('Paolo', 'op&1')");
		attendi(() -> pagina().endsWith("launcherpromo_p4.html") && js("document.getElementById('lista').options.length").equals("2"), "clienti");
		js("java.consigliaCliente('101 - Luca Verdi')");
		// Exactly one JSON file must appear for one advice.
		attendi(() -> EXCEL.list((d, n) -> n.startsWith("promoDirecta_") && n.endsWith(".json")).length == 1, "json del consiglio");
		File json = EXCEL.listFiles((d, n) -> n.startsWith("promoDirecta_") && n.endsWith(".json"))[0];
		JsonObject t = JsonParser.parseString(Files.readString(json.toPath())).getAsJsonObject().getAsJsonObject("Testata");
		assertEquals("101", t.get("CodiceCliente").getAsString());
		assertEquals("C50TOKEN", t.get("Contattone").getAsString());
		assertEquals("Paolo", t.get("Operatore").getAsString());
		assertEquals("paolo@example.org", t.get("MailOperatore").getAsString());
		assertEquals("luca@example.org", t.get("MailCliente").getAsString());
		assertEquals("Luca Verdi", t.get("NomeCliente").getAsString());
		assertEquals("figlio", t.get("TipoOperazione").getAsString());
		assertEquals("advtest", t.get("NomeAdvisor").getAsString());
		assertEquals("master@advtest.example", t.get("MailAdvisor").getAsString());
		assertEquals("Strumento;Prezzo;", t.get("IntestazioniColonne").getAsString());
		// An xlsx with the same base name must be written next to it and not be empty.
		assertTrue(new File(json.getPath().replace(".json", ".xlsx")).length() > 0);

		// Client 102 has no mail, so page p5 is shown instead.
		js("java.consigliaCliente('102 - Sara Neri')");
		attendi(() -> pagina().endsWith("launcherpromo_p5.html"), "pagina cliente senza mail");
		// Running every close task must delete the advice files.
		LauncherAbstract.onCloseTasks.values().forEach(Runnable::run);
		assertEquals(0, EXCEL.list((d, n) -> n.startsWith("promoDirecta_")).length);
	}

	@Test
	@Order(1)
	void passwordOperatoreSbagliata() throws Exception {
		login(new Launcherinho(), "50", "pw50");
		attendi(() -> pagina().endsWith("launcherpromo_p2.html"), "operatori");
		// A wrong password shows the error and stays on p2; the right one must lead to p3.
		js("java.loginOperatore('Giulia', 'sbagliata')");
		attendi(() -> errore().equals("Login Error!"), "Login Error!");
		js("java.loginOperatore('Giulia', 'op2')");
		attendi(() -> pagina().endsWith("launcherpromo_p3.html"), "scelta consiglio o modello");
	}

	@Test
	void configurazioneAdvisorMancante() throws Exception {
		// Account 51 has no advisor configuration.
		login(new Launcherinho(), "51", "pw51");
		attendi(() -> errore().equals("ERROR - Configurazione advisor non trovata!"), "errore configurazione");
	}

	@Test
	void contoNonConsulente() throws Exception {
		// Account 42 is tied to no advisor, so the login must not complete.
		login(new Launcherinho(), "42", "pw42");
		attendi(() -> errore().startsWith("Errore - Conto non legato a nessun Consulente!"), "errore consulente");
		assertFalse(LauncherAbstract.utente.logged);
	}
}
