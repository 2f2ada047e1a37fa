/*
 * Stand-in for the maker's localization library (com.sap.localization), which can't be had.
 * Thrown when a message key has no text: no bundle is named, or it is missing or lacks the key.
 */
package com.sap.localization;

public class LocalizationException extends Exception {
    private static final long serialVersionUID = 1L;

    public LocalizationException(String message, Throwable cause) {
        super(message, cause);
    }
}
