/*
 * Splits one semicolon-separated record into name, mail and full name, and substitutes the
 * supplied master mail when the record's mail is missing or lacks an "@".
 */
package jalraTia;

import directa.common.log.Log;

public class Operatore {

	private String csv = "";
	private String nome = "";
	private String mail = "";
	private String completo = "";

	public Operatore(String rigacsv, String advisor_master_mail) {
		csv = rigacsv;
		String[] cmd = rigacsv.split("\\;", -1);

		// Cases fall through: three or more fields set completo and then mail, two set only mail;
		// "rossi;x" leaves completo empty, and x is replaced because it lacks "@".
		switch (cmd.length) {
		default:
			completo = cmd[2].trim();
		case 2:
			mail = cmd[1].trim();
		case 1:
			break;
		}

		nome = cmd[0].trim();

		/*
		 * Se la mail non esiste oppure non contiene @ usiamo la mail del
		 * master
		 */
		if (mail.isEmpty() || (!mail.contains("@"))) {
			mail = advisor_master_mail;
		}
	}

	public String getCompleteName() {
		return completo;
	}

	public String getName() {
		return nome;
	}

	public String getMail() {
		return mail;
	}

	public void debug_print() {

		Log.logmsg(0, "DBG - operatore.csv:\t\t" + csv);
		Log.logmsg(0, "DBG - operatore.nome:\t\t" + nome);
		Log.logmsg(0, "DBG - operatore.mail:\t\t" + mail);
		Log.logmsg(0, "DBG - operatore.completo:\t" + completo);
	}
}
