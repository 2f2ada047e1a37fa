package com.sap.sql.jdbc.stmtpool;

import com.sap.sql.log.Syslog;
import com.sap.tc.logging.Location;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.NoSuchElementException;
import java.util.Properties;

/**
 * A pool of statments. The type of the statement stored in this pool
 * is generalized to PooledStatement.
 * Statements handed out by the pool are kept in a used list; when they are
 * closed they are put back at the front of an LRU list.
 * If the pool has reached its capacity, the last statement of the LRU list
 * is removed from this pool to make room for a new one.
 * 
 * Attention: the class is not thread save. Synchronization has to be 
 *			  done by the clients!
 */
public class StatementPool { 
	
	/**
	 * The <code>PooledStatementInfo</code> class
	 * gives info on the pooled statement. 
	 * Object of this class is immutable.
	 */
	public static class PooledStatementInfo {
		private int hashValue;
		private boolean isUsed;
		private boolean isValid;
		private long hits;
		private final PooledStatement pooledStmt;
		
		/**
		 * Creates an immutable statement info object.
		 * @param psl, must not be null
		 */
		public PooledStatementInfo(PooledStatementLink psl) {
			// Values are copied from the link when the snapshot is made, so later pool changes do
			// not alter this object; the statement itself is shared.
			hashValue = psl.getHashValue();
			isUsed = psl.isUsed();
			isValid = psl.isValid();
			hits = psl.getHits();
			pooledStmt = psl.getPooledStatement();
		}
		
		public int getHashValue() {
			return hashValue;
		}
		
		public boolean isUsed() {
			return isUsed;
		}
		
		/**
		 * Returns false, if the pooled statement was invalidated.
		 * @return true, if statement is valid
		 */
		public boolean isValid() {
			return isValid;
		}
		
		public long getHits() {
			return hits;
		}
		
		public PooledStatement getPooledStatement() {
			return pooledStmt;
		}
	}

	private class PooledStatementLink 
		implements DoubleLinkedList.DoubleLinkable, StatementEventListener 
	{
		private int hashValue = -1;
		private PooledStatement ps;
		private DoubleLinkedList.DoubleLinkable next = null;
		private DoubleLinkedList.DoubleLinkable previous = null;
		private DoubleLinkedList myList = null;
		private boolean isValid = true;
		private long hits = 0;
		
		public PooledStatementLink(PooledStatement ps) {
			this.ps = ps;
		}

		public void setPrevious(DoubleLinkedList.DoubleLinkable link) {
			previous = link;
		}

		public DoubleLinkedList.DoubleLinkable getPrevious() {
			return previous;
		}

		public void setNext(DoubleLinkedList.DoubleLinkable link) {
			next = link;
		}

		public DoubleLinkedList.DoubleLinkable getNext() {
			return next;
		}

		/**
		 * @see StatementEventListener#statementClosed(java.lang.Object)
		 */
		public void statementClosed(Object event) {
			if (lruList == null) {
				// the pool was closed meanwhile, so the statement is closed physically
				remove();
				return;
			}
			try {
				// The statement is cleared before it returns to the LRU list; if clearing fails it
				// is closed and dropped, so the LRU list never holds uncleared statements.
				ps.clear();
			} catch (SQLException ex) {
				Syslog.logSQLException(this, ex);
				Syslog.logWarning(this, "com.sap.sql.jdbc.stmtpool_1262", 
						new Object[] { ps.getSql() });
				remove();
				return;
			}
			// pooled statement can be reused
			myList.remove(this); // remove from usedList
			lruList.addFirst(this);
		}

		/**
		 * @see StatementEventListener#statementErrorOccured(java.lang.Object, java.sql.SQLException)
		 */
		public void statementErrorOccured(Object event, SQLException sqlEx) {
			remove();
		}

		// PooledStatementLink specific methods
		public PooledStatement getPooledStatement() {
			return ps;
		}

		public void setPooledStatement(PooledStatement ps) {
			this.ps = ps;
			// A reused link starts valid again because it now holds a freshly added statement.
			isValid = true;
		}
		
		public int getHashValue() {
			return hashValue;
		}
		
		public void setHashValue(int hashValue) {
			this.hashValue = hashValue;
		}
		
		public long getHits() {
			return hits;
		}
		
		public void setMyList(DoubleLinkedList list) {
			myList = list;
		}
		
		/**
		 * Returns the list reference where this link is located in.
		 * @return the list reference
		 */
		public DoubleLinkedList getMyList() {
			return myList;
		}
		
		public boolean isUsed() {
			// A link counts as used exactly while it sits in the used list; the index relies on
			// this to skip handed-out statements.
			return (myList == usedList);
		}
		
		/**
		 * Returns false, if the pooled statement was invalidated.
		 * @return true, if statement is valid
		 */
		public boolean isValid() {
			return isValid;
		}
		
		/**
		 * Invalidates the pooled statement. It is done after
		 * a table was altered.
		 */
		public void invalidate() {
			isValid = false;
		}
		
		/**
		 * A pooled statement will be removed from the statement pool.
		 */
		public void remove() {
			try {
				// The listener is detached before closing, so the close does not call
				// statementClosed and put the link back into the LRU list.
				ps.removeStatementEventListener(this);				
				ps.close();
			} catch (SQLException ex) {
				Syslog.logSQLException(StatementPool.class, ex);
				Syslog.logWarning(StatementPool.class, "com.sap.sql.jdbc.stmtpool_1261", 
				new Object[] { ps.getSql() });
			}
			// The link is removed from its list and the index even when close fails, so a broken
			// statement never stays pooled.
			myList.remove(this);
			if (hashedPool != null) {
				hashedPool.remove(this);
			}
		}
		
		/**
		 * A pooled statement link will be moved from one list to another one.
		 * @param toList list, where the pooled statement should be moved into
		 */
		public void move(DoubleLinkedList toList) {
			myList.remove(this);
			toList.addFirst(this);
		}
	}

	/**
	 * Implements a hash area of pooled statements.
	 * The prupose of this hashing is doing a fast lookup
	 * of pooled statements.<br>
	 * The hashing function is hash_value = current_length_of_sql % prime_number.
	 */
	private static class HashIndex {
		private final static int[] primeNumbers = { 101, 211, 307, 503, 1009, 1511, 2003 };
		private ArrayList<PooledStatementLink>[] hashArea;
		private int size = 0;
		private int maxBucketSize = 0;
		private volatile boolean isValid = true;
		
		/**
		 * Constructs a new HashIndex object. An amount of elements in the hash area
		 * is set to the smallest listed prime number which is not less than the
		 * given statement pool capacity, at most 2003.
		 * @param capacity of pooled statements
		 */
		public HashIndex(int capacity) {
			// Capacity 150 gives 211 buckets; any capacity above 2003 still gets 2003, so buckets
			// hold more than one link on average.
			hashArea = new ArrayList[compHashAreaSize(capacity)];
		}
		
		public PooledStatementLink get(String sql, int resultSetType, int resultSetConcurrency, 
				int resultSetHoldability) 
			throws SQLException 
		{
			// The bucket is picked before the pending invalidation runs; invalidation only flags
			// links and never moves them, so the bucket reference stays correct.
			ArrayList<PooledStatementLink> bucket = hashArea[hashSql(sql)]; 
			// A tableAltered call only sets a flag; the whole index is invalidated lazily on the
			// next lookup, so every statement pooled before the change becomes unmatchable at
			// once, whatever table was named.
			if (!isValid) {
				invalidatePooledStatements();
				isValid = true;
			}

			if (bucket != null) {
				for (int i = 0; i < bucket.size(); ++i) {
					PooledStatementLink link = bucket.get(i);
					// Used links stay in the index, so they must be skipped here, or one statement
					// would be handed out twice. Invalid links are skipped but not removed; they
					// leave the pool only through LRU eviction, clear or an error event.
					if (!link.isUsed() && link.isValid()
							&& link.getPooledStatement().match(
							sql, resultSetType, resultSetConcurrency, resultSetHoldability)) 
					{
						return link;
					}
				}
			}
			return null;
		}
		
		public void add(PooledStatementLink link) {
			int hash = hashSql(link.getPooledStatement().getSql());
			if (hashArea[hash] == null) {
				hashArea[hash] = new ArrayList<PooledStatementLink>(3);
			}
			hashArea[hash].add(link);
			size++;
			// The hash value is stored so that remove can find the bucket without the SQL string,
			// even after the link was given a new statement.
			link.setHashValue(hash);
			// Adding a link grows one bucket by one, so the maximum can rise by at most one.
			if (maxBucketSize < hashArea[hash].size()) {
				++maxBucketSize;
			}
		}
		
		public void remove(PooledStatementLink link) {
			ArrayList<PooledStatementLink> bucket = hashArea[link.getHashValue()];
			if (bucket != null) {
				bucket.remove(link);
				size--;
				// Decrementing when the shrunk bucket is below the maximum is a heuristic; the
				// value is kept as a statistic only.
				if (maxBucketSize > bucket.size()) {
					--maxBucketSize;
				}
			}
		}
		
		public int size() {
			return size;
		}
		
		public Iterator<PooledStatementLink> iterator() {
			return new Iterator<PooledStatementLink> () {
				PooledStatementLink nextElem = null; 
				private int i = 0, j = 0;
				public boolean hasNext() {
					while (i < hashArea.length) {
						ArrayList<PooledStatementLink> bucket = hashArea[i];
						if (bucket != null && j < bucket.size()) {
							// Exceptions while reading a bucket are swallowed and the iterator
							// moves on to the next bucket, so a listing may skip links rather than
							// fail.
							try {
								nextElem = bucket.get(j);
								return true;
							} catch (Throwable ee) {
								// ignore it and take the next link in pool
							}
						}
						++i;
						j = 0;
					}
					return false;
				}

				public PooledStatementLink next() {
					// next works without a preceding hasNext; j is advanced only after an element
					// is handed out, so hasNext can be called repeatedly without skipping.
					if (nextElem != null || hasNext()) {
						PooledStatementLink result = nextElem;
						++j;
						nextElem = null;
						return result;
					} 
					throw new NoSuchElementException();
				}

				public void remove() {
					throw new UnsupportedOperationException();
				}
				
			};
		}
		
		public void clear() {
			for (int i=0; i<hashArea.length; ++i) {
				if (hashArea[i] != null) {
					hashArea[i].clear();
					hashArea[i] = null;
				}
			}
			size = 0;
			maxBucketSize = 0;
		}
		
		public int getMaxBucketSize() {
			return maxBucketSize;
		}
		
		private int compHashAreaSize(int capacity) {
			for (int i=0; i<primeNumbers.length; ++i) {
				if (capacity <= primeNumbers[i]) {
					return primeNumbers[i];
				}
			}
			return primeNumbers[primeNumbers.length-1];
		}
		
		private int hashSql(String sql) {
			// Statements whose SQL has the same length share a bucket. With 101 buckets, lengths
			// 20 and 121 both hash to 20, so the match call on each candidate decides the result.
			return sql.length() % hashArea.length;
		}
		
		private void tableAltered(String tableName) {
			this.isValid = false;
		}
		
		private void invalidatePooledStatements() {
			Iterator<PooledStatementLink> iter = iterator();
			while (iter.hasNext()) {
				PooledStatementLink link = iter.next();
				link.invalidate();
			}
		}
	};
	
	// static fields
	private static final Location TRACE = Location.getLocation(StatementPool.class.getName(), 
			"opensqlkernel", "BC-JAS-PER-SQL");
	private static final String CAPACITY_PROPERTY_NAME = "com.sap.sql.jdbc.stmtpool.capacity"; 
	
	// instance fields
	private final int capacity;
	private HashIndex hashedPool; // hash index of all pooled statements
	private DoubleLinkedList lruList = new DoubleLinkedList(); // LRU list of hashedPool
	private DoubleLinkedList usedList = new DoubleLinkedList(); // list of used PooledStatements
	
	// statistic values
	private long hits = 0; 
	private long misses = 0; 
	
	
	private StatementPool(int capacity) {
		this.capacity = capacity;
		this.hashedPool = new HashIndex(capacity);
	}
	
	/**
	 * Creates the statement pool and reads the property values for
	 * this pool. Returns null if the property is missing or the
	 * capacity is negative or equal to 0.
	 * @param props related properties
	 * @return the pool instance, if enabled, otherwise null
	 */
	public static StatementPool createStatementPool(Properties props) throws SQLException {
		final String propValue = props.getProperty(CAPACITY_PROPERTY_NAME);

		int capacity = 0;
		if (propValue != null) {
			try { 
				capacity = Integer.parseInt(propValue);
			} catch (NumberFormatException ex) {
				throw Syslog.createAndLogOpenSQLException(StatementPool.class, 
						"com.sap.sql_0014", new Object[] { CAPACITY_PROPERTY_NAME, propValue }, ex);
			}
		}
		
		// A missing property, zero or a negative value disables pooling; only a non-numeric value
		// raises an exception.
		if (0 < capacity) {
			return new StatementPool(capacity);
		}
		
		// no pool is configured
		return null;
	}
	
	/**
	 * Looks up for a PooledStatement matching the sql statement.
	 * If the statement was found in this pool, then it will
	 * be marked as used.
	 * The caller has to close the pooled statement to return it
	 * into this pool.
	 * @param sql statement
	 * @return PooledStatement of null if the statement is not available
	 */
	public PooledStatement lookup(String sql) throws SQLException {
		// The defaults are forward-only, read-only and cursors closed at commit, so only
		// statements prepared with these settings match.
		return lookup(sql, ResultSet.TYPE_FORWARD_ONLY, 
				ResultSet.CONCUR_READ_ONLY, ResultSet.CLOSE_CURSORS_AT_COMMIT);
	}
	
	/**
	 * Look for a matching pooled statement. If found on this way this pooled statement
	 * will be marked as used.
	 * The caller has to close the pooled statement to return it
	 * into this pool.
	 * @param sql, This value must not be null.
	 * @param resultSetType, a expected type of a result set
	 * @param resultSetConcurrency, an expected result set concurrency.
	 * @param resultSetHoldability, an expected value of resultSetHoldability
	 * @return PooledStatement or null, if a matching pooled statement was not found.
     * @throws SQLException if an error occurs
	 */
	public PooledStatement lookup(String sql, int resultSetType, int resultSetConcurrency, 
			int resultSetHoldability) 
		throws SQLException 
	{
		final String method = "lookup(String, int, int, int)";
		PooledStatement pooledStmt = null;
		if (TRACE.bePath()) { TRACE.entering(method, new Object[]{sql}); }
		try {
			PooledStatementLink link = hashedPool.get(sql, resultSetType, resultSetConcurrency, resultSetHoldability);
			if (link != null) {
				pooledStmt = link.getPooledStatement();
				link.move(usedList);
				// Hits are counted only on a successful lookup; getRequests adds hits and misses.
				this.hits++;
				link.hits++;
			} else {
				this.misses++;
			}
			return pooledStmt;
		} finally {
			if (TRACE.bePath()) { TRACE.exiting(pooledStmt); }
		}
	}
	
	/**
	 * Adds the statement into this pool. Returns false if the statement
	 * can not be cached.
	 * @param pooledStmt pooled statement
	 * @return false if statement can not be cashed
	 */
	public boolean add(PooledStatement pooledStmt) {
		final String method = "add(PooledStatement)";
		boolean added = false;
		if (TRACE.bePath()) { TRACE.entering(method, new Object[]{pooledStmt}); }
		try {
			try {
				// The statement is cleared before pooling; one that cannot be cleared is rejected
				// and stays the caller's to close.
				pooledStmt.clear();
			} catch (SQLException ex) {
				Syslog.logSQLException(this, ex);
				Syslog.logWarning(this, "com.sap.sql.jdbc.stmtpool_1262",
						new Object[] { pooledStmt.getSql() });
				return false;
			}
			PooledStatementLink link;
			// check for cache limit
			if (hashedPool.size() < capacity) {
				link = new PooledStatementLink(pooledStmt);
			} else {
				// reuse of the link
				link = (PooledStatementLink) lruList.getLast();
				// An empty LRU list at capacity means every pooled statement is in use, so nothing
				// can be evicted and the new one is not pooled.
				if (link == null) {
					Syslog.logWarning(this, "com.sap.sql.jdbc.stmtpool_1263",
							new Object[] { pooledStmt.getSql() });
					return false;
				}
				// remove closes the evicted statement and takes the link out of both the list and
				// the index before the new statement is attached and re-added.
				link.remove();
				link.setPooledStatement(pooledStmt);
			}
			// The listener is registered last, after any eviction, so closing the new statement
			// returns it through this link.
			pooledStmt.addStatementEventListener(link);
			lruList.addFirst(link);
			hashedPool.add(link);
			return (added = true);
		} finally {
			if (TRACE.bePath()) { TRACE.exiting(new Boolean(added)); }
		}
	}
	
	/**
	 * This statement pool will be emptied. 
	 * All unused pooled statements in this pool will be closed
	 * physically. This function is called also by close().
	 */
	public void clear() {
		if (TRACE.bePath()) { TRACE.entering("clear()"); }

		PooledStatementLink link;
		// Only unused statements are closed; statements in the used list remain open and linked to
		// their callers.
		while ((link = (PooledStatementLink) lruList.getFirst()) != null) {
			link.remove();
		}
		
		if (TRACE.bePath()) { TRACE.exiting(); }
	}
	
	/**
	 * Closes the pooled statements and destroys this pool.
	 */
	public void close() {
		if (TRACE.bePath()) { TRACE.entering("close()"); }
		clear();
		// After close the lists and the index are null, so any further call on this pool fails
		// with a NullPointerException.
		lruList = null;
		usedList = null;
		hashedPool = null;
		if (TRACE.bePath()) { TRACE.exiting(); }
	}
	
	/**
	 * The function need to be called by the side effect of
	 * executing a statement, which modifies a database table, which could
	 * be used by a pooled statements.
	 */
	public void tableAltered(String tableName) {
		this.hashedPool.tableAltered(tableName);
	}
	
	public int getCapacity() {
		return capacity;
	}
	
	public int getPooledStatementCount() {
		return hashedPool.size();
	}
	
	public ArrayList<PooledStatementInfo> getPooledStatements() {
		ArrayList<PooledStatementInfo> result = new ArrayList<PooledStatementInfo>(hashedPool.size());
		Iterator<PooledStatementLink> iter = hashedPool.iterator();
		while (iter.hasNext()) {
			result.add(new PooledStatementInfo(iter.next()));
		}
		return result;
	}
	
	public int getUsedPooledStatementCount() {
		return usedList.size();
	}
	
	public long getRequests() {
		return hits + misses;
	}
	
	public long getHits() {
		return hits;
	}
	
	public int getMaxHashBucketSize() {
		return hashedPool.getMaxBucketSize();
	}

}
