/*
 * Lists the triggers of one schema as children of a type node labelled TRIGGER. loadChildren
 * switches to the catalog named by the grandparent catalog node and picks a query by dialect. It
 * adds a TriggerNode for each returned name and restores the previous catalog afterwards.
 */
package com.privavik.eclipse.sqlexplorer.mssql.model;

import com.privavik.eclipse.sqlexplorer.core.SQLExplorerPlugin;
import com.privavik.eclipse.sqlexplorer.edittable.TableEditUtil;
import com.privavik.eclipse.sqlexplorer.model.AbstractTypeNode;
import com.privavik.eclipse.sqlexplorer.model.CatalogNode;
import com.privavik.eclipse.sqlexplorer.model.IDatabaseModelElement;
import com.privavik.eclipse.sqlexplorer.model.SchemaNode;
import com.privavik.eclipse.sqlexplorer.mssql.MssqlPlugin;
import com.privavik.sqldialect.MESQLDialect;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

/**
 * @see com.privavik.eclipse.sqlexplorer.model.AbstractTypeNode
 * 
 * getName returns the node type and 
 * loadChildren loads the triggers of the schema
 */
public class TriggerTypeNode extends AbstractTypeNode implements IDatabaseModelElement{
	
	private static String OLD_QUERY = "select name "
			+ "			from sysobjects "
			+ "			where user_name(uid) = ? and xtype in ('TR') order by name";
	
	/**
	 * Sybase form: the same sysobjects table as OLD_QUERY, but filtered on the type column instead
	 * of xtype.
	 */
	private static String SYBASE_QUERY = "select name "
		+ "			from sysobjects "
		+ "			where user_name(uid) = ? and type in ('TR') order by name";
	
	private static String NEW_QUERY = "select name "
		+ "			from sys.objects "
		+ "			where schema_name(schema_id) = ? and type in ('TR') order by name";
	
	protected void loadChildren() {
		clearChildren();
		ResultSet rs = null;
		Connection connection = getConnection().getConnection();
		MESQLDialect dialect = TableEditUtil.getDialect(connection);
		PreparedStatement ps = null;
		Statement stmt = null;
		String oldCatalog = null;
		SchemaNode schemaNode = (SchemaNode) this.getParent();
		CatalogNode catalogNode = (CatalogNode) schemaNode.getParent();
		String catalog = catalogNode.getName();
		String schema = getOwner();
		// The dialect name decides the first query tried: "sybase" uses SYBASE_QUERY, and every
		// other name uses NEW_QUERY.
		boolean isSybase = dialect.getName().equals("sybase");
		boolean useQuote = MssqlPlugin.getQuote();
		try {
			oldCatalog = connection.getCatalog();
			String command = dialect.getUseCatalogCommand(connection,catalog,
					useQuote);
			stmt = connection.createStatement();
			stmt.execute(command);
			String sql = null;
			if (isSybase) {
				sql = SYBASE_QUERY;
			}
			else {
				sql = NEW_QUERY;
			}
			ps = connection.prepareStatement(sql);
			ps.setString(1, schema);
			try {
				// If executing the chosen query fails, OLD_QUERY is tried, whether the first query
				// was NEW_QUERY or SYBASE_QUERY.
				rs = ps.executeQuery();
			} catch (Exception e) {
				// fall back to the pre-2005 system tables
				ps.close();
				ps = connection.prepareStatement(OLD_QUERY);
				ps.setString(1, schema);
				rs = ps.executeQuery();
			}
			while (rs.next()) {
				String name = rs.getString(1);
				// The schema node is passed along with this type node so that each TriggerNode can
				// find its catalog through the schema's parent.
				addChild(new TriggerNode(schemaNode, this, name, getSession()));
			}
		} catch (Exception e) {
			SQLExplorerPlugin.error("Unable to load triggers", e);
			// Clearing again drops triggers added before the failure, so no partial list is shown.
			clearChildren();
		} finally {
			try {
				ps.close();
			} catch (Throwable e) {
				//ignore
			}
			try {
				rs.close();
			} catch (Throwable e) {
				//ignore
			}
			try {
				// Restore happens only when the prior catalog was read; stmt is closed inside this
				// branch, so it is not closed when oldCatalog is null.
				if (oldCatalog != null) {
					try {
						String oldCommand = dialect.getUseCatalogCommand(connection,oldCatalog,
								useQuote);
						stmt.execute(oldCommand);
					} finally {
						try {
							if (stmt != null)
								stmt.close();
						} catch (Throwable e) {
							//ignore
						}
					}
				}
			} catch (SQLException e1) {
				// ignore
			}
		}
	}


	/**
	 * @return TRIGGER
	 */
	public String getName() {
		return "TRIGGER";
	}
	
}
