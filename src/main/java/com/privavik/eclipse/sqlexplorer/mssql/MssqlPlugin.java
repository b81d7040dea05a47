/*
 * Bundle activator for the SQL Server plug-in: the constructor publishes the instance that
 * getDefault returns, start initializes preference defaults, and stop clears the reference. Static
 * helpers read the name-quoting preference from the core SQL Explorer store and write errors to
 * this plug-in's log.
 */
package com.privavik.eclipse.sqlexplorer.mssql;

import com.privavik.eclipse.sqlexplorer.core.SQLExplorerPlugin;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.ui.plugin.AbstractUIPlugin;
import org.osgi.framework.BundleContext;

public class MssqlPlugin extends AbstractUIPlugin {

    /**
     * Plug-in id, also recorded as the plug-in field of every status this class logs.
     */
    public static final String PLUGIN_ID = "com.privavik.eclipse.sqlexplorer.mssql";

    //The shared instance.
    private static MssqlPlugin plugin;

    /**
     * The constructor.
     */
    public MssqlPlugin() {
        super();
        plugin = this;
    }

    public void start(BundleContext context) throws Exception {
        super.start(context);
        // Defaults are set after super.start, once the bundle is running and its preference store
        // can be reached.
        initializeDefaultPreferences(getDefault().getPreferenceStore());
    }

    /**
     * This method is called when the plug-in is stopped
     */
    public void stop(BundleContext context) throws Exception {
        plugin = null;
        super.stop(context);
    }

    /**
     * Returns the shared instance.
     */
    public static MssqlPlugin getDefault() {
        return plugin;
    }

    public static boolean getQuote() {
        IPreferenceStore prefs= SQLExplorerPlugin.getDefault().getPreferenceStore();
        // Reads the core plug-in's store, not this one's, so the quoting setting is shared with
        // the core SQL Explorer.
        return prefs.getBoolean("quotenames");
    }

    public static void error(String msg, Throwable exc) {
    	// String.valueOf turns a null msg into "null" so the status always has a message; callable
    	// only while the plug-in is active, because getDefault returns null after stop.
    	MssqlPlugin.getDefault().getLog().log(new Status(IStatus.ERROR, PLUGIN_ID, IStatus.ERROR, String.valueOf(msg), exc));
    }

}
