/*
 * Stand-in for the maker's code page conversion library (com.sap.i18n.cp), which can't be had:
 * converts Unicode text of 7-bit ASCII characters only to bytes of the system code page.
 */
package com.sap.i18n.cp;

public class ConvertC7bOnlyToSystemCp extends ConvertCToSystemCp {

    public ConvertC7bOnlyToSystemCp(boolean withUnicode) {
        super(withUnicode);
    }

    /** Returns null when a character is not 7-bit ASCII (see GetLastError). */
    public byte[] Convert(String str) {
        for (int i = 0; i < str.length(); i++) {
            if (str.charAt(i) > 0x7f) {
                lastError = new ConvertErrInfo("character at position " + i + " is not 7-bit ASCII");
                return null;
            }
        }
        return super.Convert(str);
    }
}
