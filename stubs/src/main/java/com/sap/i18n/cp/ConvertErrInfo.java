/*
 * Stand-in for the maker's code page conversion library (com.sap.i18n.cp), which can't be had:
 * the error of the last failed conversion.
 */
package com.sap.i18n.cp;

public class ConvertErrInfo {

    private final String text;

    ConvertErrInfo(String text) {
        this.text = text;
    }

    public String GetText() {
        return text;
    }
}
