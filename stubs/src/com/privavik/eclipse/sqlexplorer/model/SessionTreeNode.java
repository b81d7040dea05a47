package com.privavik.eclipse.sqlexplorer.model;

import com.privavik.eclipse.sqlexplorer.edittable.TableEditUtil;
import com.privavik.sqldialect.MESQLDialect;

import java.sql.Connection;
import java.sql.SQLException;

import net.sourceforge.squirrel_sql.fw.sql.SQLConnection;
import standin.StandInDatabase;

/**
 * Stand-in for the host's connection node: the session, with the catalogs as its children.
 */
public class SessionTreeNode extends DatabaseNode implements ISession {

	private SQLConnection connection;

	public SessionTreeNode(String name, Connection connection, String dialect) {
		super(null, name, null);
		session = this;
		this.connection = new SQLConnection(connection);
		TableEditUtil.DIALECTS.put(connection, new MESQLDialect(dialect));
	}

	public SQLConnection getConnection() {
		return connection;
	}

	public void setCatalog(String catalog) throws SQLException {
		connection.getConnection().setCatalog(catalog);
	}

	protected void loadChildren() {
		for (int i = 0; i < StandInDatabase.CATALOGS.length; i++) {
			addChild(new CatalogNode(this, StandInDatabase.CATALOGS[i]));
		}
	}
}
