/*
 * Stand-in for the maker's cache management library (com.sap.util.cache), which can't be had:
 * the listeners of a region.
 */
package com.sap.util.cache;

public interface CacheControl {
    void registerInvalidationListener(InvalidationListener listener);
}
