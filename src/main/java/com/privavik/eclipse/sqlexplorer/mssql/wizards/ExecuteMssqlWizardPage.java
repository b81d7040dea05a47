/*
 * Runs a stored routine for a selected node inside that node's catalog, taking input values from a
 * scrolled form of text fields that createControl builds. execute switches the catalog with the
 * dialect's use command and binds each IN or INOUT parameter from the text fields in the order
 * they were created. It registers at most one output parameter, runs the call, and switches the
 * catalog back afterwards. An output ResultSet becomes one table model, any other output value
 * appears in a dialog, and with no output parameter every returned result set becomes a model. The
 * models go to the SQL results view through an asynchronous update on the display thread.
 */
package com.privavik.eclipse.sqlexplorer.mssql.wizards;

import com.privavik.eclipse.sqlexplorer.core.SQLExplorerImages;
import com.privavik.eclipse.sqlexplorer.core.SQLExplorerPlugin;
import com.privavik.eclipse.sqlexplorer.edittable.TableEditUtil;
import com.privavik.eclipse.sqlexplorer.model.ISession;
import com.privavik.eclipse.sqlexplorer.model.Parameter;
import com.privavik.eclipse.sqlexplorer.mssql.Messages;
import com.privavik.eclipse.sqlexplorer.mssql.MssqlPlugin;
import com.privavik.eclipse.sqlexplorer.mssql.model.AbstractMssqlNode;
import com.privavik.eclipse.sqlexplorer.views.SQLResultsView;
import com.privavik.eclipse.sqlexplorer.views.SQLTableSorter;
import com.privavik.eclipse.sqlexplorer.views.SqlTableModel;
import com.privavik.sqldialect.MESQLDialect;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Types;
import java.util.ArrayList;
import java.util.List;

import net.sourceforge.squirrel_sql.fw.sql.ResultSetReader;
import net.sourceforge.squirrel_sql.fw.sql.SQLConnection;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.ScrolledComposite;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.layout.FormAttachment;
import org.eclipse.swt.layout.FormData;
import org.eclipse.swt.layout.FormLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.IWorkbenchPage;

class ExecuteMssqlWizardPage extends WizardPage {
	/**
	 * Banner image for the page, applied in the constructor.
	 */
	ImageDescriptor runImage = ImageDescriptor.createFromURL(SQLExplorerImages.getRunWizIcon());
	private ISession _session;
	private String _sql;
	/**
	 * Parameter objects in call order, so the element at index i binds to JDBC position i + 1.
	 */
	private List _paramList;
	/**
	 * Holds one Text widget per IN or INOUT parameter, added by createControl. execute reads them
	 * with its own counter, so both methods must walk _paramList in the same order.
	 */
	private List _textInputList = new ArrayList();
	private AbstractMssqlNode node;

	protected ExecuteMssqlWizardPage(String pageName, ISession session, String theSql, ArrayList theParams,
			AbstractMssqlNode node) {
		super(pageName);
		setTitle(pageName);
		_session = session;
		_sql = theSql;
		_paramList = theParams;
		this.node = node;
		setImageDescriptor(runImage);
	}

	/**
	 * Turns NVARCHAR into the marker -9999, which execute rejects for output parameters. Every
	 * other code is returned unchanged, so Types.INTEGER stays Types.INTEGER.
	 */
	private int decodeType(int sqlCode) {
		if (sqlCode == Types.NVARCHAR)
			return -9999;
		else
			return sqlCode;
	}

	/**
	 * Reads the text fields, so it must run after createControl. Any failure is logged and
	 * reported in an error dialog instead of being thrown.
	 */
	public void execute() {
		CallableStatement cs = null;
		Connection connection = _session.getConnection().getConnection();
		MESQLDialect dialect = TableEditUtil.getDialect(connection);
		Statement stmt = null;
		String oldCatalog = null;
		String catalog = this.node.getCatalog();
		boolean useQuote = MssqlPlugin.getQuote();
		try {
			// Kept so that finally can switch back. If getCatalog throws, this stays null and no
			// restore is attempted.
			oldCatalog = connection.getCatalog();
			String command = dialect.getUseCatalogCommand(connection, catalog, useQuote);
			stmt = connection.createStatement();
			stmt.execute(command);

			cs = connection.prepareCall(_sql);
			// Counts only IN and INOUT parameters. For parameters OUT, IN, INOUT, i=1 reads field
			// 0 and i=2 reads field 1.
			int textIndex = 0;
			int outputParam = -1;
			for (int i = 0, paramCount = _paramList.size(); i < paramCount; i++) {
				Parameter pObj = (Parameter) _paramList.get(i);
				String dataType = pObj.dataType;
				String inOut = pObj.inOut;
				if (inOut.equalsIgnoreCase("IN") || inOut.equalsIgnoreCase("INOUT")) { //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
					int tipo = decodeType(pObj.sqlCode);
					// A Types.OTHER input still uses up a text field but is left unbound.
					if (tipo != Types.OTHER) {
						// Every input is bound as a string, so the driver does any conversion.
						cs.setString(i + 1, ((Text) _textInputList.get(textIndex)).getText());
					}
					textIndex++;
				}
				if (inOut.equalsIgnoreCase("OUT") || inOut.equalsIgnoreCase("RETURN")//$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
						|| inOut.equalsIgnoreCase("INOUT")) { //$NON-NLS-1$
					int tipo = decodeType(pObj.sqlCode);
					// An NVARCHAR output stops the run with a message; the return still passes
					// through finally, so cs is closed and the catalog restored.
					if (tipo == -9999) {
						MessageDialog.openInformation(getShell(), Messages.ExecuteMssqlWizard_warning, Messages
								.format(Messages.ExecuteWizardPage_error_data_type_not_yet_supported, dataType));
						return;
					} else {
						cs.registerOutParameter(i + 1, tipo);
						// Only one output parameter is allowed. A second one has already been
						// registered when this check stops the run.
						if (outputParam != -1) {
							MessageDialog.openInformation(getShell(), Messages.ExecuteMssqlWizard_warning,
									Messages.ExecuteWizardPage_error_output_parameter_not_supported);
							return;
						}
						outputParam = i + 1;
					}
				}
			}
			// True when the first result is a ResultSet and false when it is an update count.
			boolean hasResultSet = cs.execute();
			if (outputParam != -1) {
				Object obj = cs.getObject(outputParam);
				// When there is an output parameter, only its value is shown and any result sets
				// from the call are not read.
				if (obj instanceof ResultSet) {
					ResultSet rs = (ResultSet) obj;
					java.sql.ResultSetMetaData metaData = rs.getMetaData();
					int count = metaData.getColumnCount();
					SQLTableSorter sorter = new SQLTableSorter(count, metaData);
					ResultSetReader reader = new ResultSetReader(rs);
					SqlTableModel mo = new MSSqlTableModel(reader, metaData, _session.getConnection(), sorter);
					final SqlTableModel[] mos = new SqlTableModel[] { mo };
					showResultView(mos);
				} else {
					if (obj != null) {
						MessageDialog.openInformation(null, Messages.ExecuteWizardPage_dialog_output_title,
								obj.toString());
					} else {
						MessageDialog.openInformation(null, Messages.ExecuteWizardPage_dialog_output_title, null);
					}
				}
			} else {
				// For the sybase dialect, when the first result is an update count, the code
				// advances once. A result set counts as present only if getMoreResults returns
				// true and the update count is -1.
				if (!hasResultSet && dialect.getName().equals("sybase")) { //$NON-NLS-1$
					boolean moreResults = cs.getMoreResults();
					int updateCount = cs.getUpdateCount();
					hasResultSet = updateCount == -1 && moreResults;
				}
				if (hasResultSet) {
					generateTableModels(cs);
				}
			}
		} catch (Throwable e) {
			MssqlPlugin.error(Messages.ExecuteWizardPage_error_executing_stored_routine, e);
			MessageDialog.openError(null, Messages.ExecuteWizardPage_dialog_error_executing_routine_title,
					Messages.ExecuteWizardPage_dialog_error_executing_routine_message);
		} finally {
			// A failure while closing is ignored so that the catalog restore still runs.
			try {
				cs.close();
			} catch (Throwable e) {
				//
			}
			if (oldCatalog != null) {
				try {
					// The catalog is restored on the same statement that switched it.
					String oldCommand = dialect.getUseCatalogCommand(connection, oldCatalog, useQuote);
					stmt.execute(oldCommand);
				} catch (SQLException e) {
				} finally {
					if (stmt != null) {
						try {
							stmt.close();
						} catch (Throwable e) {
						}
					}
				}
			}
		}
	}

	/**
	 * The first model wraps the current result set, and each getMoreResults that returns true adds
	 * one more. Three result sets therefore give three models, in the order the server returned
	 * them.
	 */
	private void generateTableModels(CallableStatement cs) throws SQLException, Exception {
		ArrayList sqlTableModels = new ArrayList();
		sqlTableModels.add(addResultSet(cs));
		while (cs.getMoreResults()) {
			sqlTableModels.add(addResultSet(cs));
		}
		SqlTableModel[] mos = (SqlTableModel[]) sqlTableModels.toArray(new SqlTableModel[0]);
		showResultView(mos);
	}

	/**
	 * Display.getCurrent only returns a display on the UI thread, so this must be called there.
	 * The view update is deferred with asyncExec, and results are not shown when there is no
	 * active page.
	 */
	private void showResultView(final SqlTableModel[] mos) {
		final IWorkbenchPage page = MssqlPlugin.getDefault().getWorkbench().getActiveWorkbenchWindow().getActivePage();
		if (page != null) {
			Display.getCurrent().asyncExec(new Runnable() {
				public void run() {
					try {
						SQLResultsView resultsView = (SQLResultsView) page
								.showView("com.privavik.eclipse.sqlexplorer.views.SQLResultsView"); //$NON-NLS-1$
						resultsView.setData(mos);
					} catch (Exception e) {
						MssqlPlugin.error(Messages.ExecuteWizardPage_error_displaying_data, e);
					}
				}
			});
		}
	}

	/**
	 * Wraps the current result set of cs and marks the model as one of several result sets.
	 */
	private SqlTableModel addResultSet(CallableStatement cs) throws SQLException, Exception {
		ResultSet rs = cs.getResultSet();
		java.sql.ResultSetMetaData metaData = rs.getMetaData();
		int count = metaData.getColumnCount();
		SQLTableSorter sorter = new SQLTableSorter(count, metaData);
		ResultSetReader reader = new ResultSetReader(rs);
		SqlTableModel mo = new MSSqlTableModel(reader, metaData, _session.getConnection(), sorter);
		mo.setMultipleResultSet();
		return mo;
	}

	/**
	 * Creates a label and text field for each IN or INOUT parameter inside a scrolled, bordered
	 * area.
	 */
	public void createControl(Composite parentComposite) {
		Composite wrapper = new Composite(parentComposite, SWT.NULL);
		wrapper.setLayout(new FillLayout());
		ScrolledComposite scrolled = new ScrolledComposite(wrapper, SWT.BORDER | SWT.H_SCROLL | SWT.V_SCROLL);
		scrolled.setExpandHorizontal(true);
		scrolled.setExpandVertical(true);
		Composite content = new Composite(scrolled, SWT.NONE);
		scrolled.setContent(content);

		FormLayout layout = new FormLayout();
		layout.marginWidth = 10;
		layout.marginHeight = 10;
		content.setLayout(layout);
		FormData data;

		for (int i = 0, s = _paramList.size(); i < s; i++) {
			Parameter pObj = (Parameter) _paramList.get(i);
			if (pObj.inOut.equalsIgnoreCase("IN") || pObj.inOut.equalsIgnoreCase("INOUT")) {
				Label label = new Label(content, SWT.NONE);
				label.setText(pObj.argumentName + " [" + pObj.dataType + "]"); //$NON-NLS-1$ //$NON-NLS-2$
				Text textField = new Text(content, SWT.BORDER);
				textField.setText(""); //$NON-NLS-1$
				// The first pair is anchored 12 px from the top, and each later pair sits 12 px
				// below the previous text field. Each label is at the left and each field
				// stretches to 12 px short of the right edge.
				if (_textInputList.isEmpty()) {
					data = new FormData();
					data.left = new FormAttachment(0, 12);
					data.top = new FormAttachment(0, 12);
					label.setLayoutData(data);
					data = new FormData();
					data.top = new FormAttachment(0, 12);
					data.left = new FormAttachment(label, 12);
					data.right = new FormAttachment(100, -12);
					textField.setLayoutData(data);
				} else {
					data = new FormData();
					data.left = new FormAttachment(0, 12);
					data.top = new FormAttachment((Control) _textInputList.get(_textInputList.size() - 1), 12);
					label.setLayoutData(data);
					data = new FormData();
					data.top = new FormAttachment((Control) _textInputList.get(_textInputList.size() - 1), 12);
					data.left = new FormAttachment(label, 12);
					data.right = new FormAttachment(100, -12);
					textField.setLayoutData(data);
				}
				_textInputList.add(textField);
			}
		}

		// The minimum size is the content's preferred size, so scrollbars appear when the page is
		// smaller than the form.
		scrolled.setMinSize(content.computeSize(SWT.DEFAULT, SWT.DEFAULT));
		super.setControl(wrapper);
	}

	/**
	 * Table model whose fetch size comes from the maxProcRows preference.
	 */
	public class MSSqlTableModel extends SqlTableModel {

		public MSSqlTableModel(ResultSetReader rs, java.sql.ResultSetMetaData metaData, SQLConnection conn,
				SQLTableSorter sorter) throws Exception {
			super(rs, metaData, conn, sorter, true);
		}

		@Override
		public int getFetchSize() {
			return SQLExplorerPlugin.getDefault().getPreferenceStore().getInt("maxProcRows"); //$NON-NLS-1$
		}
	}
}
