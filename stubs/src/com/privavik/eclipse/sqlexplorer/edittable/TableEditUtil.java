package com.privavik.eclipse.sqlexplorer.edittable;

import com.privavik.sqldialect.MESQLDialect;

import java.sql.Connection;
import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the host's table utilities: the dialect of each open connection.
 */
public class TableEditUtil {

	/** Filled by the host when it opens a connection. */
	public static final Map DIALECTS = new HashMap();

	public static MESQLDialect getDialect(Connection connection) {
		return (MESQLDialect) DIALECTS.get(connection);
	}
}
