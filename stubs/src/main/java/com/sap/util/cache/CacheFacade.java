/*
 * Stand-in for the maker's cache management library (com.sap.util.cache), which can't be had:
 * the entries of a region.
 */
package com.sap.util.cache;

import com.sap.util.cache.exception.CacheException;

import java.util.Set;

public interface CacheFacade {
    Object get(Object key);

    void put(Object key, Object value) throws CacheException;

    void remove(Object key);

    /** A copy of the keys held now. */
    Set keySet();
}
