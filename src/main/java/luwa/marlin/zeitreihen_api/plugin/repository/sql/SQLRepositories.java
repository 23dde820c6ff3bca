/*
 * Bundles the repositories over one JDBC connection. Both repositories created here share it, so
 * their statements run inside the same transaction that withTransaction commits or rolls back, and
 * close ends that connection for all of them.
 */
package luwa.marlin.zeitreihen_api.plugin.repository.sql;

import java.sql.Connection;

import luwa.marlin.configuration.stammdaten.Stammdaten;
import luwa.marlin.configuration.stammdaten.StammdatenKonfiguration;
import luwa.marlin.logging.Logger;
import luwa.marlin.zeitreihen_api.domain.repository.Action;
import luwa.marlin.zeitreihen_api.domain.repository.MessstellenRepository;
import luwa.marlin.zeitreihen_api.domain.repository.Repositories;
import luwa.marlin.zeitreihen_api.domain.repository.ZeitreihenRepository;

public class SQLRepositories implements Repositories {

  private final Connection connection;
  private static final Stammdaten stammdaten = StammdatenKonfiguration.stammdaten();

  public SQLRepositories(Connection connection) {
    this.connection = connection;
  }

  @Override
  public ZeitreihenRepository zeitreihenRepository() {
    return new SQLZeitreihenRepository(connection);
  }

  @Override
  public MessstellenRepository messstellenRepository() {
    return new SQLMessstellenRepository(connection);
  }

  @Override
  public void withTransaction(Action action) throws Exception {
    // Turning auto-commit off groups every statement the action runs into one transaction until
    // commit or rollback.
    connection.setAutoCommit(false);

    try {
      action.run();
      connection.commit();
    } catch (Exception e) {
      Logger.log().stackTrace(e);

      connection.rollback();
      // After rollback the original exception is rethrown unchanged, so the caller still sees the
      // failure.
      throw e;
    }
  }

  @Override
  public void close() throws Exception {
    connection.close();
  }
}
