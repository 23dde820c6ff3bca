/*
 * Datenbank bound to the MARLIN_PEGELDATEN_DB_ variables; creation fails if
 * MARLIN_PEGELDATEN_DB_URL is unset.
 */
package luwa.marlin.database;

import luwa.marlin.configuration.Environment;

public class PegeldatenDatenbank extends Datenbank {

	private PegeldatenDatenbank(Environment environment) {
		super(environment, "PEGELDATEN");
	}

	public static PegeldatenDatenbank fromSystemEnvironment() {
		return new PegeldatenDatenbank(Environment.fromSystem());
	}

}
