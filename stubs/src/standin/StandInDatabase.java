// Stands in for MS SQL Server / Sybase: hands the SQL work to H2 (one database per catalog), adds what H2 lacks.
package standin;

import java.lang.reflect.*;
import java.sql.*;
import java.util.Properties;
import java.util.regex.*;

public class StandInDatabase {
	/**
	 * Only these two catalogs exist, so setCatalog or USE with any other name fails, whereas a
	 * real server accepts any database it holds.
	 */
	public static String[] CATALOGS = {"sales", "hr"};
	static final Pattern USE = Pattern.compile("(?is)\\s*use\\s+\\[?([^\\]\\s;]+)\\]?\\s*;?\\s*"),
		CALL = Pattern.compile("(?is)\\s*(exec(?:ute)?\\s+)?([\\w\\[\\].]+)(?:\\s+(.*?))?\\s*;?\\s*");

	public static synchronized Connection connect(String flavour) throws SQLException {
		Connection[] cs = new Connection[CATALOGS.length];
		int[] cur = {0};
		Thread t = Thread.currentThread();
		ClassLoader old = t.getContextClassLoader();
		t.setContextClassLoader(StandInDatabase.class.getClassLoader()); // H2 falls back to it to load alias/trigger classes
		try {
			for (int i = 0; i < cs.length; i++) {
				cs[i] = new org.h2.Driver().connect(System.getProperty("standin.url", "jdbc:h2:mem:") + flavour + "_" + CATALOGS[i]
					+ ";MODE=MSSQLServer;DATABASE_TO_UPPER=FALSE;CASE_INSENSITIVE_IDENTIFIERS=TRUE;DB_CLOSE_DELAY=-1", new Properties());
				// A catalog is built on first connect with a fixed set of tables, triggers,
				// procedures and seed rows, unlike a real server, which serves whatever its
				// databases already hold.
				if (Routines.one(cs[i], "SELECT 1 FROM INFORMATION_SCHEMA.TABLES WHERE TABLE_NAME='sysobjects'") == null) setup(cs[i], flavour, i);
				cs[i].createStatement().execute("SET SCHEMA dbo;SET SCHEMA_SEARCH_PATH dbo, PUBLIC"); // as MS SQL: dbo is the default schema
			}
		} finally {
			t.setContextClassLoader(old);
		}
		return (Connection) proxy(Connection.class, (p, m, a) -> {
			switch (m.getName()) {
			case "setCatalog": cur[0] = cat((String) a[0]); return null;
			case "getCatalog": return CATALOGS[cur[0]];
			case "close": for (Connection c : cs) c.close(); return null;
			case "createStatement": return statement(cs, cur, m, a, p);
			case "prepareStatement": // as MS SQL's drivers, a prepared query's errors come when it runs
				try {
					return call(m, cs[cur[0]], a);
				} catch (SQLException e) {
					return proxy(PreparedStatement.class, (q, qm, qa) -> { if (qm.getName().startsWith("execute")) throw e; return null; });
				}
			}
			return call(m, cs[cur[0]], a);
		});
	}

	static Object statement(Connection[] cs, int[] cur, Method cm, Object[] ca, Object con) {
		Statement[] st = new Statement[cs.length], last = {null};
		return proxy(Statement.class, (p, m, a) -> {
			String n = m.getName();
			if (n.equals("getConnection")) return con;
			if (n.equals("close")) {
				for (Statement s : st) if (s != null) s.close();
				return null;
			}
			int i = cur[0];
			if (st[i] == null) st[i] = (Statement) call(cm, cs[i], ca);
			if (n.startsWith("execute") && a != null && a[0] instanceof String) {
				String sql = (String) a[0];
				Matcher u = USE.matcher(sql), c = CALL.matcher(sql);
				if (u.matches()) {
					cur[0] = cat(u.group(1));
					last[0] = null;
					if (n.equals("executeQuery")) throw new SQLException("USE gives no result set");
					return n.equals("execute") ? false : (Object) 0;
				}
				if (c.matches() && (c.group(1) != null || Routines.one(cs[i], "SELECT 1 FROM INFORMATION_SCHEMA.ROUTINES WHERE UPPER(ROUTINE_NAME)=UPPER(?)",
						c.group(2).replaceAll(".*\\.|[\\[\\]]", "")) != null))
					a[0] = "CALL " + c.group(2) + "(" + (c.group(3) == null ? "" : c.group(3)) + ")";
				last[0] = st[i];
				Object r = call(m, st[i], a);
				if (sql.matches("(?is)\\s*(create|drop|alter)\\b.*")) Routines.stamp(cs[i]);
				return r;
			}
			if (last[0] == null && n.matches("getResultSet|getUpdateCount|getMoreResults"))
				return n.equals("getResultSet") ? null : n.equals("getUpdateCount") ? (Object) (-1) : false;
			return call(m, last[0] == null ? st[i] : last[0], a);
		});
	}

	static int cat(String n) throws SQLException {
		for (int i = 0; i < CATALOGS.length; i++) if (CATALOGS[i].equalsIgnoreCase(n)) return i;
		throw new SQLException("Database '" + n + "' does not exist.");
	}

	static Object call(Method m, Object o, Object[] a) throws Throwable {
		try {
			return m.invoke(o, a);
		} catch (InvocationTargetException e) {
			throw e.getCause();
		}
	}

	static Object proxy(Class c, InvocationHandler h) {
		return Proxy.newProxyInstance(StandInDatabase.class.getClassLoader(), new Class[] {c}, (p, m, a) -> m.getName().equals("equals")
			? (Object) (p == a[0]) : m.getName().equals("hashCode") ? (Object) System.identityHashCode(p) : h.invoke(p, m, a));
	}

	static String make(String list) { // "s.table": logging trigger, "s.alias=method": alias
		String s = "";
		for (String x : list.split(","))
			s += !x.contains("=") ? "CREATE TRIGGER " + x.replace(".", ".trg_") + " AFTER INSERT,UPDATE,DELETE ON " + x + " FOR EACH ROW CALL 'standin.Routines';"
				: "CREATE ALIAS " + x.replace("=", " FOR 'standin.Routines.") + "';";
		return s;
	}

	static void setup(Connection c, String flavour, int cat) throws SQLException {
		String q = " FROM INFORMATION_SCHEMA.";
		// The sysobjects view has only name, xtype, type, uid, id and crdate, fewer columns than
		// the real one. Its id is a row number over schema, name and type, so adding or dropping
		// an object can shift other objects' ids, whereas in MS SQL Server an object's id stays
		// fixed while the object exists.
		c.createStatement().execute( // PUBLIC is still the current schema
			"CREATE TABLE standin_created(sch VARCHAR,name VARCHAR,xtype VARCHAR,crdate TIMESTAMP);"
			+ make("schema_name=schemaName,user_name=schemaName,object_id=objectId,sp_help=spHelp,sp_helptext=spHelptext")
			+ "CREATE VIEW standin_objs AS SELECT * FROM (SELECT TABLE_SCHEMA sch,TABLE_NAME name,'U' xtype,NULL txt"
			+ q + "TABLES WHERE TABLE_TYPE='BASE TABLE' UNION SELECT ROUTINE_SCHEMA,ROUTINE_NAME,'P','CREATE ALIAS '||ROUTINE_SCHEMA||'.'||ROUTINE_NAME"
			+ "||COALESCE(' FOR '''||EXTERNAL_NAME||'''',' AS $$'||ROUTINE_DEFINITION||'$$')" + q + "ROUTINES UNION SELECT TRIGGER_SCHEMA,TRIGGER_NAME,'TR',"
			+ " 'CREATE TRIGGER '||TRIGGER_SCHEMA||'.'||TRIGGER_NAME||CHAR(10)||ACTION_TIMING||' '||LISTAGG(EVENT_MANIPULATION,',')||' ON '"
			+ "||EVENT_OBJECT_SCHEMA||'.'||EVENT_OBJECT_TABLE||CHAR(10)||'FOR EACH '||ACTION_ORIENTATION||COALESCE(' CALL '''||JAVA_CLASS||'''','')"
			+ q + "TRIGGERS GROUP BY TRIGGER_SCHEMA,TRIGGER_NAME,ACTION_TIMING,EVENT_OBJECT_SCHEMA,EVENT_OBJECT_TABLE,ACTION_ORIENTATION,JAVA_CLASS)"
			+ " WHERE sch NOT IN ('INFORMATION_SCHEMA','PUBLIC','sys');"
			+ "CREATE VIEW standin_all AS SELECT o.*,CAST((SELECT COUNT(*)" + q + "SCHEMATA s WHERE s.SCHEMA_NAME<=o.sch) AS INT) uid,"
			+ " CAST(ROW_NUMBER() OVER (ORDER BY o.sch,o.name,o.xtype) AS INT) id,c.crdate FROM PUBLIC.standin_objs o"
			+ " LEFT JOIN PUBLIC.standin_created c ON c.sch=o.sch AND c.name=o.name AND c.xtype=o.xtype;"
			+ "CREATE VIEW sysobjects AS SELECT name,xtype,xtype type,uid,id,crdate FROM PUBLIC.standin_all;"
			+ "CREATE VIEW syscomments AS SELECT id,txt text FROM PUBLIC.standin_all WHERE txt IS NOT NULL;"
			+ (flavour.equals("mssql") ? "CREATE SCHEMA sys;CREATE VIEW sys.objects AS SELECT name,xtype type,uid schema_id,id object_id,"
				+ " crdate create_date FROM PUBLIC.standin_all;" : "")
			+ "CREATE SCHEMA dbo;CREATE SCHEMA " + (cat == 0 ? "audit" : "staff") + ";CREATE TABLE " + (cat == 0 ? "audit" : "dbo") + ".change_log(id INT IDENTITY PRIMARY KEY,"
			+ " table_name VARCHAR,action VARCHAR,row_id INT,changed_at TIMESTAMP DEFAULT LOCALTIMESTAMP);" + (cat == 0
			? "CREATE TABLE dbo.customers(id INT PRIMARY KEY,name VARCHAR,city VARCHAR);CREATE TABLE dbo.orders(id INT PRIMARY KEY,"
				+ " customer_id INT REFERENCES dbo.customers,amount DECIMAL(10,2),order_date DATE);" + make("dbo.customers,dbo.orders,"
				+ "dbo.orders_for=ordersFor,dbo.order_count=orderCount,dbo.list_customers=listCustomers")
			: "CREATE TABLE staff.departments(id INT PRIMARY KEY,name VARCHAR);CREATE TABLE staff.employees(id INT PRIMARY KEY,"
				+ " name VARCHAR,dept_id INT REFERENCES staff.departments);" + make("staff.employees,staff.employees_in=employeesIn")));
		if (cat == 0) {
			ins(c, "dbo.customers", 3, 1, "Alfreds", "Berlin", 2, "Bottom", "Oslo", 3, "Comercio", "Lima");
			ins(c, "dbo.orders", 4, 10, 1, 120.5, "2024-01-15", 11, 1, 80, "2024-02-03", 12, 2, 310.25, "2024-02-20", 13, 3, 45, "2024-03-01");
		} else {
			ins(c, "staff.departments", 2, 1, "Research", 2, "Sales");
			ins(c, "staff.employees", 3, 1, "Davolio", 2, 2, "Fuller", 1, 3, "Leverling", 1, 4, "Peacock", 2);
		}
		Routines.stamp(c);
	}

	static void ins(Connection c, String t, int n, Object... v) throws SQLException {
		for (int i = 0; i < v.length; i += n)
			Routines.q(c, "INSERT INTO " + t + " VALUES(?" + ",?".repeat(n - 1) + ")", java.util.Arrays.copyOfRange(v, i, i + n));
	}
}
