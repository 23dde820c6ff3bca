/*
 * Station lookups used by the handlers: all station numbers, and an existence check by number.
 */
package luwa.marlin.zeitreihen_api.domain.repository;

import java.util.List;

public interface MessstellenRepository {
    List<Long> messstellenNummern();
    boolean existiertMessstelle(long messstellenNummer);
}
