/*
 * Holds a tile's id, image path, description and optional link; equality and hashing use only id,
 * so they agree and tiles with the same id count as one in hash-based collections.
 */
package jalraTia;

public class TileMetro {

	String id;
	String imgPath;
	String description;
	String type;

	private String link = null;

	/**
	 * Costruttore per la tessera.
	 */
	public TileMetro(String _id, String _imgPath, String _desc) {
		this.id = _id;
		this.imgPath = _imgPath;
		this.description = _desc;
	}

	public void setLink(String s) {
		link = s;
	}

	public String getLink() {
		return link;
	}

	/**
	 * Usiamo l'id per qualificare 2 tiles uguali.
	 */
	@Override
	public boolean equals(Object o) {

		if (o == this) {
			return true;
		}
		if (!(o instanceof TileMetro)) {
			return false;
		}

		TileMetro tm = (TileMetro) o;
		// Tiles that differ only in image, description or link still compare equal; id must be
		// non-null here and in hashCode.
		return tm.id.equals(this.id);
	}

	@Override
	public int hashCode() {
		return id.hashCode();
	}

	/** Utile per il debug. */
	@Override
	public String toString() {
		String s = "";

		s += "TileMetro di id:" + this.id;
		s += " - imgPath:" + this.imgPath;
		s += " - description:" + this.description;

		return s;
	}

}
