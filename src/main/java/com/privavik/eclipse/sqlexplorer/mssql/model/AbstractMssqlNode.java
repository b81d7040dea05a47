package com.privavik.eclipse.sqlexplorer.mssql.model;

import com.privavik.eclipse.sqlexplorer.core.SQLExplorerPlugin;
import com.privavik.eclipse.sqlexplorer.editors.SQLTextViewer;
import com.privavik.eclipse.sqlexplorer.edittable.TableEditUtil;
import com.privavik.eclipse.sqlexplorer.model.CatalogNode;
import com.privavik.eclipse.sqlexplorer.model.ExtractableNode;
import com.privavik.eclipse.sqlexplorer.model.IDatabaseModelElement;
import com.privavik.eclipse.sqlexplorer.model.ISession;
import com.privavik.eclipse.sqlexplorer.model.Parameter;
import com.privavik.eclipse.sqlexplorer.model.SchemaNode;
import com.privavik.eclipse.sqlexplorer.mssql.Messages;
import com.privavik.eclipse.sqlexplorer.mssql.MssqlPlugin;
import com.privavik.sqldialect.MESQLDialect;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * Routine node: a procedure or function of a schema, with its source and its parameters.
 */
public abstract class AbstractMssqlNode extends ExtractableNode {

    /**
     * Set by getParamInfoList when the routine has a RETURN entry, which is then entry 0 and binds
     * to the ?= of the call.
     */
    private boolean returnStatus = false;

    /**
     * The source viewer of the detail pane. getSource(true) takes the line delimiter from it.
     */
    protected SQLTextViewer viewer;

    /**
     * This is the parent of the schema node passed to the constructor. Every query here runs in
     * its catalog.
     */
    private CatalogNode catalogNode;

    private String catalog;

    /**
     * The sys.objects type, for example "P " or "TF".
     */
    private String type;

    private static final String SOURCE_QUERY_MSSQL ="{call sp_helptext (?)}";
    private static final String SOURCE_QUERY_SYBASE = "select text from syscomments where id=object_id(?)";

    /**
     * The Parameter.inOut of each DatabaseMetaData column type; result columns (3) are not
     * parameters.
     */
    private static final String[] IN_OUT = { null, "IN", "INOUT", null, "OUT", "RETURN" };

    private static final String[] FUNCTION_TYPES = { "FN", "IF", "TF", "FS", "FT" };

    public AbstractMssqlNode(SchemaNode schemaNode, IDatabaseModelElement parent, String name, ISession session,
            String type) {
        super(parent, name, session);
        catalogNode = (CatalogNode) schemaNode.getParent();
        catalog = catalogNode.getName();
        this.type = type;
    }

    /**
     * The source text, owner.name looked up in the node's catalog: sp_helptext on mssql,
     * syscomments otherwise. With addDelimiter set, the viewer must already exist.
     */
    public String getSource(boolean addDelimiter) {
        StringBuffer buf = new StringBuffer();
        String delimiter = addDelimiter ? viewer.getTextWidget().getLineDelimiter() : "";
        Connection connection = getConnection().getConnection();
        MESQLDialect dialect = TableEditUtil.getDialect(connection);
        boolean useQuote = MssqlPlugin.getQuote();
        String currentCatalog = null;
        Statement stmt = null;
        try {
            currentCatalog = connection.getCatalog();
            stmt = connection.createStatement();
            stmt.execute(dialect.getUseCatalogCommand(connection, catalog, useQuote));
            PreparedStatement ps = dialect.getName().equals("mssql") ? connection.prepareCall(SOURCE_QUERY_MSSQL)
                    : connection.prepareStatement(SOURCE_QUERY_SYBASE);
            ps.setString(1, getOwner() + "." + getName());
            ResultSet rs = ps.executeQuery();
            while (rs.next()) {
                String text = rs.getString(1);
                if (text != null) {
                    buf.append(text);
                }
                buf.append(delimiter);
            }
            ps.close();
        } catch (Throwable e) {
            SQLExplorerPlugin.error(Messages.ProcedureNode_error_unable_to_retrieve_source, e);
        } finally {
            restoreCatalog(connection, stmt, dialect, currentCatalog, useQuote);
        }
        return buf.toString();
    }

    /**
     * The routine's parameters in the driver's order, the RETURN entry first where there is one.
     */
    public ArrayList getParamInfoList() {
        ArrayList paramList = new ArrayList();
        Connection connection = getConnection().getConnection();
        MESQLDialect dialect = TableEditUtil.getDialect(connection);
        boolean useQuote = MssqlPlugin.getQuote();
        String currentCatalog = null;
        Statement stmt = null;
        returnStatus = false;
        try {
            currentCatalog = connection.getCatalog();
            stmt = connection.createStatement();
            stmt.execute(dialect.getUseCatalogCommand(connection, catalog, useQuote));
            // The catalog is the current one, after the USE.
            ResultSet rs = connection.getMetaData().getProcedureColumns(null, getOwner(), getName(), null);
            while (rs.next()) {
                int columnType = rs.getInt(5);
                if (columnType == DatabaseMetaData.procedureColumnIn || columnType == DatabaseMetaData.procedureColumnInOut
                        || columnType == DatabaseMetaData.procedureColumnOut || columnType == DatabaseMetaData.procedureColumnReturn) {
                    Parameter pObj = new Parameter();
                    pObj.inOut = IN_OUT[columnType];
                    pObj.argumentName = rs.getString(4);
                    pObj.sqlCode = rs.getInt(6);
                    pObj.dataType = rs.getString(7);
                    pObj.dataPrecision = rs.getInt(8);
                    pObj.dataLength = rs.getInt(9);
                    returnStatus |= columnType == DatabaseMetaData.procedureColumnReturn;
                    paramList.add(pObj);
                }
            }
            rs.close();
        } catch (Throwable e) {
            SQLExplorerPlugin.error(Messages.ProcedureNode_error_unable_to_retrieve_parameter_info, e);
        } finally {
            restoreCatalog(connection, stmt, dialect, currentCatalog, useQuote);
        }
        return paramList;
    }

    /**
     * Switches back to the catalog read before the USE and closes the statement. Errors are
     * ignored.
     */
    private void restoreCatalog(Connection connection, Statement stmt, MESQLDialect dialect, String oldCatalog, boolean useQuote) {
        try {
            if (oldCatalog != null) {
                stmt.execute(dialect.getUseCatalogCommand(connection, oldCatalog, useQuote));
            }
            stmt.close();
        } catch (Throwable e) {
            //ignore
        }
    }

    public String getType() {
        return type;
    }

    public String getCatalog() {
        return catalog;
    }

    public boolean isFunction() {
        return Arrays.asList(FUNCTION_TYPES).contains(type.trim());
    }

    public boolean isReturnStatus() {
        return returnStatus;
    }
}
