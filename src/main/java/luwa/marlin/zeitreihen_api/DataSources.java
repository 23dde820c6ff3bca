/*
 * Supplies JDBC DataSources for the two databases; each call runs the respective
 * fromSystemEnvironment().createAsDataSource() again and passes any SQLException on.
 */
package luwa.marlin.zeitreihen_api;

import java.sql.SQLException;

import javax.sql.DataSource;

import luwa.marlin.database.OhydDatenbank;
import luwa.marlin.database.PegeldatenDatenbank;

public class DataSources {

	public DataSource pegeldatenDataSource() throws SQLException {
		return PegeldatenDatenbank.fromSystemEnvironment().createAsDataSource();
	}

	public DataSource ohydDataSource() throws SQLException {
		return OhydDatenbank.fromSystemEnvironment().createAsDataSource();
	}

}
