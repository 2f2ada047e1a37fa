/*
 * Stand-in for the maker's code page conversion library (com.sap.i18n.cp), which can't be had:
 * converts bytes of the system code page (see SystemCp) to Unicode text.
 */
package com.sap.i18n.cp;

import java.nio.ByteBuffer;
import java.nio.CharBuffer;

public class ConvertSystemCpToC {

    /**
     * @param withUnicode the kernel's flag for characters outside the code page; bytes without a
     *        character become the replacement character
     */
    public ConvertSystemCpToC(boolean withUnicode) {
    }

    public String Convert(byte[] value) {
        return new String(value, SystemCp.charset());
    }

    /** Converts the bytes from offset up to (not including) endoffset. */
    public char[] ConvertArr(byte[] value, int offset, int endoffset) {
        CharBuffer cb = SystemCp.charset().decode(ByteBuffer.wrap(value, offset, endoffset - offset));
        char[] result = new char[cb.remaining()];
        cb.get(result);
        return result;
    }
}
