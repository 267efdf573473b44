/*
 * Runs UtilitiesExcel.elaboraCliente on the given parameter table on whichever thread executes it,
 * and logs an error only when that call returns null.
 */
package jalraTia;

import directa.common.log.Log;

import java.util.Hashtable;

class TaskAperturaExcel implements Runnable {

	Hashtable<String, String> parametri = null;

	TaskAperturaExcel(Hashtable<String, String> params) {
		parametri = params;
	}

	@Override
	public void run() {
		Boolean result = UtilitiesExcel.elaboraCliente(parametri);

		if (result == null) {
			Log.logmsg(0, "ERROR - Apertura Excel Fallita!");
		}
	}

}
