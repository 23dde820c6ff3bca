/*
 * JSON parameter entry: a measurement key and its unit, both checked against the supported
 * parameters.
 */
package luwa.marlin.zeitreihen_api.domain.json;

public class Parameter {
	public String key;
	public String unit;
}
