/*
 * Unit tests for RequestValidierer. fehler builds a request that validates without errors, applies
 * one change and returns the error messages. Each assertion therefore shows exactly which messages
 * a single fault produces, and in what order.
 */
package luwa.marlin.zeitreihen_api.domain.json.validierung;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.math.BigDecimal;
import java.time.OffsetDateTime;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import org.junit.jupiter.api.Test;

import luwa.marlin.zeitreihen_api.domain.json.Parameter;
import luwa.marlin.zeitreihen_api.domain.json.Series;
import luwa.marlin.zeitreihen_api.domain.json.TimeseriesRequest;
import luwa.marlin.zeitreihen_api.domain.json.Value;

class RequestValidiererTest {

	private static final OffsetDateTime beginn = OffsetDateTime.parse("2026-12-01T00:00:00Z");

	@Test
	void version() {
		// The unchanged baseline yields no errors, which the other assertions rely on.
		assertEquals(List.of(), fehler(req -> {}));
		// A blank version counts as missing.
		assertEquals(List.of("'version' fehlt"), fehler(req -> req.version = " "));
		assertEquals(List.of("Version '2.0' nicht unterstützt"), fehler(req -> req.version = "2.0"));
	}

	@Test
	void parameterSchlüsselUndEinheit() {
		// A null key yields two messages in this order: the missing key, then 'null' not
		// supported.
		assertEquals(List.of("Parameter ohne 'key'", "Parameter 'null' nicht unterstützt"),
				fehler(req -> req.series.parameters.get(0).key = null));
		assertEquals(List.of("Parameter 'X' nicht unterstützt"), fehler(req -> req.series.parameters.get(0).key = "X"));
		// Switching the key to T keeps unit mm, so only T's unit rule fails, naming the required
		// mC and the actual mm.
		assertEquals(List.of("Parameter 'T' (Temperatur) muss Einheit 'mC' besitzen (aktuell: 'mm')"),
				fehler(req -> req.series.parameters.get(0).key = "T"));
		assertEquals(List.of("Parameter 'W' ohne 'unit'", "Parameter 'W' (Wasserstand) muss Einheit 'mm' besitzen (aktuell: 'null')"),
				fehler(req -> req.series.parameters.get(0).unit = null));
		assertEquals(List.of("'series.parameters' muss mindestens ein Element enthalten"),
				fehler(req -> req.series.parameters.clear()));
	}

	@Test
	void anzahlSowieAnfangUndEnde() {
		// values_count 3 does not match the two given values.
		assertEquals(List.of("'values_count' (3) passt nicht zu Anzahl der gegebenen Werte (2)"),
				fehler(req -> req.series.values_count = 3L));
		assertEquals(List.of(
				"'values_start_time' (2026-12-01T00:15:00Z) passt nicht zum ersten Zeitstempel der gegebenen Werte (2026-12-01T00:00:00Z)",
				"'values_end_time' (2026-12-01T00:00:00Z) passt nicht zum letzten Zeitstempel der gegebenen Werte (2026-12-01T00:30:00Z)"),
				fehler(req -> {
					// A start 15 minutes late and an end at the beginning fail both boundary
					// checks, each with its own message.
					req.series.values_start_time = beginn.plusMinutes(15);
					req.series.values_end_time = beginn;
				}));
		// Values are numbered from zero in messages, so the second value is #1.
		assertEquals(List.of("Wert #1 ohne 'timestamp'"), fehler(req -> req.series.values.get(1).timestamp = null));
	}

	@Test
	void auflösung() {
		// The resolutionNone constant is accepted.
		assertEquals(List.of(), fehler(req -> req.series.resolution = RequestValidierer.resolutionNone));
		// PT0S is a valid ISO-8601 duration but not positive.
		assertEquals(List.of("'resolution' muss eine positive Dauer sein"), fehler(req -> req.series.resolution = "PT0S"));
		assertEquals(List.of("'resolution' ist weder eine gültige ISO-8601-Dauer noch \"none\""),
				fehler(req -> req.series.resolution = "15 Minuten"));
	}

	/**
	 * Baseline: version 1.0, station 125, one parameter W in mm, PT15M, and two values at 00:00
	 * and 00:30 with matching count, start and end. parameters is a mutable ArrayList so a change
	 * can clear it; values is a List.of, but its elements can still be altered.
	 */
	private static List<String> fehler(Consumer<TimeseriesRequest> änderung) {
		var parameter = new Parameter();
		parameter.key = "W";
		parameter.unit = "mm";
		var req = new TimeseriesRequest();
		req.version = "1.0";
		req.series = new Series();
		req.series.station_id = 125L;
		req.series.parameters = new ArrayList<>(List.of(parameter));
		req.series.resolution = "PT15M";
		req.series.values_count = 2L;
		req.series.values_start_time = beginn;
		req.series.values_end_time = beginn.plusMinutes(30);
		req.series.values = List.of(wert(beginn), wert(beginn.plusMinutes(30)));
		änderung.accept(req);
		return new RequestValidierer().validiere(req);
	}

	private static Value wert(OffsetDateTime zeit) {
		var wert = new Value();
		wert.timestamp = zeit;
		wert.set("W", BigDecimal.TEN);
		return wert;
	}
}
