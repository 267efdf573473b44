/*
 * Holds the data of one portfolio security as public mutable fields; the no-argument constructor
 * fills every field with a default so no boxed field starts out null.
 */
package directa.common;

/**
 * Dati di un titolo in portafoglio.
 */
class Titolo{
	public String titolo;
	public Long prezzo_target;
	public Long prezzo_medio;
	public int qtaPort;
	public Float moltiplicatore;
	public int tipo_cambio;
	public Long commissione_teorica;
	public String Tfase;
	public Float margine_fisso;
	public Float margine_perc_derivati;
	public boolean isOpzioni;
	public Titolo()
	{
		this.titolo = "";
		this.prezzo_target = 0L;
		this.prezzo_medio = 0L;
		this.qtaPort = 0;
		this.moltiplicatore = 0f;
		this.commissione_teorica = 0L;
		this.Tfase = "";
		// Both margins start at -1f, whereas every other numeric field starts at zero.
		this.margine_fisso = -1f;
		this.margine_perc_derivati = -1f;
		this.tipo_cambio = 0;
		this.isOpzioni=false;
	}
}
