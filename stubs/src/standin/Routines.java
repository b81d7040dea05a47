// Stands in for MS SQL Server / Sybase, handing the work to H2: the routines and trigger H2 calls.
package standin;

import java.sql.*;
import org.h2.tools.SimpleResultSet;

public class Routines implements org.h2.api.Trigger {
	String table, log;

	public void init(Connection c, String s, String n, String t, boolean b, int y) throws SQLException {
		table = s + "." + t;
		log = one(c, "SELECT TABLE_SCHEMA FROM INFORMATION_SCHEMA.TABLES WHERE TABLE_NAME='change_log'") + ".change_log";
	}

	public void fire(Connection c, Object[] old, Object[] row) throws SQLException {
		q(c, "INSERT INTO " + log + "(table_name,action,row_id) VALUES(?,?,?)", table,
			old == null ? "INSERT" : row == null ? "DELETE" : "UPDATE", (row == null ? old : row)[0]);
	}

	static ResultSet q(Connection c, String sql, Object... a) throws SQLException { // null for updates
		PreparedStatement p = c.prepareStatement(sql);
		for (int i = 0; i < a.length; i++) p.setObject(i + 1, a[i]);
		p.execute();
		return p.getResultSet();
	}

	static Object one(Connection c, String sql, Object... a) throws SQLException {
		try (ResultSet r = q(c, sql, a)) {
			return r.next() ? r.getObject(1) : null;
		}
	}

	// records a creation date for new objects, forgets dropped ones
	public static void stamp(Connection c) throws SQLException {
		c.createStatement().execute("DELETE FROM PUBLIC.standin_created WHERE (sch,name,xtype) NOT IN (SELECT sch,name,xtype FROM PUBLIC.standin_objs);"
			+ "INSERT INTO PUBLIC.standin_created SELECT sch,name,xtype,LOCALTIMESTAMP FROM PUBLIC.standin_all WHERE crdate IS NULL");
	}

	/**
	 * Schema ids here are each schema's rank in name order, counting from 1, unlike SQL Server,
	 * where SCHEMA_NAME takes the id fixed for the schema; with schemas A, B and C, id 2 gives B.
	 */
	public static String schemaName(Connection c, int id) throws SQLException {
		return (String) one(c, "SELECT SCHEMA_NAME FROM INFORMATION_SCHEMA.SCHEMATA s WHERE"
			+ " (SELECT COUNT(*) FROM INFORMATION_SCHEMA.SCHEMATA t WHERE t.SCHEMA_NAME<=s.SCHEMA_NAME)=?", id);
	}

	public static Integer objectId(Connection c, String name) throws SQLException {
		if (name == null) return null;
		String[] p = name.replaceAll("[\\[\\]\"]", "").split("\\.");
		return (Integer) one(c, "SELECT MIN(id) FROM PUBLIC.standin_all WHERE UPPER(sch)=UPPER(?) AND UPPER(name)=UPPER(?)",
			p.length > 1 ? p[p.length - 2] : "dbo", p[p.length - 1]);
	}

	public static ResultSet spHelp(Connection c, String name) throws SQLException {
		if (name != null && objectId(c, name) == null) throw new SQLException("The object '" + name + "' does not exist.");
		stamp(c);
		// Gives only the object's summary row, unlike SQL Server's sp_help, which for a table adds
		// result sets on its columns, indexes and constraints.
		return q(c, "SELECT name \"Name\", sch \"Owner\", CASE xtype WHEN 'U' THEN 'user table' WHEN 'P' THEN 'stored procedure' ELSE 'trigger' END"
			+ " \"Type\", crdate \"Created_datetime\" FROM PUBLIC.standin_all WHERE id=PUBLIC.object_id(?)", name);
	}

	public static ResultSet spHelptext(Connection c, String name) throws SQLException {
		SimpleResultSet r = new SimpleResultSet();
		r.addColumn("Text", Types.VARCHAR, 4000, 0);
		Object t = one(c, "SELECT text FROM PUBLIC.syscomments WHERE id=PUBLIC.object_id(?)", name);
		if (t == null && name != null) throw new SQLException("There is no text for object '" + name + "'.");
		if (t != null) for (String l : t.toString().split("(?<=\n)")) r.addRow(l);
		return r;
	}

	public static ResultSet ordersFor(Connection c, int customer) throws SQLException {
		return q(c, "SELECT * FROM dbo.orders WHERE customer_id=? ORDER BY id", customer);
	}

	public static int orderCount(Connection c, int customer) throws SQLException {
		return ((Number) one(c, "SELECT COUNT(*) FROM dbo.orders WHERE customer_id=?", customer)).intValue();
	}

	public static ResultSet listCustomers(Connection c) throws SQLException {
		return q(c, "SELECT * FROM dbo.customers ORDER BY id");
	}

	public static ResultSet employeesIn(Connection c, String dept) throws SQLException {
		return q(c, "SELECT e.* FROM staff.employees e JOIN staff.departments d ON d.id=e.dept_id WHERE d.name=? ORDER BY e.id", dept);
	}
}
