/*
 * Holds a key, an entry and a type as strings that are set once in the constructor and only read
 * through getters.
 */
package directa.common.info;

public class InfoRegistry
{
	private String chiave="";
	private String voce="";
	private String tipo="";
	
	public InfoRegistry(String _chiave, String _voce, String _tipo)
	{
		chiave=(_chiave);
		voce=(_voce);
		tipo=(_tipo);
	}

	public String getChiave() {
		return chiave;
	}

	public String getVoce() {
		return voce;
	}

	public String getTipo() {
		return tipo;
	}
}
