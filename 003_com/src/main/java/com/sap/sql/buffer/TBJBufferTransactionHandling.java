/*
 * Records, for each non-null transaction key, the set of buffer objects it modified, and charges
 * the shared TBJBuffer's free-byte count for that bookkeeping. The constructor charges TX_SIZE
 * once, setModification charges TX_ENTRY_SIZE for a new transaction and TX_MOD_SIZE for each
 * distinct object added, and the clearing methods give back the same amounts as they drop entries.
 * modCount holds the number of object entries across all sets, which size() and checkTxHandling
 * use. Calls with a null transaction do nothing.
 */
package com.sap.sql.buffer;

import com.sap.tc.logging.Location;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

/**
 * 
 * <p>
 * Class to handle the modifications of Transactions
 * </p>
 * 
 */
class TBJBufferTransactionHandling {

  /**
   * <p>
   * TX_SIZE byte TX_ENTRY_SIZE byte per TX TX_MOD_SIZE byte per modification
   * </p>
   */
  static final int TX_SIZE = 48;
  static final int TX_ENTRY_SIZE = 52;
  static final int TX_MOD_SIZE = 16;

  /**
   * The CAT to log the output.
   */
  private static final Location TRACE =
      Location.getLocation(TBJBufferTransactionHandling.class.getName(), //
          "opensqlkernel", //
          "BC-JAS-PER-SQL");

  private Map modifications;
  private long modCount;

  TBJBufferTransactionHandling(TBJBuffer buffer) {
    super();
    this.modifications = new HashMap();
    this.modCount = 0;
    buffer.reduceFreeBytes(TX_SIZE);
  }

  void clear(TBJBuffer buffer) {
    int size;
    Map.Entry entry;
    Iterator iter = this.modifications.entrySet().iterator();
    while (iter.hasNext()) {
      entry = (Map.Entry) iter.next();
      Set objects = (Set) entry.getValue();
      // For example, a transaction holding 3 objects gives back 52 + 16 * 3 = 100 bytes.
      size = TX_ENTRY_SIZE + TX_MOD_SIZE * objects.size();
      buffer.incrementFreeBytes(size);
      objects.clear();
    }
    this.modifications.clear();
    this.modCount = 0;
  }

  void setModification(TBJBuffer buffer, Object tx, TBJBufferObject object) {
    if (tx == null) {
      /* Operation outside of a transaction */
      return;
    }
    Set objects = (Set) this.modifications.get(tx);
    if (objects == null) {
      /* First modification of this transaction */
      objects = new HashSet();
      this.modifications.put(tx, objects);
      buffer.reduceFreeBytes(TX_ENTRY_SIZE);
    }
    // HashSet.add returns false for an object already in the set, so modifying the same object
    // again in one transaction charges nothing and leaves its fixing counter unchanged.
    if (objects.add(object)) {
      /* First modification of the object in this transaction -> increment fixing counter */
      object.incrementFixingCounter();
      this.modCount++;
      buffer.reduceFreeBytes(TX_MOD_SIZE);
    }
  }

  Set getModifiedObjects(Object tx) {
    return (Set) this.modifications.get(tx);
  }

  void clearModification(TBJBuffer buffer, Object tx, TBJBufferObject object) {
    if (tx == null) {
      /* Operation outside of a transaction */
      return;
    }
    Set objects = (Set) this.modifications.get(tx);
    if (objects != null) {
      if (objects.remove(object)) {
        /* object was modified in this transaction -> decrement modification counter */
        this.modCount--;
        buffer.incrementFreeBytes(TX_MOD_SIZE);
      }
      // Checked after the removal, so the transaction entry and its TX_ENTRY_SIZE are released
      // once its last object is gone.
      if (objects.isEmpty()) {
        /* last modification of this transaction -> remove transaction */
        this.modifications.remove(tx);
        buffer.incrementFreeBytes(TX_ENTRY_SIZE);
      }
    }
  }

  void clearTransaction(TBJBuffer buffer, Object tx) {
    int size;
    if (tx != null) {
      Set objects = (Set) this.modifications.get(tx);
      if (objects != null) {
        size = TX_ENTRY_SIZE + TX_MOD_SIZE * objects.size();
        buffer.incrementFreeBytes(size);
        // Uses the set size before objects.clear() empties it.
        this.modCount -= objects.size();
        objects.clear();
        this.modifications.remove(tx);
      }
    }
  }

  void clearModifications(TBJBuffer buffer, TBJBufferObject object) {
    // The keys are copied because clearModification may remove a transaction from the map, which
    // would break a live keySet iteration.
    ArrayList allTransactions = new ArrayList(this.modifications.keySet());
    for (int i = 0; i < allTransactions.size(); i++) {
      Object tx = allTransactions.get(i);
      clearModification(buffer, tx, object);
    }
  }

  int getTxCount() {
    return this.modifications.size();
  }

  long getModCount() {
    return this.modCount;
  }

  int checkTxHandling(TBJBuffer buffer, TBJBufferObject[] tempDir) {
    long mods = 0;
    int errorCode = 0;
    for (int i = 0; i < tempDir.length; i++) {
      TBJBufferObject object = tempDir[i];
      mods += object.getFixingCounter();
    }
    // Each recorded modification raised one fixing counter, so the counters summed over tempDir
    // should equal modCount; a mismatch yields error code 1, otherwise 0.
    if (mods != this.modCount) {
      errorCode = 1;
      if (buffer.isDebugOn()) {
        buffer.trace(100, TRACE, "Check-Error(" + errorCode + "): ModCount is false");
      }
    }
    return errorCode;
  }

  long size() {
    long sum;
    // For example, 2 transactions with 5 modifications give 48 + 2 * 52 + 5 * 16 = 232.
    sum = TX_SIZE + (this.getTxCount() * TX_ENTRY_SIZE) + (this.modCount * TX_MOD_SIZE);
    return sum;
  }

}
