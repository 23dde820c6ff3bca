/*
 * Hands out Repositories objects, each opening a fresh connection from the data source; the caller
 * owns the result and must close it to release that connection.
 */
package luwa.marlin.zeitreihen_api.plugin.repository.sql;

import java.sql.SQLException;

import javax.sql.DataSource;

import luwa.marlin.zeitreihen_api.domain.repository.Repositories;
import luwa.marlin.zeitreihen_api.domain.repository.RepositoryProvider;

public class SQLRepositoryProvider implements RepositoryProvider {

  private final DataSource dataSource;

  public SQLRepositoryProvider(DataSource dataSource) {
    this.dataSource = dataSource;
  }

  @Override
  public Repositories connect() throws SQLException {
    return new SQLRepositories(dataSource.getConnection());
  }
}
