/*
 * Holds a file name split into base name and extension, plus a remote and a local path. The fields
 * are public, start as empty strings and are filled by subclasses.
 */
package directa.common.info;

public class InfoDownload{
	
	public String nome_completo="";
	public String solo_nome="";
	public String solo_estensione="";
	public String percorso_remoto="";
	public String percorso_locale="";
	
	public InfoDownload(){
		
	}
	
	public String getPercorso_remoto() {
		return percorso_remoto;
	}

	public String getPercorso_locale() {
		return percorso_locale;
	}

	public String get_solo_nome()
	{
		return solo_nome;
	}
	
	public String get_nome_completo()
	{
		return nome_completo;
	}
	
	/**
	 * This is an exact, case-sensitive match on the base name alone, without the extension.
	 */
	public boolean solo_nome_is(String compare)
	{
		return solo_nome.equals(compare);
	}
}
