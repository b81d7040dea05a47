package com.privavik.eclipse.sqlexplorer.editors;

import com.privavik.eclipse.sqlexplorer.model.ISession;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IPersistableElement;

/**
 * Stand-in for the host's SQL editor input: a name and the session the SQL runs in.
 */
public class SQLEditorInput implements IEditorInput {

	private String name;

	private ISession session;

	public SQLEditorInput(String name) {
		this.name = name;
	}

	public void setSession(ISession session) {
		this.session = session;
	}

	public String getName() {
		return name;
	}

	public String getToolTipText() {
		return name;
	}

	public boolean exists() {
		return false;
	}

	public ImageDescriptor getImageDescriptor() {
		return ImageDescriptor.getMissingImageDescriptor();
	}

	public IPersistableElement getPersistable() {
		return null;
	}

	public Object getAdapter(Class adapter) {
		return null;
	}
}
