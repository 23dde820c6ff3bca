/*
 * Lists the measurement parameters the API accepts. Each constant carries the key used in
 * requests, a long name, the unit a request must state for it, and its Zieltabelle entries. fürKey
 * resolves a key from a request to its constant.
 */
package luwa.marlin.zeitreihen_api.domain.json.validierung;

import java.util.List;
import java.util.Optional;

public enum UnterstuetzterParameter {
	/**
	 * W is the only parameter with two Zieltabelle entries, w and w_haupt; the import test expects
	 * identical rows in both tables.
	 */
	W("W", "Wasserstand", "mm", List.of(
			new Zieltabelle("w", "w"),
			new Zieltabelle("w_haupt", "w")
	)
	),
	A("A", "Abstich", "mm", List.of(
			new Zieltabelle("w_abstich_haupt", "w")
	)
	),
	T("T", "Temperatur", "mC", List.of(
			new Zieltabelle("z_wassertemperatur", "wert")
	)
	);

	private final String key;
	private final String langname;
	private final String einheit;
	private final List<Zieltabelle> zieltabellen;

	UnterstuetzterParameter(String key, String langname, String einheit, List<Zieltabelle> zieltabellen) {
		this.key = key;
		this.langname = langname;
		this.einheit = einheit;
		this.zieltabellen = zieltabellen;
	}

	/**
	 * Linear search over values() using exact, case-sensitive equals. A null or unknown key gives
	 * an empty Optional, e.g. "w" finds nothing while "W" finds W.
	 */
	public static Optional<UnterstuetzterParameter> fürKey(String key) {
		for (UnterstuetzterParameter parameter : UnterstuetzterParameter.values()) {
			if (parameter.key().equals(key)) {
				return Optional.of(parameter);
			}
		}
		return Optional.empty();
	}

	public String key() {
		return key;
	}

	public String langname() {
		return langname;
	}

	public String einheit() {
		return einheit;
	}

	public List<Zieltabelle> zieltabellen() {
		return zieltabellen;
	}
}
