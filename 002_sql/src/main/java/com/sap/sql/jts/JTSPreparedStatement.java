/*
 * Serves the PreparedStatement calls of the JTS layer. The setter methods first collect parameters
 * in a JTSHostVars buffer, and the values are only handed over at execution time. Each execute
 * call takes one of two paths, chosen by the inherited RSQLAccess flag. On the first path the rsql
 * helpers receive the buffered values directly. On the other, the driver statement is fetched
 * lazily from the common statement, and copyHostValues converts and binds each value according to
 * its host variable descriptor; after driver updates, the affected buffered records are
 * invalidated through JTSRecord. Batches keep either host value clones or invalidation records in
 * batchCollection until executeBatch or clearBatch drops them.
 */
package com.sap.sql.jts;

import com.sap.sql.catalog.CatalogReader;
import com.sap.sql.catalog.Column;
import com.sap.sql.catalog.Table;
import com.sap.sql.catalog.ntab.NametabColumnData;
import com.sap.sql.control.StatementManagerCommonStatement;
import com.sap.sql.jdbc.ExtendedPreparedStatement;
import com.sap.sql.jdbc.common.CommonPooledConnection;
import com.sap.sql.jdbc.dbsl.DBSLHostVariable;
import com.sap.sql.jdbc.dbsl.DBSLResultSet;
import com.sap.sql.jdbc.direct.DirectResultSet;
import com.sap.sql.log.Syslog;
import com.sap.sql.trace.TraceContext;
import com.sap.sql.tree.HostVarDescriptor;
import com.sap.sql.tree.QuerySpecification;
import com.sap.sql.types.CommonTypes;
import com.sap.tc.logging.Location;

import java.io.InputStream;
import java.io.Reader;
import java.math.BigDecimal;
import java.net.URL;
import java.sql.Array;
import java.sql.BatchUpdateException;
import java.sql.Blob;
import java.sql.Clob;
import java.sql.Date;
import java.sql.NClob;
import java.sql.ParameterMetaData;
import java.sql.PreparedStatement;
import java.sql.Ref;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.RowId;
import java.sql.SQLException;
import java.sql.SQLXML;
import java.sql.Time;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Iterator;

/**
 * use a prepared statement of jdbc driver
 * jts does buffer management on top of the jdbc driver and not within the driver
 * 
 * current limitations:
 *    DateTime values are not supported
 */
public class JTSPreparedStatement extends JTSStatement implements ExtendedPreparedStatement {
    // class errorcodes
    private static final int BATCH_EXECUTE_FAILED = -3;

    private static final Location TRACE = Location.getLocation(JTSPreparedStatement.class);

    /**
     * Driver statement, fetched from the common statement on first need by getNativePrepStmt and
     * kept until close; nothing on the RSQL path reads or sets it.
     */
    private PreparedStatement nativePrepStmt;
    /**
     * Parameter values by 1-based index, sized from the statement's host variable count; the
     * setters write here and every execute path reads from here.
     */
    private JTSHostVars hostValues;

    /**
     * One driver-side descriptor per host variable (index i stored at i - 1), built only when
     * RSQLAccess is false; copyHostValues reuses the same objects on every execution, so each
     * holds the last value bound to it.
     */
    private DBSLHostVariable[] dbslHostVars;
    
    // holds JTSHostVars entries (RSQL access) or JTSRecord entries (native driver)
    private Collection batchCollection;
    
    /**
     * JTSPreparedStatement constructor
     * 
     * @param commonPoolConn  the connection the statement was created from
     * @param stmtInfo        wraps the  statement to execute (sql string, metadata)
     * @param commonPrepStmt  the common prepared statement the prepared statement is based on
     */
    JTSPreparedStatement(CommonPooledConnection commonPoolConn,  
                         JTSStatementInfo stmtInfo,
                         StatementManagerCommonStatement commonPrepStmt) throws SQLException {
        
        // The superclass must run first because it supplies the RSQLAccess flag that the next
        // lines test.
        super(commonPoolConn, stmtInfo, commonPrepStmt);

        hostValues = new JTSHostVars(stmtInfo.getHostVariableCount());
        
        // The DBSL descriptors are only needed for binding to the driver, so the RSQL path skips
        // these catalog lookups entirely.
        if (!RSQLAccess) {
            dbslHostVars = createDbslHostVars(stmtInfo.getHostVariableCount());
        }
    }

    /**
     * Builds the descriptor array from the parsed host variable list. Each entry gets the JDBC
     * type and column name from its descriptor, plus a maximum length. That length defaults to the
     * descriptor size, but is replaced by the column's database length when the host variable
     * names a table whose catalog column is NametabColumnData. Example: a host variable of size 10
     * bound to a nametab column with database length 20 gets maxlength 20 and also carries the
     * nametab column data.
     */
    private DBSLHostVariable[] createDbslHostVars(int hostVariableCount) throws SQLException {
        DBSLHostVariable[] dbsHostVariables = new DBSLHostVariable[hostVariableCount];
        
        for (int i = 1; i <= hostVariableCount; i++) {
            HostVarDescriptor hostVarDescr = getHostVarResultDescriptor(i);

            DBSLHostVariable dbslHostVar = dbsHostVariables[i - 1] = new DBSLHostVariable();
            
            CatalogReader catReader = commonPoolConn.getCatalogReader();

            dbslHostVar.setSQLType(hostVarDescr.getJdbcType());
            dbslHostVar.setColumName(hostVarDescr.getColumnName());
            long maxLength = hostVarDescr.getSize();
            // Without a table name, the descriptor size stays the limit and no nametab data is
            // attached.
            if (hostVarDescr.getTableName() != null) {
                Table tab = catReader.getTable(hostVarDescr.getTableName());
                Column column = tab.getColumn(hostVarDescr.getColumnName());
                if (column instanceof NametabColumnData) {
                    maxLength = ((NametabColumnData) column).getDbLength();
                    dbslHostVar.setNamtabColumnData(((NametabColumnData) column));
                }
            }
            dbslHostVar.setMaxlength(maxLength);
        }
        
        return dbsHostVariables;
    }
    
    /**
     * {@inheritDoc}
     * 
     * @see java.sql.PreparedStatement#executeQuery() throws java.sql.SQLException
     */
    public ResultSet executeQuery() throws SQLException {
        // The RSQL path runs the query with the buffered values and stores the result in the
        // inherited resultSet field, which is also returned.
        if (RSQLAccess) {
            resultSet = rsqlQuery(stmtInfo.getSQLStatement(), hostValues);
        }
        else {
            // Applies the current maxRows on every call, since the limit can change between
            // executions of the same statement.
            getNativePrepStmt().setMaxRows(maxRows);

            // fill host variable values into native statement 
            copyHostValues(hostValues);
            
            // Relies on copyHostValues having bound every parameter just before this call.
            resultSet = nativePrepStmt.executeQuery();

            
            // set metadata to DBSLResultSet for std sql ResultSet 
            ResultSet vendorResultSet = null;

            // Only a DirectResultSet wrapper exposes the vendor result set; for any other result
            // type vendorResultSet stays null and the next check fails.
            if (resultSet instanceof DirectResultSet) {
                vendorResultSet = ((DirectResultSet) resultSet).getVendorResultSet();
            }
            // A DBSLResultSet receives the column descriptors in physical order together with the
            // catalog reader, so that its column values can be decoded against the catalog.
            if (vendorResultSet instanceof DBSLResultSet) {
                int[] physicalOrder = getDBSLResultSetColumnDescriptorOrder();
                ((DBSLResultSet)vendorResultSet).setResultSetColumnDescriptors(physicalOrder, 
                                                                               getDBSLResultSetColumnDescriptor(physicalOrder), 
                                                                               commonPoolConn.getCatalogReader());
            }
        }

        return resultSet;
    }

    /**
     * {@inheritDoc}
     * @see java.sql.PreparedStatement#executeUpdate() 
     * throws java.sql.SQLException
     */
    public int executeUpdate() throws SQLException {
        // Reset first so that a statement type matching none of the RSQL cases reports 0 rows.
        updateCount = 0;
        
        if (RSQLAccess) {
            switch(stmtType) {
                case JTSStatementInfo.STMT_DELETE:
                    updateCount = rsqlDelete(stmtInfo.getSQLStatement(), hostValues);
                    break;

                case JTSStatementInfo.STMT_UPDATE:
                    updateCount = rsqlUpdate(stmtInfo.getSQLStatement(), hostValues);
                    break;

                case JTSStatementInfo.STMT_INSERT:
                    updateCount = rsqlInsert(stmtInfo.getSQLStatement(), hostValues);
                    break;
            }
        }
        else {
            // Called for its side effect of setting nativePrepStmt, which the following lines use
            // directly.
            getNativePrepStmt();

            // fill host variable values into native statement 
            copyHostValues(hostValues);
            
            // do the update
            updateCount = nativePrepStmt.executeUpdate();
            
            // invalidate buffer is necessary for buffered record 
            JTSRecord syncRecord = stmtInfo.getInvalidateRecord(hostValues);
            // getInvalidateRecord returns null when no buffered record is affected. Invalidation
            // runs only after the driver update returned, so an exception from executeUpdate skips
            // it.
            if (syncRecord != null) {
                syncRecord.invalidate();
            }
        }

        return updateCount;
    }

    /**
     * {@inheritDoc}
     * @see java.sql.PreparedStatement#execute() 
     * throws java.sql.SQLException
     */
    public boolean execute() throws SQLException {

        // Any statement type other than SELECT runs as an update. The return value follows the
        // JDBC convention: true signals a result set, false an update count.
        if (stmtType == JTSStatementInfo.STMT_SELECT) {
            executeQuery();
            return true;
        }
        else {
            executeUpdate();
            return false;
        }
    }

    /*
     * The trace context of the common statement is not used: the statement tree is executed as
     * parsed.
     */
    public ResultSet executeQuery(TraceContext traceContext) throws SQLException {
        return executeQuery();
    }

    public int executeUpdate(TraceContext traceContext) throws SQLException {
        return executeUpdate();
    }

    public boolean execute(TraceContext traceContext) throws SQLException {
        return execute();
    }

    public int[] executeBatch(TraceContext traceContext) throws SQLException {
        return executeBatch();
    }

    /* (non-Javadoc)
     * @see java.sql.Statement#executeBatch()
     */
    public int[] executeBatch() throws SQLException {
        // init the counters
        int[] updateCounts = null;

        if (RSQLAccess) {
            // No addBatch since the last clear yields an empty count array without any database
            // call.
            if (batchCollection == null) {
                return new int[0];
            }
            
            int i = 0;
            try {
                // allocate array for update counts 
                updateCounts = new int[batchCollection.size()];
                
                // entries not executed are reported as failed
                for (i=0; i < updateCounts.length; i++) {
                    // Pre-filling with -3, the JDBC EXECUTE_FAILED value, means that when an entry
                    // throws, the BatchUpdateException carries real counts for the entries before
                    // it and -3 for that entry and all later ones. Example: with three entries
                    // where the second fails, the counts are {n, -3, -3}.
                    updateCounts[i] = BATCH_EXECUTE_FAILED;
                }
                
                Iterator batchIterator = batchCollection.iterator();

                i = 0;
                // loop over all batch entries
                while (true == batchIterator.hasNext()) { // execute the batch
                    // Each entry is what addBatch stored from hostValues.clone(), so the rows run
                    // in the order they were added.
                    JTSHostVars hostVals = (JTSHostVars) batchIterator.next();
                    switch(stmtType) {
                        case JTSStatementInfo.STMT_DELETE:
                            updateCounts[i++] = rsqlDelete(stmtInfo.getSQLStatement(), hostVals);
                            break;
    
                        case JTSStatementInfo.STMT_UPDATE:
                            updateCounts[i++] = rsqlUpdate(stmtInfo.getSQLStatement(), hostVals);
                            break;
    
                        case JTSStatementInfo.STMT_INSERT:
                            updateCounts[i++] = rsqlInsert(stmtInfo.getSQLStatement(), hostVals);
                            break;
    
                        default:
                            // Only DELETE, UPDATE and INSERT can be batched on this path; any
                            // other statement type throws on the first entry.
                            throw JTSUnsupportedMethodException.getAndLog(getClass(), "executeBatch()");
                    }
                }
            }
            catch (SQLException ex)  {
                // Wraps the failure as the JDBC batch exception. It keeps the message, SQL state
                // and vendor code, and chains the original exception.
                BatchUpdateException bex 
                    = new BatchUpdateException(ex.getMessage(), ex.getSQLState(), ex.getErrorCode(), updateCounts);
                bex.setNextException(ex);
                throw bex;
            }
            finally {
                // The batch is discarded whether it succeeded or failed, so a retry needs fresh
                // addBatch calls.
                clearBatch();
            }
        }
        else {
            getNativePrepStmt();
            
            try {
                // execute batch with native driver
                updateCounts = nativePrepStmt.executeBatch();
            }
            finally {
                // invalidate all buffered records associated with the batch
                if (batchCollection != null) {
                    // Records are invalidated in finally, so buffered rows are dropped even when
                    // the driver batch throws partway. The collection holds entries only for rows
                    // where getInvalidateRecord returned a record.
                    Iterator batchIterator = batchCollection.iterator();

                    while (batchIterator.hasNext()) {
                        JTSRecord syncRecord = (JTSRecord) batchIterator.next();
                        syncRecord.invalidate();
                    }
                }
                
                clearBatch();
            }
        }

        return updateCounts;
    }

    /* (non-Javadoc)
     * @see java.sql.Statement#close()
     */
    public void close() throws SQLException {
        // The fields are cleared in finally so the references are released even if the superclass
        // close throws.
        try {
            super.close();
        }
        finally {
            batchCollection = null;
            hostValues = null;
            dbslHostVars = null;
            nativePrepStmt = null;
        }
    }

    /* (non-Javadoc)
     * @see java.sql.PreparedStatement#addBatch()
     */
    public void addBatch() throws SQLException {
        // Stores a snapshot of the current parameters; the live buffer is not cleared, so the next
        // row only needs setter calls for the values that differ.
        if (RSQLAccess) {
            if (null == batchCollection) {
                batchCollection = new ArrayList(10);
            }
            batchCollection.add(hostValues.clone());
        }
        else {
            // add batch to native driver
            getNativePrepStmt();
            // Binds the current values to the driver before the driver's addBatch queues the row.
            copyHostValues(hostValues);
            getNativePrepStmt().addBatch();

            // create record for buffered invalidation  
            JTSRecord syncRecord = stmtInfo.getInvalidateRecord((JTSHostVars) hostValues.clone());
            
            // Only rows that map to a buffered record are remembered, so batchCollection can hold
            // fewer entries than the driver batch, or stay null.
            if (syncRecord != null) {
                if (null == batchCollection) {
                    batchCollection = new ArrayList(10);
                }
                batchCollection.add(syncRecord);
            }
        }
    }

    /* (non-Javadoc)
     * @see java.sql.Statement#clearBatch()
     */
    public void clearBatch() throws SQLException {
        // forget the entries
        batchCollection = null;
    }

    /* (non-Javadoc)
     * @see java.sql.PreparedStatement#clearParameters()
     */
    public void clearParameters() throws SQLException {
        // Empties only the buffer; driver-side bindings are overwritten at the next execution by
        // copyHostValues.
        hostValues.clear();
    }

    /* (non-Javadoc)
     * @see java.sql.PreparedStatement#setNull(int, int)
     */
    public void setNull(int index, int sqlType) throws SQLException {
       hostValues.setNull(index, sqlType);
    }

    /* (non-Javadoc)
     * @see java.sql.PreparedStatement#setBoolean(int, boolean)
     */
    public void setBoolean(int index, boolean x) throws SQLException {
        // The primitive setters only box the value. Conversion to the parameter's type happens in
        // copyHostValues at execution, not here.
        hostValues.set(index, new Boolean(x));
    }

    /* (non-Javadoc)
     * @see java.sql.PreparedStatement#setByte(int, byte)
     */
    public void setByte(int index, byte x) throws SQLException {
        hostValues.set(index, new Byte(x));
    }

    /* (non-Javadoc)
     * @see java.sql.PreparedStatement#setShort(int, short)
     */
    public void setShort(int index, short x) throws SQLException {
        hostValues.set(index, new Short(x));
    }

    /* (non-Javadoc)
     * @see java.sql.PreparedStatement#setInt(int, int)
     */
    public void setInt(int index, int x) throws SQLException {
        hostValues.set(index, new Integer(x));
    }

    /* (non-Javadoc)
     * @see java.sql.PreparedStatement#setLong(int, long)
     */
    public void setLong(int index, long x) throws SQLException {
        hostValues.set(index, new Long(x));
    }

    /* (non-Javadoc)
     * @see java.sql.PreparedStatement#setFloat(int, float)
     */
    public void setFloat(int index, float x) throws SQLException {
        hostValues.set(index, new Float(x));
    }

    /* (non-Javadoc)
     * @see java.sql.PreparedStatement#setDouble(int, double)
     */
    public void setDouble(int index, double x) throws SQLException {
        hostValues.set(index, new Double(x));
    }

    /* (non-Javadoc)
     * @see java.sql.PreparedStatement#setBigDecimal(int, java.math.BigDecimal)
     */
    public void setBigDecimal(int index, BigDecimal x) throws SQLException {
        hostValues.set(index, x);
    }

    /* (non-Javadoc)
     * @see java.sql.PreparedStatement#setString(int, java.lang.String)
     */
    public void setString(int index, String x) throws SQLException {
        hostValues.set(index, x);
    }

    /* (non-Javadoc)
     * @see java.sql.PreparedStatement#setBytes(int, byte[])
     */
    public void setBytes(int index, byte[] x) throws SQLException {
        hostValues.set(index, x);
    }

    /* (non-Javadoc)
     * @see java.sql.PreparedStatement#setDate(int, java.sql.Date)
     */
    public void setDate(int index, Date x) throws SQLException {
        hostValues.set(index, x);
    }

    /* (non-Javadoc)
     * @see java.sql.PreparedStatement#setTime(int, java.sql.Time)
     */
    public void setTime(int index, Time x) throws SQLException {
        hostValues.set(index, x);
    }

    /* (non-Javadoc)
     * @see java.sql.PreparedStatement#setTimestamp(int, java.sql.Timestamp, java.util.Calendar)
     */
    public void setTimestamp(int index, Timestamp x, Calendar cal) throws SQLException {
        hostValues.set(index, x);
    }

    /* (non-Javadoc)
     * @see java.sql.PreparedStatement#setBinaryStream(int, java.io.InputStream, int)
     */
    public void setBinaryStream(int index, InputStream x, int length) throws SQLException {
        // Reads the stream into a byte array at set time and stores it wrapped in an array-backed
        // stream, so the buffer never holds the caller's stream.
        byte[] byteArray = readInputStream(x, length, index);
        JTSByteArrayInputStream jtsInputStream = new JTSByteArrayInputStream(byteArray);
        hostValues.set(index, jtsInputStream);
    }

    /* (non-Javadoc)
     * @see java.sql.PreparedStatement#setCharacterStream(int, java.io.Reader, int)
     */
    public void setCharacterStream(int index, Reader reader, int length) throws SQLException {
        // Same as setBinaryStream but for characters: the reader is drained into a char array, and
        // an array-backed reader is stored.
        char[] charArray = readReader(reader, length, index);
        JTSCharArrayReader jtsReader = new JTSCharArrayReader(charArray);
        hostValues.set(index, jtsReader);
    }

    public void setAsciiStream(int index, InputStream x, int length) throws SQLException {
        // Logs and throws through the shared unsupported-method helper, as the other setters that
        // throw below do.
        throw JTSUnsupportedMethodException.getAndLog(getClass(), "setAsciiStream(int, InputStream, int)");
    }

    @Deprecated
    public void setUnicodeStream(int index, InputStream x, int length) throws SQLException {
        throw JTSUnsupportedMethodException.getAndLog(getClass(), "setUnicodeStream(int, InputStream, int)");
    }

    public void setObject(int index, Object x, int targetSqlType, int scale) throws SQLException {
        throw JTSUnsupportedMethodException.getAndLog(getClass(), "setObject(int, Object, int, int)");
    }

    public void setObject(int index, Object x, int targetSqlType) throws SQLException {
        throw JTSUnsupportedMethodException.getAndLog(getClass(), "setObject(int, Object, int)");
    }

    public void setObject(int index, Object x) throws SQLException {
        throw JTSUnsupportedMethodException.getAndLog(getClass(), "setObject(int, Object)");
    }


    public void setRef(int index, Ref x) throws SQLException {
        throw JTSUnsupportedMethodException.getAndLog(getClass(), "setRef(int, Ref)");
    }

    public void setBlob(int index, Blob x) throws SQLException {
        // Lengths above Integer.MAX_VALUE are rejected because setBinaryStream takes an int
        // length; below that the cast keeps the value. Example: a 1000-byte Blob is read through
        // setBinaryStream(index, stream, 1000).
        if (x.length() > Integer.MAX_VALUE) {
            throw JTSUnsupportedMethodException.getAndLog(getClass(), "setBlob(int, Blob): Blob.length() > Integer.MAX_VALUE");
        }
        setBinaryStream(index, x.getBinaryStream(), (int) x.length());
    }

    public void setClob(int index, Clob x) throws SQLException {
        // Same limit as for Blob, because setCharacterStream takes an int length.
        if (x.length() > Integer.MAX_VALUE) {
            throw JTSUnsupportedMethodException.getAndLog(getClass(), "setClob(int, Clob): Clob.length() > Integer.MAX_VALUE");
        }
        setCharacterStream(index, x.getCharacterStream(), (int) x.length());
    }

    public void setArray(int index, Array x) throws SQLException {
        throw JTSUnsupportedMethodException.getAndLog(getClass(), "setArray(int, Array)");
    }

    public void setDate(int index, Date x, Calendar cal) throws SQLException {
        throw JTSUnsupportedMethodException.getAndLog(getClass(), "setDate(int, Date, Calendar)");
    }

    public void setTime(int index, Time x, Calendar cal) throws SQLException {
        throw JTSUnsupportedMethodException.getAndLog(getClass(), "setTime(int, Time, Calendar)");
    }

    /**
     * Unlike the Calendar variants, the plain timestamp is buffered like any other value.
     */
    public void setTimestamp(int parameterIndex, Timestamp x) throws SQLException {
        hostValues.set(parameterIndex, x);
    }

    public void setNull(int paramIndex, int sqlType, String typeName) throws SQLException {
        throw JTSUnsupportedMethodException.getAndLog(getClass(), "setNull(int, int, String)");
    }


    public ResultSetMetaData getMetaData() throws SQLException {
        throw JTSUnsupportedMethodException.getAndLog(getClass(), "getMetaData()");
    }

    public ParameterMetaData getParameterMetaData() throws SQLException {
        return null;
    }

    public void setURL(int parameterIndex, URL x) throws SQLException {
    }

    public QuerySpecification getQuerySpecification()
    {
        return stmtInfo.getQuerySpecification();
    }

    /**
     * Returns the live buffer itself, so changes made through it affect the next execution.
     */
    public JTSHostVars getHostVariableValues()
    {
        return hostValues;
    }

    /**
     * Lazily obtains the driver statement from the common statement and caches it. Every
     * driver-path method calls this before using nativePrepStmt directly.
     */
    private PreparedStatement getNativePrepStmt() throws SQLException {
        if (nativePrepStmt == null) {
            nativePrepStmt = commonStmt.getDbPrepStmt();
        }
        
        return nativePrepStmt;
    } 
    
    /**
     * Binds every buffered value, 1-based, to the driver statement according to the parsed
     * descriptor's JDBC type. BINARY, DECIMAL and VARCHAR values are converted to the type's
     * default Java mapping, BLOB values to byte[] and CLOB values to char[]; each is then stored
     * in the matching DBSLHostVariable. All other types are converted and bound with a typed
     * setter in setValue. Requires dbslHostVars and nativePrepStmt to be set.
     */
    private void copyHostValues(JTSHostVars hostVals) throws SQLException {
        Object castObject = null;
        
        for (int i = 1; i <= hostVals.getSize(); i++) {
            DBSLHostVariable dbslHostVar = dbslHostVars[i - 1];
            Object hostVal = hostVals.get(i);

            HostVarDescriptor hostvarDescriptor = getHostVarResultDescriptor(i);
            int jdbcType = hostvarDescriptor.getJdbcType();

            switch(jdbcType)
            { 
                case Types.BINARY:
                case Types.DECIMAL:
                case Types.VARCHAR:
                    castObject = JTSTypeConverter.convert(hostVal, CommonTypes.defaultMapping(hostvarDescriptor.getJdbcType()));
                    fillDbslHostVar(dbslHostVar, hostvarDescriptor, castObject);
                    // The driver receives the descriptor object itself, with value, type, column
                    // name and maximum length, rather than a plain Java value.
                    nativePrepStmt.setObject(i, dbslHostVar);
                    break;
              
                case Types.BLOB:
                    castObject = JTSTypeConverter.convert(hostVal, byte[].class);
                    fillDbslHostVar(dbslHostVar, hostvarDescriptor, castObject);
                    nativePrepStmt.setObject(i, dbslHostVar);
                    break;

                case Types.CLOB:
                    castObject = JTSTypeConverter.convert(hostVal, char[].class);
                    fillDbslHostVar(dbslHostVar, hostvarDescriptor, castObject);
                    nativePrepStmt.setObject(i, dbslHostVar);
                    break;
                
                default:
                    castObject = JTSTypeConverter.convert(hostVal, CommonTypes.defaultMapping(hostvarDescriptor.getJdbcType()));
                    // The column name is passed as null; setValue does not read it.
                    setValue(nativePrepStmt, i, jdbcType, null, castObject);
            }
        }
    }
    
    /**
     * For LIKE-pattern host variables the value must be a String, and it is rewritten for the
     * connection's database vendor before being stored. Any other kind of host variable stores the
     * value unchanged. A non-String pattern value throws the runtime illegal-argument exception.
     */
    private void fillDbslHostVar(DBSLHostVariable dbslHostVar, HostVarDescriptor resultDescriptor, Object value) {
        if (resultDescriptor.isLikePattern()) {
            if (!(value instanceof String)) {
                throw JTSRTIllegalArgumentException.getAndLog(getClass(),"com.sap.exception.standard_0027",
                	    "Like pattern value", String.valueOf(value.getClass()));
            }
            
            int databaseVendor = connectionContext.getVendorID();
            dbslHostVar.setValue(resultDescriptor.convertLikePattern((String)value, databaseVendor));
        }        
        else {
            dbslHostVar.setValue(value);
        }
    }
    
    /**
     * Null is bound with setNull and the given type. Otherwise the value must already be the boxed
     * class for the type: Long for BIGINT, Integer for INTEGER, Short for SMALLINT, byte[] for
     * BINARY, Float for REAL, Double for DOUBLE; a mismatch raises a ClassCastException. Any other
     * type, such as DATE or TIMESTAMP, throws the illegal-argument exception naming the value's
     * class.
     */
    void setValue(PreparedStatement prepStatement, int index, int jdbcType, String columnName, Object value) throws JTSException, SQLException {
        // handle null values
        if (value == null) {
            prepStatement.setNull(index, jdbcType);
            return;
        }
        
        // value can be not null
        switch(jdbcType) {
            case Types.BIGINT :
                prepStatement.setLong(index, ((Long)value).longValue());
                break;

            case Types.INTEGER :
                prepStatement.setInt(index, ((Integer)value).intValue());
                break;

            case Types.SMALLINT :
                prepStatement.setShort(index, ((Short)value).shortValue());
                break;
                
            case Types.BINARY :
                prepStatement.setBytes(index, (byte[])value);
                break;	

            case Types.REAL :
                prepStatement.setFloat(index, ((Float)value).floatValue());
                break;

            case Types.DOUBLE :
                prepStatement.setDouble(index, ((Double)value).doubleValue());
                break;
            default:
                throw JTSRTIllegalArgumentException.getAndLog(getClass(), "com.sap.exception.standard_0027",
                	    "value", String.valueOf(value.getClass()));
        }
    }

    /**
     * Maps a 1-based index onto the parsed statement's host variable list, logging and throwing an
     * SQL exception for indexes outside 1..length. Example: with 3 host variables, index 3 returns
     * element 2, while 0 or 4 throws.
     */
    private HostVarDescriptor getHostVarResultDescriptor(int index) throws SQLException {
        HostVarDescriptor hostVarResultDescriptor[] = stmtInfo.getSQLStatement().getHostVariablesList();
        
        if (index < 1 || index > hostVarResultDescriptor.length) {
            throw Syslog.createAndLogOpenSQLException(this, "com.sap.sql.jdbc.common_1137",
                                                      new Object[]{new Integer(index)});
        }
        
        return hostVarResultDescriptor[index - 1];
    }

    /**
     * All long-length and length-free stream, Clob, NClob, NString, RowId and SQLXML setters from
     * here on are unsupported and throw through the same helper.
     */
    public void setAsciiStream(int parameterIndex, InputStream x, long length) throws SQLException {
        throw JTSUnsupportedMethodException.getAndLog(getClass(), "setAsciiStream(int, InputStream, long)");
    }

    public void setAsciiStream(int parameterIndex, InputStream x) throws SQLException {
        throw JTSUnsupportedMethodException.getAndLog(getClass(), "setAsciiStream(int, InputStream)");
    }

    public void setBinaryStream(int parameterIndex, InputStream x, long length) throws SQLException {
        throw JTSUnsupportedMethodException.getAndLog(getClass(), "setBinaryStream(int, InputStream, long)");
    }

    public void setBinaryStream(int parameterIndex, InputStream x) throws SQLException {
        throw JTSUnsupportedMethodException.getAndLog(getClass(), "setBinaryStream(int, InputStream)");
    }

    public void setBlob(int parameterIndex, InputStream x, long length) throws SQLException {
        throw JTSUnsupportedMethodException.getAndLog(getClass(), "setBlob(int, InputStream, long)");
    }

    public void setBlob(int parameterIndex, InputStream x) throws SQLException {
        throw JTSUnsupportedMethodException.getAndLog(getClass(), "setBlob(int, InputStream)");
    }

    public void setCharacterStream(int parameterIndex, Reader x, long length) throws SQLException {
        throw JTSUnsupportedMethodException.getAndLog(getClass(), "setCharacterStream(int, Reader, long)");
    }

    public void setCharacterStream(int parameterIndex, Reader x) throws SQLException {
        throw JTSUnsupportedMethodException.getAndLog(getClass(), "setCharacterStream(int, Reader)");
    }

    public void setClob(int parameterIndex, Reader x, long length) throws SQLException {
        throw JTSUnsupportedMethodException.getAndLog(getClass(), "setClob(int, Reader, long)");
    }

    public void setClob(int parameterIndex, Reader x) throws SQLException {
        throw JTSUnsupportedMethodException.getAndLog(getClass(), "setClob(int, Reader)");
    }

    public void setNCharacterStream(int parameterIndex, Reader x, long length) throws SQLException {
        throw JTSUnsupportedMethodException.getAndLog(getClass(), "setNCharacterStream(int, Reader, long)");
    }

    public void setNCharacterStream(int parameterIndex, Reader x) throws SQLException {
        throw JTSUnsupportedMethodException.getAndLog(getClass(), "setNCharacterStream(int, Reader)");
    }

    public void setNClob(int parameterIndex, Reader x, long length) throws SQLException {
        throw JTSUnsupportedMethodException.getAndLog(getClass(), "setNClob(int, Reader, long)");
    }

    public void setNClob(int parameterIndex, Reader x) throws SQLException {
        throw JTSUnsupportedMethodException.getAndLog(getClass(), "setNClob(int, Reader)");
    }

    public void setNClob(int parameterIndex, NClob x) throws SQLException {
        throw JTSUnsupportedMethodException.getAndLog(getClass(), "setNClob(int, NClob)");
    }

    public void setNString(int parameterIndex, String x) throws SQLException {
        throw JTSUnsupportedMethodException.getAndLog(getClass(), "setNString(int, String)");
    }

    public void setRowId(int parameterIndex, RowId x) throws SQLException {
        throw JTSUnsupportedMethodException.getAndLog(getClass(), "setRowId(int, RowId)");
    }

    public void setSQLXML(int parameterIndex, SQLXML x) throws SQLException {
        throw JTSUnsupportedMethodException.getAndLog(getClass(), "setSQLXML(int, SQLXML)");
    }
}
