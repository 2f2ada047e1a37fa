package com.sap.sql.jdbc.stmtpool;

import com.sap.sql.jdbc.stmtpool.DoubleLinkedList.DoubleLinkable;
import com.sap.sql.log.Syslog;
import com.sap.tc.logging.Location;
import com.sap.tc.logging.LogController;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.NoSuchElementException;
import java.util.Properties;
import java.util.Set;

/**
 * This class provides the PreparedStatement pooling for the prepared statements
 * of a Connection. Statements that are added to the pool become available for
 * later lookups by their sql string, result set type and concurrency. A
 * statement found by a lookup is moved to the used list until it is closed
 * again or the connection is closed.
 * 
 * The StatementPool knows only the PooledStatements, and uses an LRU list to
 * handle the least recently used statements and a HashIndex to find a
 * statement in the pool. A pooled statement is always contained in the
 * HashIndex and in either the LRU list or the used list.
 * 
 * 
 *
 */
public class StatementPool {

	private static final Location TRACE = Location
			.getLocation(StatementPool.class);
	
	private static final String CAPACITY_PROPERTY_NAME = "com.sap.sql.jdbc.stmtpool.capacity";

	/**
	 * Maximum number of statements the pool can contain.
	 */
	private final int capacity;

	/**
	 * Hash index containing all pooled prepared statements.
	 */
	private HashIndex hashedPool;

	/**
	 * List header of the statements which are free to use, (not referenced by a
	 * running statements).
	 */
	private DoubleLinkedList lruList;
	
	/**
	 * Statements handed out by lookup and not yet closed; never chosen for eviction.
	 */
	private DoubleLinkedList usedList;

	/**
	 * Pool statistic values
	 */
	private long hits, misses;

	public StatementPool(int capacity) {
		this.capacity = capacity;
		lruList = new DoubleLinkedList();
		usedList = new DoubleLinkedList();
		hits = 0;
		misses = 0;
		hashedPool = new HashIndex(capacity);
	}
	
	/**
	 * A missing property gives capacity 0, and capacity 0 or below returns null, meaning no
	 * pooling.
	 */
	public static StatementPool createStatementPool(Properties props) throws SQLException {
    	String s = props.getProperty(CAPACITY_PROPERTY_NAME);
    	int capacity = 0;
    	if (s != null) {
    		try {
    			capacity = Integer.parseInt(s);
    		} catch (NumberFormatException nfe) { 
    			// A non-numeric capacity is reported as an error rather than silently disabling
    			// the pool.
    			throw Syslog.createAndLogOpenSQLException(StatementPool.class, "com.sap.sql_0014", 
    					new Object[] {CAPACITY_PROPERTY_NAME, s},
    					nfe);    			
    		}    		
    	}
    	return capacity > 0 ? new StatementPool(capacity) : null; 
    }

	/**
	 * Searches for an usage of a previous prepared and pooled PreparedStatement
	 * with the same sql string. If such a PreparedStatement is found (Pool hit)
	 * the PreparedStatement is moved to the used list and can be used for the
	 * execution.
	 * 
	 * @param sql
	 *            String sql statement to look up
	 * @return PreparedStatement if a pooled statement is found or null.
	 */
	public PreparedStatement lookup(String sql) {
		return lookup(sql, ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_READ_ONLY);
	}
	
	public PreparedStatement lookup(String sql, int rstype, int rscon) {
		final String method = "lookup(String, int, int, int)";
		PreparedStatement prepStmt = null;
		if (TRACE.bePath())
			TRACE.entering(method, new Object[] { sql });
		try {
			// Only free and valid entries are returned, so the same statement is never handed out
			// twice.
			PooledStatementLink link = (PooledStatementLink)hashedPool.get(sql, rstype, rscon);
			if (link != null) {
				PooledStatement pooledStmt = link.getPooledStatement();
				// Moving to the used list hides the entry from further lookups until
				// statementClosed returns it.
				link.move(usedList);
				prepStmt = pooledStmt.getPreparedStatement();
				hits++;
				link.hits++;				
			} else {
				misses++;
			}
			return prepStmt;
		} finally {
			if (TRACE.bePath())
				TRACE.exiting(prepStmt);
		}
	}


	/**
	 * This method checks if a pooled statement can be added to the pool. It is
	 * added if the statement pool still has space for addition statements. If
	 * the pool size is equals the actual maximal pool capacity and if there is
	 * a statement, which isn't actual referenced by a Connection, the least
	 * recently used statement is closed and replaced by this statement. If all
	 * pooled statements are used this method can not add the statement to
	 * the pool and returns false.
	 * 
	 * @param pooledStmt
	 *            Statement being think about to be added to the pool
	 * @return true if statement is added to pool, otherwise false
	 * 
	 */
	public boolean add(PooledStatement pooledStmt) {
		final String method = "add(PooledStatement)";
		boolean added = false;
		PooledStatementLink link = null;
		
		if (TRACE.bePath())
			TRACE.entering(method, new Object[] { pooledStmt });
		try {
			try {
				// The statement is cleared before pooling; if that fails it is not pooled and
				// false is returned.
				pooledStmt.clear();
			} catch (SQLException ex) {
				Syslog.logSQLException(this, ex);
				Syslog.logWarning((Object) this, "com.sap.sql.jdbc.stmtpool_1262", 
						new Object[] { pooledStmt.getSql() });
				return false;
			}

			// While below capacity a new link is created; otherwise the least recently used free
			// link is reused.
			if (hashedPool.size() < capacity) {
				link = new PooledStatementLink(pooledStmt);
			} else {
				link = (PooledStatementLink)lruList.getLast();
				// Every pooled statement is in use, so nothing can be evicted and the new one is
				// refused.
				if (link == null) {
					Syslog.logWarning((Object) this, "com.sap.sql.jdbc.stmtpool_1263", 
							new Object[] { pooledStmt.getSql() });				
					return false;
				}
				// Closes the evicted statement and takes its link out of the list and hash index
				// before it is reused.
				link.remove();
				link.setPooledStatement(pooledStmt);
			}
			// The link listens for close and error events, which return it to the free list or
			// drop it.
			pooledStmt.addStatementEventListener(link);
			// New entries start as most recently used and free, so a following lookup can find
			// them.
			lruList.addFirst(link);
			hashedPool.add(link);
			added = true;
			return true;
		} finally {
			if (TRACE.bePath())
				TRACE.exiting(added ? Boolean.TRUE : Boolean.FALSE);
		}
	}
	
	public void connectionClosed() {
		final String method = "connectionClosed()";
		if (TRACE.bePath())
			TRACE.entering(method);
		// Every handed-out statement is returned to the free list; taking from the tail until
		// empty avoids iterating a changing list.
		PooledStatementLink link = (PooledStatementLink)usedList.getLast();
		while (link != null) {
			link.move(lruList);
			link = (PooledStatementLink)usedList.getLast();
		}
		if (TRACE.bePath())
			TRACE.exiting();
	}

	/**
	 * Removes all unused PreparedStatements from the pool and closes them.
	 * 
	 */
	public void clear() {
		final String method = "clear()";
		if (TRACE.bePath())
			TRACE.entering(method);
		// Only free entries are closed and dropped; used ones stay pooled.
		PooledStatementLink link = (PooledStatementLink)lruList.getFirst();
		while (link != null) {
			link.remove();
			link = (PooledStatementLink)lruList.getFirst();
		}
		if (TRACE.bePath())
			TRACE.exiting();
	}

	/**
	 * Notifies the statement pool that certain table has been altered.
	 * All pooled statements are invalidated.
	 * 
	 * @param tableName the name of the table altered
	 */
	public void tableAltered(String tableName) {
		for (Iterator iter = hashedPool.iterator(); iter.hasNext();) {
			PooledStatementLink link = (PooledStatementLink)iter.next();
			// Invalidated entries stay in the pool but are skipped by lookup until the link is
			// reused for another statement.
			link.invalidate();
		}
	}

	/**
	 * Returns the Capacity of the pool. This is the number of statements the
	 * pool can contain.
	 * 
	 * @return Capacity of the pool.
	 */
	public int getCapacity() {
		return capacity;
	}
	
	/**
	 * Returns the current number of entries in the pool
	 * @return the current number of entries in the pool
	 */
	public int getPooledStatementCount() {
		return hashedPool.size();
	}
	
	/**
	 * Returns a set of all pooled statements of class
	 * StatementPool.PooledStatementInfo. The information object
	 * does not contain any links on the real pooled statements
	 * but only a derived information data.
	 * 
	 * @return a set of pooled statement info values 
	 */
	public Set getPooledStatements() {
		Set result = new HashSet(hashedPool.size());
		for (Iterator iter = hashedPool.iterator(); iter.hasNext();) {			
			result.add(new PooledStatementInfo((PooledStatementLink)iter.next()));
		}
		return result;
	}
	
	public int getUsedPooledStatementCount() {
		return usedList.size();
	}
	
	/**
	 * Returns a total count of requests against the statement pool.
	 * (Number of statements to look up)
	 * @return a total count of requests against the statement pool.
	 */
	public long getRequests() {
		return hits+misses;
	}		
	/**
	 * Returns the total number of statements found in
	 * the pool (number of hits)
	 * @return the total number of statements found in
	 * the pool
	 */
	public long getHits() {
		return hits;
	}
	
	public int getMaxHashBucketSize() {
		return hashedPool.getMaxBucketSize();
	}

	/**
	 * 
	 * Class operating a statement as a object in double linked list.
	 * The link knows the list of the statement pool it is contained in,
	 * either the list of free or of used links.
	 * 
	 */
	private class PooledStatementLink implements DoubleLinkable,
			StatementEventListener {
		/**
		 * Bucket index assigned when the link is added to the hash index; -1 until then.
		 */
		private int hashValue = -1;
		private PooledStatement ps;
		private DoubleLinkable next = null;
		private DoubleLinkable previous = null;
		private DoubleLinkedList myList = null;
		private boolean isValid = true;
		private long hits = 0;

		public PooledStatementLink(PooledStatement ps) {
			this.ps = ps;
		}


		public void setPrevious(DoubleLinkable link) {
			previous = link;
		}

		public DoubleLinkable getPrevious() {
			return previous;
		}

		public void setNext(DoubleLinkable link) {
			next = link;
		}

		public DoubleLinkable getNext() {
			return next;
		}

		/**
		 * Listen to the end of the statement life and moves it from the used
		 * list to the free list
		 */
		public void statementClosed(Object ev) {
			try {
				// A statement that cannot be reset is closed and dropped instead of being put back
				// for reuse.
				ps.clear();
			} catch (SQLException ex) {
				Syslog.logSQLException(this, ex);
				Syslog.logWarning((Object) this, "com.sap.sql.jdbc.stmtpool_1262", new Object[] {ps.getSql()});
				remove();
				return;
			}
			// Moves the link to the front of the free list as most recently used.
			myList.remove(this);
			//add in the free list
			lruList.addFirst(this);
		}

		/**
		 * Listen to the errors in a statement life and remove it from the pool
		 * when a error occurred.
		 */
		public void statementErrorOccured(Object ev, SQLException err) {
			remove();
		}

		public PooledStatement getPooledStatement() {
			return ps;
		}

		public void setPooledStatement(PooledStatement ps) {
			this.ps = ps;
			// A reused link starts valid again, whatever happened to its previous statement.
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
			this.myList = list;
		}

		public DoubleLinkedList getMyList() {
			return myList;
		}
		
		public boolean isUsed() {
			// Compared by identity with the pool's used list.
			return myList == usedList;
		}

		public boolean isValid() {
			return isValid;
		}

		public void invalidate() {
			isValid = false;
		}

		/**
		 * Closes the PreparedStatement and removes the PooledStatementLink from
		 * its lists.
		 */
		public void remove() {
			try {
				// The listener is detached before closing so the close does not call back into
				// statementClosed.
				ps.removeStatementEventListener(this);
				ps.close();
			} catch (SQLException ex) {
				Syslog.logSQLException(StatementPool.class, ex);
				Syslog.logWarning(StatementPool.class, "com.sap.sql.jdbc.stmtpool_1261", 
						new Object[] {ps.getSql()});
			}
			// myList must be set here; the link is dropped from both its list and the hash index
			// even when closing failed.
			myList.remove(this);
			hashedPool.remove(this);
		}

		/**
		 * moves the link from the current list into a other list
		 * @param toList list to move the link in
		 */
		public void move(DoubleLinkedList toList) {
			myList.remove(this);
			toList.addFirst(this);
		}
	}

	private static class HashIndex {

		//predefined hash area sizes are prime numbers
		private static final int[] primeNumbers = { 101, 211, 307, 503, 1009,
				1511, 2003 };

		/**
		 * Buckets are created lazily and only grow; capacity does not limit bucket length.
		 */
		private ArrayList[] hashArea;
		private int size = 0;
		private int maxBucketSize = 0;

		public HashIndex(int capacity) {
			hashArea = new ArrayList[compHashAreaSize(capacity)];			
		}

		public PooledStatementLink get(String sql, int rstype, int rscon) {
			ArrayList bucket = hashArea[hashSql(sql)];
			if (bucket != null) {
				for (int i = 0; i < bucket.size(); i++) {
					PooledStatementLink link = (PooledStatementLink)bucket.get(i);
					// Used or invalidated entries are skipped even when their sql matches.
					if (!link.isUsed() && link.isValid()) {
						if (link.getPooledStatement().match(sql, rstype, rscon)) {
							return link;
						}
					}
				}
			}
			return null;
		}
		
		public void add(PooledStatementLink link) {
			// The same hash is stored in the link so remove finds the bucket even if the statement
			// changes later.
			int hash = hashSql(link.getPooledStatement().getSql());
			if (hashArea[hash] == null) {
				hashArea[hash] = new ArrayList(3);
			}
			hashArea[hash].add(link);
			size++;
			link.setHashValue(hash); 
			// A bucket grows by one per add, so raising the maximum by one is enough to follow it.
			if (maxBucketSize < hashArea[hash].size()) {
				maxBucketSize++;
			}
		}
		
		public void remove(PooledStatementLink link) {
			ArrayList bucket = hashArea[link.getHashValue()];
			if (bucket != null) {
				bucket.remove(link);
				size--;
				// Only an approximation: it drops by one whenever the shrunk bucket is below the
				// maximum, even if another bucket still holds that maximum.
				if (maxBucketSize > bucket.size()) {
					maxBucketSize--;
				}
			}			
		}

		public int size() {
			return size;
		}
		
		public Iterator iterator() {
			return new Iterator() {
				Object nextElem = null;
				private int i = 0;
				private int j = 0;
				public boolean hasNext() {
					// Advances across empty or exhausted buckets; j indexes into the current
					// bucket i.
					while (i < hashArea.length) {
						ArrayList bucket = hashArea[i];
						if (bucket != null && j < bucket.size()) {
							try {
								nextElem = bucket.get(j);
								return true;
							} catch (Throwable t) {
							}
						}
						i++;
						j = 0;
					}
					return false;
				}

				public Object next() {
					// A pending element from hasNext is used first; a null nextElem triggers the
					// search itself.
					if (nextElem != null || hasNext()) {
						Object result = nextElem;
						j++;
						nextElem = null;
						return result;
					} else {
						throw new NoSuchElementException();
					}
				}

				public void remove() {
					throw new UnsupportedOperationException();
				}			
			};
		}

		public void clear() {
			for (int i = 0; i < hashArea.length; i++) {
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

		/**
		 * Picks the smallest listed prime not below capacity, for example 150 gives 211; above
		 * 2003 the table stays at 2003.
		 */
		private int compHashAreaSize(int capacity) {

			for (int i = 0; i < primeNumbers.length; i++) {
				if (capacity <= primeNumbers[i])
					return primeNumbers[i];
			}
			return primeNumbers[primeNumbers.length - 1];
		}

		private int hashSql(String sql) {
			// Hashes only by string length, for example a 250-character sql in a 101 table goes to
			// bucket 48, so equal-length strings share a bucket.
			return sql.length() % hashArea.length;
		}
	}
	
	public static class PooledStatementInfo {
		private int hashValue;
		private String sql;
		private boolean isUsed;
		private boolean isValid;
		private long hits;
		
		/**
		 * Copies the values at construction, so later changes to the link are not reflected.
		 */
		public PooledStatementInfo(PooledStatementLink psl) {
			hashValue = psl.getHashValue();
			sql = psl.getPooledStatement().getSql();
			isUsed = psl.isUsed();
			isValid = psl.isValid();
			hits = psl.getHits();
		}

		public int getHashValue() {
			return hashValue;
		}
		
		public String getSQL() {
			return sql;			
		}
		
		public boolean isUsed() {
			return isUsed;
		}
		
		public boolean isValid() {
			return isValid;
		}
		
		public long getHits() {
			return hits;
		}
	}
}
