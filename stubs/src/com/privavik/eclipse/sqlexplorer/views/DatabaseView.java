package com.privavik.eclipse.sqlexplorer.views;

import com.privavik.eclipse.sqlexplorer.core.SQLExplorerPlugin;
import com.privavik.eclipse.sqlexplorer.model.ExtractableNode;
import com.privavik.eclipse.sqlexplorer.model.IDatabaseModelElement;
import com.privavik.eclipse.sqlexplorer.model.SessionTreeNode;
import com.privavik.eclipse.sqlexplorer.model.TableNode;

import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.action.Separator;
import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.IWorkbenchActionConstants;
import org.eclipse.ui.part.ViewPart;

import standin.StandInDatabase;

/**
 * Stand-in for the host's database tree: connections, catalogs, schemas and their type nodes. It is
 * the site's selection provider, and its context menu takes the plug-ins' object contributions.
 */
public class DatabaseView extends ViewPart {

	public static final String ID = "com.privavik.eclipse.sqlexplorer.views.DatabaseView"; //$NON-NLS-1$

	public void createPartControl(Composite parent) {
		TreeViewer viewer = new TreeViewer(parent);
		viewer.setContentProvider(new ITreeContentProvider() {
			public Object[] getElements(Object input) {
				return (Object[]) input;
			}

			public Object[] getChildren(Object element) {
				return ((IDatabaseModelElement) element).getChildNodes();
			}

			public Object getParent(Object element) {
				return null;
			}

			public boolean hasChildren(Object element) {
				return !(element instanceof ExtractableNode || element instanceof TableNode);
			}
		});
		try {
			viewer.setInput(new Object[] {
					new SessionTreeNode("MS SQL Server", StandInDatabase.connect("mssql"), "mssql"), //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
					new SessionTreeNode("Sybase", StandInDatabase.connect("sybase"), "sybase") }); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		} catch (Exception e) {
			SQLExplorerPlugin.error("Unable to connect", e); //$NON-NLS-1$
		}
		MenuManager menu = new MenuManager();
		menu.add(new Separator(IWorkbenchActionConstants.MB_ADDITIONS));
		viewer.getControl().setMenu(menu.createContextMenu(viewer.getControl()));
		getSite().registerContextMenu(menu, viewer);
		getSite().setSelectionProvider(viewer);
	}

	public void setFocus() {
	}
}
