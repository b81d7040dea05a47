package com.privavik.eclipse.sqlexplorer.mssql;

import static org.junit.Assert.assertNotNull;

import com.privavik.eclipse.sqlexplorer.model.IDatabaseModelElement;
import com.privavik.eclipse.sqlexplorer.views.DatabaseView;

import java.util.ArrayList;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.StructuredViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.IActionDelegate;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.PlatformUI;

/**
 * What the tests do as a user does: find nodes in the database tree, run actions on a selection,
 * answer the dialogs that open and read what the workbench shows.
 */
public class Workbench {

	/** A user's answer to a dialog. */
	public interface Answer {
		void to(Shell dialog);
	}

	public static IWorkbenchPage page() {
		return PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage();
	}

	/**
	 * The node at a path of labels in the database tree, for example "MS SQL Server/sales/dbo/TRIGGER".
	 */
	public static Object node(String path) {
		Object[] children = (Object[]) ((StructuredViewer) page().findView(DatabaseView.ID).getSite()
				.getSelectionProvider()).getInput();
		Object node = null;
		String[] labels = path.split("/");
		for (int i = 0; i < labels.length; i++) {
			node = null;
			for (int c = 0; c < children.length; c++) {
				if (children[c].toString().equals(labels[i])) {
					node = children[c];
				}
			}
			assertNotNull(path, node);
			children = ((IDatabaseModelElement) node).getChildNodes();
		}
		return node;
	}

	public static String labels(Object[] nodes) {
		String labels = "";
		for (int i = 0; i < nodes.length; i++) {
			labels += (i == 0 ? "" : ",") + nodes[i];
		}
		return labels;
	}

	/** Hands the action the node as the workbench does, runs it, then lets pending UI work happen. */
	public static void run(IActionDelegate action, Object node) {
		action.selectionChanged(null, new StructuredSelection(node));
		action.run(null);
		while (Display.getCurrent().readAndDispatch()) {
		}
	}

	private static int answering;

	/**
	 * Answers the dialogs that open next, one answer each, in the order they open. A dialog left
	 * unanswered for ten seconds is closed, so that a failing test does not hang the run.
	 */
	public static void answer(final Answer[] answers) {
		final Display display = Display.getCurrent();
		final int generation = ++answering;
		display.timerExec(100, new Runnable() {
			int next, tries;
			ArrayList answered = new ArrayList();

			public void run() {
				Shell[] shells = display.getShells();
				Shell dialog = null;
				for (int i = 0; i < shells.length; i++) {
					if (shells[i].isVisible() && shells[i].getData() instanceof Dialog && !answered.contains(shells[i])) {
						dialog = shells[i];
					}
				}
				if (generation != answering) {
					return;
				}
				if (tries++ == 100) {
					if (dialog != null) {
						dialog.close();
					}
					return;
				}
				Answer answer = dialog == null ? null : answers[next++];
				// Polls on before answering: an answer may open the next dialog and wait in it.
				if (next < answers.length) {
					display.timerExec(100, this);
				}
				if (answer != null) {
					answered.add(dialog);
					answer.to(dialog);
				}
			}
		});
	}

	/** Presses the button with that label. */
	public static void press(Shell dialog, String label) {
		Control[] controls = controls(dialog);
		for (int i = 0; i < controls.length; i++) {
			if (controls[i] instanceof Button && ((Button) controls[i]).getText().replace("&", "").equals(label)) {
				controls[i].notifyListeners(SWT.Selection, new Event());
				return;
			}
		}
	}

	/** The texts that a control and its children show: labels, text fields and table cells. */
	public static String shown(Control control) {
		Control[] controls = controls(control);
		String shown = "";
		for (int i = 0; i < controls.length; i++) {
			if (controls[i] instanceof Label) {
				shown += ((Label) controls[i]).getText() + "\n";
			} else if (controls[i] instanceof Text) {
				shown += ((Text) controls[i]).getText() + "\n";
			} else if (controls[i] instanceof StyledText) {
				shown += ((StyledText) controls[i]).getText() + "\n";
			} else if (controls[i] instanceof Table) {
				TableItem[] items = ((Table) controls[i]).getItems();
				for (int r = 0; r < items.length; r++) {
					for (int c = 0; c < ((Table) controls[i]).getColumnCount(); c++) {
						shown += items[r].getText(c) + "|";
					}
					shown += "\n";
				}
			}
		}
		return shown;
	}

	/** What the workbench window shows. */
	public static String shown() {
		return shown(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell());
	}

	/** The text fields of a dialog, in the order they were created. */
	public static Text[] texts(Shell dialog) {
		Control[] controls = controls(dialog);
		ArrayList texts = new ArrayList();
		for (int i = 0; i < controls.length; i++) {
			if (controls[i] instanceof Text && (controls[i].getStyle() & SWT.READ_ONLY) == 0) {
				texts.add(controls[i]);
			}
		}
		return (Text[]) texts.toArray(new Text[0]);
	}

	private static Control[] controls(Control control) {
		ArrayList all = new ArrayList();
		all.add(control);
		for (int i = 0; i < all.size(); i++) {
			if (all.get(i) instanceof Composite) {
				Control[] children = ((Composite) all.get(i)).getChildren();
				for (int c = 0; c < children.length; c++) {
					all.add(children[c]);
				}
			}
		}
		return (Control[]) all.toArray(new Control[0]);
	}
}
