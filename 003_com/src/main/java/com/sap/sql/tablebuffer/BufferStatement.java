/*
 * Runs SQL statements for one buffered table, answering queries from a table buffer and keeping
 * that buffer in step with database changes. A query first reads the buffer through BufferAccess.
 * If the buffer object is not defined yet, the object is defined, loaded from the database with a
 * key-restricted SELECT, and read again. Any buffer failure during the read or the load makes the
 * query run on the native database statement instead. Updates, inserts and deletes always run
 * natively first; then the buffer is changed in place or invalidated, and finally synchronized.
 * setBufferStatementInfo can rebind the object to new statement info, and many JDBC options are
 * unsupported and throw.
 */
package com.sap.sql.tablebuffer;

import com.sap.sql.buffer.BufferAccess;
import com.sap.sql.buffer.BufferException;
import com.sap.sql.buffer.BufferLoadAccess;
import com.sap.sql.buffer.BufferNotAvailableException;
import com.sap.sql.buffer.BufferRecord;
import com.sap.sql.buffer.BufferRecordProcessor;
import com.sap.sql.buffer.DataLockedException;
import com.sap.sql.buffer.ObjectExistsException;
import com.sap.sql.buffer.ObjectNotDefinedException;
import com.sap.sql.buffer.RecordNotFoundException;
import com.sap.sql.catalog.Table;
import com.sap.sql.control.StatementManagerCommonStatement;
import com.sap.sql.jdbc.ExtendedStatement;
import com.sap.sql.jdbc.common.CommonPooledConnection;
import com.sap.sql.jdbc.common.UTCCalendar;
import com.sap.sql.log.Syslog;
import com.sap.sql.trace.TraceContext;

import java.io.InputStream;
import java.io.Reader;
import java.sql.Blob;
import java.sql.Clob;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.SQLWarning;

public class BufferStatement
  implements ExtendedStatement {

  /**
   * Thrown by bufferSelect and bufferLoad when the buffer cannot serve a query; executeQuery
   * catches it and runs the SQL on the native statement instead, so it carries no message.
   */
  static class TableBufferAccessException extends SQLException {
	  private static final long serialVersionUID = 1L;
  }

  private static final char DOUBLEQUOTE = '"';
  /**
   * Shared processor passed to deleteRecords in bufferDelete; queries use the per-statement
   * recordProcessor instead.
   */
  private static final BufferRecordProcessor proc = new TableBufferRecordProcessor();

  protected CommonPooledConnection commonPoolConn;
  protected Connection nativeConnection;
  protected BufferManager bufferManager;
  protected BufferAccess access;
  protected BufferStatementInfo stmtInfo;
  protected int stmtType;
  protected Table table;
  protected String tableName;
  /**
   * When true, buffer rows are changed in place after a native change; delete and insert also
   * require the manager's read-dirty flag, otherwise the buffer is invalidated.
   */
  protected boolean bufferModify;
  /**
   * Number of leading key columns that form the buffer key; bufferLoad builds its WHERE clause
   * from exactly this many columns, and bufferDefine passes it on.
   */
  protected int bufferKeyCnt;
  protected BufferRecordProcessor recordProcessor;
  protected ResultSet resultSet;
  /**
   * -1 means no update count; executeUpdate sets it to 0 and then to the native result.
   */
  protected int updateCount;
  /**
   * Passed unchanged to the buffer's getResultSet on every select.
   */
  protected int maxRows = 0;
  
  /**
   * Supplies the native database statement through getDbStmt; set by the five-argument constructor
   * or by setBufferStatementInfo.
   */
  private StatementManagerCommonStatement commonStmt;
  
  BufferStatement(
    CommonPooledConnection commonPoolConn,
    Connection nativeConnection,
    BufferAccess          access,
    BufferStatementInfo   stmtInfo) {
    this(commonPoolConn, nativeConnection, access, stmtInfo, null);
  }

  BufferStatement(
	      CommonPooledConnection commonPoolConn,
	      Connection nativeConnection,
	      BufferAccess          access,
	      BufferStatementInfo   stmtInfo,
	      StatementManagerCommonStatement commonStmt) {
    this.commonPoolConn = commonPoolConn;
    this.nativeConnection = nativeConnection;
    this.access = access;
    this.stmtInfo = stmtInfo;
    this.commonStmt = commonStmt;
    
    // Precondition: the connection's statement manager must be a BufferManager, or this cast
    // throws ClassCastException.
    bufferManager = (BufferManager) commonPoolConn.getStatementManager();

    
    // The same derived fields are recomputed by setBufferStatementInfo when the object is reused.
    table = stmtInfo.getTable();
    stmtType = stmtInfo.getStatementType();
    bufferModify = stmtInfo.getBufferModify();
    bufferKeyCnt = table.getBufferKeyCnt();
    tableName = table.getName();

    resultSet = null;
    updateCount = -1;

  }

  public ResultSet executeQuery(String sql, TraceContext traceContext) throws SQLException {

    // Built lazily on first query; setBufferStatementInfo builds it eagerly for SELECT statements.
    if (null == recordProcessor) {
      recordProcessor =
        new TableBufferRecordProcessor(
          stmtInfo.getQuerySpecification(), null, 
          stmtInfo, bufferManager.getOptimized());
    }

    try {
      // The key comes from the statement info alone, with no host variables.
      BufferRecord bufferKey = stmtInfo.getBufferKey(access, null);
      resultSet = bufferSelect(bufferKey);
      // Null means the buffer object was just defined and holds no rows, so rows for this key are
      // loaded and the buffer is read a second time.
      if (resultSet == null) {
        bufferLoad(bufferKey, null);
        resultSet = bufferSelect(bufferKey);
      }
    } catch (TableBufferAccessException ex) {
      // A failed buffer read or load lands here; the native statement is registered as current on
      // the connection only while it runs, and the finally block clears it even when the query
      // throws.
      ExtendedStatement nativeStmt = getNativeStmt();
      commonPoolConn.setCurrentStatement(nativeStmt);
      try {
        resultSet = nativeStmt.executeQuery(sql, traceContext);
      }
      finally {
        commonPoolConn.setCurrentStatement(null);
      }
    }
    return resultSet;
  }

  public int executeUpdate(String sql, TraceContext traceContext) throws SQLException {
    // Reset first so that a failing native call leaves 0 rather than a count from an earlier
    // execution.
    updateCount = 0;

    ExtendedStatement nativeStmt = getNativeStmt();
    commonPoolConn.setCurrentStatement(nativeStmt);  
    try {
      updateCount = nativeStmt.executeUpdate(sql, traceContext);
    }
    finally {
      commonPoolConn.setCurrentStatement(null); 
    }

    // Reached only after the native statement succeeded; an exception from it skips all buffer
    // maintenance.
    switch (stmtType) {
      case BufferStatementInfo.STMT_DELETE :
        // Delete and update touch the buffer only when rows were affected, while insert always
        // does; any other type, such as SELECT, leaves the buffer alone.
        if (updateCount > 0) bufferDelete(null);
        break;
      case BufferStatementInfo.STMT_INSERT :
        bufferInsert(null);
        break;
      case BufferStatementInfo.STMT_UPDATE :
        if (updateCount > 0) bufferUpdate(null);
        break;
      default :
      	break;
    }
    return updateCount;
  }

  public boolean execute(String sql, TraceContext traceContext) throws SQLException {
    // Returns true when the call produced a result set, as JDBC's execute does, and false for an
    // update count.
    if (stmtType == BufferStatementInfo.STMT_SELECT) {
      executeQuery(sql, traceContext);
      return true;
    }
    else {
      executeUpdate(sql, traceContext);
      return false;
    }
  }

  public ResultSet executeQuery(String sql) throws SQLException {
    return executeQuery(sql, (TraceContext)null);
  }

  public int executeUpdate(String sql) throws SQLException {
    return executeUpdate(sql, (TraceContext)null);
  }

  public boolean execute(String sql) throws SQLException {
    return execute(sql, (TraceContext)null);
  }



  /**
   * The finally block drops the references even when closing the result set throws, so the
   * statement cannot run again; commonPoolConn and resultSet are not cleared.
   */
  public void close() throws SQLException {
    try {
      if (resultSet != null) resultSet.close();
    }
    finally {
      nativeConnection = null;
      bufferManager = null;
      access = null;
      stmtInfo = null;
      table = null;
      recordProcessor = null;
      tableName = null;
      commonStmt = null;
    }
  }

  /**
   * Reports a fixed 0, while setting the size is unsupported.
   */
  public int getMaxFieldSize() throws SQLException {
    return 0;
  }

  public void setMaxFieldSize(int max) throws SQLException {
		// Unsupported options throw an exception that the helper creates and logs.
		throw TableBufferUnsupportedMethodException.getAndLog(getClass(),
																"setMaxFieldSize(int)");
  }

	public int getMaxRows() throws SQLException {
    return maxRows;
	}

	public void setMaxRows(int max) throws SQLException {
    // Stored without checks and passed unchanged to the buffer on the next select.
    maxRows = max;
  }

  public void setEscapeProcessing(boolean enable)
	  throws SQLException {
		throw TableBufferUnsupportedMethodException.getAndLog(getClass(),
																"setEscapeProcessing(boolean enable)");
	}

  public int getQueryTimeout()
	  throws SQLException {
    throw TableBufferUnsupportedMethodException.getAndLog(getClass(),
                                            "getQueryTimeout()");
	}

  public void setQueryTimeout(int seconds)
	  throws SQLException {
    throw TableBufferUnsupportedMethodException.getAndLog(getClass(),
                                            "setQueryTimeout(int seconds)");
	}

  public void cancel()
	  throws SQLException {
    throw TableBufferUnsupportedMethodException.getAndLog(getClass(),
                                          "cancel()");
	}

  public SQLWarning getWarnings() throws SQLException {
    // No warnings are collected, so this is always null and clearWarnings does nothing.
    return null;
  }

  public void clearWarnings() throws SQLException {
  }

  public void setCursorName(String name)
	  throws SQLException {

    throw TableBufferUnsupportedMethodException.getAndLog(getClass(),
                                    "setCursorName(String name)");
	}

  public ResultSet getResultSet()
	  throws SQLException {
    // The last result from executeQuery, which is the native result set when the query could not
    // be served from the buffer.
    return resultSet;
	}

  public int getUpdateCount()
	  throws SQLException {
    return updateCount;
  }

  public boolean getMoreResults()
	  throws SQLException {

    throw TableBufferUnsupportedMethodException.getAndLog(getClass(),
                                        "getMoreResults()");
	}

  public void setFetchDirection(int direction)
	  throws SQLException {
    throw TableBufferUnsupportedMethodException.getAndLog(getClass(),
                                            "setFetchDirection(int)");
  }

  public int getFetchDirection()
	  throws SQLException {
    throw TableBufferUnsupportedMethodException.getAndLog(getClass(),
                                            "getFetchDirection()");
  }

  public void setFetchSize(int rows)
	  throws SQLException {
    throw TableBufferUnsupportedMethodException.getAndLog(getClass(),
                                            "setFetchSize(int)");
  }

  public int getFetchSize()
	  throws SQLException {
    throw TableBufferUnsupportedMethodException.getAndLog(getClass(),
                                            "getFetchSize()");
  }

  public int getResultSetConcurrency()
	  throws SQLException {
    throw TableBufferUnsupportedMethodException.getAndLog(getClass(),
                                            "getResultSetConcurrency()");
  }

  public int getResultSetType()
	  throws SQLException {
    throw TableBufferUnsupportedMethodException.getAndLog(getClass(),
                                            "getResultSetType()");
  }

  public void addBatch(String sql) throws SQLException {
    throw TableBufferUnsupportedMethodException.getAndLog(getClass(),
                                                    "addBatch(String)");
  }

  public void clearBatch() throws SQLException {
    throw TableBufferUnsupportedMethodException.getAndLog(getClass(),
                                                    "clearBatch()");
  }

  public int[] executeBatch() throws SQLException {
		throw TableBufferUnsupportedMethodException.getAndLog(getClass(),
																"executeBatch()");
  }

  public Connection getConnection()
	  throws SQLException {
		throw TableBufferUnsupportedMethodException.getAndLog(getClass(),
															  "getConnection()");
	}

  public boolean execute(String sql, int autoGeneratedKeys)
	  throws SQLException {
	  return false;
  }

  public boolean execute(String sql, int[] columnIndexes)
	  throws SQLException {
    return false;
  }

  public boolean execute(String sql, String[] columnNames)
	  throws SQLException {
    return false;
  }

  public int executeUpdate(String sql, int autoGeneratedKeys)
	  throws SQLException {
    return -1;
  }

  public int executeUpdate(String sql, int[] columnIndexes)
  	throws SQLException {
    return -1;
  }

  public int executeUpdate(String sql, String[] columnNames)
    throws SQLException {
    return -1;
  }

  public ResultSet getGeneratedKeys() throws SQLException {
  	return null;
  }
  
  public boolean getMoreResults(int current)
		throws SQLException
	{
    return false;
	}
  public int getResultSetHoldability()
		throws SQLException
  {
    return -1;
  }




  /**
   * Rebinds this object to new statement info. It needs bufferManager, so it cannot follow
   * close(). Unlike the constructor, it builds the query processor at once for SELECT, keeps the
   * old processor for other types, and clears the previous result and update count.
   */
  void setBufferStatementInfo(BufferStatementInfo stmtInfo, StatementManagerCommonStatement commonStmt) {


    this.stmtInfo = stmtInfo;
    table = this.stmtInfo.getTable();
    stmtType = this.stmtInfo.getStatementType();
    bufferModify = this.stmtInfo.getBufferModify();
    bufferKeyCnt = table.getBufferKeyCnt();
    tableName = table.getName();

    if (stmtType == BufferStatementInfo.STMT_SELECT) {

      recordProcessor =
        new TableBufferRecordProcessor(
          stmtInfo.getQuerySpecification(),
          null,
          this.stmtInfo,
          bufferManager.getOptimized());
    }

    resultSet = null;
    updateCount = -1;

    this.commonStmt = commonStmt;
  }

  /**
   * Overrides the table's buffer key count, which changes the WHERE clause bufferLoad generates
   * and the count bufferDefine registers.
   */
  void setBufferKeyCnt(int bufferKeyCnt) {
    this.bufferKeyCnt = bufferKeyCnt;
  }

  /**
   * Returns the buffer's result set for the key, limited by maxRows. If the buffer object is
   * undefined, it defines the object and returns null so the caller loads and retries. If that
   * definition fails, the failure is logged and TableBufferAccessException is thrown; any other
   * BufferException maps to the same exception.
   */
  ResultSet bufferSelect(BufferRecord bufferRecord)
    throws TableBufferAccessException {

    try {
      return access.getResultSet(tableName, bufferRecord, recordProcessor, maxRows);
    }
    catch (ObjectNotDefinedException ex) {
      try {
        bufferDefine();
      }
      catch (SQLException e) {
        Syslog.createAndLogOpenSQLException(
          this,
          "com.sap.sql.tablebuffer_1204",
          null, 
					e);
        throw new TableBufferAccessException();
      }
      return null;
    }
    catch (BufferException ex) {
      throw new TableBufferAccessException();
    }
  }

  /**
   * Copies the rows matching the buffer key from the database into the buffer. With bufferKeyCnt
   * 2, table T and key columns A, B the text is SELECT * FROM "T" WHERE "A" = ? AND "B" = ? ORDER
   * BY "A", "B". With bufferKeyCnt 0 there is no WHERE and no ORDER BY, so every row is read.
   * Buffer errors and SQL errors both end as TableBufferAccessException, so executeQuery falls
   * back to the native statement.
   */
  void bufferLoad(BufferRecord bufferKey, BufferHostVars hostVals) throws SQLException {
		int isolationLevel = -1;
		int vendorID = commonPoolConn.getConnectionContext().getVendorID();
		PreparedStatement loadStmt = null;
		String stmtTxt = null;
		ResultSet rs = null;
		com.sap.sql.catalog.Table newTable = 
			commonPoolConn.getCatalogReader().getTable(table.getName());
		// The change is only logged; a returned exception is not thrown, so the load continues
		// with the table definition this statement holds.
		if (newTable != null && newTable != table
		   && bufferKeyCnt != newTable.getBufferKeyCnt()
		   && newTable.getBufferKeyCnt()!=0){
			TableBufferRTUnsupportedOperationException.getAndLog(getClass(),
					"The table definition of "+tableName
					+" has been modified while the statement was running.");
		}
		// vendors 1 and 5 keep their isolation level
		if(vendorID != 1 && vendorID != 5)
		{
		  // The previous level is saved so the finally block can restore it; meanwhile the load
		  // reads at READ COMMITTED.
		  isolationLevel = nativeConnection.getTransactionIsolation();
		  nativeConnection.setTransactionIsolation(Connection.TRANSACTION_READ_COMMITTED);
		}
		try{
			int i;
			StringBuffer order = null;
			StringBuffer stmt;
			stmt = new StringBuffer().append("SELECT * FROM ");
			toDelimitedIdentifier(tableName,stmt);
			// i starts at 1 because key names and parameter indexes are 1-based; the first column
			// opens WHERE and ORDER BY, and later ones add AND and a comma.
			for (i = 1; i<=bufferKeyCnt;i++){
				if(i==1){
					stmt.append(" WHERE ");
					order=new StringBuffer().append(" ORDER BY ");
				}
				else {
					stmt.append(" AND ");
					order.append(", ");
				}
				toDelimitedIdentifier(stmtInfo.getName(i),stmt);
				stmt.append(" = ?");
				toDelimitedIdentifier(stmtInfo.getName(i),order);
			}
			stmtTxt = stmt.toString();
			if (order != null) stmtTxt = stmtTxt + order.toString();
			if ( vendorID == 1){
				stmtTxt = stmtTxt + " WITH CS";			
			}
			loadStmt = nativeConnection.prepareStatement(stmtTxt);
			// Timestamps are bound with the UTC calendar, the same calendar copyToBufferRecord
			// uses to read them back, so key values and loaded values are converted alike.
			for (i = 1; i<=bufferKeyCnt;i++){
				Object value = stmtInfo.getValue(i,hostVals);
				if(value instanceof String) {
					loadStmt.setString(i,(String)value);
				}
				else if(value instanceof java.sql.Timestamp) {
						loadStmt.setTimestamp(i,(java.sql.Timestamp)value, UTCCalendar.getInstance());
				}
				else {
					loadStmt.setObject(i,value);
				}
			}
			// The connection's transaction state is recorded with the isolation level now in
			// effect, just before the load query runs.
			commonPoolConn.setTransactionState(
				   2,
				   nativeConnection.getTransactionIsolation());
			commonPoolConn.setCurrentStatement(loadStmt);
			try{
				rs = loadStmt.executeQuery();
			} finally {
				commonPoolConn.setCurrentStatement(null);
			}
			// The buffer load is opened only after the query succeeded; from here each path must
			// end or abort it.
			BufferLoadAccess loadAccess = access.loadData(tableName, bufferKey);
			BufferRecord bufferRecord;
			try {
				// Maps logical column i to its result set index by name, because SELECT * need not
				// return columns in catalog order; if column 1 comes back third, entry 0 holds 3.
				int[] mapLogical2DatabasePos = new int[table.getColumnCnt()];
				for(i=1; i <= table.getColumnCnt(); i++)
				  mapLogical2DatabasePos[i-1] = rs.findColumn(table.getColumn(i).getName());
				Class[] columnClass = null;
				while (rs.next()) {
					// Built only on the first row, so an empty result never computes column
					// classes.
					if ( null == columnClass )
						columnClass = createColumnClass();
					bufferRecord = access.getBufferRecord(table.getColumnCnt());
					for (i = 1; i<=table.getColumnCnt();i++) {
						copyToBufferRecord(
								i,
								mapLogical2DatabasePos[i-1],
								rs,
								bufferRecord,
								columnClass[i-1]);
					}
					loadAccess.put(bufferRecord);
				}
				// Also runs on an empty result, which completes a load with no records.
				loadAccess.end();
			} catch (DataLockedException lockedEx) {
				// A lock conflict is rethrown without aborting the load, while SQL and runtime
				// failures abort it first.
				throw lockedEx;
			} catch (SQLException sqlEx) {
				loadAccess.abort();
				throw sqlEx;
			} catch (RuntimeException rtEx) {
				loadAccess.abort();
				throw rtEx;
			}
		}
		catch (BufferException  bufferEx)
		{
			throw new TableBufferAccessException();
		}
		catch (SQLException sqlEx) {
			// The failing statement text is logged with the connection ID before the error becomes
			// a TableBufferAccessException.
			Syslog.logSQLException(this,
			                       sqlEx,
				  				   commonPoolConn.getConnectionContext().getConnectionID(),
								   stmtTxt);
			throw new TableBufferAccessException();
		}
		finally
		{
			if (rs != null) rs.close();
			if (loadStmt != null ) loadStmt.close();
			// On vendors 1 and 5 the level was never changed, so isolationLevel stays -1 and no
			// restore happens.
			if(vendorID != 1 && vendorID != 5)
			{
				nativeConnection.setTransactionIsolation(isolationLevel);		
			}	
		}
	}

  private Class[] createColumnClass() {
    // Entry i-1 holds the default Java class for column i's JDBC type; copyToBufferRecord uses it
    // to choose the getter.
    Class[] columnClass = new Class[table.getColumnCnt()];
    for(int i = 1; i <= table.getColumnCnt(); i++) {
      com.sap.sql.catalog.Column col = table.getColumn(i);
      columnClass[i-1] = com.sap.sql.types.CommonTypes.defaultMapping(col.getJdbcType());
    }
    return columnClass;
  }

  /**
   * Mirrors a successful native delete in the buffer. With bufferModify and read-dirty set,
   * matching records are deleted within the manager's transaction; a missing record is ignored and
   * any other failure invalidates the key. Otherwise the key is invalidated. A
   * BufferNotAvailableException is ignored, other errors invalidate the whole object, and
   * synchronization always runs in finally.
   */
  void bufferDelete(BufferHostVars hostVals) throws SQLException {

    // Built before the try, so a failure here propagates without synchronizing.
    BufferRecord bufferKey = stmtInfo.getBufferKey(access, hostVals);

    try {


      if (bufferModify && bufferManager.getReadDirty()) {

        try {
          access.deleteRecords(
            bufferManager.getTransaction(),
            tableName,
            bufferKey,
            proc);
        }
        catch (RecordNotFoundException e) {
        }
        catch (Exception e) {
          bufferInvalidate(bufferKey);
        }
      }
      else {
        bufferInvalidate(bufferKey);
      }
    }
    catch (BufferNotAvailableException ex) {
    }
    catch (Exception ex) {
      bufferInvalidate(null);
    }
    finally {
      BufferManager.bufferSynchronize(commonPoolConn, tableName, bufferKey);
    }
  }

  /**
   * Like bufferDelete, but the in-place path builds a full record from the host variables and
   * inserts it; it has no RecordNotFoundException case, so any insert failure invalidates the key.
   */
  void bufferInsert(BufferHostVars hostVals) throws SQLException {
    BufferRecord bufferKey = stmtInfo.getBufferKey(access, hostVals);

    try {

      if (bufferModify && bufferManager.getReadDirty()) {

        try {
          BufferRecord bufferRecord = access.getBufferRecord(table.getColumnCnt());
          stmtInfo.fillInsertBufferRecord(bufferRecord, hostVals);

          access.insertRecord(
            bufferManager.getTransaction(),
            tableName,
            bufferRecord);
        }
        catch (Exception e) {
          bufferInvalidate(bufferKey);
        }
      }
      else {
        bufferInvalidate(bufferKey);
      }
    }
    catch (BufferNotAvailableException ex) {
    }
    catch (Exception ex) {
      bufferInvalidate(null);
    }
    finally {
      BufferManager.bufferSynchronize(commonPoolConn, tableName, bufferKey);
    }
  }

  /**
   * Unlike delete and insert, bufferModify alone picks the in-place path, and read-dirty then
   * decides between updating the record and invalidating the key. Without bufferModify the whole
   * object is invalidated.
   */
  void bufferUpdate(BufferHostVars hostVals) throws SQLException {

    BufferRecord bufferKey = stmtInfo.getBufferKey(access, hostVals);

    try {

      if (bufferModify) {

        try {
          BufferRecord bufferRecord = access.getBufferRecord(table.getColumnCnt());
          boolean rc = stmtInfo.fillUpdateBufferRecord(bufferRecord, hostVals);

          // When the record cannot be filled, the whole object is invalidated and the key is
          // cleared, so the finally block synchronizes with a null key; the return still runs that
          // finally.
          if (!rc) {
            bufferInvalidate(null);
            bufferKey = null;
            return;
          }

          if (bufferManager.getReadDirty()) {

            access.updateRecord(
              bufferManager.getTransaction(),
              tableName,
              bufferRecord);

          }
          else {
            bufferInvalidate(bufferKey);
          }
        }
        catch (RecordNotFoundException e) {
        }
        catch (Exception e) {

          bufferInvalidate(bufferKey);
        }
      }
      else {
        bufferInvalidate(null);
      }
    }
    catch (BufferNotAvailableException ex) {
    }
    catch (Exception ex) {
      bufferInvalidate(null);
    }
    finally {
      BufferManager.bufferSynchronize(commonPoolConn, tableName, bufferKey);
    }
  }

  /**
   * Registers the buffer object for this table with its primary key positions, buffer key count
   * and column count. Primary key columns at positions 1 and 3 give keyInd {1, 3}. An object that
   * already exists is accepted silently.
   */
  private void bufferDefine() throws SQLException {
    com.sap.sql.catalog.Table presentTable =
      commonPoolConn.getCatalogReader().getTable(tableName);
    // A catalog change is only logged; the definition still uses the table this statement holds.
    if (presentTable != table)
      TableBufferRTUnsupportedOperationException.getAndLog(getClass(),
             "bufferDefine: The table definition of "
             + tableName
             + " has been modified while the statement was running.");
    try {
      int keyCnt = table.getPrimaryKeyCnt();
      int[] keyInd = new int[keyCnt];
      for (int i = 0; i < keyCnt; i++) {
        keyInd[i] = table.getPrimaryKeyColumn(i + 1).getPosition();
      }

      access.defineObject(
        table.getName(),
        keyCnt,
        bufferKeyCnt,
        table.getColumnCnt(),
        keyInd);
    }
    catch (ObjectExistsException ex) {
    }
  }

  /**
   * Callers pass either the statement's key or null, and the call uses the manager's current
   * transaction.
   */
  private void bufferInvalidate(BufferRecord bufferKey)
		throws com.sap.sql.buffer.IllegalArgumentException, BufferNotAvailableException {

		access.invalidateObject(bufferManager.getTransaction(),
								tableName,
								bufferKey);
  }

	private ExtendedStatement getNativeStmt() throws SQLException {
		// Asks the common statement for the database statement that matches the parsed SQL
		// statement's type.
		return commonStmt.getDbStmt(stmtInfo.getSQLStatement().getStatementType());
	}
  /**
   * Copies one result set column into the buffer record at its logical index. Primitive getters
   * return 0 or false for SQL NULL, so wasNull decides between a boxed value and null. Object
   * getters pass NULL straight through.
   */
  private void copyToBufferRecord(int columnIndex, int columnIndexOnDb, ResultSet rs,
      BufferRecord bufRec, Class clazz) throws SQLException {

    if(null == clazz) 
      throw TableBufferRTIllegalArgumentException.getAndLog(getClass(),
              "com.sap.exception.standard_0001", "clazz");

    if(clazz == String.class) bufRec.setString(columnIndex, rs.getString(columnIndexOnDb));
    else if (clazz == short.class || clazz == Short.class) {
      short value = rs.getShort(columnIndexOnDb);
      bufRec.setShort(columnIndex, (rs.wasNull() ? null : Short.valueOf(value)));
    }
    else if (clazz == int.class || clazz == Integer.class) {
      int value = rs.getInt(columnIndexOnDb);
      bufRec.setInteger(columnIndex, (rs.wasNull() ? null : Integer.valueOf(value)));
    }
    else if (clazz == long.class || clazz == Long.class) {
      long value = rs.getLong(columnIndexOnDb);
      bufRec.setLong(columnIndex, (rs.wasNull() ? null : Long.valueOf(value)));
    }
    else if (clazz == float.class || clazz == Float.class) {
      float value = rs.getFloat(columnIndexOnDb);
      bufRec.setFloat(columnIndex, (rs.wasNull() ? null : Float.valueOf(value)));
    }
    else if (clazz == double.class || clazz == Double.class) {
      double value = rs.getDouble(columnIndexOnDb);
      bufRec.setDouble(columnIndex, (rs.wasNull() ? null : Double.valueOf(value)));
    }
    else if (clazz == boolean.class || clazz == Boolean.class) {
      boolean value = rs.getBoolean(columnIndexOnDb);
      bufRec.setBoolean(columnIndex, (rs.wasNull() ? null : new Boolean(value)));
    }
    else if (clazz == byte.class || clazz == Byte.class) {
      byte value = rs.getByte(columnIndexOnDb);
      bufRec.setByte(columnIndex, (rs.wasNull() ? null : Byte.valueOf(value)));
    }
    else if (clazz == byte[].class) {
      bufRec.setByteArray(columnIndex, rs.getBytes(columnIndexOnDb));
    }
    else if (clazz == java.math.BigDecimal.class)
      bufRec.setBigDecimal(columnIndex, rs.getBigDecimal(columnIndexOnDb));
    else if (clazz == java.sql.Date.class)
      bufRec.setDate(columnIndex, rs.getDate(columnIndexOnDb));
    else if (clazz == java.sql.Time.class)
      bufRec.setTime(columnIndex, rs.getTime(columnIndexOnDb));
    else if (clazz == java.sql.Timestamp.class)
      bufRec.setTimestamp(columnIndex, rs.getTimestamp(columnIndexOnDb, UTCCalendar.getInstance()));
    else if (clazz == java.sql.Clob.class) {
      Clob clob = rs.getClob(columnIndexOnDb);
      if (!rs.wasNull() && null != clob) { 
        long clobLength = clob.length();
        // The limit check uses twice the character count, so a 1000-character CLOB is checked as
        // 2000; too large a LOB throws instead of being loaded.
        if (!access.isLoadable((2*clobLength))) {
          throw TableBufferLOBException.getAndLog(getClass(), 
                  "com.sap.sql.jdbc.common_1113",
                  new Object[] {new Integer(columnIndex),
                                "CLOB", 
                                new Long(clobLength)});
        }
        Reader clobReader = clob.getCharacterStream();
        // The long length is cast to int to size the array, and readReader must fill exactly that
        // many characters.
        bufRec.setCharArray(columnIndex, readReader(clobReader, (int)clobLength, columnIndex));
      } 
      else bufRec.setCharArray(columnIndex, null);
    } 
    else if (clazz == java.sql.Blob.class) { 
      Blob blob = rs.getBlob(columnIndexOnDb);
      if (!rs.wasNull() && null != blob) { 
        long blobLength = blob.length();
        if (!access.isLoadable((blobLength))) {
          throw TableBufferLOBException.getAndLog(getClass(), 
                  "com.sap.sql.jdbc.common_1113",
                  new Object[] {new Integer(columnIndex),
                                "BLOB", 
                                new Long(blobLength)});
        }
        InputStream inputStream = blob.getBinaryStream();
        bufRec.setByteArray(columnIndex, readInputStream(inputStream, (int)blobLength, columnIndex));
      } 
      else bufRec.setByteArray(columnIndex, null);
        
    }
    else {
      throw TableBufferRTIllegalArgumentException.getAndLog(getClass(),
        "com.sap.exception.standard_0027", "clazz", clazz.getName());
    }  
  }
  
  /**
   * Reads exactly length characters, looping because read may return fewer than asked: for length
   * 10, reads of 6 and 4 fill the array and stop the loop. A length of 0 skips the loop and
   * returns an empty array. End of stream before length is reached throws with the count read and
   * the count expected.
   */
  char[] readReader(Reader reader, int length, int columnIndex) throws TableBufferException {
    char[] charArray = new char[length];
    int numChars=0, readChars=0;
    try { 
      while (-1 != numChars && readChars != length) {   
        numChars = reader.read(charArray,  readChars, (length -readChars));
        if (-1 != numChars) readChars = readChars + numChars;        
      }
      reader.close();   
    }
    catch (Exception e) {
      // Which message is used depends on whether the last read returned -1: if not, the stream is
      // closed quietly before throwing.
      if ( -1 != numChars ) {
         try { reader.close(); } catch (Exception ex) { }
         throw TableBufferLOBException.getAndLog(getClass(), 
                 "com.sap.sql.jdbc.common_1110",
                 new Object[] {new Integer(columnIndex),"java.io.Reader", e.getMessage()});
       }
       else {
         throw TableBufferLOBException.getAndLog(getClass(), 
                 "com.sap.sql.jdbc.common_1110",
                 new Object[] {new Integer(columnIndex),"java.io.Reader.close()", e.getMessage()});
       }
    }
    if (-1 == numChars) {        
      throw TableBufferLOBException.getAndLog(getClass(), 
              "com.sap.sql.jdbc.common_1111",
              new Object[] {new Integer(columnIndex),"java.io.Reader",
                            new Long(readChars), new Long(length)});
    }
    return charArray;
  }
  
  /**
   * Same loop and error handling as readReader, for bytes from an InputStream.
   */
  byte[] readInputStream(InputStream x, int length, int columnIndex) throws TableBufferException {
    byte[] byteArray = new byte[length];
    int numBytes=0, readBytes=0;
    try {
      while (-1 != numBytes && readBytes != length) {   
        numBytes = x.read(byteArray,  readBytes, (length - readBytes));
        if (-1 != numBytes) readBytes = readBytes + numBytes;        
      }             
      x.close(); 
    }
    catch (Exception e) {
      if ( -1 != numBytes ) {
         try { x.close(); } catch (Exception ex) { }
         throw TableBufferLOBException.getAndLog(getClass(), 
                 "com.sap.sql.jdbc.common_1110",
                   new Object[] {new Integer(columnIndex),"java.io.InputStream", e.getMessage()});
      }
      else {
        throw TableBufferLOBException.getAndLog(getClass(), 
                "com.sap.sql.jdbc.common_1110",
                new Object[] {new Integer(columnIndex),"java.io.InputStream.close()", e.getMessage()});
      }
    }
    if (-1 == numBytes) {
      throw TableBufferLOBException.getAndLog(getClass(), 
              "com.sap.sql.jdbc.common_1111",
              new Object[] {new Integer(columnIndex),"java.io.Reader",
                            new Long(readBytes), new Long(length)});
    }
    return byteArray;
  }

	/**
	 * Wraps the name in double quotes and doubles each embedded quote, so a"b becomes "a""b".
	 */
	private final void toDelimitedIdentifier(String name,
													 StringBuffer textBuffer) {
		textBuffer.append(DOUBLEQUOTE);
		char c;
		for (int i = 0; i < name.length(); i++) {
			c = name.charAt (i);
			textBuffer.append(c);
			if (c == DOUBLEQUOTE) textBuffer.append(DOUBLEQUOTE);
		} 
		textBuffer.append(DOUBLEQUOTE);
	}

	public boolean isClosed() throws SQLException {
		// These JDBC methods throw an error from Syslog; the two close-on-completion methods below
		// throw the runtime UnsupportedOperationException instead of an SQLException.
		throw Syslog.createUnsupportedMethodError(this, "isClosed()");
	}

	public boolean isPoolable() throws SQLException {
       throw Syslog.createUnsupportedMethodError(this, "isPoolable()");
	}

	public void setPoolable(boolean poolable) throws SQLException {
       throw Syslog.createUnsupportedMethodError(this, "setPoolable(boolean)");
	}

	public boolean isWrapperFor(Class<?> iface) throws SQLException {
       throw Syslog.createUnsupportedMethodError(this, "isWrapperFor(Class<?>)");

	}

	public <T> T unwrap(Class<T> iface) throws SQLException {
       throw Syslog.createUnsupportedMethodError(this, "unwrap(Class<T>)");
	}
	public boolean isCloseOnCompletion() throws SQLException {
		throw new UnsupportedOperationException(
				  "Method isCloseOnCompletion() is not supported");
	}
	public void closeOnCompletion() throws SQLException {
		throw new UnsupportedOperationException(
				  "Method closeOnCompletion() is not supported");
	}
}
