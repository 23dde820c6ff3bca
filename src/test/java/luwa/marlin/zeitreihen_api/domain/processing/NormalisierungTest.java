/*
 * Tests Normalisierung.fülleLücken. normalisiere builds a request with one parameter W and the
 * value 1 at given minute offsets after midnight UTC. werte renders the result as "HH:MM=value"
 * strings for comparison.
 */
package luwa.marlin.zeitreihen_api.domain.processing;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.math.BigDecimal;
import java.time.Duration;
import java.time.OffsetDateTime;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Optional;

import org.junit.jupiter.api.Test;

import luwa.marlin.zeitreihen_api.domain.json.Parameter;
import luwa.marlin.zeitreihen_api.domain.json.Series;
import luwa.marlin.zeitreihen_api.domain.json.TimeseriesRequest;
import luwa.marlin.zeitreihen_api.domain.json.Value;

class NormalisierungTest {

	private static final OffsetDateTime beginn = OffsetDateTime.parse("2026-12-01T00:00:00Z");

	@Test
	void gegebeneAuflösungFülltLücken() {
		// With PT15M and values at minutes 30 and 0, the output is sorted and the missing 00:15
		// slot is filled with null, counting one gap.
		var ergebnis = normalisiere("PT15M", 30, 0);
		assertEquals(Optional.of(Duration.ofMinutes(15)), ergebnis.auflösung());
		assertEquals(List.of("00:00=1", "00:15=null", "00:30=1"), werte(ergebnis));
		assertEquals(1, ergebnis.anzahlEingefügterLücken());
		// An extra value at 00:07, off the 15-minute grid, is kept, and 00:15 is still filled.
		assertEquals(List.of("00:00=1", "00:07=1", "00:15=null", "00:30=1"), werte(normalisiere("PT15M", 30, 0, 7)));
	}

	@Test
	void abgeleiteteAuflösungIstDerKleinsteAbstand() {
		// Without a resolution, the smallest spacing among 0, 10 and 30 is 10 minutes, so 00:20
		// becomes the filled gap.
		var ergebnis = normalisiere(null, 30, 0, 10);
		assertEquals(Optional.of(Duration.ofMinutes(10)), ergebnis.auflösung());
		assertEquals(List.of("00:00=1", "00:10=1", "00:20=null", "00:30=1"), werte(ergebnis));
	}

	@Test
	void ohneAuflösungNurSortiert() {
		// "none" turns gap filling off: values are only sorted, so 30 and 0 become 00:00 and
		// 00:30.
		var ergebnis = normalisiere("none", 30, 0);
		assertEquals(Optional.empty(), ergebnis.auflösung());
		assertEquals(List.of("00:00=1", "00:30=1"), werte(ergebnis));
		assertEquals(0, ergebnis.anzahlEingefügterLücken());
	}

	private static Normalisierung.Ergebnis normalisiere(String auflösung, int... minuten) {
		var parameter = new Parameter();
		parameter.key = "W";
		var req = new TimeseriesRequest();
		req.series = new Series();
		req.series.parameters = List.of(parameter);
		req.series.resolution = auflösung;
		// Values are added in the given order, which need not be ascending.
		req.series.values = new ArrayList<>();
		for (int minute : minuten) {
			var wert = new Value();
			wert.timestamp = beginn.plusMinutes(minute);
			wert.set("W", BigDecimal.ONE);
			req.series.values.add(wert);
		}
		return new Normalisierung().fülleLücken(req);
	}

	private static List<String> werte(Normalisierung.Ergebnis ergebnis) {
		// LocalTime.toString drops zero seconds, giving e.g. 00:15.
		return ergebnis.werte().stream()
				.map(v -> v.timestamp.toLocalTime() + "=" + v.getMeasurements().get("W"))
				.toList();
	}
}
