/*
 * Reads station numbers from the mv_sd_pegeldaten table over a connection supplied by the caller,
 * which this class uses but never closes. Statements and result sets are closed on each call, and
 * SQLException is rethrown unchecked with a German message.
 */
package luwa.marlin.zeitreihen_api.plugin.repository.sql;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import luwa.marlin.zeitreihen_api.domain.repository.MessstellenRepository;

public class SQLMessstellenRepository implements MessstellenRepository {

  private final Connection connection;

  public SQLMessstellenRepository(Connection connection) {
    this.connection = connection;
  }

  @Override
  public List<Long> messstellenNummern() {
    try {
      // ORDER BY makes the returned list ascending by number.
      String sql = "SELECT messtellen_nr FROM mv_sd_pegeldaten ORDER BY messtellen_nr";

      try (
        PreparedStatement query = connection.prepareStatement(sql);
        ResultSet rs = query.executeQuery();
      ) {
        var result = new ArrayList<Long>();

        while (rs.next()) {
          // An SQL NULL in this column would be read as 0.
          result.add(rs.getLong("messtellen_nr"));
        }

        return result;
      }
    } catch (SQLException sqlException) {
      throw new RuntimeException("Konnte Messstellennummern nicht aus SQL-Datenbank laden", sqlException);
    }
  }

  @Override
  public boolean existiertMessstelle(long messstellenNummer) {
    try {
      String sql = "SELECT messtellen_nr FROM mv_sd_pegeldaten WHERE messtellen_nr=?";

      try (PreparedStatement query = connection.prepareStatement(sql)) {
        query.setLong(1, messstellenNummer);

        try (ResultSet rs = query.executeQuery()) {
          // True when at least one row matches, so duplicate rows for a number still give true.
          return rs.next();
        }
      }
    } catch (SQLException e) {
      throw new RuntimeException("Konnte Messstellennummer nicht in SQL-Datenbank abfragen", e);
    }
  }
}
