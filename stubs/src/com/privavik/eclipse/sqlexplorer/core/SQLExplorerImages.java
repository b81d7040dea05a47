package com.privavik.eclipse.sqlexplorer.core;

import java.net.URL;

/**
 * Stand-in for the host's images: a blank placeholder.
 */
public class SQLExplorerImages {

	public static URL getRunWizIcon() {
		return SQLExplorerPlugin.getDefault().getBundle().getEntry("icons/blank.png"); //$NON-NLS-1$
	}
}
