package com.sap.sql.jts;

import com.sap.exception.standard.SAPIllegalArgumentException;
import com.sap.sql.catalog.ColumnIterator;
import com.sap.sql.catalog.Table;
import com.sap.sql.catalog.ntab.NametabColumnData;
import com.sap.sql.catalog.ntab.NametabTableData;
import com.sap.sql.control.StatementManagerCommonStatement;
import com.sap.sql.jdbc.ConnectionContext;
import com.sap.sql.jdbc.ExtendedStatement;
import com.sap.sql.jdbc.common.CommonPooledConnection;
import com.sap.sql.jdbc.dbsl.DBSLResultSet;
import com.sap.sql.jdbc.direct.DirectResultSet;
import com.sap.sql.jdbc.rsql.RSQLDeleteStatement;
import com.sap.sql.jdbc.rsql.RSQLInsertStatement;
import com.sap.sql.jdbc.rsql.RSQLSelectStatement;
import com.sap.sql.jdbc.rsql.RSQLStatement;
import com.sap.sql.jdbc.rsql.RSQLUpdateStatement;
import com.sap.sql.sqlparser.CommonSQLParserException;
import com.sap.sql.trace.TraceContext;
import com.sap.sql.tree.GeneralSelectStatement;
import com.sap.sql.tree.ResultDescriptor;
import com.sap.sql.tree.SQLStatement;
import com.sap.tc.logging.Location;

import java.io.InputStream;
import java.io.Reader;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.SQLWarning;
import java.sql.Statement;
import java.util.Locale;
import java.util.Vector;

/**
 * Statement executing an already parsed SQL statement tree, either via RSQL access
 * or via the native database statement.
 */
public class JTSStatement implements ExtendedStatement {

  private final static Location TRACE = Location.getLocation(JTSStatement.class);
    
  protected static final JTSInternalAccessException accessException = new JTSInternalAccessException();
  
  /** commonly shared pooled connection object */
  protected CommonPooledConnection commonPoolConn;  
  protected ConnectionContext connectionContext;
  protected JTSManager jtsManager;
  /** buffer synchronization ID */
  protected String syncID;
  /** some static data needed to handle this type of statement */
  protected JTSStatementInfo stmtInfo;
  protected int stmtType;    // statement type of last statement
  protected Table table;
  protected String tableName;
  protected int jtsKeyCnt;
  protected ResultSet resultSet;
  protected RSQLStatement rsqlStatement;  
  protected int updateCount;
  protected int maxRows = 0;
  protected StatementManagerCommonStatement commonStmt;
  protected boolean RSQLAccess;

  
  JTSStatement(CommonPooledConnection commonPoolConn, JTSStatementInfo stmtInfo, StatementManagerCommonStatement commonStmt) {
    this.commonPoolConn = commonPoolConn;
    this.stmtInfo = stmtInfo;
    this.commonStmt =  commonStmt;
    connectionContext = commonPoolConn.getConnectionContext();
    jtsManager = (JTSManager) commonPoolConn.getStatementManager();
    syncID = commonPoolConn.getBufferSyncID();
    table =  stmtInfo.getTable();
    stmtType = stmtInfo.getStatementType();
    // Statements without a table get key count 0 and a null name.
    jtsKeyCnt = table != null ? table.getBufferKeyCnt() : 0;
    tableName = table != null ? table.getName() : null;
    resultSet = null;
    updateCount = -1;
    
    RSQLAccess = stmtInfo.isRSQLAccess();
  }

  public ResultSet executeQuery(String sql) throws SQLException {

    // the statement has already been parsed, so the given SQL string is not checked
    
    if(RSQLAccess){
      resultSet = rsqlQuery(stmtInfo.getSQLStatement(),null);
    }
    else{
      // The native path runs SQL regenerated from the parsed tree for the connection's vendor; the
      // string passed in is overwritten.
      sql=stmtInfo.getSQLStatement().toSqlString(connectionContext.getVendorID());
    
      // by default max rows is zero
      getNativeStmt().setMaxRows(maxRows);
    
      resultSet = getNativeStmt().executeQuery(sql);
      ResultSet vendorResultSet = null;
      if (resultSet instanceof DirectResultSet) {
        vendorResultSet = ((DirectResultSet) resultSet).getVendorResultSet();
      } 
      
      // DBSL result sets read columns in physical table order, so the descriptors are reordered
      // before any row is read.
      if (vendorResultSet instanceof DBSLResultSet) {
        int[] physicalOrder = getDBSLResultSetColumnDescriptorOrder();
        ((DBSLResultSet) vendorResultSet).setResultSetColumnDescriptors(physicalOrder, getDBSLResultSetColumnDescriptor(physicalOrder),commonPoolConn.getCatalogReader());
      } 
    }
    
    return resultSet;

  }

  public int executeUpdate(String sql) throws SQLException {
    // Starts at 0 so an RSQL statement type other than 1, 2 or 3 returns 0 rather than the -1 left
    // from an earlier call.
    updateCount = 0;
    
    if(RSQLAccess){
      
      switch (stmtType){
      case JTSStatementInfo.STMT_UPDATE:{
        updateCount = rsqlUpdate(stmtInfo.getSQLStatement(),null);
        break;
      }
      case JTSStatementInfo.STMT_INSERT:{
        updateCount = rsqlInsert(stmtInfo.getSQLStatement(),null);
        break;
      }
      case JTSStatementInfo.STMT_DELETE:{
        updateCount = rsqlDelete(stmtInfo.getSQLStatement(),null);
        break;
      }
      }
    }
    else{
      sql=stmtInfo.getSQLStatement().toSqlString(connectionContext.getVendorID());  
      updateCount = getNativeStmt().executeUpdate(sql);
  
      // Now invalidate the local buffer, if this is desired
      JTSRecord syncRecord = stmtInfo.getInvalidateRecord(null);
  
      if (syncRecord != null) {
        syncRecord.invalidate();
      }
    }
    return updateCount;

  }

  /*
   * The trace context of the common statement is not used: the statement tree is executed as
   * parsed.
   */
  public ResultSet executeQuery(String sql, TraceContext traceContext) throws SQLException {
    return executeQuery(sql);
  }

  public int executeUpdate(String sql, TraceContext traceContext) throws SQLException {
    return executeUpdate(sql);
  }

  public boolean execute(String sql, TraceContext traceContext) throws SQLException {
    return execute(sql);
  }

  /*
   * Statement type 0 (SELECT) is executed as query, all others as update.
   */
  public boolean execute(String sql) throws SQLException {

    // The type comes from stmtInfo, so the sql argument never decides between query and update.
    if (stmtType == JTSStatementInfo.STMT_SELECT) {
      executeQuery(sql);
      return true;
    } else {
      executeUpdate(sql);
      return false;
    }
  }

  /**
   * The references are cleared in finally so the object is released even when closing the result
   * set or the RSQL statement throws.
   */
  public void close() throws SQLException {
    try{
      if (resultSet != null) {
        resultSet.close();
      }
      if (rsqlStatement != null) {
        rsqlStatement.close();
      }
    } finally{
      // remove references
      resultSet = null;
      rsqlStatement = null;
      jtsManager = null;
      commonStmt = null;
      connectionContext = null;
      stmtInfo = null;
      syncID = null;
      table = null;
      tableName = null;
    }

  }

  public int getMaxFieldSize() throws SQLException {
    return 0;
  }

  public void setMaxFieldSize(int max) throws SQLException {
    throw JTSUnsupportedMethodException.getAndLog(getClass(), "setMaxFieldSize(int)");
  }

  public int getMaxRows() throws SQLException {
    return maxRows;
  }

  public void setMaxRows(int max) throws SQLException {
    maxRows = max;    
  }

  public void setEscapeProcessing(boolean enable) throws SQLException {
    // Please note that in this case we give back an exception, which differs from the standard.
    // The JDBC driver should just ignore such statement, which is not done here.
    throw JTSUnsupportedMethodException.getAndLog(getClass(),"setEscapeProcessing(boolean enable)");
  }

  public int getQueryTimeout() throws SQLException {
    throw JTSUnsupportedMethodException.getAndLog(getClass(),"getQueryTimeout()");
  }

  public void setQueryTimeout(int seconds) throws SQLException {
    throw JTSUnsupportedMethodException.getAndLog(getClass(),"setQueryTimeout(int seconds)");
  }

  public void cancel() throws SQLException {
    throw JTSUnsupportedMethodException.getAndLog(getClass(),"cancel()");
  }

  public SQLWarning getWarnings() throws SQLException {
    return null;
  }

  public void clearWarnings() throws SQLException {
    return;
  }

  public void setCursorName(String name) throws SQLException {
    throw JTSUnsupportedMethodException.getAndLog(getClass(),"setCursorName(String name)");
  }

  /**
   * Returns the current result as a ResultSet object. This method should be called only once per
   * result.
   */
  public ResultSet getResultSet() throws SQLException {
    return resultSet;
  }

  public int getUpdateCount() throws SQLException {
    return updateCount;
  }

  public boolean getMoreResults() throws SQLException {
    throw JTSUnsupportedMethodException.getAndLog(getClass(),"getMoreResults()");
  }

  public void setFetchDirection(int direction) throws SQLException {
    throw JTSUnsupportedMethodException.getAndLog(getClass(),"setFetchDirection(int)");
  }

  public int getFetchDirection() throws SQLException {
    throw JTSUnsupportedMethodException.getAndLog(getClass(),"getFetchDirection()");
  }

  public void setFetchSize(int rows) throws SQLException {
    throw JTSUnsupportedMethodException.getAndLog(getClass(),"setFetchSize(int)");
  }

  public int getFetchSize() throws SQLException {
    throw JTSUnsupportedMethodException.getAndLog(getClass(),"getFetchSize()");
  }

  public int getResultSetConcurrency() throws SQLException {
    throw JTSUnsupportedMethodException.getAndLog(getClass(),"getResultSetConcurrency()");
  }

  public int getResultSetType() throws SQLException {
    throw JTSUnsupportedMethodException.getAndLog(getClass(),"getResultSetType()");
  }

  public void addBatch(String sql) throws SQLException {
    throw JTSUnsupportedMethodException.getAndLog(getClass(),"addBatch(String)");
  }

  public void clearBatch() throws SQLException {
    throw JTSUnsupportedMethodException.getAndLog(getClass(),"clearBatch()");
  }

  public int[] executeBatch() throws SQLException {
    throw JTSUnsupportedMethodException.getAndLog(getClass(),"executeBatch()");
  }

  public Connection getConnection() throws SQLException {
    throw JTSUnsupportedMethodException.getAndLog(getClass(),"getConnection()");
  }

  public boolean execute(String sql, int autoGeneratedKeys) throws SQLException {
    // not supported, does nothing
    return false;
  }

  public boolean execute(String sql, int[] columnIndexes) throws SQLException {
    // not supported, does nothing
    return false;
  }

  public boolean execute(String sql, String[] columnNames) throws SQLException {
    // not supported, does nothing
    return false;
  }

  public int executeUpdate(String sql, int autoGeneratedKeys) throws SQLException {
    // not supported, does nothing
    return -1;
  }

  public int executeUpdate(String sql, int[] columnIndexes) throws SQLException {
    // not supported, does nothing
    return -1;
  }

  public int executeUpdate(String sql, String[] columnNames) throws SQLException {
    // not supported, does nothing
    return -1;
  }

  public ResultSet getGeneratedKeys() throws SQLException {
    return null;
  }

  public boolean getMoreResults(int current) throws SQLException {
    return false;
  }

  public int getResultSetHoldability() throws SQLException {
    return -1;
  }

  /**
   * This method is used internally by JTS only. It re-initializes this statement with new
   * statement info, so that the object can be reused.
   * 
   * @param stmtInfo JTSStatementInfo object
   * @param commonStmt wrapped common statement
   */
  void setJTSStatementInfo(JTSStatementInfo stmtInfo, StatementManagerCommonStatement commonStmt) {
    this.stmtInfo = stmtInfo;
    table = stmtInfo.getTable();
    stmtType = stmtInfo.getStatementType();
    jtsKeyCnt = (table != null) ? table.getBufferKeyCnt() : 0;
    // This path upper-cases the table name, while the constructor keeps the catalog spelling.
    tableName = (table != null) ? table.getName().toUpperCase(Locale.ENGLISH) : null;
    
    // Results of the earlier statement are dropped. An open rsqlStatement stays and is closed by
    // the next rsql call.
    resultSet = null;
    updateCount = -1;
    this.commonStmt = commonStmt;
    RSQLAccess = stmtInfo.isRSQLAccess();
  }
  
  /**
   * Any RSQL statement that is still open is closed first, because only one is held per
   * JTSStatement.
   */
  protected int rsqlDelete(SQLStatement stmtTree, JTSHostVars hostVals )throws SQLException{
    if (rsqlStatement != null) {
      rsqlStatement.close();
      rsqlStatement = null;
    }
    Vector errorLog = new Vector();
    JTSDeleteVisitor jtsVisitor = new JTSDeleteVisitor(errorLog);

    jtsVisitor.setHostVals(hostVals);
    jtsVisitor.setCatalogReader(commonPoolConn.getCatalogReader());
    
    // create the statementTree
    stmtTree.accept(jtsVisitor);

    jtsVisitor.performChecks();
    // Errors collected by the visitor during the tree walk and performChecks are reported
    // together, each on its own line after a leading newline.
    if (errorLog.size() > 0) {
      String message = new CommonSQLParserException(errorLog).getMessage();
      throw new UnsupportedOperationException("\n" + message);
    }

    rsqlStatement = jtsVisitor.getRSQLDeleteStatement();
    return ((RSQLDeleteStatement) rsqlStatement).executeUpdate();

    
  }
  
  protected int rsqlInsert(SQLStatement stmtTree, JTSHostVars hostVals )throws SQLException{
    if (rsqlStatement != null) {
      rsqlStatement.close();
      rsqlStatement = null;
    }
    Vector errorLog = new Vector();
    JTSInsertVisitor jtsVisitor = new JTSInsertVisitor(errorLog);

    jtsVisitor.setHostVals(hostVals);
    jtsVisitor.setCatalogReader(commonPoolConn.getCatalogReader());
    
    // create the statementTree
    stmtTree.accept(jtsVisitor);

    jtsVisitor.performChecks();
    if (errorLog.size() > 0) {
      String message = new CommonSQLParserException(errorLog).getMessage();
      throw new UnsupportedOperationException("\n" + message);
    }

    rsqlStatement = jtsVisitor.getRSQLInsertStatement();
    return ((RSQLInsertStatement) rsqlStatement).executeUpdate();

    
  }
  
  protected int rsqlUpdate(SQLStatement stmtTree, JTSHostVars hostVals )throws SQLException{
    if (rsqlStatement != null) {
      rsqlStatement.close();
      rsqlStatement = null;
    }
    Vector errorLog = new Vector();
    JTSUpdateVisitor jtsVisitor = new JTSUpdateVisitor(errorLog);

    jtsVisitor.setHostVals(hostVals);
    jtsVisitor.setCatalogReader(commonPoolConn.getCatalogReader());
    
    // create the statementTree
    stmtTree.accept(jtsVisitor);

    jtsVisitor.performChecks();
    if (errorLog.size() > 0) {
      String message = new CommonSQLParserException(errorLog).getMessage();
      throw new UnsupportedOperationException("\n" + message);
    }

    rsqlStatement = jtsVisitor.getRSQLUpdateStatement();
    return ((RSQLUpdateStatement) rsqlStatement).executeUpdate();
  }
  
  
  // -----------------------------//
  // -- private or help methods --//
  // -----------------------------//

  private Statement getNativeStmt() throws SQLException {
    // The native statement is looked up by the tree's statement type, so each type can get its own
    // database statement from commonStmt.
    return commonStmt.getDbStmt(stmtInfo.getSQLStatement().getStatementType());
  }
    
  /**
   * Helper to read a reader into a char array. This method does not check the JDBC object's type,
   * this should be done by the caller before!
   * 
   * @param reader a valid reader
   * @param length how many characters shall be read
   * @param columnIndex index of column
   * @return a char array with the wanted content
   * @throws JTSException in case of IO error
   */
  char[] readReader(Reader reader, int length, int columnIndex) throws JTSException {
    // Requires length >= 0; the array is filled up to length characters or until the reader ends.
    char[] charArray = new char[length];
    int numChars = 0; // read characters of a single read pass from the stream
    int readChars = 0; // total read characters

    try {
      // read may return fewer characters than asked for, so the loop runs until the array is full
      // or the reader reports -1.
      while (numChars != -1 && readChars != length) {
        numChars = reader.read(charArray, readChars, (length - readChars));

        if (-1 != numChars) {
          readChars += numChars;
        }
      }

      // reader has been exhausted, we can close at this time

      reader.close();
    } catch (Exception ex) {
      // if the end of the stream has not been reached, the exception was thrown while reading,
      // so the stream is closed quietly; otherwise it was thrown by close()

      if (numChars != -1) {
        try {
          reader.close();
        } catch (Exception catchex) {
          // ignore this time
        }

        throw JTSLOBException.getAndLog(
          getClass(),
          "com.sap.sql.jdbc.common_1110",
          new Object[]{new Integer(columnIndex), "java.io.Reader", ex.getMessage()});
      } else {
        throw JTSLOBException.getAndLog(
          this.getClass(),
          "com.sap.sql.jdbc.common_1110",
          new Object[]{new Integer(columnIndex), "java.io.Reader.close()", ex.getMessage()});
      }
    }

    // numChars is -1 only when the reader ended early; a full read leaves the last count of the
    // pass.
    if (-1 == numChars) {
      // stream ended before the expected length was read
      throw JTSLOBException.getAndLog(
        getClass(),
        "com.sap.sql.jdbc.common_1111",
        new Object[]{new Integer(columnIndex), "java.io.Reader", new Long(readChars), new Long(length)});
    }

    return charArray;

  }
  
  /**
   * Same contract as readReader, but for bytes: the stream is closed when reading ends, and a
   * short stream throws.
   */
  byte[] readInputStream(InputStream inputStream, int length, int columnIndex) throws JTSException {
    byte[] byteArray = new byte[length];
    int numBytes = 0; // read bytes of a single read pass from the stream
    int readBytes = 0; // total read bytes

    try {
      // Partial reads are summed until length bytes are read or end of stream is reached.
      while (numBytes != -1 && readBytes != length) {
        numBytes = inputStream.read(byteArray, readBytes, (length - readBytes));

        if (-1 != numBytes) {
          readBytes += numBytes;
        }
      }

      // stream has been exhausted, we can close at this time

      inputStream.close();
    } catch (Exception ex) {
      // if the end of the stream has not been reached, the exception was thrown while reading,
      // so the stream is closed quietly; otherwise it was thrown by close()

      if (numBytes != -1) {
        try {
          inputStream.close();
        } catch (Exception catchex) {
          // ignore this time
        }

        throw JTSLOBException.getAndLog(
          getClass(),
          "com.sap.sql.jdbc.common_1110",
          new Object[]{new Integer(columnIndex), "java.io.InputStream", ex.getMessage()});
      } else {
        throw JTSLOBException.getAndLog(
          this.getClass(),
          "com.sap.sql.jdbc.common_1110",
          new Object[]{new Integer(columnIndex), "java.io.InputStream.close()", ex.getMessage()});
      }
    }

    // A stream that ends before length bytes have been read gives an error carrying the bytes read
    // and the bytes expected.
    if (-1 == numBytes) {
      // stream ended before the expected length was read
      throw JTSLOBException.getAndLog(
        getClass(),
        "com.sap.sql.jdbc.common_1111",
        new Object[]{new Integer(columnIndex), "java.io.InputStream", new Long(readBytes), new Long(length)});
    }

    return byteArray;

  }
  
  protected ResultDescriptor[] getResultSetColumnDescriptor () {
    GeneralSelectStatement selectTree = (GeneralSelectStatement) stmtInfo.getSQLStatement();
    ResultDescriptor[] columnsDescriptor = selectTree.getResultSetColumns();
    
    // A select tree without result columns cannot be described, so it is rejected rather than
    // handed on as null.
    if (null == columnsDescriptor) {
      throw new SAPIllegalArgumentException(TRACE, "com.sap.exception.standard_0001", new Object[]{"columns"});
    }
    
    return columnsDescriptor;
  }
  
  
  protected int[] getDBSLResultSetColumnDescriptorOrder () {
    GeneralSelectStatement selectTree = (GeneralSelectStatement) stmtInfo.getSQLStatement();
    ResultDescriptor[] columnsDescriptor = getResultSetColumnDescriptor();
    int[] physicalOrder = null; 
    
    // Only "select *" can differ from the catalog order; an explicit column list keeps the order
    // in which it was written, so null is returned.
    if (selectTree.isSelectAsterisk()) {
      NametabTableData ntab = (NametabTableData) table;
      boolean isPosValid = ntab.isDatabasePositionsValid ();
      // Without valid database positions the physical order cannot be computed, so the DBSL path
      // refuses the statement.
      if (! isPosValid) {
        String text = "Catalog for Table " + table.getName() +  " has no valid information for the database position" + 
                    " of the columns.";
        throw new UnsupportedOperationException(text );
      }
      // do any columns have different database position ?
      boolean changedOrder = false;
      ColumnIterator colIterator = ntab.getColumns();
      while(colIterator.hasNext())
      {
        NametabColumnData col = (NametabColumnData) colIterator.next();
        if(col.getPosition() != col.getDatabasePosition()) {
          changedOrder = true;
          break;
        }
      }
      // When every position equals its database position the order stays null, and callers then
      // use the logical descriptors unchanged.
      if (changedOrder) { 
        // The permutation covers all catalog columns, so it only fits a result that has exactly
        // one descriptor per table column.
        if (columnsDescriptor.length != ntab.getColumnCnt()) {
          String text = "Catalog for Table " + table.getName() +  " has " + ntab.getColumnCnt() + "columns, " + 
                     " but the number of resultDescriptors is " + columnsDescriptor.length;
          throw new UnsupportedOperationException(text );
        }
        physicalOrder = new int[columnsDescriptor.length];
        colIterator = ntab.getColumns();
        while(colIterator.hasNext())
        {
          NametabColumnData col = (NametabColumnData) colIterator.next();
          // Maps logical position (1-based) to database position (1-based), e.g. logical column 1
          // stored at database position 3 gives physicalOrder[0] = 3. A column with position 0 or
          // above the column count throws ArrayIndexOutOfBoundsException here.
          physicalOrder[col.getPosition()-1] = col.getDatabasePosition(); 
        }
        // Each entry must lie in 1..length, because getDBSLResultSetColumnDescriptor subtracts one
        // and uses the result as an index. Duplicate positions are not detected, so two columns
        // can overwrite the same slot.
        for (int j = 0; j < physicalOrder.length; j++) {
          if ((physicalOrder[j] < 1) || (physicalOrder[j] > physicalOrder.length)) {
            String text = "Catalog for Table " + table.getName() +  " has inconsistent database position for column " + 
                       j + ": " + physicalOrder[j];
            throw new UnsupportedOperationException(text );
          }
        }
      }
      return physicalOrder;
    } else {
      return physicalOrder;
    }
    
  }
  
  
  /**
   * Get physical resultSet Column Descriptors.
   * The DBSL path needs the columnDescriptors in physical order.
   * This order can be differ from logical order by using "select *".
   * @param physicalOrder physical order given by getDBSLResultSetColumnDescriptorOrder 
   * @return  physical resultSet Column Descriptors.
   */
  protected ResultDescriptor[] getDBSLResultSetColumnDescriptor (int[] physicalOrder) {
    if (physicalOrder == null) {
      return getResultSetColumnDescriptor ();
    }
    ResultDescriptor[] columnsDescriptor = getResultSetColumnDescriptor();
    ResultDescriptor[] physicalColumnsDescriptor = new ResultDescriptor[columnsDescriptor.length];
    for (int i = 0; i < physicalOrder.length; i++) {
      // Inverse of the mapping: the descriptor of logical column i goes to slot
      // physicalOrder[i]-1, e.g. physicalOrder {2,1} swaps the first two descriptors.
      physicalColumnsDescriptor[physicalOrder[i] - 1] = columnsDescriptor[i];
    }

    
    if (JTSStatement.TRACE.beDebug()) {
      JTSStatement.TRACE.debugT("Physical ResultSetColumnDescriptor");
      String output;
      for (int i =0; i < physicalColumnsDescriptor.length; i++){
        output = "Column["+i+"]";
        output += "/ ";
        output += "Name:"+physicalColumnsDescriptor[i].getName();
        output += "/ ";
        output += "JdbcTypeName:"+physicalColumnsDescriptor[i].getJdbcTypeName();
        output += "/ ";
        output += "JdbcType:"+physicalColumnsDescriptor[i].getJdbcType();
        output += "/ ";
        output += "Size:"+physicalColumnsDescriptor[i].getSize();
        output += "/ ";
        output += "ColumnIndex:"+physicalColumnsDescriptor[i].getColumnIndex();
        
        TRACE.debugT(output);
      }
    }
    
    return physicalColumnsDescriptor;
  }
  
  public ResultSet rsqlQuery(SQLStatement stmtTree, JTSHostVars hostVals)throws SQLException{
    
    // reopen case similar to jdbc standard
    if (rsqlStatement != null) {
      rsqlStatement.close();
      rsqlStatement=null;
    }
    Vector errorLog = new Vector();
    JTSVisitor jtsVisitor = new JTSVisitor(errorLog);
    
    jtsVisitor.setHostVals(hostVals);
    jtsVisitor.setCatalogReader(commonPoolConn.getCatalogReader());
    // Descriptors are set before the tree walk so the visitor can use them while building the
    // select.
    jtsVisitor.setResultSetColumnDescriptor(getResultSetColumnDescriptor());
    
    // create the statementTree
    stmtTree.accept(jtsVisitor);
    
    jtsVisitor.performChecks();
    if(errorLog.size() > 0){
      String message = new CommonSQLParserException(errorLog).getMessage();
      throw new UnsupportedOperationException("\n"+message);
    }
    
    rsqlStatement = jtsVisitor.getRSQLSelectStatement();
    
    ((RSQLSelectStatement) rsqlStatement).setMaxRows(maxRows);
    
    return ((RSQLSelectStatement) rsqlStatement).executeQuery();
  }

  /**
   * This class is just a dummy exception.
   */
  static class JTSInternalAccessException extends SQLException {
  }

  public void closeOnCompletion() throws SQLException {
    throw JTSUnsupportedMethodException.getAndLog(getClass(), "closeOnCompletion()");
  }

  public boolean isCloseOnCompletion() throws SQLException {
    throw JTSUnsupportedMethodException.getAndLog(getClass(), "isCloseOnCompletion()");
  }

  public boolean isClosed() throws SQLException {
    throw JTSUnsupportedMethodException.getAndLog(getClass(), "isClosed()");
  }

  public boolean isPoolable() throws SQLException {
    throw JTSUnsupportedMethodException.getAndLog(getClass(), "isPoolable()");
  }

  public boolean isWrapperFor(Class<?> iface) throws SQLException {
    throw JTSUnsupportedMethodException.getAndLog(getClass(), "isWrapperFor(Class)");
  }

  public void setPoolable(boolean poolable) throws SQLException {
    throw JTSUnsupportedMethodException.getAndLog(getClass(), "setPoolable(boolean)");
  }

  public <T> T unwrap(Class<T> iface) throws SQLException {
    throw JTSUnsupportedMethodException.getAndLog(getClass(), "unwrap(Class)");
  }
}
