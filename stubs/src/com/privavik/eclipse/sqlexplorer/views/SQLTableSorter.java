package com.privavik.eclipse.sqlexplorer.views;

import java.sql.ResultSetMetaData;

import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerComparator;

/**
 * Stand-in for the host's results sorter: orders the rows by one column, the first by default.
 */
public class SQLTableSorter extends ViewerComparator {

	private int column;

	public SQLTableSorter(int columnCount, ResultSetMetaData metaData) {
	}

	public void setColumn(int column) {
		this.column = column;
	}

	public int compare(Viewer viewer, Object e1, Object e2) {
		Object a = ((Object[]) e1)[column];
		Object b = ((Object[]) e2)[column];
		if (a instanceof Comparable && b != null && a.getClass() == b.getClass()) {
			return ((Comparable) a).compareTo(b);
		}
		return String.valueOf(a).compareTo(String.valueOf(b));
	}
}
