/*
 * Listens to selections in the DatabaseView.ID view; each change disposes the old detail controls
 * and lets a selected ITabFolderDetailProvider build new ones in the shared composite.
 */
package com.privavik.eclipse.sqlexplorer.views;

import com.privavik.eclipse.sqlexplorer.core.SQLExplorerPlugin;

import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.ui.ISelectionListener;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.part.ViewPart;

/**
 * Stand-in for the host's detail view: shows the detail pane of the node selected in the database
 * tree, where the node is an ITabFolderDetailProvider.
 */
public class DetailManager extends ViewPart implements ISelectionListener {

	public static final String ID = "com.privavik.eclipse.sqlexplorer.views.DetailManager"; //$NON-NLS-1$

	private Composite composite;

	public void createPartControl(Composite parent) {
		composite = parent;
		composite.setLayout(new FillLayout());
		getSite().getPage().addSelectionListener(DatabaseView.ID, this);
	}

	public void selectionChanged(IWorkbenchPart part, ISelection selection) {
		Object element = ((IStructuredSelection) selection).getFirstElement();
		Control[] old = composite.getChildren();
		for (int i = 0; i < old.length; i++) {
			old[i].dispose();
		}
		if (element instanceof ITabFolderDetailProvider) {
			((ITabFolderDetailProvider) element).getComposite(this);
		}
		composite.layout();
	}

	public Composite getComposite() {
		return composite;
	}

	public IPreferenceStore getStore() {
		return SQLExplorerPlugin.getDefault().getPreferenceStore();
	}

	public void dispose() {
		getSite().getPage().removeSelectionListener(DatabaseView.ID, this);
		super.dispose();
	}

	public void setFocus() {
		composite.setFocus();
	}
}
