/*
 * Checks that the plugin bundle is active and that the activator's bundle is the very object the
 * platform returns for the plugin ID.
 */
package com.privavik.eclipse.sqlexplorer.mssql;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import org.eclipse.core.runtime.Platform;
import org.junit.Test;
import org.osgi.framework.Bundle;

public class MssqlPluginTest {

	@Test
	public void bundleIsActiveWithItsActivator() {
		Bundle bundle = Platform.getBundle(MssqlPlugin.PLUGIN_ID);
		assertEquals(Bundle.ACTIVE, bundle.getState());
		assertSame(bundle, MssqlPlugin.getDefault().getBundle());
	}
}
