/*
 * JSON body of one time series; public field names map directly to JSON properties, hence
 * snake_case, and values holds the measurements.
 */
package luwa.marlin.zeitreihen_api.domain.json;

import java.time.OffsetDateTime;
import java.util.List;

public class Series {
	public Long station_id;
	public List<Parameter> parameters;
	public String resolution;
	public OffsetDateTime values_start_time;
	public OffsetDateTime values_end_time;
	public Long values_count;
	public List<Value> values;
}
