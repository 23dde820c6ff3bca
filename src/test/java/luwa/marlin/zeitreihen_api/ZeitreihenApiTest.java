/*
 * End-to-end tests of the running service. Once per class, the Pegeldaten database is loaded from
 * sql/pegeldaten.sql and the web server is started on the configured host and port. Before each
 * test the tables are truncated and three stations are seeded. Tests then send HTTP requests, with
 * or without a Bearer key, and check status, headers, body and the table rows read back over JDBC.
 */
package luwa.marlin.zeitreihen_api;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import javax.sql.DataSource;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import com.fasterxml.jackson.databind.ObjectMapper;

import io.undertow.Undertow;
import luwa.marlin.component.Component;
import luwa.marlin.configuration.ConfiguredNetwork;
import luwa.marlin.configuration.Environment;
import luwa.marlin.zeitreihen_api.plugin.http.WebServer;
import luwa.marlin.zeitreihen_api.plugin.http.handler.HealthHandler;

/**
 * Startet den Dienst wie Main mit der Umgebung aus der Surefire-Konfiguration und spricht HTTP mit ihm.
 */
class ZeitreihenApiTest {

	private static final ObjectMapper json = new ObjectMapper();
	private static final HttpClient client = HttpClient.newHttpClient();
	/**
	 * orElseThrow fails class initialisation if MARLIN_ZEITREIHEN_API_KEY is unset, before any
	 * test runs.
	 */
	private static final String schlüssel = Environment.fromSystem().valueOf("MARLIN_ZEITREIHEN_API_KEY").orElseThrow();
	private static String basis;
	private static DataSource pegeldaten;

	@BeforeAll
	static void starteDienst() throws Exception {
		// Must be assigned before sql is first called, because sql connects through it.
		pegeldaten = new DataSources().pegeldatenDataSource();
		// The script runs before the server starts.
		sql(Files.readString(Path.of("sql/pegeldaten.sql")));
		var network = ConfiguredNetwork.forService(Component.zeitreihen_api);
		new WebServer().startFor(network);
		basis = "http://" + network.host() + ":" + network.port();
	}

	@BeforeEach
	void leereTabellen() throws SQLException {
		// Runs before every test, so each test starts with empty measurement tables and exactly
		// the stations 3301, 7 and 125. TRUNCATE and INSERT go through one execute call.
		sql("TRUNCATE mv_sd_pegeldaten, w, w_haupt, w_abstich_haupt, z_wassertemperatur; INSERT INTO mv_sd_pegeldaten VALUES (3301), (7), (125)");
	}

	@Test
	void einstiegsseiteZeigtTitelUndHealthLink() throws Exception {
		// Sends no Authorization header, so the start page is reachable without a key.
		var antwort = anfrage("/", null, null);
		assertEquals(200, antwort.statusCode());
		assertEquals("text/html; charset=utf-8", antwort.headers().firstValue("Content-Type").orElseThrow());
		assertTrue(antwort.body().contains("<title>Zeitreihen-API</title>"));
		assertTrue(antwort.body().contains("<a href=\"/health\">Health-Check</a>"));
	}

	@Test
	void healthOhneSchlüsselUnd500OhneDatenbank() throws Exception {
		// /health answers 200 without a key, unlike the /api/v1 routes.
		var antwort = anfrage("/health", null, null);
		assertEquals(200, antwort.statusCode());
		assertEquals("{\"status\":\"ok\"}", antwort.body());

		// A second server on port 0 lets the operating system pick a free port. Its HealthHandler
		// gets a provider lambda that always throws SQLException, so the 500 branch can be
		// checked.
		Undertow ohneDatenbank = Undertow.builder()
				.addHttpListener(0, "127.0.0.1")
				.setHandler(new HealthHandler(() -> {
					throw new SQLException("keine Verbindung");
				}))
				.build();
		ohneDatenbank.start();
		try {
			// The actual port is read back from the first listener's bound address.
			var port = ((java.net.InetSocketAddress) ohneDatenbank.getListenerInfo().get(0).getAddress()).getPort();
			var fehler = client.send(HttpRequest.newBuilder(URI.create("http://127.0.0.1:" + port + "/health")).build(),
					HttpResponse.BodyHandlers.ofString());
			assertEquals(500, fehler.statusCode());
			assertTrue(fehler.body().contains("\"Interner Fehler: keine Verbindung\""));
		} finally {
			// Runs in finally so the extra server stops even when an assertion fails.
			ohneDatenbank.stop();
		}
	}

	@Test
	void apiRoutenVerlangenDenSchlüssel() throws Exception {
		// Both a missing header (null) and a wrong key must give 401 with the Bearer challenge.
		for (String kopf : new String[] { null, "Bearer falsch" }) {
			var antwort = anfrage("/api/v1/health", null, kopf);
			assertEquals(401, antwort.statusCode());
			assertEquals("Bearer realm=\"api\"", antwort.headers().firstValue("WWW-Authenticate").orElseThrow());
		}
		// Only the configured key opens the route.
		assertEquals(200, anfrage("/api/v1/health", null, "Bearer " + schlüssel).statusCode());
	}

	@Test
	void parameterMitBeschreibungUndEinheit() throws Exception {
		var antwort = api("/api/v1/parameters", null);
		assertEquals(200, antwort.statusCode());
		// Compared as JSON trees, so key order inside objects does not matter; array order does,
		// and follows W, A, T.
		assertEquals(json.readTree("[{\"description\":\"Wasserstand\",\"key\":\"W\",\"units\":[\"mm\"]},"
				+ "{\"description\":\"Abstich\",\"key\":\"A\",\"units\":[\"mm\"]},"
				+ "{\"description\":\"Temperatur\",\"key\":\"T\",\"units\":[\"mC\"]}]"), json.readTree(antwort.body()));
	}

	@Test
	void messstellenAufsteigend() throws Exception {
		var antwort = api("/api/v1/stations", null);
		assertEquals(200, antwort.statusCode());
		// Stations were inserted as 3301, 7 and 125 and must come back in ascending numeric order.
		// Sorted as strings, they would be 125, 3301, 7.
		assertEquals("[7,125,3301]", antwort.body());
	}

	@Test
	void zeitreiheWirdInWUndWHauptImportiert() throws Exception {
		// Worked case: 01:00+01:00 and 01:30+01:00 are 00:00 and 00:30 UTC. 1234.7 is expected as
		// 12.347, and the string "1250" as 12.5. With PT15M the missing 00:15 slot appears as
		// null.
		var antwort = api("/api/v1/timeseries", zeitreihe(125));
		assertEquals(200, antwort.statusCode());
		assertEquals("{\"status\":\"success\"}", antwort.body());
		var erwartet = List.of("2026-12-01 00:00:00.0=12.347", "2026-12-01 00:15:00.0=null", "2026-12-01 00:30:00.0=12.5");
		assertEquals(erwartet, werte("w"));
		assertEquals(erwartet, werte("w_haupt"));
	}

	@Test
	void fehlerhafteAnfragenGeben400() throws Exception {
		// One request carries four faults: version 2.0, a missing station_id, unit cm for W, and
		// empty values. All four messages must appear together in one 400 body.
		var mehrereFehler = api("/api/v1/timeseries",
				"{\"version\":\"2.0\",\"series\":{\"parameters\":[{\"key\":\"W\",\"unit\":\"cm\"}],\"values\":[]}}");
		assertEquals(400, mehrereFehler.statusCode());
		assertTrue(mehrereFehler.body().contains("Version '2.0' nicht unterstützt"));
		assertTrue(mehrereFehler.body().contains("'series.station_id' fehlt"));
		assertTrue(mehrereFehler.body().contains("muss Einheit 'mm' besitzen (aktuell: 'cm')"));
		assertTrue(mehrereFehler.body().contains("'series.values' darf nicht leer sein"));

		// 999 is not among the seeded stations.
		var unbekannt = api("/api/v1/timeseries", zeitreihe(999));
		assertEquals(400, unbekannt.statusCode());
		assertTrue(unbekannt.body().contains("Messstelle mit der Nummer 999 existiert nicht"));

		// Truncated JSON fails parsing and also gives 400.
		var kaputt = api("/api/v1/timeseries", "{\"version\":");
		assertEquals(400, kaputt.statusCode());
		assertTrue(kaputt.body().contains("Ungültiges JSON"));
		// None of the rejected requests may have written rows.
		assertEquals(List.of(), werte("w"));
	}

	@Test
	void vorhandeneWerteRollenDenImportZurück() throws Exception {
		// A stored w_haupt row at 00:15 lies inside the imported range 00:00 to 00:30. The import
		// fails with 500, and w stays empty too, so the write to w does not survive the failure.
		sql("INSERT INTO w_haupt VALUES (125, '2026-12-01 00:15:00', 1.0)");
		var antwort = api("/api/v1/timeseries", zeitreihe(125));
		assertEquals(500, antwort.statusCode());
		assertTrue(antwort.body().contains("Es existieren bereits Werte für Zeitreihe W von Messstelle 125"));
		assertEquals(List.of(), werte("w"));
	}

	@Test
	void beideDatenquellenVerbindenSich() throws Exception {
		// Both data sources must log in as postgres.
		for (DataSource dataSource : List.of(new DataSources().pegeldatenDataSource(), new DataSources().ohydDataSource())) {
			try (Connection connection = dataSource.getConnection()) {
				assertEquals("postgres", connection.getMetaData().getUserName());
			}
		}
	}

	/**
	 * Standard request for a station: two W values half an hour apart, given with offset +01:00,
	 * values_count 2, and the second value as a string. The station number is inserted through %d.
	 */
	private static String zeitreihe(long messstelle) {
		return """
				{"version":"1.0","source":"test","series":{"station_id":%d,
				"parameters":[{"key":"W","unit":"mm"}],"resolution":"PT15M","values_count":2,
				"values":[{"timestamp":"2026-12-01T01:00:00+01:00","W":1234.7},{"timestamp":"2026-12-01T01:30:00+01:00","W":"1250"}]}}
				""".formatted(messstelle);
	}

	/**
	 * Same as anfrage, with the valid key.
	 */
	private static HttpResponse<String> api(String pfad, String body) throws Exception {
		return anfrage(pfad, body, "Bearer " + schlüssel);
	}

	/**
	 * A null body leaves the builder's default GET, and a non-null body sends a POST. A null
	 * autorisierung sends no Authorization header.
	 */
	private static HttpResponse<String> anfrage(String pfad, String body, String autorisierung) throws Exception {
		var builder = HttpRequest.newBuilder(URI.create(basis + pfad));
		if (autorisierung != null) {
			builder.header("Authorization", autorisierung);
		}
		if (body != null) {
			builder.POST(HttpRequest.BodyPublishers.ofString(body));
		}
		return client.send(builder.build(), HttpResponse.BodyHandlers.ofString());
	}

	/**
	 * Returns a table's rows as "zeit=w" strings ordered by time; a NULL w shows as "null", e.g.
	 * "2026-12-01 00:15:00.0=null".
	 */
	private static List<String> werte(String tabelle) throws SQLException {
		try (Connection connection = pegeldaten.getConnection();
				ResultSet rs = connection.createStatement().executeQuery("SELECT zeit, w FROM " + tabelle + " ORDER BY zeit")) {
			var werte = new ArrayList<String>();
			while (rs.next()) {
				werte.add(rs.getTimestamp("zeit") + "=" + rs.getObject("w"));
			}
			return werte;
		}
	}

	/**
	 * Each call opens and closes its own connection. The string may hold several
	 * semicolon-separated commands, as leereTabellen uses.
	 */
	private static void sql(String sql) throws SQLException {
		try (Connection connection = pegeldaten.getConnection()) {
			connection.createStatement().execute(sql);
		}
	}
}
