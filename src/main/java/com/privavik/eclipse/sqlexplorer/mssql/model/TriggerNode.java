/*
 * Represents one trigger in the database tree and builds its detail view: a tab folder holding a
 * table of trigger properties and a read-only SQL source tab. getComposite creates both tabs,
 * then, under a busy cursor, fills the source viewer from getSource and the table from
 * getTriggerDetailsList. Both loaders switch the shared connection to the trigger's catalog, run a
 * dialect-specific query on owner.name, and switch back to the catalog that was current before.
 * The dialect read by getTriggerDetailsList is kept in a field because the label provider consults
 * it when rendering the created column.
 */
package com.privavik.eclipse.sqlexplorer.mssql.model;

import com.privavik.eclipse.sqlexplorer.core.SQLExplorerPlugin;
import com.privavik.eclipse.sqlexplorer.editors.SQLTextViewer;
import com.privavik.eclipse.sqlexplorer.edittable.TableEditUtil;
import com.privavik.eclipse.sqlexplorer.model.CatalogNode;
import com.privavik.eclipse.sqlexplorer.model.ExtractableNode;
import com.privavik.eclipse.sqlexplorer.model.IDatabaseModelElement;
import com.privavik.eclipse.sqlexplorer.model.ISession;
import com.privavik.eclipse.sqlexplorer.model.SchemaNode;
import com.privavik.eclipse.sqlexplorer.mssql.Messages;
import com.privavik.eclipse.sqlexplorer.mssql.MssqlPlugin;
import com.privavik.eclipse.sqlexplorer.views.DetailManager;
import com.privavik.eclipse.sqlexplorer.views.ITabFolderDetailProvider;
import com.privavik.sqldialect.MESQLDialect;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;

import org.eclipse.jface.text.Document;
import org.eclipse.jface.viewers.IStructuredContentProvider;
import org.eclipse.jface.viewers.ITableLabelProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.Viewer;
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
 * Trigger node.
 * 
 */
public class TriggerNode extends ExtractableNode implements ITabFolderDetailProvider {

    private boolean returnStatus = false;

    private TableViewer triggerDetails;

    private SQLTextViewer viewer;

    private CatalogNode catalogNode;

    /**
     * Catalog name taken at construction from the schema node's parent; getSource and
     * getTriggerDetailsList switch to it before querying.
     */
    private String catalog;

    /**
     * Set by getTriggerDetailsList and read by TriggerLabelProvider, so the details list must be
     * loaded before the table is rendered.
     */
    private MESQLDialect dialect;
    
    /**
     * The dialect name "mssql" reads the source through the sp_helptext procedure; any other
     * dialect name reads the object's syscomments rows.
     */
    private static final String SOURCE_QUERY_MSSQL ="{call sp_helptext (?)}";
    private static final String SOURCE_QUERY_SYBASE = "select text from syscomments where id=object_id(?)";
    
    public TriggerNode() {
        super();
    }

    public TriggerNode(SchemaNode schemaNode,IDatabaseModelElement parent, String name, ISession session) {
        super(parent, name, session);
        catalogNode = (CatalogNode) schemaNode.getParent();
		catalog = catalogNode.getName();
    }
    
    public Composite getComposite(DetailManager detailManager) {
        Composite comp = new Composite(detailManager.getComposite(), SWT.NULL);
        comp.setLayout(new FillLayout());        
        tabFolder = new TabFolder(comp, SWT.NULL);
        
        TabItem tabItem = new TabItem(tabFolder, SWT.NULL);
        tabItem.setText(Messages.TriggerNode_TableObjectView_Details); 
        tabItem.setToolTipText(Messages.TriggerNode_TableObjectView_Details_tooltip); 
        // The table viewer is created in this call, so it must come before its label provider is
        // set and its control is used.
        createDetailsTriggerPanel(tabFolder);
        triggerDetails.setLabelProvider(new TriggerLabelProvider());
        tabItem.setControl(triggerDetails.getControl());
        
        tabItem = new TabItem(tabFolder, SWT.NULL);
        tabItem.setText(Messages.TriggerNode_TableObjectView_Source); 
        tabItem.setToolTipText(Messages.TriggerNode_TableObjectView_Source_tooltip);         
        viewer = new SQLTextViewer(tabFolder, SWT.BORDER | SWT.FULL_SELECTION | SWT.V_SCROLL
                | SWT.H_SCROLL, detailManager.getStore(), null);
        tabItem.setControl(viewer.getControl());
        
        BusyIndicator.showWhile(comp.getDisplay(), new Runnable() {
            public void run() {
                // getSource(true) reads the line delimiter from the viewer's text widget, so the
                // viewer must already exist when this runs.
                viewer.setDocument(new Document(getSource(true)));                        
                viewer.refresh();
                viewer.setEditable(false);

                // Loading the details also sets the dialect field that the label provider uses for
                // the created column, before setInput below causes rendering.
                final ArrayList tdList = getTriggerDetailsList();

                triggerDetails.setContentProvider(new IStructuredContentProvider() {
                	public Object[] getElements(Object inputElement) {
                		return tdList.toArray();
                    }

                    public void dispose() {
                    }

                    public void inputChanged(Viewer theViewer, Object oldInput,
                            Object newInput) {
                    }                        
                });                
            }
        });        
        // Setting the input only after the content provider is attached lets the table fetch
        // tdList; the second pack then sizes the columns to the loaded rows rather than to the
        // headers alone.
        triggerDetails.setInput(this);
        pack(triggerDetails.getTable());
        
        return comp;
    }
 
    private void createDetailsTriggerPanel(Composite theParent) {
        triggerDetails = new TableViewer(theParent, SWT.FULL_SELECTION | SWT.H_SCROLL | SWT.V_SCROLL);
        Table tb = triggerDetails.getTable();
        tb.setLinesVisible(true);
        tb.setHeaderVisible(true);
        
        TableColumn tc = new TableColumn(tb, SWT.NULL);
        tc.setText(Messages.TriggerNode_TableObjectView_Name); 
        
        tc = new TableColumn(tb, SWT.NULL);
        tc.setText(Messages.TriggerNode_TableObjectView_Owner); 

        tc = new TableColumn(tb, SWT.NULL);
        tc.setText(Messages.TriggerNode_Type); 

        tc = new TableColumn(tb, SWT.NULL);
        tc.setText(Messages.TriggerNode_TableObjectView_Created); 
        
        pack(tb);
    }
    /**
     * Resizes every column to fit its current header and cell text.
     */
    private void pack(Table tb) {
        for (int i = 0; i < tb.getColumnCount(); i++) {
            tb.getColumn(i).pack();
        }
    }
 
    /**
     * Concatenates the rows of the dialect's source query for owner.name. With addDelimiter false,
     * rows are joined with nothing between them. With true, each row, including a null or empty
     * one, is followed by the viewer's line delimiter, so the rows "CREATE TRIGGER t" and null
     * give "CREATE TRIGGER t" plus two delimiters. On failure, the error is logged and whatever
     * was gathered so far is returned.
     */
    public String getSource(boolean addDelimiter) {

    	
        StringBuffer buf = new StringBuffer();
        String delimiter = "";
        if (addDelimiter) {         
            delimiter = viewer.getTextWidget().getLineDelimiter();
        }
        CallableStatement cstmt = null;
        PreparedStatement ps = null;
        Statement stmt = null;
		Connection connection = getConnection().getConnection();
		ResultSet rs = null;
		String currentCatalog = null;
		// Quoting here comes from the core plugin's "quotenames" preference, whereas the other
		// loaders in this package read MssqlPlugin.getQuote().
		boolean useQuote = SQLExplorerPlugin.getDefault().getPreferenceStore().getBoolean("quotenames");
		MESQLDialect dialect = TableEditUtil.getDialect(connection);
		try {
			stmt = connection.createStatement();
			currentCatalog = connection.getCatalog();
			String name = getOwner() + "." + getName();
			String command = dialect.getUseCatalogCommand(connection,catalog,
						useQuote);
			stmt.execute(command);
			String dbmsName = dialect.getName();
			if (dbmsName.equals("mssql")) {
				cstmt = connection.prepareCall(SOURCE_QUERY_MSSQL);
				cstmt.setString(1, name);
				rs = cstmt.executeQuery();
			}
			else {
				ps = connection.prepareStatement(SOURCE_QUERY_SYBASE);
				ps.setString(1, name);
				rs = ps.executeQuery();				
			}
			while (rs.next()) {
				String text = rs.getString(1);
				if (text != null && text.length() > 0) {
					buf.append(text);
				}
				buf.append(delimiter);
			}
		} catch (Throwable e) {
			SQLExplorerPlugin.error("Unable to retrieve source for procedure",
					e); 
		} finally {
			// The restore runs even when currentCatalog was never read; any failure there, like
			// each close below, is swallowed so that cleanup continues.
			try {
				String command = dialect.getUseCatalogCommand(connection,currentCatalog,
						useQuote);
				stmt.execute(command);

			} catch (Throwable e) {
				//ignore
			}
			try {
				rs.close();
			} catch (Throwable e) {
				//ignore
			}
			try {
				ps.close();
			} catch (Throwable e) {
				//ignore
			}
			try {
				cstmt.close();
			} catch (Throwable e) {
				//ignore
			}
			try {
				stmt.close();
			} catch (Throwable e) {
				//ignore
			}
		}
        
        return buf.toString();
    }    
    
    /**
     * Runs sp_help on owner.name in the trigger's catalog and maps each row to a TriggerDetails
     * holding name, owner and type. For the mssql dialect only, it also holds the creation date
     * from column 4. Errors are logged, and the rows read so far are returned.
     */
    public ArrayList getTriggerDetailsList() {
        ArrayList tdList = new ArrayList();        
        ResultSet rs = null;
		Statement stmt = null;
		PreparedStatement ps = null;
		String oldCatalog = null;
		boolean useQuote = MssqlPlugin.getQuote();
		Connection connection = getConnection().getConnection();
		dialect = TableEditUtil.getDialect(connection);
		try {
			oldCatalog = connection.getCatalog();
			String command = dialect.getUseCatalogCommand(connection,getCatalog(),
					useQuote);
			stmt = connection.createStatement();
			stmt.execute(command);
			// quotes inside the object name are doubled for the string literal
			String sql = "sp_help '"
					+ (getOwner()				
					+ "."
					+ getName()).replace("'", "''") + "'";
			// For owner dbo and trigger name it's, the statement run is sp_help 'dbo.it''s'.
			rs = stmt.executeQuery(sql);
			returnStatus = false;
			while (rs.next()) {
				TriggerDetails tDetails = new TriggerDetails();
				tDetails.setName(rs.getString(1));
				tDetails.setOwner(rs.getString(2));
				tDetails.setType(rs.getString(3));
				if (dialect.getName().equals("mssql")) {			
					tDetails.setCreated(rs.getDate(4));
				}
				tdList.add(tDetails);
			}
		} catch (Throwable e) {
			SQLExplorerPlugin
					.error("Unable to retrieve trigger details", e); 
		} finally {
			try {
				if (rs != null) {				  
					rs.close();
				}
			} catch (Throwable e) {
				//ignore
			}
			
			try {
				if (ps != null) {				  
					ps.close();					
				}
			} catch (Throwable e) {
				//ignore
			}
			try {
				// Restore happens only when the prior catalog was read; stmt is closed inside this
				// branch, so it stays open when oldCatalog is null.
				if (oldCatalog != null) {
					try {
						String oldCommand = dialect.getUseCatalogCommand(connection,oldCatalog,
								useQuote);
						stmt.execute(oldCommand);
					} finally {
						try {
							if (stmt != null)
								stmt.close();
						} catch (Throwable e) {
							//ignore
						}
					}
				}
			} catch (SQLException e1) {
				// ignore
			}
		}
        return tdList;        
    }
    
    private class TriggerLabelProvider extends LabelProvider implements ITableLabelProvider {
        public TriggerLabelProvider() {
            super();
        }

        /**
         * Columns 0 to 3 follow the order in which createDetailsTriggerPanel created them; for
         * non-mssql dialects the created column is blank because no date was read.
         */
        public final String getColumnText(Object element, int columnIndex) {
            TriggerDetails obj = (TriggerDetails) element;
            if (columnIndex == 0) {
                return obj.getName();
            } else if (columnIndex == 1) {
                return obj.getOwner();
            } else if (columnIndex == 2) {
                return obj.getType();
            } else if (columnIndex == 3) {
                if (dialect.getName().equals("mssql")) {
                	return obj.getCreated().toString();
                }
                else {
                	return "";
                }
            } else {
                return "Unknown";
            }
        }

        public Image getColumnImage(Object element, int columnIndex) {
            return null;
        }
    }
    
    public void refreshDetails() {
    }

	public String getCatalog() {
		return catalog;
	}

	public boolean isReturnStatus() {
		return returnStatus;
	}
}
