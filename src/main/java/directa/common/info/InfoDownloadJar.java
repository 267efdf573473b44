/*
 * Builds download info from text of the form "name" or "name;version". A name without a dot gets
 * ".jar" appended, and set_percorsi then derives the remote and local paths from two folders.
 */
package directa.common.info;

public class InfoDownloadJar extends InfoDownload {
	
	String versione_attesa="";
	
	
	public InfoDownloadJar(String toSplit) {
		if (toSplit.contains(";")){ //nome;versione attesa
			// Only the first two parts are used; anything after a second ';' is ignored.
			String[]cmd=toSplit.split("\\;");
			this.nome_completo=cmd[0];
			this.versione_attesa=cmd[1];
		}
		else
			this.nome_completo=toSplit;
		
		if (this.nome_completo.contains( ".")){
			// The split is at the last dot, so "lib.v2.jar" gives "lib.v2" and "jar".
			this.solo_nome=this.nome_completo.substring(0,this.nome_completo.lastIndexOf("."));
			this.solo_estensione=this.nome_completo.substring(this.nome_completo.lastIndexOf(".")+1);
		}
		else
		{
			this.solo_nome=this.nome_completo;
			this.solo_estensione="jar";
			this.nome_completo+=".jar";
		}
		if (this.solo_nome.trim().isEmpty())
			System.out.println("anomalia trattando "+toSplit);
	}


	/**
	 * The paths are not copied, so set_percorsi has to be called again on the copy.
	 */
	public InfoDownloadJar(InfoDownloadJar attese) { //copy constructor
		this.nome_completo=attese.nome_completo;
		this.versione_attesa=attese.versione_attesa;
		this.solo_nome=attese.solo_nome;
		this.solo_estensione=attese.solo_estensione;
	}
	

	public String get_versione() {
		return this.versione_attesa;
	}

	/**
	 * Returns this so calls can be chained; with "a.jar", the arguments ("web","loc") give
	 * "web/a.jar" and "loc/a.jar".
	 */
	public InfoDownloadJar set_percorsi(String cartella_web, String cartella_locale) {
		percorso_remoto=cartella_web+"/"+this.get_nome_completo();
		percorso_locale=cartella_locale+"/"+this.get_nome_completo();
		
		return this;
	}

}
