/*
 * Stand-in for the maker's cache management library (com.sap.util.cache), which can't be had:
 * told of each key that leaves a region (reason 1: removed or evicted).
 */
package com.sap.util.cache;

public interface InvalidationListener {
    void invalidate(String key, byte reason);
}
