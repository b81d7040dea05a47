/*
 * Lists the procedure-like objects of one schema as children of a type node labelled PROCEDURE.
 * loadChildren switches the connection to the catalog named by the grandparent catalog node and
 * queries the system catalog for objects owned by this node's owner. It adds one
 * MSSQLProcedureNode per row, carrying the row's type code, and then switches back to the catalog
 * that was current before.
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
 * loadChildren loads the procedures of the schema
 */
public class MSSQLProcedureTypeNode extends AbstractTypeNode implements IDatabaseModelElement{
	
	/**
	 * Fallback form for servers without sys.objects; it matches on the owning user instead of the
	 * schema and has no 'PC' type.
	 */
	private static String OLD_QUERY = "select name,xtype "
			+ "			from sysobjects "
			+ "			where user_name(uid) = ? and xtype in ('P','X','RF') order by name";
	private static String NEW_QUERY = "select name,type "
		+ "			from sys.objects "
		+ "			where schema_name(schema_id) = ? and type in ('P','RF','X','PC') order by name";
	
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
		boolean useQuote = MssqlPlugin.getQuote();
		try {
			// The prior catalog is captured before the switch so the finally block can restore it;
			// while it stays null, both the restore and the closing of stmt are skipped.
			oldCatalog = connection.getCatalog();
			String command = dialect.getUseCatalogCommand(connection,catalog,
					useQuote);
			stmt = connection.createStatement();
			stmt.execute(command);
			ps = connection.prepareStatement(NEW_QUERY);
			ps.setString(1, schema);
			try {
				// Only a failure while executing NEW_QUERY leads to the retry with OLD_QUERY; a
				// failure while preparing it goes straight to the outer handler.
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
				String type = rs.getString(2);
				addChild(new MSSQLProcedureNode(schemaNode, this, name, getSession(), type));
			}
		} catch (Exception e) {
			SQLExplorerPlugin.error("Unable to load procedures", e);
			// Clearing again drops any nodes added before the failure, so the node shows no
			// children rather than a partial list.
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
	 * @return PROCEDURE
	 */
	public String getName() {
		return "PROCEDURE";
	}
	
}
