package com.privavik.eclipse.sqlexplorer.model;

import java.util.ArrayList;

import net.sourceforge.squirrel_sql.fw.sql.SQLConnection;

/**
 * Stand-in for the host's common base of the database tree's nodes. Children are loaded by
 * loadChildren the first time they are asked for.
 */
public abstract class DatabaseNode implements IDatabaseModelElement {

	protected IDatabaseModelElement parent;

	protected String name;

	protected ISession session;

	private ArrayList children;

	protected DatabaseNode(IDatabaseModelElement parent, String name, ISession session) {
		this.parent = parent;
		this.name = name;
		this.session = session;
	}

	public IDatabaseModelElement getParent() {
		return parent;
	}

	public String getName() {
		return name;
	}

	public String getOwner() {
		return parent.getOwner();
	}

	public ISession getSession() {
		return session;
	}

	public SQLConnection getConnection() {
		return session.getConnection();
	}

	public Object[] getChildNodes() {
		if (children == null) {
			children = new ArrayList();
			loadChildren();
		}
		return children.toArray();
	}

	protected void loadChildren() {
	}

	protected void clearChildren() {
		children = new ArrayList();
	}

	protected void addChild(Object child) {
		children.add(child);
	}

	public String toString() {
		return getName();
	}
}
