/*
 * Wraps the process environment map so callers read variables as Optional values, where an unset
 * variable yields an empty Optional instead of null.
 */
package luwa.marlin.configuration;

import java.util.Map;
import java.util.Optional;

/**
 * Zugriff auf die Umgebungsvariablen des Prozesses.
 */
public final class Environment {

	private final Map<String, String> variablen;

	private Environment(Map<String, String> variablen) {
		this.variablen = variablen;
	}

	public static Environment fromSystem() {
		return new Environment(System.getenv());
	}

	public Optional<String> valueOf(String name) {
		return Optional.ofNullable(variablen.get(name));
	}

}
