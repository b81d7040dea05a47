package com.privavik.eclipse.sqlexplorer.model;

import com.privavik.eclipse.sqlexplorer.edittable.TableEditUtil;

import org.eclipse.swt.widgets.TabFolder;
import org.eclipse.ui.IActionFilter;

/**
 * Stand-in for the host's leaf node of a database object. As an IActionFilter it answers the
 * attribute "dialect", so that plugin.xml can show an action for one dialect only.
 */
public class ExtractableNode extends DatabaseNode implements IActionFilter {

	protected TabFolder tabFolder;

	public ExtractableNode() {
		super(null, null, null);
	}

	public ExtractableNode(IDatabaseModelElement parent, String name, ISession session) {
		super(parent, name, session);
	}

	public boolean testAttribute(Object target, String attribute, String value) {
		return "dialect".equals(attribute) //$NON-NLS-1$
				&& value.equals(TableEditUtil.getDialect(getConnection().getConnection()).getName());
	}
}
