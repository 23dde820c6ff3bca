/*
 * Storage port for time series: inserts one series, tagged with the supported parameter it belongs
 * to.
 */
package luwa.marlin.zeitreihen_api.domain.repository;

import luwa.marlin.zeitreihen_api.domain.json.Series;
import luwa.marlin.zeitreihen_api.domain.json.validierung.UnterstuetzterParameter;

public interface ZeitreihenRepository {
    void fügeZeitreiheEin(Series s, UnterstuetzterParameter parameter);
}
