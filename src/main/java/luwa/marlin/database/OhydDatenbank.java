/*
 * Datenbank bound to the MARLIN_OHYD_DB_ variables, created only from the process environment.
 */
package luwa.marlin.database;

import luwa.marlin.configuration.Environment;

public class OhydDatenbank extends Datenbank {

	private OhydDatenbank(Environment environment) {
		super(environment, "OHYD");
	}

	public static OhydDatenbank fromSystemEnvironment() {
		return new OhydDatenbank(Environment.fromSystem());
	}

}
