package com.privavik.eclipse.sqlexplorer.views;

import org.eclipse.swt.widgets.Composite;

/**
 * Stand-in for the host's detail provider: a node that builds its own detail pane.
 */
public interface ITabFolderDetailProvider {

	Composite getComposite(DetailManager detailManager);
}
