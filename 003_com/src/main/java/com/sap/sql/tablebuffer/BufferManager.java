package com.sap.sql.tablebuffer;

import com.sap.sql.buffer.Buffer;
import com.sap.sql.buffer.BufferAccess;
import com.sap.sql.buffer.BufferException;
import com.sap.sql.buffer.BufferNotAvailableException;
import com.sap.sql.buffer.BufferRecord;
import com.sap.sql.catalog.Column;
import com.sap.sql.catalog.Table;
import com.sap.sql.control.StatementManager;
import com.sap.sql.control.StatementManagerCommonStatement;
import com.sap.sql.jdbc.common.CommonPooledConnection;
import com.sap.sql.log.Syslog;
import com.sap.sql.sync.SyncRecordOutputStream;
import com.sap.sql.sync.SyncWriter;
import com.sap.sql.tree.ArithmeticExpression;
import com.sap.sql.tree.BetweenPredicate;
import com.sap.sql.tree.BooleanAnd;
import com.sap.sql.tree.BooleanNot;
import com.sap.sql.tree.BooleanOr;
import com.sap.sql.tree.ColumnReference;
import com.sap.sql.tree.ComparisonOperator;
import com.sap.sql.tree.ComparisonPredicate;
import com.sap.sql.tree.DeleteStatement;
import com.sap.sql.tree.ExistsPredicate;
import com.sap.sql.tree.HostVariable;
import com.sap.sql.tree.InListPredicate;
import com.sap.sql.tree.InSubqueryPredicate;
import com.sap.sql.tree.InsertStatement;
import com.sap.sql.tree.LikePredicate;
import com.sap.sql.tree.Literal;
import com.sap.sql.tree.NullPredicate;
import com.sap.sql.tree.QuantifiedComparisonPredicate;
import com.sap.sql.tree.Query;
import com.sap.sql.tree.QuerySpecification;
import com.sap.sql.tree.RowValue;
import com.sap.sql.tree.RowValueElement;
import com.sap.sql.tree.RowValueElementList;
import com.sap.sql.tree.SQLStatement;
import com.sap.sql.tree.SearchCondition;
import com.sap.sql.tree.SelectForUpdateStatement;
import com.sap.sql.tree.SelectStatement;
import com.sap.sql.tree.SelectSublist;
import com.sap.sql.tree.SetClause;
import com.sap.sql.tree.SortSpecification;
import com.sap.sql.tree.SqlTreeBuilder;
import com.sap.sql.tree.TableValue;
import com.sap.sql.tree.UpdateStatement;
import com.sap.sql.tree.ValueExpression;
import com.sap.sql.tree.impl.SQLStatementImpl;
import com.sap.tc.logging.Location;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import javax.transaction.xa.Xid;

/**
 * <p>Statement manager implementation for table buffers. Translates an SQL statement parse tree into
 * table buffer statements.</p>
 * <p>The translation rules are:</p>
 * <ul>
 * <li>SelectStatement may be buffered if
 * <ul>
 * <li>the statement has no hint bypassing the buffer</li>
 * <li>the WHERE-clause in the query specification is empty or contains only simple predicates
 * without subqueries</li>
 * <li>the ORDER BY-clause is empty or lists leading primary key columns in key order and ascending</li>
 * <li>the HAVING clause and the GROUP BY clause are empty and the query is not DISTINCT</li>
 * <li>the value expressions in the selected list of columns are column references</li>
 * </ul>
 * <li>DeleteStatement may modify the buffer if the WHERE-clause restricts on the complete primary key</li>
 * <li>InsertStatement may modify the buffer if it inserts a single row of values</li>
 * <li>UpdateStatement may modify the buffer if the WHERE-clause restricts on the complete primary key</li>
 * </ul>
 */
public class BufferManager implements StatementManager {

	private static final Location TRACE =
		Location.getLocation(BufferManager.class.getName(), "opensqlkernel", "BC-JAS-PER-SQL");
	/**
	 * This is a single shared instance that is thrown only to signal an unsupported condition
	 * tree. It is caught in checkSelectStatement and never reaches callers.
	 */
	private static final SQLException treeTooComplexException = new InternalTreeException();
	
	// internal force mode constants
	private static final int FORCE_NOT_SET = 0;
	private static final int FORCE_SINGLE = 1;
	private static final int FORCE_GENERIC = 2;

	private static final int FORCE_FULL = 3;		
	
	// This mode is taken by the buffer manager when the table definition has changed.
	private static final int FORCE_NEW_TABLE_DEFINITION = FORCE_FULL;

	/**
	 * Stays FORCE_NOT_SET unless the buffer is active and a force mode is configured. Values it
	 * does not recognise also leave it unset.
	 */
	private int forceMode = FORCE_NOT_SET;
    private boolean active;
	private Connection nativeConnection;
	private BufferAccess access;
	private Object transaction;
	private boolean optimized = true;
	private final boolean committedRead;

	/**
	 * @param buffer        Buffer instance
	 * @param nativeConnection JDBC connection
	 * @param properties    properties, to configure this kernel component
	 * @param dataSourceName The name of the DataSource
	 *
	 * @throws BufferNotAvailableException    is thrown if buffers are not available
	 */
    public BufferManager(Buffer buffer, Connection nativeConnection, Properties properties, String dataSourceName)
        throws BufferNotAvailableException {

        if (TRACE.bePath()) {
            TRACE.pathT("Entering BufferManager(Buffer, Connection, Properties)", new Object[] {buffer, nativeConnection, properties });
        }

        // The buffer is active only when the property is exactly "true", ignoring case. If it is
        // missing, the manager stays inactive and every statement bypasses the buffer.
        active = Boolean.valueOf(properties.getProperty("com.sap.sql.tablebuffer.manager.active")).booleanValue();

        String cr = properties.getProperty("com.sap.sql.tablebuffer.committedRead");
        
        if (cr != null && cr.equalsIgnoreCase("on")) {
        		committedRead = true;
        		if (TRACE.beWarning()) {
        			TRACE.warningT("Table buffer runs in mode READ COMMITTED");
        		}
        }
        else {
        		committedRead = false;
        }


        if (active) {
            this.nativeConnection = nativeConnection;
			access = buffer.getBufferAccess(dataSourceName);
            // The connection serves as the transaction key outside XA. startXA replaces it with
            // the Xid, and endXA restores it.
            transaction = nativeConnection;
			
			String opt = properties.getProperty("com.sap.sql.tablebuffer.optimization");
			
			// Optimization is on only when the property is absent. Any value given, not just
			// "off", turns it off.
			if (opt == null) {
				optimized = true;
			} else if (opt.equalsIgnoreCase("off")) {
				optimized = false;
			} else {
				optimized = false;
			}
			
			String force = properties.getProperty("com.sap.sql.tablebuffer.force.mode");
			
			if (force == null) {
				forceMode = FORCE_NOT_SET;
			} else if (force.equalsIgnoreCase("single")) {
				forceMode = FORCE_SINGLE;
			} else if (force.equalsIgnoreCase("generic")) {
				forceMode = FORCE_GENERIC;
			} else if (force.equalsIgnoreCase("full")) {
				forceMode = FORCE_FULL;
			}
		}

        if (TRACE.bePath()) {
            TRACE.pathT("Exiting BufferManager()", new Object[] { new Boolean(active) });
        }
    }

	/**
	 * Close statement manager and frees all resources.
	 */
	@Override
	public void close() {

        if (TRACE.bePath()) {
            TRACE.pathT("Entering close()", new Object[] { new Boolean(active) });
        }
	    	    
		// Closing does not commit or roll back the buffer, so pending buffer changes must be
		// settled before close.
		transaction = null;
		access = null;
		nativeConnection = null;

        if (TRACE.bePath()) {
            TRACE.pathT("Exiting close()", new Object[] { new Boolean(active) });
        }
	}

	/**
	 * Commit all database operations since last commit or rollback.
	 */
	@Override
	public void commit() {
		if (TRACE.bePath()) {
			TRACE.pathT("Entering commit()");
		}
		if (active) {
			try {
				access.commit(nativeConnection);
			} catch (BufferException ex) {
				Syslog.createAndLogOpenSQLException(this, "com.sap.sql.tablebuffer_1204", null,ex);
			}
		}
		if (TRACE.bePath()) {
			TRACE.pathT("Exiting commit()", new Object[] { new Boolean(active) });
		}
	}

	/**
	 * Rollback all database operations since last commit or rollback.
	 */
	@Override
	public void rollback() {
		if (TRACE.bePath()) {
			TRACE.pathT("Entering rollback()");
		}
		if (active) {
			try {
				access.rollback(nativeConnection);
			} catch (BufferException ex) {
				Syslog.createAndLogOpenSQLException(this, "com.sap.sql.tablebuffer_1204", null,ex);
			}
		}
		if (TRACE.bePath()) {
			TRACE.pathT("Exiting rollback()", new Object[] { new Boolean(active) });
		}
	}

	/**
	 * Starts XA transaction for given XID.
	 *
	 * @param xid    transaction to execute
	 */
	@Override
	public void startXA(Xid xid) {
	
		if (TRACE.bePath()) {
			TRACE.pathT("Entering startXA(Xid)", new Object[]{xid});
		}
			
		if (active) {
			transaction = xid;
		}
		
		if (TRACE.bePath()) {
			TRACE.pathT("Exiting startXA()", new Object[]{new Boolean(active)});
		}
	}
	
	/**
	 * Ends XA transaction for given XID.
	 *
	 * @param xid    transaction to execute
	 */
	@Override
	public void endXA(Xid xid) {

		if (TRACE.bePath()) {
			TRACE.pathT("Entering endXA(Xid)", new Object[]{xid});
		}
		
		if (active) {
			transaction = nativeConnection;
		}
		
		if (TRACE.bePath()) {
			TRACE.pathT("Exiting startXA()", new Object[]{new Boolean(active)});
		}
	}
			
	/**
	 * Commit XA transaction for given XID.
	 *
	 * @param xid    transaction to commit
	 */
	@Override
	public void commitXA(Xid xid) {

		if (TRACE.bePath()) {
			TRACE.pathT("Entering commitXA(Xid)", new Object[]{xid});
		}
		if (active) {
			try {
				access.commit(xid);
			} catch (BufferException ex) {
				Syslog.createAndLogOpenSQLException(this, "com.sap.sql.tablebuffer_1204", null,ex);
			}
		}
		if (TRACE.bePath()) {
			TRACE.pathT("Exiting commitXA()", new Object[] { new Boolean(active) });
		}
	}

	/**
	 * Rollback XA transaction for given XID.
	 *
	 * @param xid    transaction to roll back
	 */
	@Override
	public void rollbackXA(Xid xid) {

		if (TRACE.bePath()) {
			TRACE.pathT("Entering rollbackXA(Xid)", new Object[]{xid});
		}
		if (active) {
			try {
				access.rollback(xid);
			} catch (BufferException ex) {
				Syslog.createAndLogOpenSQLException(this, "com.sap.sql.tablebuffer_1204", null,ex);
			}
		}
		if (TRACE.bePath()) {
			TRACE.pathT("Exiting commitXA()", new Object[] { new Boolean(active) });
		}
	}

	/**
	 * Forget XA transaction for given XID.
	 *
	 * @param xid    transaction to forget
	 */
	@Override
	public void forgetXA(Xid xid) {

		if (TRACE.bePath()) {
			TRACE.pathT("Entering forgetXA(Xid)", new Object[]{xid});
		}
		// Forgetting a branch discards its buffered changes in the same way as a rollback.
		rollbackXA(xid);
		if (TRACE.bePath()) {
			TRACE.pathT("Exiting rollbackXA()", new Object[] { new Boolean(active) });
		}
	}

	/**
	 * Returns transaction for internal use
	 * 
	 * @return transaction
	 */	
	Object getTransaction() {

		if (TRACE.bePath()) {
			TRACE.pathT("Entering getTransaction()");
		}
	    if (TRACE.bePath()) {
			TRACE.pathT("Exiting getTransaction()", new Object[] { new Boolean(active) });
	    }

		return transaction;
	}

	/**
	 * Removes a given table from the buffer, if the buffer manager is active, and
	 * creates a raw sync record for removing the table.
	 * @param tableName qualified table name
	 * @return Sync record
	 */
	@Override
	public SyncRecordOutputStream removeTable(String tableName) throws SQLException{
		if (tableName == null)
			throw TableBufferRTIllegalArgumentException.getAndLog(getClass(), "com.sap.exception.standard_0001", "tableName");
		try {
			if (active) {
				access.removeObject(tableName);
			}
		} catch (BufferException ex) {
			Syslog.createAndLogOpenSQLException(this, "com.sap.sql.tablebuffer_1204", null,ex);
		}
		// The sync record is written even when the buffer is inactive or removal failed, so other
		// buffers are still invalidated.
		return BufferSyncRecord.writeRemoveSyncRecord(tableName); 
	}

	/**
	 * <p>Removes a given table from the buffer of a given tablebuffer connection, if such a buffer exists,
	 * and creates a raw sync record for removing the table.</p>
	 * @param connectionID ID of the buffer to be invalidated
	 * @param tableName qualified table name
	 * @return Sync record
	 */
	public static SyncRecordOutputStream removeTable(String connectionID,String tableName) throws SQLException {
		
		if (TRACE.bePath()) {
			TRACE.pathT("Entering removeTable(String, String)", new Object[] { connectionID, tableName });
		}

		if (tableName == null)
			throw TableBufferRTIllegalArgumentException.getAndLog(BufferManager.class, "com.sap.exception.standard_0001", "tableName");

		try {
			Buffer buffer = BufferManagerFactory.getBuffer(connectionID);
			// No buffer exists for this connection ID, so there is nothing local to remove, but
			// the sync record is still produced.
			if (buffer != null) {
				BufferAccess access = buffer.getBufferAccess();
				access.removeObject(tableName);
			}
		} catch (BufferException ex) {
			Syslog.logSQLException(BufferManager.class, ex);
		}

		SyncRecordOutputStream out = BufferSyncRecord.writeRemoveSyncRecord(tableName); 
		if (TRACE.bePath()) {
			TRACE.pathT("Exiting removeTable()");
		}		

		return out;
	}
	
	/**
	 * Check a given statement and complete it by information for the buffer manager.
	 */
	@Override
	public Statement checkStatement(CommonPooledConnection commonPoolConn, Connection nativeConnection, SQLStatement stmtTree,
					Statement bufferStmt, StatementManagerCommonStatement commonStmt)
		throws SQLException {
        if (TRACE.bePath()) {
            TRACE.pathT("Entering checkStatement(CommonPooledConnection, SQLStatement, BufferStatement bufferStmt,StatementManagerCommonStatement)", new Object[] {commonPoolConn, stmtTree, bufferStmt, commonStmt });
        }
		
        int bufKeyCnt;
        BufferStatement bufStmt;
        
		this.checkSQLStatement(stmtTree);

		// Only runs the runtime check once the buffer is active. A result of -1 from it means the
		// statement runs without a buffer wrapper and null is returned.
		if (active && ((bufKeyCnt = checkRuntimeSQLStatement(commonPoolConn, stmtTree)) != -1)) {
			BufferStatementInfo stmtInfo = (BufferStatementInfo) stmtTree.getBufferStatementInfo();
			if (bufferStmt == null) {
				bufStmt = new BufferStatement(commonPoolConn, nativeConnection, access, stmtInfo, commonStmt);
				// A buffer key count is passed to the statement only in a force mode, since
				// otherwise the table's own count applies.
				if (forceMode > FORCE_NOT_SET) {
					bufStmt.setBufferKeyCnt(bufKeyCnt);
				}
			} else {
				((BufferStatement)bufferStmt).setBufferStatementInfo(stmtInfo, commonStmt);
				if (forceMode > FORCE_NOT_SET) {
					((BufferStatement)bufferStmt).setBufferKeyCnt(bufKeyCnt);
				}
				bufStmt=(BufferStatement)bufferStmt;

			}
		} else {
			bufStmt=null;
		}

        if (TRACE.bePath()) {
            TRACE.pathT("Exiting checkStatement()", new Object[] { bufStmt });
        }

		return bufStmt;
	}

	/**
	 * Check a given statement and complete it by information for the buffer manager.
	 */
	@Override
	public PreparedStatement checkPreparedStatement(CommonPooledConnection commonPoolConn, Connection nativeConnection, SQLStatement stmtTree, StatementManagerCommonStatement commonPrepStmt)
		throws SQLException {
        if (TRACE.bePath()) {
            TRACE.pathT("Entering checkPreparedStatement(CommonPooledConnection, SQLStatement, StatementManagerCommonStatement)", new Object[] { commonPoolConn, stmtTree, commonPrepStmt });
        }

        BufferPreparedStatement bufPrepStmt;
        int bufKeyCnt;
        
		this.checkSQLStatement(stmtTree);

		if (active && ((bufKeyCnt = checkRuntimeSQLStatement(commonPoolConn, stmtTree)) != -1)) {
		
			BufferStatementInfo stmtInfo = (BufferStatementInfo) stmtTree.getBufferStatementInfo();
			bufPrepStmt = new BufferPreparedStatement(commonPoolConn, nativeConnection, access, stmtInfo, commonPrepStmt);
            if (forceMode > FORCE_NOT_SET) {
			    bufPrepStmt.setBufferKeyCnt(bufKeyCnt);
            }
		} else {
			bufPrepStmt=null;
		}
		
        if (TRACE.bePath()) {
            TRACE.pathT("Exiting checkPreparedStatement()", new Object[] { bufPrepStmt });
        }

		return bufPrepStmt;
	}

	/**
	 * Check if an statement is candidate for buffering.
	 */
	public static BufferStatementInfo checkSQLStatement(SQLStatement stmtTree) {		

        if (TRACE.bePath()) {
            TRACE.pathT("Entering checkSQLStatement(SQLStatement)", new Object[] { stmtTree });
        }
		
		// First look, if checkSQLStatement was already called
		BufferStatementInfo stmtInfo = (BufferStatementInfo) stmtTree.getBufferStatementInfo();
		if (null == stmtInfo) {
			if (stmtTree instanceof SelectStatement) {
				// A hint that bypasses the buffer and SELECT FOR UPDATE both get no info, so they
				// are never buffered. Statement types not listed here also get null.
				if (stmtTree.getHintBypassingBuffer()) stmtInfo = null;
				else stmtInfo = checkSelectStatement( (SelectStatement)stmtTree);
			} else if (stmtTree instanceof SelectForUpdateStatement) {
				stmtInfo = null;
			} else if (stmtTree instanceof DeleteStatement) {
				stmtInfo = checkDeleteStatement( (DeleteStatement)stmtTree );
			} else if (stmtTree instanceof InsertStatement) {
				stmtInfo = checkInsertStatement( (InsertStatement)stmtTree );
			} else if (stmtTree instanceof UpdateStatement) {
				stmtInfo = checkUpdateStatement( (UpdateStatement)stmtTree );
			}
			
			((SQLStatementImpl)stmtTree).setBufferStatementInfo(stmtInfo);
		}
		
        if (TRACE.bePath()) {
            TRACE.pathT("Exiting checkSQLStatement()");
        }		
		return stmtInfo;
	}

	private int checkRuntimeSQLStatement(CommonPooledConnection commonPoolConn, SQLStatement stmtTree) throws SQLException {
		
        if (TRACE.bePath()) {
            TRACE.pathT("Entering checkRuntimeSQLStatement(CommonPooledConnection, SQLStatement)", new Object[] { commonPoolConn, stmtTree });
        }		

		BufferStatementInfo stmtInfo = (BufferStatementInfo) stmtTree.getBufferStatementInfo();
		if (null == stmtInfo) {
    			if (TRACE.bePath()) {
        				TRACE.pathT("Exiting checkRuntimeSQLStatement()", new Object[] { new Integer(-1), "stmtInfo is null" });
        		}
			return -1;		
		}
		
		// Check, if access is possible due to the transaction isolation level (statement type 0 is a query).
        int bufKeyCnt;

        // Only queries (statement type 0) are restricted by isolation level. Modifications pass
        // through so that the buffer stays in step with the database.
        if (stmtInfo.getStatementType() == BufferStatementInfo.STMT_SELECT) {
            int level = commonPoolConn.getTransactionIsolation();
            if (level != Connection.TRANSACTION_READ_UNCOMMITTED) {
                // TRANSACTION_READ_COMMITTED is only accepted if the buffer runs in mode READ COMMITTED,
                // higher isolation levels are never accepted.
                if (level == Connection.TRANSACTION_READ_COMMITTED) {
                    // getReadDirty is true unless committedRead was configured, so READ COMMITTED
                    // connections bypass the buffer in the default mode.
                    if (getReadDirty()) {
						if (TRACE.bePath()) {
							TRACE.pathT("Exiting checkRuntimeSQLStatement()", new Object[] { new Integer(-1), "Isolation level != TRANSACTION_READ_UNCOMMITTED"});
						}
						return -1;
                    }
                } else {
					if (TRACE.bePath()) {
						TRACE.pathT("Exiting checkRuntimeSQLStatement()", new Object[] { new Integer(-1), "Isolation level != TRANSACTION_READ_UNCOMMITTED" });
					}
					return -1;
                }
            }
        }
        
		// Compare the table definition of the statement with the current one of the catalog. 
		Table table = stmtInfo.getTable();
		bufKeyCnt = table.getBufferKeyCnt();
		
		// If a forceMode is set, the buffering is independent from the BufferKeyCount of the table.
		switch (forceMode) {
		case FORCE_SINGLE:
			bufKeyCnt = table.getPrimaryKeyCnt();
			break;
		case FORCE_GENERIC:
			// Generic mode buffers by the first key column, so the buffer key count is 1. A table
			// without a primary key cannot be buffered generically, and -1 marks it as not
			// bufferable.
			bufKeyCnt = table.getPrimaryKeyCnt() == 0 ? -1 : 1;
			break;
		case FORCE_FULL:
			// A buffer key count of 0 buffers the whole table.
			bufKeyCnt = 0;
			break;
		}

		Table newTable = commonPoolConn.getCatalogReader().getTable(table.getName());
		
		// The catalog returns a different Table object when the definition changed after the
		// statement tree was checked. Object identity, not equality, is what detects this.
		if (newTable != table) {
            // The table definition has changed since the statement was checked.
                        
            if (table.getBufferKeyCnt() == -1 && newTable.getBufferKeyCnt() != -1) {
                // the table has become buffered, so forceMode=FULL is used
                forceMode=FORCE_FULL;
                // A table that was unbuffered and is now buffered switches this manager to full
                // mode. The switch stays for every later statement, because forceMode is an
                // instance field.
                bufKeyCnt=newTable.getBufferKeyCnt();
            } else if (newTable.getBufferKeyCnt()== -1) {
                // the table is no longer buffered
			bufKeyCnt = -1;
            } else if (table.getBufferKeyCnt() != newTable.getBufferKeyCnt()) {
                // The buffer key counts are not the same, so buffering is forbidden.
				bufKeyCnt = -1;
			}
		}
		
		// Any negative count is normalized to -1, which callers treat as "do not buffer".
		if (bufKeyCnt < 0)
			bufKeyCnt = -1;
		else if (stmtTree instanceof SelectStatement) {
			// If not all keys of the generic are set in the where clause, no buffer can be used.
			if (!stmtInfo.isGenericKeyComplete(bufKeyCnt))
				{
					if (TRACE.bePath()) {
						   TRACE.pathT("Exiting checkRuntimeSQLStatement()", new Object[] { new Integer(-1), "generic key incomplete" });
					}
				return -1; 	
				}
		}
		
		if (TRACE.bePath()) {
			   TRACE.pathT("Exiting checkRuntimeSQLStatement()", new Object[] { new Integer(bufKeyCnt) });
		}
		
		return bufKeyCnt;
	}

	private static BufferStatementInfo checkSelectStatement(SelectStatement tree) {

		SearchCondition cond;

		QuerySpecification querySpec = BufferStatementInfo.getQuerySpecification(tree);

		Table table = BufferStatementInfo.getTable(tree);
		
		// If the table is not a buffering candidate.
		if (null == table) 
				return null;
		
		BufferStatementInfo stmtInfo = BufferStatementInfo.newInstance(tree);
		
		// Check if order by is set and the fields are in ascending order.		
		SortSpecification[] orderByList = tree.getOrderByList();
		if (orderByList != null) {
			int keyCnt = table.getPrimaryKeyCnt();
			for (int i = 0; i < orderByList.length; i++) {
				// If the field is in descending order or is not in the primary key then
				// we don't expect an ordered table in the buffer
				if (orderByList[i].isDescending() || i >= keyCnt) return null;
				else {
					if (!orderByList[i].getColumnName().equalsIgnoreCase(
							table.getPrimaryKeyColumn(i + 1).getName())) {
									return null; // Fields in the order by are not in buffer order.
					}
				}
			}
		}

		if (querySpec.getGroupByList() != null ||
		    querySpec.getHavingClause() != null ||
		    querySpec.isDistinct()) return null;
		
		// Check if select list contains no functions, constants.
		SelectSublist[] selectList = querySpec.getSelectList();
		if (selectList != null) {
			for (int i = 0; i < selectList.length; i++) {
				ValueExpression value;
				// Every selected item must be a plain column reference. Functions, constants and
				// expressions reject the statement.
				if ((value = selectList[i].getValue()) != null && value instanceof ColumnReference) {
				} else
					return null;
			}
		}
		cond = querySpec.getWhereClause();
		if (null != cond) {
			try {
				// Only walks the condition to reject subqueries and unsupported expressions.
				// Success changes nothing, and rejection comes as the shared
				// treeTooComplexException.
				BufferManager.searchCondition(cond);
			} catch (InternalTreeException treeTooComplex) {

				return null;
			} catch (SQLException ex) {
				Syslog.createAndLogOpenSQLException(BufferManager.class, "com.sap.sql.tablebuffer_1204", null,ex);
				return null;
			}
		}

		// Runs even when cond is null, which leaves the stored WHERE clause null.
		stmtInfo.setWhereClause(collectPrimaryKey(cond, stmtInfo));
		return stmtInfo;
	}

	private static BufferStatementInfo checkDeleteStatement(DeleteStatement tree) {

		BufferStatementInfo stmtInfo = BufferStatementInfo.newInstance(tree);

		SearchCondition cond = tree.getWhereClause();
		if (cond != null) {
			// A DELETE without a WHERE clause, or one not fixing the complete primary key, keeps
			// the default buffer-modify flag.
			stmtInfo.setBufferModify(checkPrimaryKey(cond, stmtInfo));
		}
		return stmtInfo;
	}

	private static BufferStatementInfo checkInsertStatement(InsertStatement tree) {

		Table table = tree.getTable().getTableDescriptor();
		
		BufferStatementInfo stmtInfo = BufferStatementInfo.newInstance(tree);

		Query    query = tree.getInsertSource();
		// INSERT ... SELECT and other non-VALUES sources are not reflected in the buffer.
		if (!(query instanceof TableValue)) 
			return stmtInfo;
		
		RowValue[] rowValues = ((TableValue)query).getRowValues();

		if (rowValues.length == 1 && rowValues[0] instanceof RowValueElementList) {
			
			RowValueElement[] valueList = ((RowValueElementList)rowValues[0]).getValueList();
			
			Column column;
			RowValueElement value;
			
			ColumnReference[] columns = tree.getColumnList();
			if ( columns != null ) {
				// Assumes the column list and the value list have equal length. The values pair
				// with the listed columns by index.
				for (int i = 0; i < valueList.length; i++) {
					column = columns[i].getColumnDescriptor();
					value = valueList[i];

					if (false == stmtInfo.addValue(column, value))
						return stmtInfo;
				}
				
				// complete values with default values
				stmtInfo.setDefault();

				// partially buffer loadable
				stmtInfo.setBufferModify(true);
				return stmtInfo;
			
			} else {
				for (int i = 0; i < valueList.length; i++) {
					value = valueList[i];

					// Without a column list, values map to table columns by position, starting at
					// 1.
					if (false == stmtInfo.addValue(table.getColumn(i+1), value))
						return stmtInfo;
				}
				
				// complete insert
				stmtInfo.setBufferModify(true);
				return stmtInfo;
			}
		}

		// do nothing, too complex structure
		return stmtInfo; 
	}

	private static BufferStatementInfo checkUpdateStatement(UpdateStatement tree) {

		BufferStatementInfo stmtInfo = BufferStatementInfo.newInstance(tree);

		Column column;
		RowValueElement value;

		SetClause[] setList = tree.getSetClauseList();

		SearchCondition cond = tree.getWhereClause();
		// Only an UPDATE whose WHERE clause is made up only of key equalities covering the full
		// primary key can modify the buffer. Any other predicate in the AND makes checkPrimaryKey
		// false.
		if (cond != null && checkPrimaryKey(cond, stmtInfo)) {

			for (int i = 0; i < setList.length; i++) {
				// for all set values
				SetClause set = setList[i];
				column = set.getColumnReference().getColumnDescriptor();
				value = set.getValue();

				// Set-clause positions are passed 1-based. The first value that cannot be taken
				// aborts without marking the statement as modifying the buffer.
				if (false == stmtInfo.addSetValue(column, value, i + 1))
					return stmtInfo;
			}

			// complete update-set statement
			stmtInfo.setBufferModify(true);
			return stmtInfo;
		}

		// do nothing, because tree is too complex
		return stmtInfo;
	}

	/**
	 * <p>Registers the key values of equality comparisons on primary key columns in the statement info.</p>
	 * <p>Returns the remaining search conditions without the comparisons on the leading primary key columns,
	 * or null if none remain.</p>
	 */
	private static SearchCondition collectPrimaryKey(SearchCondition cond, BufferStatementInfo stmtInfo) {
		SearchCondition   optimizedSearchCondition = null;
		SearchCondition[] opers;

		if (cond == null) {
			return null;
		}

		if (cond instanceof BooleanAnd) {
			opers = ((BooleanAnd)cond).getOperands();
		} else
			opers = new SearchCondition[] {cond};

		// List which holds all search conditions besides key 
		List<SearchCondition> nonKeySearchCondition=new ArrayList<SearchCondition>(opers.length); 
		// Has one slot per primary key position (1..keyCnt) plus slot 0. getKeyComparison returns
		// a position from the column's primary key position, so it must fall within this range.
		int []keySearchConditions=new int[stmtInfo.getKeyCnt()+1];
		for (int i=0; i<opers.length; i++) {
			// Collects every operand into the non-key list, then records at its key position which
			// operand index compared that key column. Non-key operands map to slot 0, so slot 0 is
			// only scratch space.
			nonKeySearchCondition.add(opers[i]);
			int j=getKeyComparison(opers[i], stmtInfo);
			keySearchConditions[j] = i;
		}

		// Only the leading run of key positions 1, 2, ... is taken out of the remaining
		// conditions, and the loop stops at the first gap. For example, with key columns A, B, C
		// and WHERE A=? AND C=? AND X=?, only A=? is removed, and C=? and X=? stay. An equality on
		// operand index 0 also stores 0, which is the same value as "not set", so that equality
		// ends the run too.
		for (int i=1;i<keySearchConditions.length && keySearchConditions[i]!=0 ;i++) {
			nonKeySearchCondition.set(keySearchConditions[i],null);
		}
		
		// remove all null entries
		while(nonKeySearchCondition.remove(null));
		
		// The result is rebuilt from whatever is left: none gives null, one gives that condition
		// as it is, and several give a new AND of them.
		switch (nonKeySearchCondition.size()) {
			case 0:
				optimizedSearchCondition = null;
				break;
			case 1:
				optimizedSearchCondition=nonKeySearchCondition.iterator().next();
				break;
			default:
				optimizedSearchCondition = SqlTreeBuilder.getInstance().createBooleanAnd(
						nonKeySearchCondition.toArray(new SearchCondition[nonKeySearchCondition.size()])).build();
		}
		
		return optimizedSearchCondition;
		
	}

	private static boolean checkPrimaryKey(SearchCondition cond, BufferStatementInfo stmtInfo) {
		if (cond instanceof BooleanAnd) {

			SearchCondition[] opers;

			opers = ((BooleanAnd)cond).getOperands();
			for (int i = 0; i < opers.length; i++) {
				// Every AND operand must be an equality on a key column. A single non-key operand
				// rejects the statement.
				if (!checkKeyComparison(opers[i], stmtInfo))
					return false;
			}
		} else {
			if (!checkKeyComparison(cond, stmtInfo))
				return false;
		}
		return stmtInfo.isPrimaryKeyComplete();
	}
	
	/**
	 * Returns the Primary Key position of the column, or 0 if the condition is no key comparison.
	 */
	private static int getKeyComparison(SearchCondition searchCond, BufferStatementInfo stmtInfo) {

		if (!(searchCond instanceof ComparisonPredicate))
			return 0;

		ComparisonPredicate pred = (ComparisonPredicate)searchCond;

		// Only "column = value" with the column on the left counts. "value = column" is not
		// recognised as a key comparison.
		if (pred.getComparisonOperator() != ComparisonOperator.EQUAL)
			return 0;

		RowValue left = pred.getLeftOperand();
		
		Column column;
	
		if ( left instanceof ColumnReference ) {					
			column = ((ColumnReference)left).getColumnDescriptor();
		} else
			return 0;
		
		int keyPos = column.getPrimaryKeyPosition();

		if(keyPos <= 0)
			return 0;
		
		RowValue right = pred.getRightOperand();
		if (right instanceof RowValueElement) {
			// A right-hand value that addKeyValue refuses makes the predicate count as a non-key
			// condition.
			if(false == stmtInfo.addKeyValue(column, (RowValueElement)right))
				return 0;
			else
				return keyPos;
		}

		return 0;		
	}
	
	private static boolean checkKeyComparison(SearchCondition searchCond, BufferStatementInfo stmtInfo) {
		return getKeyComparison(searchCond,stmtInfo) > 0 ? true : false;
	}
	
	private static void searchCondition(SearchCondition cond) throws SQLException {
		if (cond instanceof BooleanAnd) {
			booleanAnd((BooleanAnd)cond);
		} else if (cond instanceof BooleanOr) {
			booleanOr((BooleanOr)cond);
		} else if (cond instanceof BooleanNot) {
			booleanNot((BooleanNot)cond);
		} else if (cond instanceof BetweenPredicate) {
			betweenPredicate((BetweenPredicate)cond);
		} else if (cond instanceof ComparisonPredicate) {
			comparisonPredicate((ComparisonPredicate)cond);
		} else if (cond instanceof ExistsPredicate) {
			existsPredicate((ExistsPredicate)cond);
		} else if (cond instanceof InListPredicate) {
			inListPredicate((InListPredicate)cond);
		} else if (cond instanceof InSubqueryPredicate) {
			inSubqueryPredicate((InSubqueryPredicate)cond);
		} else if (cond instanceof LikePredicate) {
			likePredicate((LikePredicate)cond);
		} else if (cond instanceof NullPredicate) {
			nullPredicate((NullPredicate)cond);
		} else if (cond instanceof QuantifiedComparisonPredicate) {
			quantifiedComparisonPredicate((QuantifiedComparisonPredicate)cond);
		} 
	}

	private static void booleanAnd(BooleanAnd cond) throws SQLException {

			SearchCondition[] conds = cond.getOperands();
			for (int i = 0; i < conds.length; i ++) {
				searchCondition(conds[i]);
			}
	}

	private static void booleanOr(BooleanOr cond) throws SQLException {

			SearchCondition[] conds = cond.getOperands();
			for (int i = 0; i < conds.length; i ++) {
				searchCondition(conds[i]);
			}
	}

	private static void booleanNot(BooleanNot cond) throws SQLException {
			searchCondition(cond.getOperand());
	}

	private static void betweenPredicate(BetweenPredicate pred) throws SQLException {

			rowValue(pred.getHighValue());
    		rowValue(pred.getLowValue());
    		rowValue(pred.getValue());
	}

	private static void comparisonPredicate(ComparisonPredicate pred) throws SQLException {
	
			rowValue(pred.getLeftOperand());
			rowValue(pred.getRightOperand());
	}

	private static int existsPredicate(ExistsPredicate pred) throws SQLException {

			throw treeTooComplexException;
			// not implemented
	}

	private static void inListPredicate(InListPredicate pred) throws SQLException {

			valueExpression(pred.getValue());
			ValueExpression[] expr = pred.getValueList();
			for (int i = 0; i < expr.length; i ++) {
				valueExpression(expr[i]);
			}
	}

	private static void inSubqueryPredicate(InSubqueryPredicate pred) throws SQLException {

			throw treeTooComplexException;
			// not implemented
	}

	private static void likePredicate(LikePredicate pred) throws SQLException {

			ValueExpression escape = pred.getEscapeValue();
			if (escape != null) {
				valueExpression(escape);
			}
			valueExpression(pred.getMatchValue());
			valueExpression(pred.getPatternValue());
	}

	private static void nullPredicate(NullPredicate pred) throws SQLException {

			valueExpression(pred.getValue());
	}

	private static void quantifiedComparisonPredicate(QuantifiedComparisonPredicate pred) throws SQLException {

			throw treeTooComplexException;
			// not implemented
	}

	private static void rowValue(RowValue value) throws SQLException {

			if (value instanceof ValueExpression) {
          			valueExpression((ValueExpression)value);
			} else {	// RowSubquery
					// Any row value that is not a value expression, such as a row subquery, is
					// rejected.
					throw treeTooComplexException;
			}
	}

	private static void valueExpression(ValueExpression expr) throws SQLException {
			if (expr instanceof ArithmeticExpression) {
          			arithmeticExpression((ArithmeticExpression)expr);
			} else if ( expr instanceof ColumnReference ||
						expr instanceof HostVariable	||
						expr instanceof Literal 		) {
					// continue
			} else {
					// Only columns, host variables, literals and arithmetic on them are accepted.
					// Functions, subqueries and the rest are rejected.
					throw treeTooComplexException;
			}
	}
	
	private static void arithmeticExpression(ArithmeticExpression expr) throws SQLException {

			ValueExpression left = expr.getLeftOperand();
			// A null left operand marks a unary expression, such as a minus sign, and only the
			// right operand is checked.
			if (left != null) { // not unary 
          			valueExpression(left);
			}
          	valueExpression(expr.getRightOperand());
	}
	
	protected boolean getOptimized() {
		return optimized;
	}
	
	protected boolean getReadDirty() {
		// true, if the buffer does not run in mode READ COMMITTED
		return !committedRead; 
	}

    /**
     * Invalidate a table in the buffer using the current transaction and creates a sync record for other buffers.
     * If AutoCommit is on, the statement manager is committed and the sync requests are flushed.
     */
    @Override
    public void invalidateBufferedBaseTable(CommonPooledConnection commonPoolConn, String bufferedBaseTable) throws SQLException {

        if (bufferedBaseTable == null)
            throw TableBufferRTIllegalArgumentException.getAndLog(getClass(), "com.sap.exception.standard_0001", "bufferedBaseTable");

        try {
            if (active)
                access.invalidateObject(getTransaction(), bufferedBaseTable, null);
        } finally {
            // Runs in finally, so the commit and the sync record happen even if the local
            // invalidation throws.
            bufferSynchronize(commonPoolConn, bufferedBaseTable, null);  // Synchronization might be also used in non active buffers
        }
    }
    
    static void bufferSynchronize(CommonPooledConnection commonPoolConn, String tableName, BufferRecord bufferKey) throws SQLException {
        
        boolean autoCom = commonPoolConn.getAutoCommit();
        SyncWriter syncWriter = commonPoolConn.getSyncWriter();
    
        // In autocommit mode the statement manager commits before the sync record is sent, and
        // pending sync requests are flushed right away. Otherwise they wait for a later flush.
        if (autoCom) // Always commit if BufferManager is active or not
            commonPoolConn.getStatementManager().commit();
        
        if (syncWriter != null) { // Creates a sync record for automatic invalidate on other buffers.
            SyncRecordOutputStream syncRecord = BufferSyncRecord.writeInvalidateSyncRecord(tableName, bufferKey);
            syncWriter.syncRequest(commonPoolConn.getBufferSyncID(), syncRecord);
            if (autoCom) { // synchronization of other clients
                syncWriter.flushRequests();
            }
        }
    }
}
