/*
 * Runs the plugin's tree actions on nodes of the test databases. Each test then checks the editor
 * or the results those actions leave in the workbench.
 */
package com.privavik.eclipse.sqlexplorer.mssql.actions;

import static com.privavik.eclipse.sqlexplorer.mssql.Workbench.node;
import static com.privavik.eclipse.sqlexplorer.mssql.Workbench.page;
import static com.privavik.eclipse.sqlexplorer.mssql.Workbench.run;
import static com.privavik.eclipse.sqlexplorer.mssql.Workbench.shown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.privavik.eclipse.sqlexplorer.model.SessionTreeNode;

import org.junit.Test;

public class ActionsTest {

	@Test
	public void openTriggerShowsItsSourceInTheEditor() throws Exception {
		SessionTreeNode session = (SessionTreeNode) node("MS SQL Server");
		// The session starts in hr, so the final check shows which catalog the action leaves
		// behind.
		session.setCatalog("hr");
		run(new OpenTriggerAction(), node("MS SQL Server/sales/dbo/TRIGGER/trg_orders"));
		assertEquals("Trigger trg_orders", page().getActiveEditor().getTitle());
		// The editor keeps the trigger source's line breaks as \n.
		assertTrue(shown().contains("CREATE TRIGGER dbo.trg_orders\nAFTER INSERT,UPDATE,DELETE ON dbo.orders"));
		// Unlike the node queries, which restore the session's catalog, opening a trigger is
		// expected to leave the connection in the trigger's catalog.
		assertEquals("sales", session.getConnection().getConnection().getCatalog());
	}

	@Test
	public void editProcedureShowsItsSourceInTheEditor() {
		run(new EditMssqlNodeAction(), node("MS SQL Server/hr/staff/PROCEDURE/employees_in"));
		assertEquals("Procedure employees_in", page().getActiveEditor().getTitle());
		assertTrue(shown().contains("CREATE ALIAS staff.employees_in"));
	}

	@Test
	public void spHelpShowsTheObjectInTheResults() {
		// Each check looks for the row sp_help shows, as name|owner|object type|, for an mssql
		// procedure, a Sybase trigger and an mssql table.
		run(new MssqlSpHelpAction(), node("MS SQL Server/sales/dbo/PROCEDURE/orders_for"));
		assertTrue(shown(), shown().contains("orders_for|dbo|stored procedure|"));
		run(new MssqlSpHelpAction(), node("Sybase/hr/staff/TRIGGER/trg_employees"));
		assertTrue(shown(), shown().contains("trg_employees|staff|trigger|"));
		run(new MssqlSpHelpAction(), node("MS SQL Server/sales/dbo/TABLE/customers"));
		assertTrue(shown(), shown().contains("customers|dbo|user table|"));
	}
}
