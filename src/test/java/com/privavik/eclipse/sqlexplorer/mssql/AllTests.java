/*
 * Runs the tests inside the workbench's own event loop. createAndRunWorkbench blocks until the
 * workbench closes. The JUnit result is carried out through a one-element array, because the
 * anonymous runnable cannot assign a local.
 */
package com.privavik.eclipse.sqlexplorer.mssql;

import com.privavik.eclipse.sqlexplorer.core.SQLExplorerApplication;
import com.privavik.eclipse.sqlexplorer.mssql.actions.ActionsTest;
import com.privavik.eclipse.sqlexplorer.mssql.model.DetailPanesTest;
import com.privavik.eclipse.sqlexplorer.mssql.model.TypeNodesTest;
import com.privavik.eclipse.sqlexplorer.mssql.wizards.RunProcedureTest;

import org.eclipse.equinox.app.IApplication;
import org.eclipse.equinox.app.IApplicationContext;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.application.WorkbenchAdvisor;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.notification.Failure;

/**
 * Test application: starts the workbench in the host's perspective, runs the test classes on the
 * UI thread, prints "Tests: N passed, N failed" and exits with 1 when a test failed.
 */
public class AllTests implements IApplication {

	private static final Class[] TESTS = { MssqlPluginTest.class, TypeNodesTest.class, DetailPanesTest.class,
			ActionsTest.class, RunProcedureTest.class };

	public Object start(IApplicationContext context) {
		final Display display = PlatformUI.createDisplay();
		// Stays null if the workbench closes before the tests run; start then returns exit code 1.
		final Result[] result = new Result[1];
		PlatformUI.createAndRunWorkbench(display, new WorkbenchAdvisor() {
			public String getInitialWindowPerspectiveId() {
				return SQLExplorerApplication.PERSPECTIVE_ID;
			}

			public void postStartup() {
				// asyncExec defers the run until the event loop is dispatching, so the tests find
				// an opened window and can pump events themselves.
				display.asyncExec(new Runnable() {
					public void run() {
						result[0] = new JUnitCore().run(TESTS);
						for (Failure failure : result[0].getFailures()) {
							System.out.println(failure.getTestHeader() + ": " + failure.getTrace());
						}
						// Passed is the run count minus the failures; for example, 12 run with 2
						// failures prints "10 passed, 2 failed".
						System.out.println("Tests: " + (result[0].getRunCount() - result[0].getFailureCount()) + " passed, "
								+ result[0].getFailureCount() + " failed");
						// Closing the workbench makes createAndRunWorkbench return, so start goes
						// on to dispose the display and return the code.
						PlatformUI.getWorkbench().close();
					}
				});
			}
		});
		display.dispose();
		return Integer.valueOf(result[0] != null && result[0].wasSuccessful() ? 0 : 1);
	}

	public void stop() {
	}
}
