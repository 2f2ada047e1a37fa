package com.sap.sql.sqlj.framework;

/**
 * Common exception thrown during translation.
 *
 */
public class TranslationException extends java.lang.Exception {
    /**
     * Carries only a message; this constructor attaches no cause.
     */
    public TranslationException (String message) {
        super(message);
    }
}
