/*
 * Base for the statement wrappers of the common connection layer. It holds a database statement
 * and a buffer statement to delegate to, the last result set and update count, and a handle state
 * that almost every JDBC call checks through validate() before acting. Most optional JDBC features
 * throw an unsupported-method error after validation, while fetch direction, concurrency and
 * result set type report fixed forward-only, read-only values. Static helpers walk a parsed SQL
 * tree to find queried and modified tables, resolve a view to its single base table, and parse SQL
 * with the pooled connection's analyzer and catalog reader. Instance helpers feed table statistics
 * and register the current physical statement with the pooled connection, and subclasses supply
 * close(boolean).
 */
package com.sap.sql.jdbc.common;

import com.sap.exception.standard.SAPIllegalArgumentException;
import com.sap.sql.catalog.CatalogReader;
import com.sap.sql.catalog.Table;
import com.sap.sql.jdbc.ConnectionContext;
import com.sap.sql.jdbc.ExtendedStatement;
import com.sap.sql.jdbc.MonitoredStatement;
import com.sap.sql.jdbc.ResourceHandle;
import com.sap.sql.jdbc.direct.DirectStatement;
import com.sap.sql.log.OpenSQLException;
import com.sap.sql.log.Syslog;
import com.sap.sql.tablebuffer.BufferStatement;
import com.sap.sql.tabstat.TableStatisticsManager;
import com.sap.sql.tree.DataManipulationStatement;
import com.sap.sql.tree.GeneralSelectStatement;
import com.sap.sql.tree.JoinedTable;
import com.sap.sql.tree.NonJoinQuery;
import com.sap.sql.tree.Query;
import com.sap.sql.tree.QuerySpecification;
import com.sap.sql.tree.SQLStatement;
import com.sap.sql.tree.TableReference;
import com.sap.tc.logging.Location;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.SQLWarning;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Set;

/**
 * Super class for common implementation of CommandStatement, PreparedStatement and CallableStatement.
 */
public abstract class AbstractCommonStatement implements Statement, MonitoredStatement, ResourceHandle {
	protected ConnectionContext connectionContext;
	protected CommonConnectionImpl commonConnection;
	
	/**
	 * Either wrapped statement may be null: setMaxRows forwards only to those that are set,
	 * warnings come only from the database one, and cancelStmt casts the database one to
	 * DirectStatement.
	 */
	protected ExtendedStatement wrappedDbStmt = null;
	protected ExtendedStatement wrappedBufStmt = null;
	protected CommonResultSet resultSet = null;
	/**
	 * Stays -1 until a subclass stores a count, so getUpdateCount reports no update count by
	 * default.
	 */
	protected int updateCount = -1;
	/**
	 * Volatile so a state change made on one thread is seen by validate on another without
	 * locking.
	 */
	protected volatile HandleState handleState = HandleState.OPEN;
	/**
	 * 0 is the JDBC value for no limit; keeping it here lets getMaxRows answer even when no
	 * wrapped statement exists.
	 */
	protected int maxRows = 0;
	
	/*
	 * Location for traces and exceptions of this class.
	 */
	private final static Location TRACE = Location.getLocation(AbstractCommonStatement.class.getName(), 
		 "opensqlkernel", "BC-JAS-PER-SQL");
	
	/**
	 * A separate location whose debug level decides whether ordinary CLOSED transitions record the
	 * caller's stack.
	 */
	private final static Location TRACE_CLOSE = Location.getLocation(AbstractCommonStatement.class.getName() + "_close", 
		 "opensqlkernel", "BC-JAS-PER-SQL");
	
	/**
	 * Holds the stack of whoever moved the handle out of OPEN, chained through causes when a
	 * record already exists; validate attaches it to the error it throws.
	 */
	private Exception closeStatementException = null;
	protected AbstractCommonStatement(CommonConnectionImpl commonConnection) {
		super();
		this.commonConnection = commonConnection;
		this.connectionContext = commonConnection.getConnectionContext();
	}
	
	/**
	 * The public close always forces; the meaning of force belongs to the subclass.
	 */
	public final void close() throws SQLException {
		close(true);
	}
	
	/**
	 * The JDBC cancel is rejected after validation; cancelling from inside the package goes
	 * through cancelStmt or cancelStatement instead.
	 */
	public final void cancel() throws SQLException {
		validate();
		throw Syslog.createUnsupportedMethodError(this, "cancel()");
	}
	
	/**
	 * Reports 0, meaning no limit, even though setting a limit is rejected.
	 */
	public final int getMaxFieldSize() throws SQLException {
		validate();
		return 0;
	}
	
	public final void setMaxFieldSize(int max) throws SQLException {
		validate();
		throw Syslog.createUnsupportedMethodError(this, "setMaxFieldSize(int)");
	}
	
	public final int getMaxRows() throws SQLException {
		validate();
		return maxRows;
	}
	
	/**
	 * Validation comes before the field changes, so a closed handle keeps its old limit; the exit
	 * trace sits in finally so it is written even when validate throws.
	 */
	public final void setMaxRows(int max) throws SQLException {
		if (TRACE.bePath()) TRACE.entering("setMaxRows()", new Object[] {new Integer(max)});
		try {
			validate();
			maxRows = max;
			if (wrappedDbStmt != null) wrappedDbStmt.setMaxRows(maxRows);
			if (wrappedBufStmt != null) wrappedBufStmt.setMaxRows(maxRows);
		} finally {
			if (TRACE.bePath()) TRACE.exiting();
		}	
	}
	
	public final void setEscapeProcessing(boolean enable) throws SQLException {
		validate();
		throw Syslog.createUnsupportedMethodError(this, "setEscapeProcessing(boolean)");
	}
	
	public final int getQueryTimeout() throws SQLException {
		validate();
		throw Syslog.createUnsupportedMethodError(this, "getQueryTimeout()");
	}
	
	public void setQueryTimeout(int seconds) throws SQLException {
		validate();
		throw Syslog.createUnsupportedMethodError(this, "setQueryTimeout(int)");
	}
	
	/**
	 * No validation here, so warnings can still be read after closing while wrappedDbStmt is set;
	 * after invalidate this returns null.
	 */
	public final SQLWarning getWarnings() throws SQLException {
		return wrappedDbStmt != null ? wrappedDbStmt.getWarnings() : null;
	}
	
	public final void clearWarnings() throws SQLException {
		if (wrappedDbStmt != null) wrappedDbStmt.clearWarnings();
	}
	
	public final void setCursorName(String name) throws SQLException {
		validate();
		throw Syslog.createUnsupportedMethodError(this, "setCursorName(String)");
	}
	
	/**
	 * May return null when no query has produced a result set or closeResultSet has cleared it.
	 */
	public final ResultSet getResultSet() throws SQLException {
		validate();
		return resultSet;		
	}
	
	public final int getUpdateCount() throws SQLException {
		validate();
		return updateCount;
	}
	
	public final boolean getMoreResults() throws SQLException {
		validate();
		throw Syslog.createUnsupportedMethodError(this, "getMoreResults()");
	}	
	
	public final int getFetchDirection() throws SQLException {
		validate();
		return ResultSet.FETCH_FORWARD;	
	}
	
	public final void setFetchDirection(int direction) throws SQLException {
		validate();
		throw Syslog.createUnsupportedMethodError(this, "setFetchDirection(int)");
	}
	
	public final int getFetchSize() throws SQLException {
		validate();
		throw Syslog.createUnsupportedMethodError(this, "getFetchSize()");
	}
	
	public final void setFetchSize(int rows) throws SQLException {
		validate();
		throw Syslog.createUnsupportedMethodError(this, "setFetchSize(int)");
	}
	
	public final int getResultSetConcurrency() throws SQLException {
		validate();
		return ResultSet.CONCUR_READ_ONLY;
	}
	
	public final int getResultSetType() throws SQLException {
		validate();
		return ResultSet.TYPE_FORWARD_ONLY;
	}
	
	public final Connection getConnection() throws SQLException {
		validate();
		throw Syslog.createUnsupportedMethodError(this, "getConnection()");
	}
	
	public boolean execute(String sql, int autoGeneratedKeys) throws SQLException {
		validate();
		throw Syslog.createUnsupportedMethodError(this, "execute(String, int)");
	}
	
	public boolean execute(String sql, int[] columnIndexes) throws SQLException {
		validate();
		throw Syslog.createUnsupportedMethodError(this, "execute(String, int[])");
	}
	
	public boolean execute(String sql, String[] columnNames) throws SQLException {
		validate();
		throw Syslog.createUnsupportedMethodError(this, "execute(String, String[])");
	}
	
	public int executeUpdate(String sql, int autoGeneratedKeys) throws SQLException {
		validate();
		throw Syslog.createUnsupportedMethodError(this, "executeUpdate(String, int)");	
	}
	
	public int executeUpdate(String sql, int[] columnIndexes) throws SQLException {
		validate();
		throw Syslog.createUnsupportedMethodError(this, "executeUpdate(String, int[])");	
	}
	
	public int executeUpdate(String sql, String[] columnNames) throws SQLException {
		validate();
		throw Syslog.createUnsupportedMethodError(this, "executeUpdate(String, String[])");	
	}
	
	public ResultSet getGeneratedKeys() throws SQLException {
		validate();
		throw Syslog.createUnsupportedMethodError(this, "getGeneratedKeys()");	
	}
	
	public boolean getMoreResults(int current) throws SQLException {
		validate();
		throw Syslog.createUnsupportedMethodError(this, "getMoreResults(int)");	
	}
	
	public int getResultSetHoldability() throws SQLException {
		validate();
		throw Syslog.createUnsupportedMethodError(this, "getResultSetHoldability()");	
	}
	
	public HandleState getHandleState() {
		return handleState;
	}
	
	/**
	 * The statement's own state is set first, then copied to any open result set so that its calls
	 * fail with the same reason.
	 */
	void setHandleState(HandleState state) {
		setHandleStateInternally(state);
		if (resultSet != null) { //also set the handle state of the resultset
			resultSet.setHandleState(state);                  //if there is one.
		}
	}
	
	/**
	 * Only the first move away from OPEN takes effect, so validate reports the original reason.
	 * For admin or fatal-error closings the caller's stack is always captured; for plain CLOSED
	 * only when TRACE_CLOSE debug is on; other states record nothing. Example: an admin close sets
	 * CLOSED_ADMIN_ACTION and records a stack, and a later CLOSED call returns at once.
	 */
	void setHandleStateInternally(HandleState state) { 
		if (handleState != HandleState.OPEN) { 
			return; 
		}
		handleState = state;	
		if (!( handleState == HandleState.CLOSED_ADMIN_ACTION || handleState == HandleState.CLOSED_FATAL_ERROR)) {
		    if (handleState == HandleState.CLOSED) {
				if (TRACE_CLOSE.beDebug()) {
					if (closeStatementException == null) {
						closeStatementException =  new Exception("AbstractCommonStatement.setHandleState(), This shows the caller who changes the state\n , This: "+ this + ", State: " + handleState);
					} else {
						closeStatementException =  new Exception("AbstractCommonStatement.setHandleState(), This shows the caller who changes the state\n , This: "+ this + ", State: " + handleState, closeStatementException);
					}
				}
		    }
		} else {
			if (closeStatementException == null) {
				closeStatementException =  new Exception("AbstractCommonStatement.setHandleState(), This shows the caller who changes the state \n, This: "+ this + ", State: " + handleState);
			} else {
				closeStatementException =  new Exception("AbstractCommonStatement.setHandleState(), This shows the caller who changes the state\n, This: "+ this + ", State: " + handleState, closeStatementException);
			}
		}
	}
	
	/**
	 * No validation and nothing happens without a database statement; the cast requires that
	 * statement to be a DirectStatement.
	 */
	void cancelStmt() {
	    if (wrappedDbStmt != null) {
			((DirectStatement) wrappedDbStmt).cancelStatement();
	    }		
	}
	
	/**
	 * Names come out in depth-first order with left operands first and duplicates kept; for
	 * example a select over A joined with B yields [A, B].
	 */
	static String[] getQueriedTables(GeneralSelectStatement selectStmt) {
		ArrayList<String> tables = new ArrayList<String>();
		Query query = selectStmt.getQuery();
		collectTableReferences(query, tables);
		return tables.toArray(new String[0]);
	}
	
	/**
	 * TableReference is the leaf that adds a name; QuerySpecification recurses into each FROM
	 * entry, JoinedTable and NonJoinQuery into their left then right operands, and any other Query
	 * kind adds nothing.
	 */
	private static void collectTableReferences(Query query, ArrayList<String> tables) {
		if (query instanceof TableReference) {
			tables.add(((TableReference)query).getTableName());
		} else if (query instanceof QuerySpecification) {
			Query[] qArray = ((QuerySpecification)query).getFromClause();
			for (Query qElem : qArray) {
				collectTableReferences(qElem, tables);
			} //endfor
		} else if (query instanceof JoinedTable) {
			Query qOperand = ((JoinedTable)query).getLeftOperand();
			collectTableReferences(qOperand, tables);
			qOperand = ((JoinedTable)query).getRightOperand();
			collectTableReferences(qOperand, tables);
		} else if (query instanceof NonJoinQuery) {
			Query qOperand = ((NonJoinQuery)query).getLeftOperand();
			collectTableReferences(qOperand, tables);
			qOperand = ((NonJoinQuery)query).getRightOperand();
			collectTableReferences(qOperand, tables);
		}
	}

	/**
	 * Only DML statements have a target table; anything else gives null.
	 */
	static String getModifiedTable(SQLStatement stmt) {
	    if (stmt instanceof DataManipulationStatement) {
	    	DataManipulationStatement dmlStmt = (DataManipulationStatement)stmt;
	    	return dmlStmt.getTable().getTableName();
	    }
	    return null;
	}
	
	/**
	 * Returns null unless the statement is DML on a view, and with bufferedOnly also when the base
	 * table's buffer key count is -1. Example: an update on view V defined over view W over table
	 * T returns T.
	 */
	static String getBaseTableForView(CatalogReader reader, SQLStatement dmlStmt, boolean bufferedOnly) throws SQLException {
		String modifiedTableName = getModifiedTable(dmlStmt);
		if (modifiedTableName == null) 
			return null;
		Table modifiedTable = reader.getTable(modifiedTableName);
		if (!modifiedTable.isView())
			return null;
		Table baseTable = getBaseTable(reader, modifiedTable);
		if (bufferedOnly && baseTable.getBufferKeyCnt() == -1)
		    return null;
		return baseTable.getName();
	}
	
	/**
	 * Recursion stops at the first non-view; each view on the way must reference exactly one
	 * table, otherwise the error carries the view name and the reference count.
	 */
	private static Table getBaseTable(CatalogReader reader, Table aTable) throws SQLException {
		if (!aTable.isView())
		    return aTable;
		Set<String> referencedTables = aTable.getReferencedTableNames();
		if (referencedTables.size() != 1) {
		    throw new SAPIllegalArgumentException(TRACE, "com.sap.exception.standard_0007", new Object[] { aTable.getName(), referencedTables.size(),"{1}" });
		}
		Table referencedTable = reader.getTable(referencedTables.iterator().next());
		return getBaseTable(reader, referencedTable);
	}

	/**
	 * The OpenSQLException is logged and then rethrown unchanged, so callers see the original
	 * exception.
	 */
	static SQLStatement parseStatement(CommonPooledConnection commonPoolConn, String sql) 
											throws SQLException {
		StatementAnalyzer analyzer = commonPoolConn.getStatementAnalyzer();
		CatalogReader reader = commonPoolConn.getCatalogReader();
	
		try {
			return analyzer.preprepareStatement(sql, reader);
		} catch (OpenSQLException ex) {
			Syslog.logOpenSQLException(ex);
			throw ex;
		}	
	}

	abstract void close(boolean force) throws SQLException;
	
	CommonConnectionImpl getCommonConnection() {
	    return commonConnection;
	}
	
	String getDataSourceName() {
	    return connectionContext.getConnectionName();
	}

	/**
	 * A failure while closing is ignored and the field is cleared anyway, so getResultSet returns
	 * null afterwards.
	 */
	protected void closeResultSet() {
		if (resultSet != null) {
	  		try {
	  			resultSet.close();
	  		} catch (SQLException ex) {
		  	}	
		  	resultSet = null;
		}	
	}
	
	/**
	 * One recordSelect per array entry, so a table named twice by getQueriedTables is counted
	 * twice.
	 */
	protected void gatherTableStatsForQuery(String[] queriedTables) {
		String dsName = getDataSourceName();
		for (int i = 0; i < queriedTables.length; i++) {
			TableStatisticsManager.getInstance().recordSelect(dsName, queriedTables[i]);
		}
	}
	
	/**
	 * Only INSERT, UPDATE and DELETE are recorded; other statement types are ignored.
	 */
	protected void gatherTableStatsForDML(int stmtType, String tableName, long rowCount) {
		switch (stmtType) {
		case SQLStatement.INSERT: TableStatisticsManager.getInstance().recordInsert(getDataSourceName(), tableName, rowCount);
		break;
		case SQLStatement.UPDATE: TableStatisticsManager.getInstance().recordUpdate(getDataSourceName(), tableName, rowCount);
		break;
		case SQLStatement.DELETE: TableStatisticsManager.getInstance().recordDelete(getDataSourceName(), tableName, rowCount);
		break;
		}
	}
	
	/**
	 * Each closed state throws its own message key (sql_0005, sql_0027, sql_0030), with the
	 * recorded closing stack as cause when one exists; an open handle defers to the connection, so
	 * a closed connection also fails statement calls.
	 */
	protected void validate() throws SQLException {
		switch (handleState) {
			case CLOSED:
				if (closeStatementException != null) {
					throw Syslog.createAndLogOpenSQLException(this,"com.sap.sql_0005",new Object[]{this}, closeStatementException);
				}
		    	throw Syslog.createAndLogOpenSQLException(this, "com.sap.sql_0005", this);
			case CLOSED_FATAL_ERROR:
				if (closeStatementException != null) {
					throw Syslog.createAndLogOpenSQLException(this,"com.sap.sql_0027",new Object[]{this}, closeStatementException);
				}
		    	throw Syslog.createAndLogOpenSQLException(this, "com.sap.sql_0027", this);
			case CLOSED_ADMIN_ACTION:
				if (closeStatementException != null) {
					throw Syslog.createAndLogOpenSQLException(this,"com.sap.sql_0030",new Object[]{this}, closeStatementException);
				}
		    	throw Syslog.createAndLogOpenSQLException(this, "com.sap.sql_0030", this);
			default:
				commonConnection.validate();
		}
	}
	
    /**
     * Only drops references; it neither closes the result set or wrapped statements nor changes
     * handleState.
     */
    protected void invalidate() {
		commonConnection = null;
		connectionContext = null;
		resultSet = null;
		wrappedBufStmt = null;
		wrappedDbStmt = null;
	}
	
	protected SQLStatement parseStatement(String sql) throws SQLException {
		return parseStatement(commonConnection.getPooledConnection(), sql);
	}
	
	/**
	 * Buffer statements are never registered, only database ones; the null checks let this run
	 * after invalidate has cleared commonConnection.
	 */
	protected void setCurrentPhysicalStatement(Statement wrappedStmt) {	
		if (wrappedStmt instanceof BufferStatement) {
			return;
		}
		
        if (commonConnection != null) {
            if (commonConnection.getPooledConnection() != null) {
                commonConnection.getPooledConnection().setCurrentStatement(wrappedStmt);
            }
        }
	}
	
	/**
	 * Unlike cancelStmt, this validates first and cancels through the pooled connection rather
	 * than the wrapped database statement.
	 */
	private void cancelStatement() throws SQLException { //cancel
		validate();
		commonConnection.getPooledConnection().cancelStatement();		
	}

}
