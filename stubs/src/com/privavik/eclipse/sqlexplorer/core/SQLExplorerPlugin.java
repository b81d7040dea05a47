package com.privavik.eclipse.sqlexplorer.core;

import com.privavik.eclipse.sqlexplorer.edittable.TableEditUtil;
import com.privavik.eclipse.sqlexplorer.views.SQLResultsView;
import com.privavik.eclipse.sqlexplorer.views.SQLTableSorter;
import com.privavik.eclipse.sqlexplorer.views.SqlTableModel;
import com.privavik.sqldialect.MESQLDialect;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;

import net.sourceforge.squirrel_sql.fw.sql.ResultSetReader;
import net.sourceforge.squirrel_sql.fw.sql.SQLConnection;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.plugin.AbstractUIPlugin;
import org.osgi.framework.BundleContext;

/**
 * Stand-in for the host's explorer core activator: its preferences, its log and sp_help.
 */
public class SQLExplorerPlugin extends AbstractUIPlugin {

	public static final String PLUGIN_ID = "com.privavik.eclipse.sqlexplorer"; //$NON-NLS-1$

	private static SQLExplorerPlugin plugin;

	public SQLExplorerPlugin() {
		plugin = this;
	}

	public void start(BundleContext context) throws Exception {
		super.start(context);
		getPreferenceStore().setDefault("quotenames", true); //$NON-NLS-1$
		getPreferenceStore().setDefault("maxProcRows", 100); //$NON-NLS-1$
	}

	public static SQLExplorerPlugin getDefault() {
		return plugin;
	}

	public static void error(String message, Throwable e) {
		plugin.getLog().log(new Status(IStatus.ERROR, PLUGIN_ID, message, e));
	}

	/**
	 * Runs sp_help for schema.name in its catalog, switches back to the connection's catalog and
	 * shows every result set in the results view.
	 */
	public static void spHelp(SQLConnection connection, String catalog, String schema, String name, boolean quote)
			throws Exception {
		Connection c = connection.getConnection();
		MESQLDialect dialect = TableEditUtil.getDialect(c);
		String oldCatalog = c.getCatalog();
		Statement stmt = c.createStatement();
		try {
			stmt.execute(dialect.getUseCatalogCommand(c, catalog, quote));
			CallableStatement cs = c.prepareCall("{call sp_help(?)}"); //$NON-NLS-1$
			cs.setString(1, quote ? "[" + schema + "].[" + name + "]" : schema + "." + name); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
			ArrayList models = new ArrayList();
			for (boolean more = cs.execute(); more; more = cs.getMoreResults()) {
				ResultSet rs = cs.getResultSet();
				models.add(new SqlTableModel(new ResultSetReader(rs), rs.getMetaData(), connection,
						new SQLTableSorter(rs.getMetaData().getColumnCount(), rs.getMetaData()), true));
			}
			cs.close();
			SQLResultsView view = (SQLResultsView) PlatformUI.getWorkbench().getActiveWorkbenchWindow()
					.getActivePage().showView(SQLResultsView.ID);
			view.setData((SqlTableModel[]) models.toArray(new SqlTableModel[0]));
		} finally {
			stmt.execute(dialect.getUseCatalogCommand(c, oldCatalog, quote));
			stmt.close();
		}
	}
}
