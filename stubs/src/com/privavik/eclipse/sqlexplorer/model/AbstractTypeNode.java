package com.privavik.eclipse.sqlexplorer.model;

/**
 * Stand-in for the host's folder of one object type under a schema. Plug-ins register subclasses
 * through the extension point com.privavik.eclipse.sqlexplorer.nodes.
 */
public abstract class AbstractTypeNode extends DatabaseNode {

	public AbstractTypeNode() {
		super(null, null, null);
	}

	/**
	 * Called by the host after it creates the node: the schema it belongs to and its session.
	 */
	public void init(SchemaNode schema, ISession session) {
		this.parent = schema;
		this.session = session;
	}

	protected abstract void loadChildren();
}
