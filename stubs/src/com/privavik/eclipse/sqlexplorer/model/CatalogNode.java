package com.privavik.eclipse.sqlexplorer.model;

import com.privavik.eclipse.sqlexplorer.core.SQLExplorerPlugin;

import java.sql.ResultSet;
import java.sql.Statement;

/**
 * Stand-in for the host's catalog node: its children are the schemas that own objects.
 */
public class CatalogNode extends DatabaseNode {

	public CatalogNode(SessionTreeNode session, String name) {
		super(session, name, session);
	}

	protected void loadChildren() {
		try {
			((SessionTreeNode) session).setCatalog(name);
			Statement stmt = getConnection().getConnection().createStatement();
			ResultSet rs = stmt.executeQuery("select distinct user_name(uid) from sysobjects order by 1"); //$NON-NLS-1$
			while (rs.next()) {
				addChild(new SchemaNode(this, rs.getString(1), session));
			}
			stmt.close();
		} catch (Exception e) {
			SQLExplorerPlugin.error("Unable to list the schemas of " + name, e); //$NON-NLS-1$
		}
	}
}
