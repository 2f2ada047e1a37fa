/*
 * Stand-in for the maker's code page conversion library (com.sap.i18n.cp), which can't be had:
 * converts Unicode text to bytes of the system code page (see SystemCp).
 */
package com.sap.i18n.cp;

public class ConvertCToSystemCp {

    protected ConvertErrInfo lastError;

    /**
     * @param withUnicode the kernel's flag for characters outside the code page; a character
     *        without a code in the system code page fails the conversion either way
     */
    public ConvertCToSystemCp(boolean withUnicode) {
    }

    /** Returns the converted bytes, or null when a character can't be converted (see GetLastError). */
    public byte[] Convert(String str) {
        byte[] result = SystemCp.encode(str);
        lastError = result == null
            ? new ConvertErrInfo("character not in system code page " + SystemCp.charset().name()) : null;
        return result;
    }

    public ConvertErrInfo GetLastError() {
        return lastError;
    }
}
