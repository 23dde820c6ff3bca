/*
 * Static factory that hands out a new Stammdaten on every call.
 */
package luwa.marlin.configuration.stammdaten;

public final class StammdatenKonfiguration {

	private StammdatenKonfiguration() {
	}

	public static Stammdaten stammdaten() {
		return new Stammdaten();
	}

}
