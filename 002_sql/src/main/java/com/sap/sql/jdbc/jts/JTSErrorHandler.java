/*
 * Builds the exception messages for the jts package: each static helper always throws an unchecked
 * exception naming the method and the object's string form, so callers use a call as a guard that
 * never returns normally.
 */
package com.sap.sql.jdbc.jts;

/**
 * Handles reporting of errors.
 * Centralizes error handling in a single class.
 */
public class JTSErrorHandler {

    static void throwUnsupportedMethodError(Object o, String methodName) {
        throw new UnsupportedOperationException("method " + methodName
            + " of object " + o + " is not supported");
    }

    static void throwIllegalArgumentException(Object o, String methodName, Object argument) {
        throw new IllegalArgumentException("method " + methodName + " of object " + o
            + " called with illegal argument " + argument);
    }

    static void throwIllegalStateException(Object o, String methodName) {
        throw new IllegalStateException("method " + methodName + " of object " + o
            + " is called resulting in an illegal state");
    }
}
