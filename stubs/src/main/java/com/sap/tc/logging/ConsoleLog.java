/*
 * Stand-in for the maker's logging library (com.sap.tc.logging), which can't be had.
 * Writes records to System.err.
 */
package com.sap.tc.logging;

public class ConsoleLog extends Log {
    public ConsoleLog(Formatter formatter) {
        super(formatter);
    }

    protected void writeText(String text) {
        System.err.print(text);
    }
}
