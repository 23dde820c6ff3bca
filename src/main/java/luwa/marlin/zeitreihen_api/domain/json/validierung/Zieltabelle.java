/*
 * Immutable pair naming a database table and the column that receives the values, read through
 * record-style accessors.
 */
package luwa.marlin.zeitreihen_api.domain.json.validierung;

public class Zieltabelle {
	private final String tabellenname;
	private final String wertSpalte;

	public Zieltabelle(String tabellenname, String wertSpalte) {
		this.tabellenname = tabellenname;
		this.wertSpalte = wertSpalte;
	}

	public String tabellenname() {
		return tabellenname;
	}

	public String wertSpalte() {
		return wertSpalte;
	}
}
