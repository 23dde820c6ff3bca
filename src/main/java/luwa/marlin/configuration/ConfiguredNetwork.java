/*
 * Builds a service's host and port from environment variables named after the component, falling
 * back to localhost and 8080 when a variable is unset.
 */
package luwa.marlin.configuration;

import luwa.marlin.component.Component;

/**
 * Host und Port eines Dienstes aus MARLIN_<DIENST>_HOST und MARLIN_<DIENST>_PORT.
 */
public final class ConfiguredNetwork {

	private final String host;
	private final int port;

	private ConfiguredNetwork(String host, int port) {
		this.host = host;
		this.port = port;
	}

	public static ConfiguredNetwork forService(Component component) {
		var environment = Environment.fromSystem();
		// The prefix comes from the upper-cased enum name: zeitreihen_api gives
		// MARLIN_ZEITREIHEN_API_HOST and MARLIN_ZEITREIHEN_API_PORT. A non-numeric PORT value
		// makes Integer.parseInt throw NumberFormatException.
		String vorsilbe = "MARLIN_" + component.name().toUpperCase() + "_";
		return new ConfiguredNetwork(
				environment.valueOf(vorsilbe + "HOST").orElse("localhost"),
				Integer.parseInt(environment.valueOf(vorsilbe + "PORT").orElse("8080")));
	}

	public String host() {
		return host;
	}

	public int port() {
		return port;
	}

}
