/*
 * Writes a time series into every target table of a parameter. For each table it first counts the
 * station's rows inside the series' time span and aborts if any exist, then batch-inserts one row
 * per value. Timestamps are bound through SqlHelpers.calendar(), and values are scaled down by 100
 * before storage.
 */
package luwa.marlin.zeitreihen_api.plugin.repository.sql;

import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.sql.Types;
import java.time.OffsetDateTime;

import luwa.marlin.sql.SqlHelpers;
import luwa.marlin.zeitreihen_api.domain.json.Series;
import luwa.marlin.zeitreihen_api.domain.json.Value;
import luwa.marlin.zeitreihen_api.domain.json.validierung.UnterstuetzterParameter;
import luwa.marlin.zeitreihen_api.domain.json.validierung.Zieltabelle;
import luwa.marlin.zeitreihen_api.domain.repository.ZeitreihenRepository;

public class SQLZeitreihenRepository implements ZeitreihenRepository {

  private final Connection connection;

  public SQLZeitreihenRepository(Connection connection) {
    this.connection = connection;
  }

  @Override
  public void fügeZeitreiheEin(Series zeitreihe, UnterstuetzterParameter parameter) {
    try {
      // Each table is checked right before its own insert, so a conflict in a later table is
      // raised after earlier tables were written; undoing those rests on the connection's
      // transaction.
      for(Zieltabelle zieltabelle: parameter.zieltabellen()) {
        prüfeExistierendeWerteInZeitraum(zeitreihe, parameter, zieltabelle);
        fügeZeitreiheEin(zeitreihe, parameter, zieltabelle);
      }
    } catch (SQLException e) {
      throw new RuntimeException("Konnte Zeitreihe " + parameter.key() + " nicht in SQL-Datenbank einfügen", e);
    }
  }

  private void prüfeExistierendeWerteInZeitraum(
    Series zeitreihe,
    UnterstuetzterParameter parameter,
    Zieltabelle zieltabelle
  ) throws SQLException {
    if (anzahlWerteInZeitraum(zeitreihe, zieltabelle) > 0) {
      // This RuntimeException is not an SQLException, so it passes the caller's catch unwrapped.
      throw new RuntimeException(
        "Es existieren bereits Werte für Zeitreihe "
          + parameter.key()
          + " von Messstelle "
          + zeitreihe.station_id
          + " im Zeitraum. Nichts eingefügt."
      );
    }
  }

  private long anzahlWerteInZeitraum(Series zeitreihe, Zieltabelle ziel) throws SQLException {
    String sql = "SELECT COUNT(*) anzahl_werte FROM " + ziel.tabellenname() + " WHERE messtellen_nr=? AND zeit>=? AND zeit<=?";

    try (PreparedStatement query = connection.prepareStatement(sql)) {
      // The span runs from the first to the last entry, so it covers the series only when values
      // are sorted by time; an empty list makes get(0) throw.
      OffsetDateTime zeitBeginn = zeitreihe.values.get(0).timestamp;
      OffsetDateTime zeitEnde = zeitreihe.values.get(zeitreihe.values.size() - 1).timestamp;

      query.setLong(1, zeitreihe.station_id);
      query.setTimestamp(2, Timestamp.from(zeitBeginn.toInstant()), SqlHelpers.calendar());
      query.setTimestamp(3, Timestamp.from(zeitEnde.toInstant()), SqlHelpers.calendar());

      try (ResultSet rs = query.executeQuery()) {
        // COUNT(*) always yields exactly one row, so next() is called once without checking.
        rs.next();
        return rs.getLong("anzahl_werte");
      }
    }
  }

  private void fügeZeitreiheEin(Series zeitreihe, UnterstuetzterParameter parameter, Zieltabelle ziel) throws SQLException {
    String sql = "INSERT INTO " + ziel.tabellenname() + " (messtellen_nr, zeit, " + ziel.wertSpalte() + ") VALUES (?, ?, ?)";

    try (PreparedStatement stmt = connection.prepareStatement(sql)) {
      // JDBC keeps a bound parameter across addBatch, so the station number set once here applies
      // to every batched row.
      stmt.setLong(1, zeitreihe.station_id);

      for (Value wertEintrag: zeitreihe.values) {
        OffsetDateTime zeit = wertEintrag.timestamp;
        // A missing key gives null, which is stored as SQL NULL.
        BigDecimal wert = wertEintrag.getMeasurements().get(parameter.key());

        stmt.setTimestamp(2, Timestamp.from(zeit.toInstant()), SqlHelpers.calendar());
        setzeWert( stmt, 3, wert);
        stmt.addBatch();
      }

      stmt.executeBatch();
    }
  }

  private static void setzeWert(
    PreparedStatement stmt,
    int parameterIndex,
    BigDecimal wert
  ) throws SQLException {
    if (wert == null) {
      stmt.setNull(parameterIndex, Types.DOUBLE);
      return;
    }

    // Example: 1234.5 becomes 12.345 before conversion to double.
    stmt.setDouble(parameterIndex, wert.movePointLeft(2).doubleValue());
  }
}
