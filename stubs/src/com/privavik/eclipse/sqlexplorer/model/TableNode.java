package com.privavik.eclipse.sqlexplorer.model;

import net.sourceforge.squirrel_sql.fw.sql.ITableInfo;

/**
 * Stand-in for the host's table node.
 */
public class TableNode extends DatabaseNode implements ITableInfo {

	private String catalog;

	public TableNode(IDatabaseModelElement parent, String name, ISession session, String catalog) {
		super(parent, name, session);
		this.catalog = catalog;
	}

	public SessionTreeNode getSessionNode() {
		return (SessionTreeNode) session;
	}

	public ITableInfo getTableInfo() {
		return this;
	}

	public String getCatalogName() {
		return catalog;
	}

	public String getSchemaName() {
		return getOwner();
	}

	public String getSimpleName() {
		return name;
	}
}
