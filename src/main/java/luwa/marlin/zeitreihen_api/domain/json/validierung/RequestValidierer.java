/*
 * Checks a parsed TimeseriesRequest and returns each problem found as a German message; an empty
 * list means the request may be processed. After the null check, validiere runs the version,
 * series, station, parameter, value, plausibility and resolution checks in turn and continues past
 * failures, so one call reports all issues together. Normalisierung relies on what passes here:
 * non-empty values with timestamps, and a resolution that is null, "none" or accepted by
 * Duration.parse.
 */
package luwa.marlin.zeitreihen_api.domain.json.validierung;

import java.time.Duration;
import java.time.OffsetDateTime;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import luwa.marlin.zeitreihen_api.domain.json.Parameter;
import luwa.marlin.zeitreihen_api.domain.json.TimeseriesRequest;

public class RequestValidierer {

	/**
	 * Marker for 'resolution' meaning no grid; Normalisierung tests the same constant to skip gap
	 * filling.
	 */
	public static final String resolutionNone = "none";
	private static final String unterstützteVersion = "1.0";

	public List<String> validiere(TimeseriesRequest req) {
		var errors = new ArrayList<String>();

		// A null body yields one error and stops, since every later check dereferences req.
		if (req == null) {
			errors.add("Leerer Request-Körper");
			return errors;
		}

		validiereVersion(req, errors);

		if (req.series == null) {
			errors.add("'series' fehlt");
		} else {
			if (req.series.station_id == null) {
				errors.add("'series.station_id' fehlt");
			}

			validiereParameter(req, errors);

			if (req.series.values == null || req.series.values.isEmpty()) {
				errors.add("'series.values' darf nicht leer sein");
			} else {
				// Indices in the messages are zero-based list positions, e.g. 'Wert #0' for the
				// first value.
				for (int i = 0; i < req.series.values.size(); i++) {
					var v = req.series.values.get(i);
					if (v.timestamp == null) {
						errors.add("Wert #" + i + " ohne 'timestamp'");
					}
				}
			}

			validiereValuesPlausibilität(req, errors);

			// A null resolution passes; Normalisierung then derives one. 'PT15M' parses, while
			// 'PT0S' or '-PT5M' are rejected as not positive.
			if (req.series.resolution != null && !resolutionNone.equals(req.series.resolution)) {
				try {
					Duration auflösung = Duration.parse(req.series.resolution);
					if (auflösung.isZero() || auflösung.isNegative()) {
						errors.add("'resolution' muss eine positive Dauer sein");
					}
				} catch (DateTimeParseException e) {
					errors.add("'resolution' ist weder eine gültige ISO-8601-Dauer noch \"" + resolutionNone + "\"");
				}
			}
		}

		return errors;
	}

	private void validiereValuesPlausibilität(TimeseriesRequest req, List<String> errors) {
		if (req.series.values == null || req.series.values.isEmpty()) {
			return; // fehlende Werte sind bereits als Fehler gemeldet
		}

		// values_count is a Long compared with an int, so != unboxes it and compares numbers; e.g.
		// values_count 96 with 95 values is reported.
		if (req.series.values_count != null && req.series.values_count != req.series.values.size()) {
			errors.add("'values_count' (" + req.series.values_count + ") passt nicht zu Anzahl der gegebenen Werte (" + req.series.values.size() + ")");
		}

		var formatter = DateTimeFormatter.ISO_OFFSET_DATE_TIME;

		// First and last are taken in request order, not sorted order, and OffsetDateTime.equals
		// also compares offsets, so the same instant written with +01:00 and Z counts as a
		// mismatch.
		if (req.series.values_start_time != null) {
			OffsetDateTime ersterZeitstempel = req.series.values.get(0).timestamp;
			// Null timestamps are skipped here because the per-value check already reports them.
			if (ersterZeitstempel != null && !req.series.values_start_time.equals(ersterZeitstempel)) {
				errors.add("'values_start_time' (" + formatter.format(req.series.values_start_time) + ") passt nicht zum ersten Zeitstempel der gegebenen Werte (" + formatter.format(ersterZeitstempel) + ")");
			}
		}

		if (req.series.values_end_time != null) {
			OffsetDateTime letzterZeitstempel = req.series.values.get(req.series.values.size() - 1).timestamp;
			if (letzterZeitstempel != null && !req.series.values_end_time.equals(letzterZeitstempel)) {
				errors.add("'values_end_time' (" + formatter.format(req.series.values_end_time) + ") passt nicht zum letzten Zeitstempel der gegebenen Werte (" + formatter.format(letzterZeitstempel) + ")");
			}
		}
	}

	private static void validiereVersion(TimeseriesRequest req, List<String> errors) {
		// Only "1.0" is accepted; a blank version counts as missing.
		if (req.version == null || req.version.isBlank()) {
			errors.add("'version' fehlt");
		} else if (!unterstützteVersion.equals(req.version)) {
			errors.add("Version '" + req.version + "' nicht unterstützt");
		}
	}

	private static void validiereParameter(TimeseriesRequest req, List<String> errors) {
		if (req.series.parameters == null || req.series.parameters.isEmpty()) {
			errors.add("'series.parameters' muss mindestens ein Element enthalten");
		} else {
			// One parameter can add several errors; a supported key also needs exactly its unit,
			// compared with String.equals, so case matters.
			for (Parameter p : req.series.parameters) {
				if (p.key == null || p.key.isBlank()) {
					errors.add("Parameter ohne 'key'");
				}

				if (p.unit == null || p.unit.isBlank()) {
					errors.add("Parameter '" + p.key + "' ohne 'unit'");
				}

				Optional<UnterstuetzterParameter> maybeParam = UnterstuetzterParameter.fürKey(p.key);
				if (maybeParam.isEmpty()) {
					errors.add("Parameter '" + p.key + "' nicht unterstützt");
				} else {
					UnterstuetzterParameter param = maybeParam.get();
					if (!param.einheit().equals(p.unit)) {
						errors.add("Parameter '" + param.key() + "' (" + param.langname() + ") muss Einheit '" + param.einheit() + "' besitzen (aktuell: '" + p.unit + "')");
					}
				}
			}
		}
	}

}
