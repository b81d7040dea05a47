package com.privavik.eclipse.sqlexplorer.model;

import com.privavik.eclipse.sqlexplorer.core.SQLExplorerPlugin;
import com.privavik.eclipse.sqlexplorer.edittable.TableEditUtil;

import java.sql.ResultSet;
import java.util.Arrays;

import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.Platform;

/**
 * Stand-in for the host's schema node: a TABLE folder, then the type nodes that plug-ins register
 * for the connection's dialect through the extension point com.privavik.eclipse.sqlexplorer.nodes.
 */
public class SchemaNode extends DatabaseNode {

	public SchemaNode(CatalogNode parent, String name, ISession session) {
		super(parent, name, session);
	}

	public String getOwner() {
		return name;
	}

	protected void loadChildren() {
		AbstractTypeNode tables = new AbstractTypeNode() {
			public String getName() {
				return "TABLE"; //$NON-NLS-1$
			}

			protected void loadChildren() {
				String catalog = ((CatalogNode) SchemaNode.this.getParent()).getName();
				try {
					((SessionTreeNode) session).setCatalog(catalog);
					ResultSet rs = getConnection().getConnection().getMetaData().getTables(null, getOwner(), null,
							new String[] { "TABLE" }); //$NON-NLS-1$
					while (rs.next()) {
						addChild(new TableNode(this, rs.getString(3), session, catalog));
					}
					rs.close();
				} catch (Exception e) {
					SQLExplorerPlugin.error("Unable to list the tables of " + getOwner(), e); //$NON-NLS-1$
				}
			}
		};
		tables.init(this, session);
		addChild(tables);
		String dialect = TableEditUtil.getDialect(getConnection().getConnection()).getName();
		IConfigurationElement[] nodes = Platform.getExtensionRegistry().getConfigurationElementsFor(
				"com.privavik.eclipse.sqlexplorer.nodes"); //$NON-NLS-1$
		for (int i = 0; i < nodes.length; i++) {
			if (Arrays.asList(nodes[i].getAttribute("dialects").split(",")).contains(dialect)) { //$NON-NLS-1$ //$NON-NLS-2$
				try {
					AbstractTypeNode node = (AbstractTypeNode) nodes[i].createExecutableExtension("class"); //$NON-NLS-1$
					node.init(this, session);
					addChild(node);
				} catch (Exception e) {
					SQLExplorerPlugin.error("Unable to create " + nodes[i].getAttribute("class"), e); //$NON-NLS-1$ //$NON-NLS-2$
				}
			}
		}
	}
}
