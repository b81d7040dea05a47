/*
 * Wizard that runs a stored procedure or function through a single ExecuteMssqlWizardPage. The
 * constructor and addPages both use procedure wording when the node's trimmed type is "P" and
 * function wording otherwise. Finishing hands the work to the page's execute.
 */
package com.privavik.eclipse.sqlexplorer.mssql.wizards;

import com.privavik.eclipse.sqlexplorer.model.ISession;
import com.privavik.eclipse.sqlexplorer.mssql.Messages;
import com.privavik.eclipse.sqlexplorer.mssql.model.AbstractMssqlNode;

import java.util.ArrayList;

import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.wizard.Wizard;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchWizard;

public class RunMssqlFunctionWizard extends Wizard implements IWorkbenchWizard {
	private ISession _session;
	private AbstractMssqlNode _node;
	private String _sql;
	private ArrayList _paramList;

	private ExecuteMssqlWizardPage _execPage = null;

	public RunMssqlFunctionWizard(ISession session, AbstractMssqlNode fnNode, String theSql, ArrayList theParams) {
		this._node = fnNode;
		this._session = session;
		this._sql = theSql;
		this._paramList = theParams;

		// Check if the node will be run as a procedure or function
		if ("P".equals(_node.getType().trim())) { //$NON-NLS-1$
			setWindowTitle(Messages.RunProcedureWizard_title);
		} else {
			setWindowTitle(Messages.RunFunctionWizard_title);
		}
	}

	/**
	 * Always returns true, so the wizard closes even after execute has aborted or reported an
	 * error. It depends on addPages having created _execPage.
	 */
	public boolean performFinish() {
		_execPage.execute();
		return true;
	}

	/**
	 * Does nothing, because all state comes from the constructor.
	 */
	public void init(IWorkbench workbench, IStructuredSelection selection) {
	}

	public void addPages() {
		// Check if the node will be run as a procedure or function
		if ("P".equals(_node.getType().trim())) { //$NON-NLS-1$
			_execPage = new ExecuteMssqlWizardPage(Messages.format(Messages.RunProcedureWizard_page_name_run_procedure,
					_node.toString()), _session, _sql, _paramList, _node);
		} else {
			_execPage = new ExecuteMssqlWizardPage(Messages.format(Messages.RunFunctionWizard_page_name_run_function,
					_node.toString()), _session, _sql, _paramList, _node);
		}
		addPage(_execPage);
	}

}
