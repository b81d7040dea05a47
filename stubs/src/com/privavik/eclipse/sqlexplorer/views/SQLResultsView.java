/*
 * setData replaces every child with one bordered table per model, one 140-pixel column per label;
 * clicking a header sets that column on the model's sorter and refreshes, so the shared comparator
 * reorders rows.
 */
package com.privavik.eclipse.sqlexplorer.views;

import org.eclipse.jface.viewers.ArrayContentProvider;
import org.eclipse.jface.viewers.ColumnLabelProvider;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.TableViewerColumn;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.ui.part.ViewPart;

/**
 * Stand-in for the host's results view: one table per result set, sorted by the column whose
 * header was clicked last.
 */
public class SQLResultsView extends ViewPart {

	public static final String ID = "com.privavik.eclipse.sqlexplorer.views.SQLResultsView"; //$NON-NLS-1$

	private Composite composite;

	public void createPartControl(Composite parent) {
		composite = parent;
		composite.setLayout(new FillLayout(SWT.VERTICAL));
	}

	public void setData(SqlTableModel[] models) {
		Control[] old = composite.getChildren();
		for (int i = 0; i < old.length; i++) {
			old[i].dispose();
		}
		for (int i = 0; i < models.length; i++) {
			final SqlTableModel model = models[i];
			final TableViewer viewer = new TableViewer(composite, SWT.BORDER | SWT.FULL_SELECTION);
			viewer.getTable().setHeaderVisible(true);
			viewer.getTable().setLinesVisible(true);
			for (int c = 0; c < model.getColumnLabels().length; c++) {
				final int index = c;
				TableViewerColumn column = new TableViewerColumn(viewer, SWT.NONE);
				column.getColumn().setText(model.getColumnLabels()[c]);
				column.getColumn().setWidth(140);
				column.setLabelProvider(new ColumnLabelProvider() {
					public String getText(Object element) {
						return String.valueOf(((Object[]) element)[index]);
					}
				});
				column.getColumn().addListener(SWT.Selection, new Listener() {
					public void handleEvent(Event event) {
						model.getSorter().setColumn(index);
						viewer.refresh();
					}
				});
			}
			viewer.setContentProvider(ArrayContentProvider.getInstance());
			viewer.setComparator(model.getSorter());
			viewer.setInput(model.getRows());
		}
		composite.layout();
	}

	public void setFocus() {
	}
}
