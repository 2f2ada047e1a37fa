/*
 * Stand-in for the maker's cache management library (com.sap.util.cache), which can't be had:
 * the failure of a cache operation.
 */
package com.sap.util.cache.exception;

public class CacheException extends Exception {
    private static final long serialVersionUID = 1L;

    public CacheException(String message) {
        super(message);
    }
}
