/*
 * Base for statements that a connection's statement pool can take back and hand out again. It
 * records the SQL, result-set type, concurrency, holdability and the connection's isolation level
 * at creation, which match compares against a new request, and tracks a monitoring state and last
 * execution time. On close, an unpooled statement is offered to the pool and kept open if
 * accepted; closing an already pooled statement instead notifies the registered listeners.
 */
package com.sap.sql.jdbc;

import com.sap.sql.jdbc.stmtpool.PooledStatement;
import com.sap.sql.jdbc.stmtpool.StatementEventListener;
import com.sap.sql.jdbc.stmtpool.StatementPool;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Iterator;

/**
 * Common functionality shared by different implementations of the
 * {@link PooledStatement} interface.
 * 
 */
public abstract class AbstractPooledStatement implements PooledStatement, MonitoredStatement {

	protected final ExtendedPooledConnection pooledConn;
	protected final String sql;
	protected final int transactionIsolation;

	private final int resultSetType;
	private final int resultSetConcurrency;
	private final int resultSetHoldability;
	private boolean isPooled = false;
	private ArrayList<StatementEventListener> listeners = new ArrayList<StatementEventListener>(1);
	// statement state: 1 = closed, 2 = waiting, 3 = executing
	private int state = 2;
	private final long creationTime = System.currentTimeMillis();
	private long lastExecutionTime = 0L;
	private boolean newIterator;

	protected AbstractPooledStatement(ExtendedPooledConnection pooledConn, String sql, int resultSetType, int resultSetConcurrency,
			int resultSetHoldability) throws SQLException {
		this.pooledConn = pooledConn;
		this.sql = sql;
		this.resultSetType = resultSetType;
		this.resultSetConcurrency = resultSetConcurrency;
		this.resultSetHoldability = resultSetHoldability;
		this.transactionIsolation = pooledConn.getTransactionIsolation();
	}


	@Override
	public String getSql() {
		return sql;
	}


	@Override
	public abstract void clear() throws SQLException;


	@Override
	public abstract void close() throws SQLException;

	@Override
	public boolean match(String sql, int resultSetType, int resultSetConcurrency, int resultSetHoldability) throws SQLException {
		// The isolation recorded at creation must still equal the connection's current level, so a
		// statement created before the level changed is not reused.
		return this.resultSetType == resultSetType 
				&& this.resultSetConcurrency == resultSetConcurrency
				&& this.resultSetHoldability == resultSetHoldability
				&& transactionIsolation == pooledConn.getTransactionIsolation()
				&& this.sql.equals(sql);

	}

	@Override
	public void addStatementEventListener(StatementEventListener listener) {
		listeners.add(listener);
	}

	@Override
	public void removeStatementEventListener(StatementEventListener listener) {
		// Setting newIterator makes a running statementClosed loop drop its iterator before
		// calling next again, so a listener may remove itself from within its callback without the
		// list change breaking the walk.
		newIterator = true;
		listeners.remove(listener);
	}

	// --------------------------------------------------------------------------------
	// methods for MonitoredStatement


	@Override
	public int getState() {
		return state;
	}


	@Override
	public long getCreationTime() {
		return creationTime;
	}


	@Override
	public long getLastExecutionTime() {
		return lastExecutionTime;
	}


	@Override
	public boolean isPooled() {
		return isPooled;
	}

	// --------------------------------------------------------------------------------
	// internal methods

	public void startExecution() {
		lastExecutionTime = System.currentTimeMillis();
		state = 3;
	}

	public void statementExecuted() {
		state = 2;
	}

	public void statementPrepared() {
		state = 2;
	}

	public void statementClosed() throws SQLException {
		try {
			if (isPooled) { // pooled statements is closed
				Iterator<StatementEventListener> iterator = null;

				do {
					iterator = listeners.iterator();
					newIterator = false;
	
					// After a removal the walk restarts from the first listener, so listeners
					// already called in this pass are called again.
					while (!newIterator && iterator.hasNext()) {
						iterator.next().statementClosed(this);
					}
				} while (newIterator);
			} else { // not pooled
				StatementPool stmtPool = pooledConn.getStatementPool();
	
				// If the pool is absent or refuses the statement, it is really closed; otherwise
				// it stays open and isPooled makes the next close notify listeners.
				if ((stmtPool == null) || !stmtPool.add(this)) {
					close();
				} else {
					isPooled = true;
				}
			}
		} finally {
			// The state becomes closed (1) even when close or a listener throws.
			state = 1;
		}

	}
}
