package com.privavik.eclipse.sqlexplorer.views;

import java.sql.ResultSetMetaData;
import java.util.ArrayList;

import net.sourceforge.squirrel_sql.fw.sql.ResultSetReader;
import net.sourceforge.squirrel_sql.fw.sql.SQLConnection;

/**
 * Stand-in for the host's model of one result set. It reads its rows, up to getFetchSize, when it
 * is constructed, since the statement may be closed before the results view shows them.
 */
public class SqlTableModel {

	private String[] columnLabels;

	private ArrayList rows = new ArrayList();

	private SQLTableSorter sorter;

	private boolean multipleResultSet;

	public SqlTableModel(ResultSetReader reader, ResultSetMetaData metaData, SQLConnection connection,
			SQLTableSorter sorter, boolean readRows) throws Exception {
		this.sorter = sorter;
		columnLabels = new String[metaData.getColumnCount()];
		for (int i = 0; i < columnLabels.length; i++) {
			columnLabels[i] = metaData.getColumnLabel(i + 1);
		}
		Object[] row;
		while (readRows && rows.size() < getFetchSize() && (row = reader.readRow()) != null) {
			rows.add(row);
		}
	}

	public int getFetchSize() {
		return 500;
	}

	public void setMultipleResultSet() {
		multipleResultSet = true;
	}

	public String[] getColumnLabels() {
		return columnLabels;
	}

	public ArrayList getRows() {
		return rows;
	}

	public SQLTableSorter getSorter() {
		return sorter;
	}
}
