/*
 * Drives the run actions and the run wizard end to end. answer queues replies to the dialogs that
 * open, run starts the action, and each test checks the results view or the text of a message
 * dialog. message is static so that the READ answer, which runs later on a timer, can pass back
 * what it read. Tests clear it first, so a dialog that never opened leaves null.
 */
package com.privavik.eclipse.sqlexplorer.mssql.wizards;

import static com.privavik.eclipse.sqlexplorer.mssql.Workbench.answer;
import static com.privavik.eclipse.sqlexplorer.mssql.Workbench.node;
import static com.privavik.eclipse.sqlexplorer.mssql.Workbench.press;
import static com.privavik.eclipse.sqlexplorer.mssql.Workbench.run;
import static com.privavik.eclipse.sqlexplorer.mssql.Workbench.shown;
import static com.privavik.eclipse.sqlexplorer.mssql.Workbench.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.privavik.eclipse.sqlexplorer.model.Parameter;
import com.privavik.eclipse.sqlexplorer.model.SessionTreeNode;
import com.privavik.eclipse.sqlexplorer.mssql.Workbench.Answer;
import com.privavik.eclipse.sqlexplorer.mssql.actions.RunMssqlFunctionProcedureAction;
import com.privavik.eclipse.sqlexplorer.mssql.actions.RunSybaseFunctionProcedureAction;
import com.privavik.eclipse.sqlexplorer.mssql.model.AbstractMssqlNode;

import java.sql.Types;
import java.util.ArrayList;

import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.swt.widgets.Shell;
import org.junit.Test;

public class RunProcedureTest {

	static String message;

	/** Fills the wizard's fields with the values and presses Finish. */
	static Answer finish(final String[] values) {
		// Each value goes into the editable text field of the same index, in creation order, so
		// the values must match the wizard's fields; with none, Finish is pressed at once.
		return new Answer() {
			public void to(Shell dialog) {
				for (int i = 0; i < values.length; i++) {
					texts(dialog)[i].setText(values[i]);
				}
				press(dialog, "Finish");
			}
		};
	}

	/** Reads a message dialog and presses OK. */
	static final Answer READ = new Answer() {
		public void to(Shell dialog) {
			// trim drops the newline that shown adds after each label.
			message = shown(dialog).trim();
			press(dialog, "OK");
		}
	};

	@Test
	public void runOnMssqlShowsTheRowsInTheResults() throws Exception {
		SessionTreeNode session = (SessionTreeNode) node("MS SQL Server");
		// The session is moved to hr first, so the last check shows that the run switched to sales
		// and back.
		session.setCatalog("hr");
		answer(new Answer[] { finish(new String[] { "2" }) });
		run(new RunMssqlFunctionProcedureAction(), node("MS SQL Server/sales/dbo/PROCEDURE/orders_for"));
		// Cells of a result row joined by |, the way shown reads table cells.
		assertTrue(shown(), shown().contains("12|2|310.25|2024-02-20|"));
		assertEquals("hr", session.getConnection().getConnection().getCatalog());
	}

	@Test
	public void runOnMssqlShowsASingleValueInADialog() {
		message = null;
		// Two answers: one for the wizard, then one for the message dialog that shows the single
		// value.
		answer(new Answer[] { finish(new String[] { "1" }), READ });
		run(new RunMssqlFunctionProcedureAction(), node("MS SQL Server/sales/dbo/PROCEDURE/order_count"));
		assertEquals("2", message);
	}

	@Test
	public void runOnSybaseShowsTheRowsInTheResults() {
		answer(new Answer[] { finish(new String[] { "Research" }) });
		run(new RunSybaseFunctionProcedureAction(), node("Sybase/hr/staff/PROCEDURE/employees_in"));
		assertTrue(shown(), shown().contains("3|Leverling|1|"));
		// No parameters: Finish is pressed with no field filled.
		answer(new Answer[] { finish(new String[0]) });
		run(new RunSybaseFunctionProcedureAction(), node("Sybase/sales/dbo/PROCEDURE/list_customers"));
		assertTrue(shown(), shown().contains("3|Comercio|Lima|"));
	}

	@Test
	public void aFailingRunEndsInTheErrorDialog() {
		message = null;
		// A non-numeric value makes the run fail, and the second answer reads the error dialog.
		answer(new Answer[] { finish(new String[] { "not a number" }), READ });
		run(new RunMssqlFunctionProcedureAction(), node("MS SQL Server/sales/dbo/PROCEDURE/orders_for"));
		assertTrue(message, message.contains("The routine could not be run."));
	}

	/**
	 * Sets only inOut, sqlCode and dataType; the other fields keep their defaults.
	 */
	static Parameter param(String inOut, int sqlCode, String dataType) {
		Parameter param = new Parameter();
		param.inOut = inOut;
		param.sqlCode = sqlCode;
		param.dataType = dataType;
		return param;
	}

	/** Runs orders_for with the given parameters, as the run action does, and reads its dialog. */
	static String runWith(Parameter[] params) {
		// The list replaces what getParamInfoList would give, so a test can pass parameter mixes
		// the routine does not have.
		ArrayList list = new ArrayList();
		for (int i = 0; i < params.length; i++) {
			list.add(params[i]);
		}
		AbstractMssqlNode node = (AbstractMssqlNode) node("MS SQL Server/sales/dbo/PROCEDURE/orders_for");
		message = null;
		answer(new Answer[] { finish(new String[0]), READ });
		// open blocks until the dialogs close; answer's timer keeps polling from inside the
		// wizard's event loop, so the answers still run.
		new WizardDialog(null, new RunMssqlFunctionWizard(node.getSession(), node, "{?=call [dbo].[orders_for](?)}", list))
				.open();
		return message;
	}

	@Test
	public void anNvarcharOutputIsRefused() {
		// An NVARCHAR RETURN entry is refused with this message.
		assertEquals("Output parameters of type NVARCHAR are not yet supported.",
				runWith(new Parameter[] { param("RETURN", Types.NVARCHAR, "NVARCHAR") }));
	}

	@Test
	public void aSecondOutputIsRefused() {
		// A RETURN plus an OUT count as two outputs and are refused.
		assertEquals("Only one output parameter is supported.", runWith(new Parameter[] {
				param("RETURN", Types.INTEGER, "INTEGER"), param("OUT", Types.INTEGER, "INTEGER") }));
	}
}
