/*
 * Builds the detail pane for a procedure node. The pane is a tab folder with two tabs: a read-only
 * SQL viewer filled from getSource, and a five-column table filled from getParamInfoList. The
 * inherited viewer field must be assigned before getSource(true) runs, because that call reads the
 * line delimiter from the viewer's text widget. For that reason both tabs are created first and
 * filled afterwards. The header array and ParameterLabelProvider must keep the same column order.
 */
package com.privavik.eclipse.sqlexplorer.mssql.model;

import com.privavik.eclipse.sqlexplorer.editors.SQLTextViewer;
import com.privavik.eclipse.sqlexplorer.model.IDatabaseModelElement;
import com.privavik.eclipse.sqlexplorer.model.ISession;
import com.privavik.eclipse.sqlexplorer.model.Parameter;
import com.privavik.eclipse.sqlexplorer.model.SchemaNode;
import com.privavik.eclipse.sqlexplorer.mssql.Messages;
import com.privavik.eclipse.sqlexplorer.views.DetailManager;
import com.privavik.eclipse.sqlexplorer.views.ITabFolderDetailProvider;

import org.eclipse.jface.text.Document;
import org.eclipse.jface.viewers.ArrayContentProvider;
import org.eclipse.jface.viewers.ITableLabelProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.BusyIndicator;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.TabFolder;
import org.eclipse.swt.widgets.TabItem;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;

/**
 * Procedure node, with a Source tab and a Parameters tab.
 */
public class MSSQLProcedureNode extends AbstractMssqlNode implements ITabFolderDetailProvider {

    /**
     * Table of the Parameters tab; its input is the list from getParamInfoList, one Parameter per
     * row.
     */
    private TableViewer parameters;

    public MSSQLProcedureNode(SchemaNode schemaNode, IDatabaseModelElement parent, String name, ISession session,
            String type) {
        super(schemaNode, parent, name, session, type);
    }

    public Composite getComposite(DetailManager detailManager) {
        Composite comp = new Composite(detailManager.getComposite(), SWT.NULL);
        comp.setLayout(new FillLayout());
        tabFolder = new TabFolder(comp, SWT.NULL);

        TabItem tabItem = new TabItem(tabFolder, SWT.NULL);
        tabItem.setText(Messages.MSSQLProcedureNode_TableObjectView_Source);
        tabItem.setToolTipText(Messages.MSSQLProcedureNode_TableObjectView_Source_tooltip);
        // Assigning the inherited viewer here is what lets getSource(true) below read the widget's
        // line delimiter; filling the document before this line would dereference an unset viewer.
        viewer = new SQLTextViewer(tabFolder, SWT.BORDER | SWT.FULL_SELECTION | SWT.V_SCROLL
                | SWT.H_SCROLL, detailManager.getStore(), null);
        tabItem.setControl(viewer.getControl());

        tabItem = new TabItem(tabFolder, SWT.NULL);
        tabItem.setText(Messages.ProcedureNode_tab_parameters_text);
        tabItem.setToolTipText(Messages.ProcedureNode_tab_parameters_tooltip);
        parameters = new TableViewer(tabFolder, SWT.FULL_SELECTION | SWT.H_SCROLL | SWT.V_SCROLL);
        Table tb = parameters.getTable();
        tb.setLinesVisible(true);
        tb.setHeaderVisible(true);
        // The column order must match ParameterLabelProvider.getColumnText.
        String[] columns = { Messages.ProcedureNode_column_param_name, Messages.ProcedureNode_column_data_type,
                Messages.ProcedureNode_column_in_out, Messages.ProcedureNode_column_data_length,
                Messages.ProcedureNode_column_data_precision };
        for (int i = 0; i < columns.length; i++) {
            new TableColumn(tb, SWT.NULL).setText(columns[i]);
        }
        parameters.setLabelProvider(new ParameterLabelProvider());
        // ArrayContentProvider turns the ArrayList input into one table row per element.
        parameters.setContentProvider(ArrayContentProvider.getInstance());
        tabItem.setControl(tb);

        // Both loads query the database on the UI thread; showWhile shows a busy cursor until they
        // return. With delimiters on, each result row of sp_helptext or syscomments gets the
        // widget's line delimiter appended.
        BusyIndicator.showWhile(comp.getDisplay(), new Runnable() {
            public void run() {
                viewer.setDocument(new Document(getSource(true)));
                viewer.refresh();
                // Made read-only after the document is set, so the shown source cannot be typed
                // into.
                viewer.setEditable(false);
                parameters.setInput(getParamInfoList());
            }
        });
        // Packed only after setInput, so each width fits both the header and the loaded cell
        // texts.
        for (int i = 0; i < tb.getColumnCount(); i++) {
            tb.getColumn(i).pack();
        }
        return comp;
    }

    /**
     * Maps a Parameter to columns 0 to 4: name, type, in/out, length, precision. Every index above
     * 3 falls to precision, so a new column needs its own case here as well as a header.
     */
    private class ParameterLabelProvider extends LabelProvider implements ITableLabelProvider {

        public String getColumnText(Object element, int columnIndex) {
            Parameter pObj = (Parameter) element;
            switch (columnIndex) {
            case 0:
                return pObj.argumentName;
            case 1:
                return pObj.dataType;
            case 2:
                return pObj.inOut;
            case 3:
                // dataLength and dataPrecision are ints read with getInt, so a SQL NULL from the
                // driver comes through as 0 and shows as "0".
                return String.valueOf(pObj.dataLength);
            default:
                return String.valueOf(pObj.dataPrecision);
            }
        }

        /**
         * No column shows an icon.
         */
        public Image getColumnImage(Object element, int columnIndex) {
            return null;
        }
    }
}
