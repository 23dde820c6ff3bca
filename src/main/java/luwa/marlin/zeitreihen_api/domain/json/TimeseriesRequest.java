/*
 * Top-level request envelope carrying a format version, a source label and one series.
 */
package luwa.marlin.zeitreihen_api.domain.json;

public class TimeseriesRequest {
	public String version;
	public String source;
	public Series series;
}
