/*
 * Opens the source of the selected SQL Server procedure or function in a new SQL editor.
 * selectionChanged records the first selected element as the node. run then reads that node's
 * source, picks the editor title by the node's type, binds the editor input to the node's session
 * and sets the session catalog to the node's catalog. Finally it fills the editor with the source
 * text. Any failure is logged through the core plug-in with a procedure- or function-specific
 * message.
 */
package com.privavik.eclipse.sqlexplorer.mssql.actions;

import com.privavik.eclipse.core.vU;
import com.privavik.eclipse.sqlexplorer.core.SQLExplorerPlugin;
import com.privavik.eclipse.sqlexplorer.editors.SQLEditor;
import com.privavik.eclipse.sqlexplorer.editors.SQLEditorInput;
import com.privavik.eclipse.sqlexplorer.model.ISession;
import com.privavik.eclipse.sqlexplorer.model.SessionTreeNode;
import com.privavik.eclipse.sqlexplorer.mssql.Messages;
import com.privavik.eclipse.sqlexplorer.mssql.model.AbstractMssqlNode;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.ui.IActionDelegate;
import org.eclipse.ui.IWorkbenchPage;

public class EditMssqlNodeAction extends Action implements IActionDelegate {

    /**
     * Assigned only in selectionChanged, which must have received a structured selection before
     * run is called.
     */
    private AbstractMssqlNode _node;

    public void run(IAction action) {
        vU.AP__111164asdfae2342fa(true);
        
        try
        {
            // Source is fetched before the editor opens, so a retrieval error goes to the catch
            // below and no editor is opened.
            String sql= _node.getSource(false);
            SQLEditorInput input = null;
            // Type codes are compared after trimming; "P" selects the procedure title and every
            // other type the function title.
            if("P".equals(_node.getType().trim()))
            {
            	input= new SQLEditorInput(Messages.format(Messages.EditProcedureAction_editor_input_name, _node.toString()));//$NON-NLS-1$
            }
            else
            {
                input= new SQLEditorInput(Messages.format(Messages.EditFunctionAction_editor_input_name, _node.toString()));//$NON-NLS-1$
            }
            ISession session= _node.getSession();
            input.setSession(session);
            
            IWorkbenchPage page= SQLExplorerPlugin.getDefault().getWorkbench().getActiveWorkbenchWindow().getActivePage();
            SQLEditor editorPart = (SQLEditor)page.openEditor(input, "com.privavik.eclipse.sqlexplorer.editors.SQLEditor");//$NON-NLS-1$
            //Need to set the catalog here
            String catalog = _node.getCatalog();
            ((SessionTreeNode)session).setCatalog(catalog);
            
            // Text is set last, after the session's catalog has been set to the node's catalog.
            editorPart.setText(sql);
        }
        catch (Throwable e)
        {
            // Repeats the "P" test from the title choice to pick the matching log message.
            if("P".equals(_node.getType().trim()))
            	SQLExplorerPlugin.error(Messages.EditProcedureAction_error_opening_procedure_source, e);
            else
            	SQLExplorerPlugin.error(Messages.EditFunctionAction_error_opening_function_source, e);
        }
    }

    public void selectionChanged(IAction action, ISelection selection) {
        if (selection instanceof StructuredSelection)
        {
            _node= (AbstractMssqlNode) ((StructuredSelection)selection).getFirstElement();
        }
    }

}
