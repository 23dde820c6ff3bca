/*
 * One time step of a series: a fixed timestamp plus any other JSON properties, which Jackson's
 * any-setter collects as measurements and the any-getter writes back out flat beside the
 * timestamp.
 */
package luwa.marlin.zeitreihen_api.domain.json;

import com.fasterxml.jackson.annotation.JsonAnyGetter;
import com.fasterxml.jackson.annotation.JsonAnySetter;
import com.fasterxml.jackson.annotation.JsonIgnore;

import java.math.BigDecimal;
import java.time.OffsetDateTime;
import java.util.LinkedHashMap;
import java.util.Map;

public class Value {
	public OffsetDateTime timestamp;
	/**
	 * LinkedHashMap keeps the JSON property order; a null entry marks a missing reading, but its
	 * key stays present.
	 */
	@JsonIgnore
	private final Map<String, BigDecimal> measurements = new LinkedHashMap<>();

	@JsonAnySetter
	public void set(String name, Object val) {
		if ("timestamp".equals(name)) {
			return; // steht eh dediziert auf dem Feld timestamp
		}
		if (val == null) {
			measurements.put(name, null);
		} else if (val instanceof Number) {
			// Going through toString keeps the printed digits, so a Double 0.1 becomes BigDecimal
			// 0.1 rather than its binary expansion.
			measurements.put(name, new BigDecimal(val.toString()));
		} else if (val instanceof String s && !s.isBlank()) {
			try {
				measurements.put(name, new BigDecimal(s));
			} catch (NumberFormatException e) {
				// Unparsable text such as "n/a" is kept as a null reading.
				measurements.put(name, null);
			}
		} else {
			// Booleans, objects, arrays and blank strings also end up as null readings.
			measurements.put(name, null);
		}
	}

	@JsonAnyGetter
	public Map<String, Object> any() {
		// Returns a copy for serialisation, whereas getMeasurements hands out the live map that
		// Normalisierung reads.
		return new LinkedHashMap<>(measurements);
	}

	public Map<String, BigDecimal> getMeasurements() {
		return measurements;
	}

}
