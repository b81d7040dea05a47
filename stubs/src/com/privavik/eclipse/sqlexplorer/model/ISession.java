package com.privavik.eclipse.sqlexplorer.model;

import net.sourceforge.squirrel_sql.fw.sql.SQLConnection;

/**
 * Stand-in for the host's session: one open connection.
 */
public interface ISession {

	SQLConnection getConnection();
}
