/*
 * Holds a customer's code, name and mail, all starting as empty strings, with a one-line debug
 * summary.
 */
package jalraTia;

/**
 * Classe Cliente - utilizzata per il recupero dati relativi all'utente
 */
public class Cliente{
	
	private String nome = "";
	private String mail = "";
	private String codice = "";
	
	public String debugString(){
		String s = "Codice cliente: " +  codice + " - Nome Cliente: " + nome + " - Mail cliente: " + mail;
		return s;
	}
	
	public String getNome(){
		// Escapes single quotes and turns parentheses into hyphens: A'B (C) becomes A\'B -C-.
		return nome.replace("'", "\\'").replace(")","-").replace("(", "-");
	}
	
	public void setNome(String s){
		this.nome = s;
	}
	
	public void setCodice(String s){
		this.codice = s;
	}
	
	public String getCodice(){
		return this.codice;
	}
	
	public void setMail(String s){
		this.mail = s;
	}
	
	public String getMail(){
		return this.mail;
	}
	
}
