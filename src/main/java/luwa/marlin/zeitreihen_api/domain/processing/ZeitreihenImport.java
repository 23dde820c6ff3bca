/*
 * Stores a validated series: after logging every value, it inserts the series through the time
 * series repository once per parameter whose key maps to a supported parameter, so keys without a
 * mapping are skipped.
 */
package luwa.marlin.zeitreihen_api.domain.processing;

import java.math.BigDecimal;
import java.time.format.DateTimeFormatter;
import java.util.Locale;
import java.util.stream.Collectors;

import luwa.marlin.logging.Logger;
import luwa.marlin.zeitreihen_api.domain.json.Series;
import luwa.marlin.zeitreihen_api.domain.json.Value;
import luwa.marlin.zeitreihen_api.domain.json.validierung.UnterstuetzterParameter;
import luwa.marlin.zeitreihen_api.domain.repository.Repositories;

public class ZeitreihenImport {

	private final Repositories repositories;

	public ZeitreihenImport(Repositories repositories) {
		this.repositories = repositories;
	}

	public void importiereZeitreihe(Series zeitreihe) {
		loggeZeitreihe(zeitreihe);

		var zeitreihenRepository = repositories.zeitreihenRepository();
		for (var jsonParameter : zeitreihe.parameters) {
			var parameter = UnterstuetzterParameter.fürKey(jsonParameter.key);
			// FIXME: ungemappte Parameter-Keys führen (derzeit) nicht zum Abbruch (könnte statt des ifPresent() auch entfernen, da die Validierung eigentlich schon solche Fehler behandelt).
			parameter.ifPresent(param -> zeitreihenRepository.fügeZeitreiheEin(zeitreihe, param));
		}
	}

	/**
	 * Pattern letter O prints a localized offset such as GMT+1 after the German-style date and
	 * time.
	 */
	private final static DateTimeFormatter formatter = DateTimeFormatter.ofPattern("dd.MM.yyyy HH:mm:ss O", Locale.GERMAN);

	private static void loggeZeitreihe(Series series) {
		Logger.log().info("Messstellen-Nr.: " + series.station_id);
		// One log line per value: formatted timestamp, then each measurement as "key: value",
		// tab-separated in the map's insertion order.
		for (Value value : series.values) {
			// Map: Parameter -> Wert
			var parameterWerte = value.getMeasurements()
					.entrySet()
					.stream()
					.map(wert -> wert.getKey() + ": " + formatiereWert(wert.getValue()))
					.collect(Collectors.joining("\t\t"));

			Logger.log().info(formatter.format(value.timestamp) + "\t\t" + parameterWerte);
		}
		Logger.log().info("--- ENDE -------------------");
	}

	/**
	 * Null readings appear as ---; toPlainString avoids exponent notation, so 1E+3 logs as 1000.
	 */
	private static String formatiereWert(BigDecimal wert) {
		if (wert == null) {
			return "---";
		} else {
			return wert.toPlainString();
		}
	}

}
