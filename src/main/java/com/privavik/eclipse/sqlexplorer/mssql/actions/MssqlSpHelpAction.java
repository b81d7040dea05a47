/*
 * Collects the target of the sp_help menu entry from the selected tree object and passes it to
 * SQLExplorerPlugin.spHelp. selectionChanged stores the first selected element untyped. run takes
 * the connection, catalog, owner and name from it according to whether it is a routine node, a
 * trigger node or a table node. It adds the core quoting preference and makes the call. Failures
 * are shown in an error dialog and logged.
 */
package com.privavik.eclipse.sqlexplorer.mssql.actions;

import com.privavik.eclipse.core.vU;
import com.privavik.eclipse.sqlexplorer.core.SQLExplorerPlugin;
import com.privavik.eclipse.sqlexplorer.model.TableNode;
import com.privavik.eclipse.sqlexplorer.mssql.Messages;
import com.privavik.eclipse.sqlexplorer.mssql.model.AbstractMssqlNode;
import com.privavik.eclipse.sqlexplorer.mssql.model.TriggerNode;

import net.sourceforge.squirrel_sql.fw.sql.ITableInfo;
import net.sourceforge.squirrel_sql.fw.sql.SQLConnection;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.dialogs.ErrorDialog;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.ui.IActionDelegate;

public class MssqlSpHelpAction extends Action implements IActionDelegate {
    
	/**
	 * Kept as Object because the same action serves routine, trigger and table nodes.
	 */
	private Object node;

    public void run(IAction action) {
        vU.AP__111164asdfae2342fa(true);
        
        //execute sp_help
       	SQLConnection connection = null;
       	String catalog = null;
       	String schema = null;
       	String name = null;
       	// Routine and trigger nodes expose owner and name directly, while a table node takes them
       	// from its table info, with the schema serving as owner. Any other selection leaves all
       	// four values null, and they are passed on as null.
       	if(node instanceof AbstractMssqlNode) {
    		AbstractMssqlNode aNode = (AbstractMssqlNode)node;
    		connection = aNode.getConnection();
    		catalog = aNode.getCatalog();
    		schema = aNode.getOwner();
    		name = aNode.getName();
    	} else if(node instanceof TriggerNode){
    		TriggerNode aNode = (TriggerNode)node;
    		connection = aNode.getConnection();
    		catalog = aNode.getCatalog();
    		schema = aNode.getOwner();
    		name = aNode.getName();
    	} else if(node instanceof TableNode) {
    		TableNode aNode = (TableNode)node;
    		connection = aNode.getSessionNode().getConnection();
    		ITableInfo ti = aNode.getTableInfo();
    		catalog = ti.getCatalogName();
    		schema = ti.getSchemaName();
    		name = ti.getSimpleName();
    	}
       	IPreferenceStore prefs= SQLExplorerPlugin.getDefault().getPreferenceStore();
       	// Same key that MssqlPlugin.getQuote reads from the core store.
       	boolean useQuote = prefs.getBoolean("quotenames");
       	
       	try {
			SQLExplorerPlugin.spHelp(connection, catalog, schema, name, useQuote);
		} catch (Exception e) {
			// Title and message use the same localized text; the exception details travel in the
			// status the dialog shows.
			String title = Messages.MssqlSpHelpAction_Error_in_sp_help;
			String message = Messages.MssqlSpHelpAction_Error_in_sp_help;
			IStatus status = new Status(IStatus.ERROR, "com.privavik.eclipse.sqlexplorer", 0, message, e);
			// A null parent opens the dialog without an owner shell; the error is then also
			// written to the core plug-in's log.
			ErrorDialog.openError(null, title, message, status);
			SQLExplorerPlugin.error(message, e);
		}
    }

    public void selectionChanged(IAction action, ISelection selection) {
        if (selection instanceof StructuredSelection)
        {
            node = ((StructuredSelection)selection).getFirstElement();
        }
    }

}
