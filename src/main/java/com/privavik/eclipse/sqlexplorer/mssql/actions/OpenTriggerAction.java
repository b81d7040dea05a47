/*
 * Opens a selected trigger's source in a new SQL editor. selectionChanged keeps the first selected
 * element as a TriggerNode. run loads its source, names the editor input after the trigger, binds
 * the node's session and sets that session's catalog to the trigger's catalog. It then puts the
 * source into the editor. Any failure is logged with a trigger-specific message.
 */
package com.privavik.eclipse.sqlexplorer.mssql.actions;

import com.privavik.eclipse.core.vU;
import com.privavik.eclipse.sqlexplorer.core.SQLExplorerPlugin;
import com.privavik.eclipse.sqlexplorer.editors.SQLEditor;
import com.privavik.eclipse.sqlexplorer.editors.SQLEditorInput;
import com.privavik.eclipse.sqlexplorer.model.ISession;
import com.privavik.eclipse.sqlexplorer.model.SessionTreeNode;
import com.privavik.eclipse.sqlexplorer.mssql.Messages;
import com.privavik.eclipse.sqlexplorer.mssql.model.TriggerNode;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.ui.IActionDelegate;
import org.eclipse.ui.IWorkbenchPage;

public class OpenTriggerAction extends Action implements IActionDelegate {

    /**
     * Assigned only in selectionChanged, which must have received a structured selection before
     * run is called.
     */
    private TriggerNode _node;

    public void run(IAction action) {
        vU.AP__111164asdfae2342fa(true);
        
        try
        {
            // Source is loaded first, so a failure here is logged and no editor is opened.
            String sql= _node.getSource(false);
            SQLEditorInput input= new SQLEditorInput(Messages.format(Messages.EditTriggerAction_editor_input_name, _node.toString()));//$NON-NLS-1$
            ISession session= _node.getSession();
            input.setSession(session);
            
            IWorkbenchPage page= SQLExplorerPlugin.getDefault().getWorkbench().getActiveWorkbenchWindow().getActivePage();
            SQLEditor editorPart = (SQLEditor)page.openEditor(input, "com.privavik.eclipse.sqlexplorer.editors.SQLEditor");//$NON-NLS-1$
            //Need to set the catalog here
            String catalog = _node.getCatalog();
            ((SessionTreeNode)session).setCatalog(catalog);
            
            // Text is set only after the session catalog has been set to the trigger's catalog.
            editorPart.setText(sql);
        }
        catch (Throwable e)
        {
            SQLExplorerPlugin.error(Messages.EditTriggerAction_error_opening_trigger_source, e);
        }
    }

    public void selectionChanged(IAction action, ISelection selection) {
        // Non-structured selections are ignored, so the previously stored trigger stays in place.
        if (selection instanceof StructuredSelection)
        {
            _node= (TriggerNode) ((StructuredSelection)selection).getFirstElement();
        }
    }

}
