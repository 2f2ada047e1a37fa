/*
 * Unchecked exception for JPQL problems. JPQLFactory wraps reflection failures in it, and
 * ErrorCollector.logError records one per logged error.
 */
package com.sap.engine.lib.orpersistence.jpqlparser;

public class JPQLException extends RuntimeException {
    private static final long serialVersionUID = 3258129163323193136L;

    public JPQLException(String str) {
        super(str);
    }

    public JPQLException(String message, Throwable cause) {
        super(message, cause);
    }

    public JPQLException(Throwable cause) {
        super(cause);
    }

}
