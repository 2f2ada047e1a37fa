/*
 * Stand-in for the maker's exception library (com.sap.exception), which can't be had.
 * An exception whose message is a localizable text.
 */
package com.sap.exception;

public interface IBaseException {
    String getLocalizedMessage();
}
