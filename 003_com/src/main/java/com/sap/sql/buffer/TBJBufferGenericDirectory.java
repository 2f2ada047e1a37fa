/*
 * Keeps the generic regions of one buffered table in a TreeMap from TBJBufferKey to
 * TBJBufferObject, and keeps the owning buffer's free-byte count in step: 36 for the directory and
 * 16 per region, charged on construction and add, given back on delete and clear, and summed again
 * by size. Lookups, range views and updates go through the sorted map, and a ClassCastException
 * raised while comparing keys becomes a logged TypeMismatchException naming the key or table.
 * Region iterators come from TBJBufferDirectoryIterator, for one exact region or a tail range.
 */
package com.sap.sql.buffer;

import com.sap.tc.logging.Location;

import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.SortedMap;
import java.util.TreeMap;

class TBJBufferGenericDirectory {
  static final int GENDIR_SIZE = 8;

  private static final Location TRACE = Location
      .getLocation(TBJBufferGenericDirectory.class);

  private TBJBufferTable table;

  private SortedMap genericRegions = new TreeMap();

  TBJBufferGenericDirectory(TBJBuffer buffer, TBJBufferTable tab) {
    table = tab;
    buffer.reduceFreeBytes(36L);
  }

  TBJBufferObject getObject(TBJBuffer buffer, TBJBufferKey genKey)
      throws TypeMismatchException {
    // A null key is replaced by an empty TBJBufferKey, so passing null looks up the region stored
    // under the empty key.
    if (genKey == null)
      genKey = new TBJBufferKey();
    try {
      return (TBJBufferObject) genericRegions.get(genKey);
    } catch (ClassCastException ex) {
      throw (TypeMismatchException) buffer.getAndLogBufferException(
          14, getClass(), "getObject",
          new Object[] { "while searching generic region with key \""
              + genKey.toString() + "\" of object \""
              + table.getTableName() + "\"" }, ex);
    }
  }

  TBJBufferDirectoryIterator getObjects() {
    TBJBufferKey genKey = new TBJBufferKey();
    // tailMap from an empty key covers every region whose key sorts at or after it; the iterator
    // reads this live view, not a copy.
    return new TBJBufferDirectoryIterator(genericRegions.tailMap(genKey));
  }

  TBJBufferDirectoryIterator getObjects(TBJBuffer buffer, TBJBufferKey key)
      throws TypeMismatchException {
    try {
      // An exact match gives a one-object iterator; otherwise iteration starts at the first region
      // whose key sorts after key.
      if (genericRegions.containsKey(key)) {
        return new TBJBufferDirectoryIterator((TBJBufferObject) genericRegions
            .get(key));
      } else {
        return new TBJBufferDirectoryIterator(genericRegions.tailMap(key));
      }
    } catch (ClassCastException ex) {
      throw (TypeMismatchException) buffer.getAndLogBufferException(
          14, getClass(), "getObjects",
          new Object[] { "while iterating over generic regions with key \""
              + key.toString() + "\"" }, ex);
    }
  }

  SortedMap getGenericRegions() {
    return genericRegions;
  }

  SortedMap getGenericRegions(TBJBuffer buffer, TBJBufferKey key)
      throws TypeMismatchException {
    try {
      // The returned tail map is a live view, so later puts and removes on this directory show up
      // in it.
      return genericRegions.tailMap(key);
    } catch (ClassCastException ex) {
      throw (TypeMismatchException) buffer.getAndLogBufferException(
          14, getClass(), "getGenericRegions",
          new Object[] { "while searching generic region with key= \""
              + key.toString() + "\" of object \""
              + table.getTableName() + "\"" }, ex);
    }
  }

  TBJBufferObject checkDummies(TBJBuffer buffer, TBJBufferKey key)
      throws TypeMismatchException {
    // Tries one derived key for each index below getValueCount and returns the first region found
    // that is a dummy, or null if none is.
    int givenKeyCount = key.getValueCount();
    for (int i = 0; i < givenKeyCount; i++) {
      TBJBufferKey genKey = key.getKey(i, null);
      TBJBufferObject rec = getObject(buffer, genKey);
      if (rec != null && rec.isDummy())
        return rec;
    }
    return null;
  }

  TBJBufferObject addObject(TBJBuffer buffer, TBJBufferKey genKey,
      boolean isDummy) throws TypeMismatchException {
    TBJBufferObject rec = new TBJBufferObject(buffer, table, genKey, isDummy);
    try {
      // put replaces any region already stored under an equal key.
      genericRegions.put(genKey, rec);
      buffer.reduceFreeBytes(16L);
      return rec;
    } catch (ClassCastException ex) {
      throw (TypeMismatchException) buffer.getAndLogBufferException(
          14, getClass(), "addObject",
          new Object[] { "while adding object \""
              + table.getTableName() + "\" with generic key \"" + genKey
              + "\"" }, ex);
    }
  }

  boolean delObject(TBJBuffer buffer, TBJBufferKey genKey)
      throws TypeMismatchException {
    if (genericRegions == null)
      return false;
    try {
      Object rec = genericRegions.remove(genKey);
      buffer.incrementFreeBytes(16L);
      return rec != null;
    } catch (ClassCastException ex) {
      throw (TypeMismatchException) buffer.getAndLogBufferException(
          14, getClass(), "delObject",
          new Object[] { "while deleting object \""
              + table.getTableName() + "\" with generic key \""
              + genKey.toString() + "\"" }, ex);
    }
  }

  int clear(TBJBuffer buffer) {
    int clearedObjects = 0;
    if (buffer.isDebugOn())
      buffer.trace(100, TRACE, "---> TableBufferGenericDirectory.clear");
    if (genericRegions != null) {
      // Each object gets clear(buffer) before the map is emptied; the count of objects drives the
      // bytes given back below.
      Iterator iter = genericRegions.entrySet().iterator();
      while (iter.hasNext()) {
        Map.Entry e = (Map.Entry) iter.next();
        TBJBufferObject o = (TBJBufferObject) e.getValue();
        o.clear(buffer);
        clearedObjects++;
      }
      genericRegions.clear();
    }
    genericRegions = null;
    // Example: three regions give back 36 + 3 * 16 = 84 to the free-byte count.
    buffer.incrementFreeBytes(36 + clearedObjects
        * 16);
    if (buffer.isDebugOn())
      buffer.trace(100, TRACE, "<--- TableBufferGenericDirectory.clear");
    return clearedObjects;
  }

  void invalidate(TBJBuffer buffer, boolean txRuns) {
    Set entries = genericRegions.entrySet();
    Iterator iter = entries.iterator();
    while (iter.hasNext()) {
      Map.Entry entry = (Map.Entry) iter.next();
      TBJBufferObject obj = (TBJBufferObject) entry.getValue();
      // Each object's invalidate runs between beginModification and endModification on that same
      // object.
      obj.beginModification();
      obj.invalidate(buffer, txRuns);
      obj.endModification();
    }
  }

  int getGenericRegionCount() {
    // Reports 0 once clear has dropped the map.
    return (genericRegions == null) ? 0 : genericRegions.size();
  }

  long size() {
    // Starts with 36 for the directory and adds each region's own size plus 16; e.g. two regions
    // of size 100 give 36 + 116 + 116 = 268.
    long sum = 36L;
    Set entrySet = genericRegions.entrySet();
    for (Iterator iter = entrySet.iterator(); iter.hasNext();) {
      Map.Entry entry = (Map.Entry) iter.next();
      TBJBufferObject obj = (TBJBufferObject) entry.getValue();
      sum += obj.size() + 16L;
    }
    return sum;
  }

}
