/*
 * Stand-in for the maker's localization library (com.sap.localization), which can't be had.
 */
package com.sap.localization;

public class LocalizationException extends Exception {
    private static final long serialVersionUID = 1L;

    public LocalizationException(String message, Throwable cause) {
        super(message, cause);
    }
}
