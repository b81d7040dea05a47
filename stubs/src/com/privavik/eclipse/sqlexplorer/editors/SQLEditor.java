package com.privavik.eclipse.sqlexplorer.editors;

import com.privavik.eclipse.sqlexplorer.core.SQLExplorerPlugin;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.text.Document;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IEditorSite;
import org.eclipse.ui.part.EditorPart;

/**
 * Stand-in for the host's SQL editor: shows and edits the SQL text of its input.
 */
public class SQLEditor extends EditorPart {

	private SQLTextViewer viewer;

	public void init(IEditorSite site, IEditorInput input) {
		setSite(site);
		setInput(input);
		setPartName(input.getName());
	}

	public void createPartControl(Composite parent) {
		viewer = new SQLTextViewer(parent, SWT.V_SCROLL | SWT.H_SCROLL, SQLExplorerPlugin.getDefault()
				.getPreferenceStore(), null);
		viewer.setDocument(new Document());
	}

	public void setText(String text) {
		viewer.getDocument().set(text);
	}

	public void doSave(IProgressMonitor monitor) {
	}

	public void doSaveAs() {
	}

	public boolean isDirty() {
		return false;
	}

	public boolean isSaveAsAllowed() {
		return false;
	}

	public void setFocus() {
		viewer.getControl().setFocus();
	}
}
