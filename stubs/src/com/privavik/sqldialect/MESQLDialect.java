package com.privavik.sqldialect;

import java.sql.Connection;

/**
 * Stand-in for the host's SQL dialect: its name ("mssql" or "sybase") and its USE command.
 */
public class MESQLDialect {

	private String name;

	public MESQLDialect(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public String getUseCatalogCommand(Connection connection, String catalog, boolean quote) {
		return "USE " + (quote ? "[" + catalog + "]" : catalog); //$NON-NLS-1$
	}
}
