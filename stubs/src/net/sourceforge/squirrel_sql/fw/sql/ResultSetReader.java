package net.sourceforge.squirrel_sql.fw.sql;

import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * Stand-in for the SQuirreL result set reader that the host bundles: reads a row at a time.
 */
public class ResultSetReader {

	private ResultSet rs;

	public ResultSetReader(ResultSet rs) {
		this.rs = rs;
	}

	/**
	 * @return the next row's values, or null after the last row
	 */
	public Object[] readRow() throws SQLException {
		if (!rs.next()) {
			return null;
		}
		Object[] row = new Object[rs.getMetaData().getColumnCount()];
		for (int i = 0; i < row.length; i++) {
			row[i] = rs.getObject(i + 1);
		}
		return row;
	}
}
