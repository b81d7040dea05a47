package com.privavik.eclipse.sqlexplorer.core;

import com.privavik.eclipse.sqlexplorer.views.DatabaseView;
import com.privavik.eclipse.sqlexplorer.views.DetailManager;
import com.privavik.eclipse.sqlexplorer.views.SQLResultsView;

import org.eclipse.equinox.app.IApplication;
import org.eclipse.equinox.app.IApplicationContext;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.IFolderLayout;
import org.eclipse.ui.IPageLayout;
import org.eclipse.ui.IPerspectiveFactory;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.application.WorkbenchAdvisor;

/**
 * Stand-in for the host's application and its perspective: the database tree on the left, the
 * SQL editors beside it, the detail and results views below.
 */
public class SQLExplorerApplication implements IApplication, IPerspectiveFactory {

	public static final String PERSPECTIVE_ID = "com.privavik.eclipse.sqlexplorer.perspective"; //$NON-NLS-1$

	public Object start(IApplicationContext context) {
		Display display = PlatformUI.createDisplay();
		try {
			PlatformUI.createAndRunWorkbench(display, new WorkbenchAdvisor() {
				public String getInitialWindowPerspectiveId() {
					return PERSPECTIVE_ID;
				}
			});
			return EXIT_OK;
		} finally {
			display.dispose();
		}
	}

	public void stop() {
	}

	public void createInitialLayout(IPageLayout layout) {
		layout.addView(DatabaseView.ID, IPageLayout.LEFT, 0.3f, layout.getEditorArea());
		IFolderLayout bottom = layout.createFolder("bottom", IPageLayout.BOTTOM, 0.55f, layout.getEditorArea()); //$NON-NLS-1$
		bottom.addView(DetailManager.ID);
		bottom.addView(SQLResultsView.ID);
	}
}
