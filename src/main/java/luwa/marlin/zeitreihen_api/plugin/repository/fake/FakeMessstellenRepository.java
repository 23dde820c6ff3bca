/*
 * Answers station queries from a fixed in-memory list of five numbers, so lookups need no database
 * and give the same result on every call.
 */
package luwa.marlin.zeitreihen_api.plugin.repository.fake;

import java.util.List;

import luwa.marlin.zeitreihen_api.domain.repository.MessstellenRepository;

public class FakeMessstellenRepository implements MessstellenRepository {

  @Override
  public List<Long> messstellenNummern() {
    return List.of(1L, 2L, 3L, 125L, 3301L);
  }

  @Override
  public boolean existiertMessstelle(long messstellenNummer) {
    return messstellenNummern().contains(messstellenNummer);
  }

}
