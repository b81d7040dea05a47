/*
 * Opens the detail pane of a trigger or procedure node and checks its tab titles and the text it
 * shows. The trigger checks cover both mssql and Sybase.
 */
package com.privavik.eclipse.sqlexplorer.mssql.model;

import static com.privavik.eclipse.sqlexplorer.mssql.Workbench.node;
import static com.privavik.eclipse.sqlexplorer.mssql.Workbench.page;
import static com.privavik.eclipse.sqlexplorer.mssql.Workbench.shown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.privavik.eclipse.sqlexplorer.views.DetailManager;
import com.privavik.eclipse.sqlexplorer.views.ITabFolderDetailProvider;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.TabFolder;
import org.junit.Test;

public class DetailPanesTest {

	/**
	 * The detail view is shown first, because getComposite builds the pane under that view's
	 * composite.
	 */
	static Composite pane(Object node) throws Exception {
		DetailManager detail = (DetailManager) page().showView(DetailManager.ID);
		return ((ITabFolderDetailProvider) node).getComposite(detail);
	}

	static String tabs(Composite pane) {
		// Expects the TabFolder as the pane's first child and reads only the first two tab titles.
		TabFolder folder = (TabFolder) pane.getChildren()[0];
		return folder.getItem(0).getText() + "," + folder.getItem(1).getText();
	}

	@Test
	public void triggerPaneShowsDetailsAndSource() throws Exception {
		Composite pane = pane(node("MS SQL Server/sales/dbo/TRIGGER/trg_orders"));
		assertEquals("Details,Source", tabs(pane));
		String shown = shown(pane);
		// Cells end in |, so the row must hold a yyyy-mm-dd date after the type. (?s) lets .* span
		// the lines before and after the row.
		assertTrue(shown, shown.matches("(?s).*trg_orders\\|dbo\\|trigger\\|\\d{4}-\\d\\d-\\d\\d\\|.*"));
		assertTrue(shown, shown.contains("CREATE TRIGGER dbo.trg_orders"));
	}

	@Test
	public void sybaseTriggerPaneHasNoCreatedDateAndReadsSyscomments() throws Exception {
		String shown = shown(pane(node("Sybase/hr/staff/TRIGGER/trg_employees")));
		// Two bars after "trigger" mean the created cell is empty on Sybase.
		assertTrue(shown, shown.contains("trg_employees|staff|trigger||"));
		assertTrue(shown, shown.contains("CREATE TRIGGER staff.trg_employees"));
	}

	@Test
	public void procedurePaneShowsSourceAndParameters() throws Exception {
		Composite pane = pane(node("MS SQL Server/sales/dbo/PROCEDURE/order_count"));
		assertEquals("Source,Parameters", tabs(pane));
		String shown = shown(pane);
		assertTrue(shown, shown.contains("CREATE ALIAS dbo.order_count"));
		// The RETURN entry comes before P1, in getParamInfoList's order; each row reads
		// name|type|in-out| before length and precision.
		assertTrue(shown, shown.contains("RESULT|INTEGER|RETURN|"));
		assertTrue(shown, shown.contains("P1|INTEGER|IN|"));
	}
}
