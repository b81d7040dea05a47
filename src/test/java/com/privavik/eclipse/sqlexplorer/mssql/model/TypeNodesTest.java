/*
 * Loads procedure and trigger folder nodes under schemas of both servers and checks the children
 * they list. It also checks the catalog and type each procedure keeps and the order and RETURN
 * flag of parameters. One test checks that the routine queries leave the connection's current
 * catalog as they found it.
 */
package com.privavik.eclipse.sqlexplorer.mssql.model;

import static com.privavik.eclipse.sqlexplorer.mssql.Workbench.labels;
import static com.privavik.eclipse.sqlexplorer.mssql.Workbench.node;
import static org.junit.Assert.assertEquals;

import com.privavik.eclipse.sqlexplorer.model.AbstractTypeNode;
import com.privavik.eclipse.sqlexplorer.model.Parameter;
import com.privavik.eclipse.sqlexplorer.model.SchemaNode;
import com.privavik.eclipse.sqlexplorer.model.SessionTreeNode;

import java.util.ArrayList;

import org.junit.Test;

public class TypeNodesTest {

	/** Loads a type node under a schema the way the host does when the schema is expanded. */
	static Object[] load(AbstractTypeNode typeNode, String schemaPath) {
		// Runs init with the schema and its session before getChildNodes, as on expansion; the
		// tests expect the children in alphabetical order.
		SchemaNode schema = (SchemaNode) node(schemaPath);
		typeNode.init(schema, schema.getSession());
		return typeNode.getChildNodes();
	}

	@Test
	public void procedureFolderListsTheSchemasProcedures() {
		Object[] procedures = load(new MSSQLProcedureTypeNode(), "MS SQL Server/sales/dbo");
		assertEquals("list_customers,order_count,orders_for", labels(procedures));
		// getType is trimmed because the stored sys.objects code can be padded, as in "P ".
		assertEquals("P", ((MSSQLProcedureNode) procedures[2]).getType().trim());
		assertEquals("sales", ((MSSQLProcedureNode) procedures[2]).getCatalog());
		assertEquals("employees_in", labels(load(new MSSQLProcedureTypeNode(), "MS SQL Server/hr/staff")));
	}

	@Test
	public void sybaseProceduresFallBackToSysobjects() {
		Object[] procedures = load(new MSSQLProcedureTypeNode(), "Sybase/sales/dbo");
		assertEquals("list_customers,order_count,orders_for", labels(procedures));
		// The same names and type come back on Sybase.
		assertEquals("P", ((MSSQLProcedureNode) procedures[0]).getType().trim());
	}

	@Test
	public void triggerFolderListsTheSchemasTriggers() {
		assertEquals("trg_customers,trg_orders", labels(load(new TriggerTypeNode(), "MS SQL Server/sales/dbo")));
		assertEquals("trg_customers,trg_orders", labels(load(new TriggerTypeNode(), "Sybase/sales/dbo")));
		assertEquals("trg_employees", labels(load(new TriggerTypeNode(), "Sybase/hr/staff")));
		// A schema without triggers gives an empty array, which labels turns into an empty string.
		assertEquals("", labels(load(new TriggerTypeNode(), "MS SQL Server/sales/audit")));
	}

	@Test
	public void everyQueryRestoresTheSessionsCatalog() throws Exception {
		// Nodes are taken before the catalog changes, so their later queries must switch to sales
		// and then back to hr.
		MSSQLProcedureNode procedure = (MSSQLProcedureNode) load(new MSSQLProcedureTypeNode(), "MS SQL Server/sales/dbo")[2];
		TriggerNode trigger = (TriggerNode) load(new TriggerTypeNode(), "MS SQL Server/sales/dbo")[1];
		SessionTreeNode session = (SessionTreeNode) node("MS SQL Server");
		// From here on, each query runs USE sales and then restores the catalog; the final value
		// must be hr, the catalog set here.
		session.setCatalog("hr");
		load(new MSSQLProcedureTypeNode(), "MS SQL Server/sales/dbo");
		load(new TriggerTypeNode(), "MS SQL Server/sales/dbo");
		procedure.getParamInfoList();
		procedure.getSource(false);
		trigger.getSource(false);
		trigger.getTriggerDetailsList();
		assertEquals("hr", session.getConnection().getConnection().getCatalog());
	}

	@Test
	public void parametersComeInTheDriversOrderWithTheReturnFirst() {
		Object[] procedures = load(new MSSQLProcedureTypeNode(), "MS SQL Server/sales/dbo");
		// Index 1 is order_count in the alphabetical listing.
		MSSQLProcedureNode orderCount = (MSSQLProcedureNode) procedures[1];
		ArrayList params = orderCount.getParamInfoList();
		// RETURN is entry 0 because the driver lists the return value first and getParamInfoList
		// keeps that order.
		assertEquals("RETURN", ((Parameter) params.get(0)).inOut);
		assertEquals("IN", ((Parameter) params.get(1)).inOut);
		assertEquals(true, orderCount.isReturnStatus());
		MSSQLProcedureNode ordersFor = (MSSQLProcedureNode) procedures[2];
		assertEquals(1, ordersFor.getParamInfoList().size());
		// orders_for has one parameter, no RETURN entry, and a type that is not a function code.
		assertEquals(false, ordersFor.isReturnStatus() || ordersFor.isFunction());
	}
}
