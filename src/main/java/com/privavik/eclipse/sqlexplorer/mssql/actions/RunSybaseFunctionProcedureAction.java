/*
 * Sybase counterpart of the SQL Server run action. It builds the same three kinds of statement
 * from the selected node's parameter list and opens the same resizable RunMssqlFunctionWizard. The
 * only difference is that it writes the routine as owner.name with no square brackets.
 * selectionChanged must store the node before run is called.
 */
package com.privavik.eclipse.sqlexplorer.mssql.actions;

import com.privavik.eclipse.core.vU;
import com.privavik.eclipse.sqlexplorer.model.Parameter;
import com.privavik.eclipse.sqlexplorer.mssql.MssqlPlugin;
import com.privavik.eclipse.sqlexplorer.mssql.model.AbstractMssqlNode;
import com.privavik.eclipse.sqlexplorer.mssql.wizards.RunMssqlFunctionWizard;

import java.util.ArrayList;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.swt.SWT;
import org.eclipse.ui.IActionDelegate;

public class RunSybaseFunctionProcedureAction extends Action implements IActionDelegate {

	private AbstractMssqlNode _node;

	public void run(IAction action) {
		vU.AP__111164asdfae2342fa(true);
		// The list is edited in place below, by removing either entry 0 or the RETURN entry,
		// before it goes to the wizard.
		ArrayList paramList = _node.getParamInfoList();
		String sql = null;
		int start = 0;
		boolean isTableFunc = _node.getType().equals("TF");
		if (_node.isFunction() || _node.isReturnStatus()) {
			if (isTableFunc) {
				// Entry 0 is removed so that each remaining entry gets exactly one placeholder in
				// the select.
				paramList.remove(0);
				sql = "select * from " + _node.getOwner() + "."
						+ _node.toString() + "(";
			} else {
				sql = "{?=call " + _node.getOwner() + "." + _node.toString()
						+ "(";
				// Entry 0 is bound by the leading ?=, so placeholders start at 1; e.g. three
				// entries give {?=call owner.f(?,?)}.
				start = 1;
			}
		} else {
			// Plain procedures drop their RETURN entry so that each remaining entry gets a
			// placeholder.
			removeReturnValue(paramList, "RETURN");
			sql = "{call " + _node.getOwner() + "." + _node.toString() + "(";
		}

		for (int i = start; i < paramList.size(); i += 1) {
			if (i == start) {
				sql += "?";
			} else {
				sql += ",?";
			}
		}

		// Only call escapes close with a brace; a table function keeps plain parentheses, e.g.
		// select * from owner.f(?).
		if (!isTableFunc) {
			sql += ")}";
		} else {
			sql += ")";
		}

		RunMssqlFunctionWizard wizard = new RunMssqlFunctionWizard(_node
				.getSession(), _node, sql, paramList);
		wizard.init(MssqlPlugin.getDefault().getWorkbench(), null);
		WizardDialog runFunctionWizard = new WizardDialog(null, wizard) {
			@Override
			public int getShellStyle() {
				return super.getShellStyle() | SWT.RESIZE;
			}
		};
		runFunctionWizard.open();

	}

	/**
	 * Removes only the last entry whose inOut equals name, ignoring case, and leaves the list
	 * unchanged if none match.
	 */
	private void removeReturnValue(ArrayList paramList, String name) {
		int remId = -1;
		int s = paramList.size();
		for (int i = 0; i < s; i += 1) {
			Parameter pObj = (Parameter) paramList
					.get(i);
			if (pObj.inOut.equalsIgnoreCase(name)) {
				remId = i;
			}
		}
		if (remId != -1) {
			paramList.remove(remId);
		}
	}

	public void selectionChanged(IAction action, ISelection selection) {
		if (selection instanceof StructuredSelection) {
			// Later selections overwrite the stored node; non-structured selections leave the
			// previous one in place.
			_node = (AbstractMssqlNode) ((StructuredSelection) selection)
					.getFirstElement();
		}
	}

}
