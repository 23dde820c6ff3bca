/*
 * Entry point: resolves the configured network for the zeitreihen_api component, then starts the
 * WebServer on it; the private constructor prevents instances.
 */
package luwa.marlin.zeitreihen_api;

import luwa.marlin.component.Component;
import luwa.marlin.configuration.ConfiguredNetwork;
import luwa.marlin.zeitreihen_api.plugin.http.WebServer;

public final class Main {

	private Main() {
	}

	public static void main(String[] args) throws Exception {
		var network = ConfiguredNetwork.forService(Component.zeitreihen_api);
		new WebServer().startFor(network);
	}

}
