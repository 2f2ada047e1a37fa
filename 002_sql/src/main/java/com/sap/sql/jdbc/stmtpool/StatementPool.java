package com.sap.sql.jdbc.stmtpool;

import com.sap.sql.log.Syslog;
import com.sap.tc.logging.Location;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.NoSuchElementException;
import java.util.Properties;

import javax.sql.ConnectionEvent;
import javax.sql.ConnectionEventListener;
import javax.sql.PooledConnection;

/**
 * A Pool for PooledStatements. The StatementPool uses a LRU Replacement algorithm.
 */
public class StatementPool implements ConnectionEventListener {
  
  /**
   * Public immutable view of the internal structure of StatementPool
   */
  public static class PooledStatementInfo {
    /**
     * The values are copied when the info is built, so later changes in the pool do not show here.
     * The statement itself is shared by reference, not copied.
     */
    private int hashValue;
    private boolean isUsed;
    private boolean isValid;
    private long hits;
    private PooledStatement pooledStmt;
    
    public PooledStatementInfo(PooledStatementLink psl) {
      this.hashValue = psl.getHashValue();
      this.isUsed = psl.isUsed();
      this.isValid = psl.isValid();
      this.hits = psl.getHits();
      this.pooledStmt = psl.getPooledStatement();
    }
    
    /**
     * @return the hashValue
     */
    public int getHashValue() {
      return hashValue;
    }
    
    /**
     * @return the isUsed
     */
    public boolean isUsed() {
      return isUsed;
    }
    
    /**
     * @return the isValid
     */
    public boolean isValid() {
      return isValid;
    }
    
    /**
     * @return the hits
     */
    public long getHits() {
      return hits;
    }
    
    /**
     * @return the pooledStmt
     */
    public PooledStatement getPooledStatement() {
      return pooledStmt;
    }
  }

  /**
   * Intern class for double linked objects in the lru and used list.
   * Additionally it acts as StatementEventListener for the PooledStatement.
   * On close it moves itself to the lru list, on error it removes itself from the pool.
   */
  private class PooledStatementLink implements DoubleLinkedList.DoubleLinkable, StatementEventListener {

    private int hashValue = -1;
    private PooledStatement ps;
    private DoubleLinkedList.DoubleLinkable next = null;
    private DoubleLinkedList.DoubleLinkable previous = null;
    private DoubleLinkedList myList = null;
    private boolean isValid = true;
    private long hits = 0;


    /**
     * A new link starts with hash value -1 and no list. HashIndex.add and a list's addFirst must
     * run before remove or move can be used on it.
     */
    public PooledStatementLink(PooledStatement ps) {
      this.ps = ps;
    }

    /**
     * @see com.sap.sql.jdbc.stmtpool.DoubleLinkedList.DoubleLinkable#setPrevious(DoubleLinkedList.DoubleLinkable)
     */
    public void setPrevious(DoubleLinkedList.DoubleLinkable link) {
      this.previous = link;
    }

    /**
     * @see com.sap.sql.jdbc.stmtpool.DoubleLinkedList.DoubleLinkable#getPrevious()
     */
    public DoubleLinkedList.DoubleLinkable getPrevious() {
      return previous;
    }

    /**
     * @see com.sap.sql.jdbc.stmtpool.DoubleLinkedList.DoubleLinkable#setNext(DoubleLinkedList.DoubleLinkable)
     */
    public void setNext(DoubleLinkedList.DoubleLinkable link) {
      this.next = link;
    }

    /**
     * @see com.sap.sql.jdbc.stmtpool.DoubleLinkedList.DoubleLinkable#getNext()
     */
    public DoubleLinkedList.DoubleLinkable getNext() {
      return this.next;
    }

    /**
     * @see com.sap.sql.jdbc.stmtpool.StatementEventListener#statementClosed(Object)
     */
    public void statementClosed(Object event) {
      if (lruList == null) {
        // the pool was closed meanwhile, so the statement is closed physically
        remove();
        return;
      }
      // The statement is cleared before it goes back to the LRU list, so a later lookup never gets
      // leftover parameters or open result sets.
      try {
        ps.clear();
      } catch (SQLException ex) {
        Syslog.logSQLException(this, ex);
        Syslog.logWarning(this, "com.sap.sql.jdbc.stmtpool_1262",
          new Object[] {ps.getSql()});
        // If clear fails, the statement is dropped from the pool rather than reused in an unknown
        // state.
        remove();
        return;
      }
      // The link is taken out of the used list and put at the head of the LRU list, so the
      // statement closed most recently is the last one to be replaced.
      myList.remove(this);
      lruList.addFirst(this);
    }

    /**
     * @see com.sap.sql.jdbc.stmtpool.StatementEventListener#statementErrorOccured(Object, java.sql.SQLException)
     */
    public void statementErrorOccured(Object event, SQLException sqlEx) {
      remove();
    }
    
    public PooledStatement getPooledStatement(){
      return ps;
    }
    
    /**
     * A reused link gets a new statement and becomes valid again, which undoes any earlier
     * invalidate.
     */
    public void setPooledStatement(PooledStatement ps) {
      this.ps = ps;
      this.isValid = true;
    }
    
    /**
     * @return the hashValue
     */
    public int getHashValue() {
      return hashValue;
    }

    /**
     * @param hashValue the hashValue to set
     */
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
      // A link counts as used only while it sits in usedList. Moving it between lists is what
      // changes this state.
      return myList == usedList;
    }
    
    /**
     * @return the isValid
     */
    public boolean isValid() {
      return isValid;
    }

    public void invalidate() {
      this.isValid = false;
    }
    
    /**
     * The listener is removed before close. That way the close event does not call statementClosed
     * on this link, which would put it back into the LRU list.
     */
    public void remove() {
      try {
        ps.removeStatementEventListener(this);
        ps.close();
      } catch (SQLException ex) {
        Syslog.logSQLException(StatementPool.class, ex);
        Syslog.logWarning(StatementPool.class, "com.sap.sql.jdbc.stmtpool_1261",
          new Object[] {ps.getSql()});
      }
      // The link is unlinked from its list and from the hash index even when close failed, so the
      // pool never keeps a statement it could not close.
      myList.remove(this);
      if (hashedPool != null) {
        hashedPool.remove(this);
      }
    }
    
    public void move(DoubleLinkedList toList) {
      myList.remove(this);
      toList.addFirst(this);
    }
  }

  /**
   * Hash Index Structure for PooledStatementLink objects.
   */
  private static class HashIndex {

    /**
     * Prime numbers which could be used as hash area size
     */
    private static final int[] primeNumbers = {101, 211, 307, 503, 1009, 1511, 2003};

    /*
     * Array of the list of PooledStatementLinks
     */
    @SuppressWarnings("unchecked")
    private ArrayList<PooledStatementLink>[] hashArea;
    private int size = 0;
    private int maxBucketSize = 0;

    public HashIndex(int capacity) {
      hashArea = new ArrayList[compHashAreaSize(capacity)];
    }

    public PooledStatementLink get(String sql, int resultSetType,
        int resultSetConcurrency, int resultSetHoldability) {
      // Only statements with the same SQL length share a bucket, so match makes the final decision
      // on the SQL text and the result set attributes.
      ArrayList<PooledStatementLink> bucket = hashArea[hashSql(sql)];
      if (bucket != null) {
        for (int i = 0; i < bucket.size(); i++) {
          PooledStatementLink link = bucket.get(i);
          // Used links are skipped so one statement is never handed out twice. Invalid links are
          // skipped but stay in the pool until LRU replacement or clear removes them.
          if (!link.isUsed() && link.isValid() &&
            link.getPooledStatement().match(sql, resultSetType, resultSetConcurrency,
              resultSetHoldability)) {
            return link;
          }
        }
      }
      return null;
    }
    
    public void add(PooledStatementLink link) {
      int hash = hashSql(link.getPooledStatement().getSql());
      if (hashArea[hash] == null) {
        //ArrayList hat immer nur 1-2 Elemente
        hashArea[hash] = new ArrayList<PooledStatementLink>(3);
      }
      hashArea[hash].add(link);
      size++;
      // The bucket index is stored so remove can find the bucket without needing the SQL string
      // again.
      link.setHashValue(hash);
      if (maxBucketSize < hashArea[hash].size()) {
        maxBucketSize++;
      }
    }
    
    public void remove(PooledStatementLink link) {
      ArrayList<PooledStatementLink> bucket = hashArea[link.getHashValue()];
      if (bucket != null) {
        bucket.remove(link);
        size--;
        if (maxBucketSize > bucket.size()) {
          maxBucketSize--;
        }
      }
    }
    
    public int size() {
      return size;
    }
    
    public Iterator<PooledStatementLink> iterator() {
      return new Iterator<PooledStatementLink>() {
        PooledStatementLink nextElem = null;
        private int i = 0;
        private int j = 0;
        
        public boolean hasNext() {
          // Walks bucket by bucket. i is the bucket and j is the position within it. j goes back
          // to 0 each time the iterator moves on to the next bucket.
          while (i < hashArea.length) {
            ArrayList<PooledStatementLink> bucket = hashArea[i];
            if (bucket != null && j < bucket.size()) {
              try {
                nextElem = bucket.get(j);
                return true;
              } catch (Throwable e) {}
            }
            i++;
            j = 0;
          }
          return false;
        }

        public PooledStatementLink next() {
          // hasNext may already have loaded nextElem. next clears it afterwards, so the following
          // call has to search again from position j.
          if (nextElem == null && !hasNext()) {
            throw new NoSuchElementException();
          }
          PooledStatementLink result = nextElem;
          j++;
          nextElem = null;
          return result;
        }

        /**
         * @see java.util.Iterator#remove()
         */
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
     * Picks the smallest listed prime that is at least the capacity. For example, capacity 150
     * gives 211 buckets, and any capacity above 2003 gives 2003.
     */
    private int compHashAreaSize(int capacity) {
      for (int i = 0; i < primeNumbers.length; i++) {
        if (capacity <= primeNumbers[i]) {
          return primeNumbers[i];
        }
      }
      return primeNumbers[primeNumbers.length - 1];
    }

    /**
     * The hash is the SQL length modulo the bucket count. For example, a 250-character statement
     * with 211 buckets lands in bucket 39.
     */
    private int hashSql(String sql) {
      return sql.length() % hashArea.length;
    }
  }

  private static final Location TRACE = Location.getLocation(StatementPool.class);

  //Puplic property name for capacity
  private static final String CAPACITY_PROPERTY_NAME = "com.sap.sql.jdbc.stmtpool.capacity";
  
  /**
   * The maximum number of statements stored in this pool.
   */
  private final int capacity;

  /**
   * The hash index over all pooled statements
   */
  private HashIndex hashedPool;

  /**
   * The lru list of unused statements
   */
  private DoubleLinkedList lruList = new DoubleLinkedList();

  /**
   * The list of statements currently in use
   */
  private DoubleLinkedList usedList = new DoubleLinkedList();

  private long hits = 0;
  private long misses = 0;

  /**
   * Constructs a new StatementPool with a hash index sized for the given capacity.
   * Private so only createStatementPool can instaciate a StatementPool
   * 
   * @param capacity size for the Pool
   */
  private StatementPool(int capacity) {
    this.capacity = capacity;
    hashedPool = new HashIndex(capacity);
  }

  public static StatementPool createStatementPool(Properties props) throws SQLException {
    String propValue = props.getProperty(CAPACITY_PROPERTY_NAME);
    int capacity = 0;
    if (propValue != null) {
      try {
        capacity = Integer.parseInt(propValue);
      } catch (NumberFormatException ex) {
        throw Syslog.createAndLogOpenSQLException(StatementPool.class, "com.sap.sql_0014",
          new Object[] {CAPACITY_PROPERTY_NAME, propValue}, ex);
      }
    }
    // A missing property, 0 or a negative capacity means no pooling: null is returned instead of a
    // pool. A value that is not a number raises an SQLException.
    return (capacity > 0) ? new StatementPool(capacity) : null;
  }

  public void registerWithPooledConnection(PooledConnection pooledConn) {
    pooledConn.addConnectionEventListener(this);
  }
  
  /**
   * Looks up in the StatementPool for a Statement SQL string as well as for match for
   * ResultSetType, ResultSetConcurrency and ResultHoldability with their default values.
   * If the PooledStatement is not found, <code>null</code> will be returned.
   * If one is found, it will be moved to the used list.
   * 
   * @param sql The sql string to be searched for
   * @return PooledStatement or <code>null</code>
   */
  public PooledStatement lookup(String sql) {
    // Uses the JDBC defaults for the result set: forward only, read only, and cursors closed at
    // commit.
    return lookup(sql, ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_READ_ONLY, ResultSet.CLOSE_CURSORS_AT_COMMIT);
  }

  /**
   * Looks up in the StatementPool for a Statement SQL string as well as for match for
   * ResultSetType, ResultSetConcurrency and ResultHoldability.
   * If the PooledStatement is not found, <code>null</code> will be returned.
   * If one is found, it will be moved to the used list.
   *
   * @param sql The sql string to be searched for
   * @param resultSetType The resultSetType to be searched for
   * @param resultSetConcurrency The resultSetConcurrency to be searched for
   * @param resultSetHoldability The resultSetHoldability to be searched for
   * @return PooledStatement or <code>null</code>
   */
  public PooledStatement lookup(String sql, int resultSetType,
      int resultSetConcurrency, int resultSetHoldability) {
    final String method = "lookup(String, int, int, int)";
    PooledStatement pooledStmt = null;

    if (TRACE.bePath()) {
      TRACE.entering(method, new Object[] {sql});
    }
    try {
      PooledStatementLink link = hashedPool.get(sql, resultSetType, resultSetConcurrency, resultSetHoldability);
      if (link != null) { // CASE: Cache-Hit
        pooledStmt = link.getPooledStatement();
        // Moving the link to the used list keeps it out of later lookups until the statement is
        // closed again.
        link.move(usedList);
        hits++;
        link.hits++;
      } else { // CASE: Cache-Miss
        misses++;
      }
    } finally {
      if (TRACE.bePath()) {
        TRACE.exiting(pooledStmt);
      }
    }
    return pooledStmt;
  }
  
  /**
   * Adds a PooledStatement if possible. If not it will be discarded and a warning is logged.
   * 
   * @param pooledStmt The PooledStatement to be added
   * @return <code>true</code> if the statement was successfully added, <code>false</code> otherwise
   */
  public boolean add(PooledStatement pooledStmt) {
    final String method = "add(PooledStatement)";
    boolean added = false;
    
    if (TRACE.bePath()) {
      TRACE.entering(method, new Object[] {pooledStmt});
    }
    try {
      try {
        // The statement is cleared before pooling, so a failing clear keeps it out of the pool
        // entirely.
        pooledStmt.clear();
      } catch (SQLException ex) {
        Syslog.logSQLException(this, ex);
        Syslog.logWarning(this, "com.sap.sql.jdbc.stmtpool_1262",
                          new Object[] {pooledStmt.getSql()});
        return false;
      }
      PooledStatementLink link;
      // The pool grows with new links until it reaches capacity. After that, it reuses the least
      // recently used link instead of allocating a new one.
      if (hashedPool.size() < capacity) { // Cache not full
        link = new PooledStatementLink(pooledStmt);
      } else { // Cache full. Use LRU replacement algorithm
        // Only unused statements can be replaced. If every pooled statement is in use, the new
        // statement is not pooled.
        link = (PooledStatementLink)lruList.getLast();
        if (link == null) {
          Syslog.logWarning(this, "com.sap.sql.jdbc.stmtpool_1263",
                            new Object[] {pooledStmt.getSql()});
          return false;
        }
        // remove closes the old statement and takes the link out of both the list and the hash
        // index. The hash index size drops by one, and hashedPool.add below raises it again.
        link.remove();
        link.setPooledStatement(pooledStmt);
      }
      // From this point on, the statement's close event moves the link back to the LRU list, and
      // an error event drops it.
      pooledStmt.addStatementEventListener(link); //register for close or error event
      lruList.addFirst(link); //Add into LRU list
      // Added last so the bucket is computed from the new statement's SQL, not the replaced one.
      hashedPool.add(link);
      added = true;
      
    } finally {
      if (TRACE.bePath()) {
        TRACE.exiting(Boolean.valueOf(added));
      }
    }
    return true;
  }

  public void clear() {
    final String method = "clear()";

    if (TRACE.bePath()) {
      TRACE.entering(method);
    }

    PooledStatementLink link;
    // The loop ends because remove takes each link out of lruList. Statements in the used list are
    // not touched here.
    while ((link = (PooledStatementLink)lruList.getFirst()) != null) {
      link.remove();
    }
    
    if (TRACE.bePath()) {
      TRACE.exiting();
    }
  }
  
  /**
   * Clears the StatementPool and deletes all internal variables to
   * inhibit memory leak problems.
   */
  public void close() {
    final String method = "close()";

    if (TRACE.bePath()) {
      TRACE.entering(method);
    }
    // After close the lists and the index are null, so no other pool method may be called on this
    // instance.
    clear();

    lruList = null;
    usedList = null;
    hashedPool = null;

    if (TRACE.bePath()) {
      TRACE.exiting();
    }
  }

  /**
   * Invalidates all pooled Statements, to prevent problems caused by ALTER TABLE.
   * 
   * @param tableName The table which was altered
   */
  public void tableAltered(final String tableName) {
    // Every pooled statement is invalidated whatever tableName is, including statements currently
    // in use.
    Iterator<PooledStatementLink> iter = hashedPool.iterator();
    while (iter.hasNext()) {
      iter.next().invalidate();
    }
  }

  /**
   * The ConnectionEventListener method which is called on close of the corresponding connection.
   * This implementation moves all statements from the used list back to the LRU list.
   */
  public void connectionClosed(ConnectionEvent ce) {
    final String method = "connectionClosed()";

    if (TRACE.bePath()) {
      TRACE.entering(method);
    }

    PooledStatementLink link;
    // Taking links from the tail of the used list and adding each one at the head of the LRU list
    // keeps their relative recency order.
    while ((link = (PooledStatementLink)usedList.getLast()) != null) {
      link.move(lruList);
    }

    if (TRACE.bePath()) {
      TRACE.exiting();
    }
  }

  public void connectionErrorOccurred(ConnectionEvent ce) {
    //Nothing to do here
  }
  
  /**
   * Capacity is the maximum size of the pool.
   * 
   * @return pool capacity
   */
  public int getCapacity() {
    return capacity;
  }

  /**
   * Returns the number of entries in the StatementPool.
   * 
   * @return number of entries
   */
  public int getPooledStatementCount() {
    return hashedPool.size();
  }

  /**
   * Returns an ArrayList of StatementPool.PooledStatementInfo objects.
   * Those contain publicly accessable parts of the internal structure of
   * the StatementPool.PooledStatementLink objects.
   * 
   * @see PooledStatementInfo
   * @see PooledStatementLink
   *
   * @return ArrayList of immutable StatementPool.PooledStatementInfo objects
   */
  public ArrayList<PooledStatementInfo> getPooledStatements() {
    ArrayList<PooledStatementInfo> result = new ArrayList<PooledStatementInfo>(hashedPool.size());
    Iterator<PooledStatementLink> iter = hashedPool.iterator();
    
    while (iter.hasNext()) {
      result.add(new PooledStatementInfo(iter.next()));
    }
    return result;
  }
  
  /**
   * Number of currently used Statements.
   * 
   * @return Number of used PooledStatements
   */
  public int getUsedPooledStatementCount() {
    return usedList.size();
  }

  /**
   * Returns the number calls to the lookup method of the StatementPool.
   *  
   * @return number of calls to lookup()
   */
  public long getRequests() {
    return hits + misses;
  }

  /**
   * Returns the number of calls to the lookup method of the StatementPool
   * which resulted in a hit.
   * 
   * @return Number of lookups resulted in a hit
   */
  public long getHits() {
    return hits;
  }

  /**
   * Returns the maximum number of entries in a HashIndex bucket.
   * It shows the worst case bucket size and therefore the runtime effort
   * to find a specific PooledStatement in the HashIndex.
   * 
   * @return Max number of elements in a bucket of the HashIndex.
   */
  public int getMaxHashBucketSize() {
    return hashedPool.getMaxBucketSize();
  }
}
