package net.sourceforge.squirrel_sql.fw.sql;

import java.sql.Connection;

/**
 * Stand-in for the SQuirreL connection wrapper that the host bundles.
 */
public class SQLConnection {

	private Connection connection;

	public SQLConnection(Connection connection) {
		this.connection = connection;
	}

	public Connection getConnection() {
		return connection;
	}
}
