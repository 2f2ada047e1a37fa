/*
 * Stand-in for the maker's secure store library (com.sap.security.core.server.secstorefs), which
 * can't be had. The failure of a secure store operation.
 */
package com.sap.security.core.server.secstorefs;

public class SecStoreFSException extends Exception {

    public SecStoreFSException(String message) {
        super(message);
    }

    public SecStoreFSException(String message, Throwable cause) {
        super(message, cause);
    }
}
