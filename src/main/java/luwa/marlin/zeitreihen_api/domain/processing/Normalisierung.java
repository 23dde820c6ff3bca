/*
 * Puts a validated request's values onto a regular time grid. fülleLücken sorts the values, takes
 * a step from bestimmeAuflösung, walks from the first to the last timestamp in that step, and adds
 * empty Values and null measurements where grid slots or parameters are missing. Ergebnis bundles
 * the step used, the ordered values and how many null measurements were added.
 */
package luwa.marlin.zeitreihen_api.domain.processing;

import java.time.Duration;
import java.time.OffsetDateTime;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import luwa.marlin.zeitreihen_api.domain.json.Parameter;
import luwa.marlin.zeitreihen_api.domain.json.TimeseriesRequest;
import luwa.marlin.zeitreihen_api.domain.json.Value;
import luwa.marlin.zeitreihen_api.domain.json.validierung.RequestValidierer;

public class Normalisierung {

	/**
	 * Expects the validated shape: non-empty values, each with a timestamp; otherwise get(0) or
	 * the comparator fails.
	 */
	public Ergebnis fülleLücken(TimeseriesRequest req) {
		var sortierteWerte = new ArrayList<>(req.series.values);
		sortierteWerte.sort(Comparator.comparing(v -> v.timestamp));
		Optional<Duration> auflösung = bestimmeAuflösung(req, sortierteWerte);

		// Duplicate timestamps collapse to one entry; the stable sort keeps request order among
		// equal keys, so the last duplicate in the request wins.
		Map<OffsetDateTime, Value> nachZeit = new LinkedHashMap<>();
		for (Value wert : sortierteWerte) {
			nachZeit.put(wert.timestamp, wert);
		}

		var werte = new ArrayList<Value>();
		int anzahlEingefügteLücken = 0;
		if (auflösung.isPresent()) {
			OffsetDateTime zeitBeginn = sortierteWerte.get(0).timestamp;
			OffsetDateTime zeitEnde = sortierteWerte.get(sortierteWerte.size() - 1).timestamp;

			OffsetDateTime cur = zeitBeginn;
			while (!cur.isAfter(zeitEnde)) {
				// remove marks a value as placed; whatever stays in nachZeit did not fall on a
				// grid point.
				Value v = nachZeit.remove(cur);
				if (v == null) {
					v = new Value();
					v.timestamp = cur;
				}

				for (Parameter parameter : req.series.parameters) {
					// Counts every slot set to null, including on existing values lacking a
					// parameter; e.g. values at 00:00 and 00:45, PT15M, one parameter: new slots
					// 00:15 and 00:30, count 2.
					if (!v.getMeasurements().containsKey(parameter.key)) {
						v.set(parameter.key, null);
						anzahlEingefügteLücken++;
					}
				}

				werte.add(v);
				cur = cur.plus(auflösung.get());
			}
			// Werte abseits des Rasters bleiben erhalten
			werte.addAll(nachZeit.values());
			// Re-sorting places off-grid values between grid points; they are not padded with
			// missing parameters.
			werte.sort(Comparator.comparing(v -> v.timestamp));
		} else {
			werte.addAll(sortierteWerte);
		}

		return new Ergebnis(auflösung, werte, anzahlEingefügteLücken);
	}

	private static final Duration fallbackAuflösung = Duration.ofMinutes(15);

	private static Optional<Duration> bestimmeAuflösung(TimeseriesRequest req, ArrayList<Value> sortierteWerte) {
		if (req.series.resolution != null) {
			if (RequestValidierer.resolutionNone.equals(req.series.resolution)) {
				return Optional.empty(); // keine Auflösung => keine Lücken auffüllen
			} else {
				// Duration.parse would throw on an invalid string, which the validator rejects
				// beforehand.
				return Optional.of(Duration.parse(req.series.resolution));
			}
		} else {
			Optional<Duration> beste = Optional.empty();
			// Keeps the smallest positive gap between neighbours, e.g. gaps of 10, 5 and 10
			// minutes give PT5M; zero gaps from duplicates are ignored, and with no positive gap
			// the 15-minute fallback applies.
			for (int i = 1; i < sortierteWerte.size(); i++) {
				var d = Duration.between(sortierteWerte.get(i - 1).timestamp, sortierteWerte.get(i).timestamp);
				if (!d.isNegative() && !d.isZero() && (beste.isEmpty() || d.minus(beste.get()).isNegative())) {
					beste = Optional.of(d);
				}
			}
			return Optional.of(beste.orElse(fallbackAuflösung));
		}
	}

	/**
	 * Result holder; auflösung is empty only for resolution "none", in which case werte is just
	 * the sorted input and the count is 0.
	 */
	public static final class Ergebnis {
		private final Optional<Duration> auflösung;
		private final List<Value> werte;
		private final int anzahlEingefügterLücken;

		public Ergebnis(Optional<Duration> auflösung, List<Value> werte, int anzahlEingefügterLücken) {
			this.auflösung = auflösung;
			this.werte = werte;
			this.anzahlEingefügterLücken = anzahlEingefügterLücken;
		}

		public Optional<Duration> auflösung() {
			return auflösung;
		}

		public List<Value> werte() {
			return werte;
		}

		public int anzahlEingefügterLücken() {
			return anzahlEingefügterLücken;
		}
	}
}
