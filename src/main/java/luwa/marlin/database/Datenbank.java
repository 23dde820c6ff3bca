/*
 * Reads a PostgreSQL connection's URL, user and password from MARLIN_<name>_DB_ variables once, at
 * construction, and turns them into a PGSimpleDataSource on demand.
 */
package luwa.marlin.database;

import java.util.Optional;

import javax.sql.DataSource;

import org.postgresql.ds.PGSimpleDataSource;

import luwa.marlin.configuration.Environment;

/**
 * PostgreSQL-Datenbank aus MARLIN_<NAME>_DB_URL, MARLIN_<NAME>_DB_USER und MARLIN_<NAME>_DB_PASSWORD.
 */
public abstract class Datenbank {

	private final String url;
	private final Optional<String> user;
	private final Optional<String> password;

	protected Datenbank(Environment environment, String name) {
		String vorsilbe = "MARLIN_" + name + "_DB_";
		// The URL is required, so a missing variable fails construction with
		// IllegalStateException. User and password stay optional and are only set on the data
		// source when present.
		this.url = environment.valueOf(vorsilbe + "URL")
				.orElseThrow(() -> new IllegalStateException("Umgebungsvariable " + vorsilbe + "URL ist nicht gesetzt"));
		this.user = environment.valueOf(vorsilbe + "USER");
		this.password = environment.valueOf(vorsilbe + "PASSWORD");
	}

	/**
	 * Each call returns a fresh data source, and no connection is opened here.
	 */
	public DataSource createAsDataSource() {
		var dataSource = new PGSimpleDataSource();
		dataSource.setURL(url);
		user.ifPresent(dataSource::setUser);
		password.ifPresent(dataSource::setPassword);
		return dataSource;
	}

}
