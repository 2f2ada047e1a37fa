package com.sap.sql.tree.impl;

import com.sap.sql.trace.TraceContext;
import com.sap.sql.tree.HostVarDescriptor;
import com.sap.sql.tree.SQLStatement;
import com.sap.sql.tree.SQLVisitor;

public abstract class SQLStatementImpl implements SQLStatement {
    public abstract void accept(SQLVisitor visitor);

    abstract void toSqlTxt(SqlTextExpert expert, StringBuilder strBuf);

    public abstract int getStatementType();

    public abstract String getStatementTypeName();

    /**
     * Renders the statement as SQL text for the given database vendor.
     */
    public final String toSqlString(int databaseVendor) {
        SqlTextExpert expert = AbstractSqlTextExpert
          .getTextExpert(databaseVendor);
        StringBuilder buffer = new StringBuilder(256);
        toSqlTxt(expert, buffer);
        return buffer.toString();
    }

    /**
     *@see com.sap.sql.tree.SQLStatement#getHostVariablesList()
     */
    public HostVarDescriptor[] getHostVariablesList() {
        return hostVariablesList;
    }

    public void setHostVariablesList(HostVarDescriptor[] hostVariablesList) {
        this.hostVariablesList = hostVariablesList;
    }

    /**
     * @return statement buffer state object for usage with sap-buffer.
     */
    public Object getBufferStatementInfo() {
        return this.bufferStatementInfo;
    }

    /**
     * Sets statement buffer state object. This should be buffer specific.
     * 
     * @param bufferStatementInfo
     *            buffer state object
     */
    public void setBufferStatementInfo(Object bufferStatementInfo) {
        this.bufferStatementInfo = bufferStatementInfo;
    }

    /**
     * See if the statement carry a hint indicating that the statement should be
     * only executed against the DB
     * 
     * @return true if the statement carries the hint
     */
    public boolean getHintBypassingBuffer() {
        // Always false here; subclasses may override it.
        return false;
    }

    /**
     * Ignored here; subclasses may override it.
     */
    public void setBufferable(boolean bufferable){
    }

    private HostVarDescriptor[] hostVariablesList = null;
    /**
     * Transient fields hold only runtime state and are not serialized.
     */
    private transient Object bufferStatementInfo;
    private transient TraceContext traceContext;

    public void setTraceContext(TraceContext traceContext)
    {
        this.traceContext = traceContext;
    }

    public TraceContext getTraceContext()
    {
        return this.traceContext;
    }

}
