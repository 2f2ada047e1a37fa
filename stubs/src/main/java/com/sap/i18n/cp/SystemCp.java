/*
 * Stand-in for the maker's code page conversion library (com.sap.i18n.cp), which can't be had:
 * the system code page of a non-Unicode system. The kernel hands its code page to its converters;
 * here it is the Java charset named by the system property "com.sap.i18n.cp.systemcp",
 * ISO-8859-1 (Latin-1) when it is not set.
 */
package com.sap.i18n.cp;

import java.nio.ByteBuffer;
import java.nio.CharBuffer;
import java.nio.charset.CharacterCodingException;
import java.nio.charset.Charset;
import java.nio.charset.CharsetEncoder;
import java.nio.charset.CodingErrorAction;

class SystemCp {

    static Charset charset() {
        return Charset.forName(System.getProperty("com.sap.i18n.cp.systemcp", "ISO-8859-1"));
    }

    /** The bytes of str in the system code page, or null when a character has no code there. */
    static byte[] encode(String str) {
        CharsetEncoder encoder = charset().newEncoder()
            .onMalformedInput(CodingErrorAction.REPORT).onUnmappableCharacter(CodingErrorAction.REPORT);
        try {
            ByteBuffer bb = encoder.encode(CharBuffer.wrap(str));
            byte[] result = new byte[bb.remaining()];
            bb.get(result);
            return result;
        } catch (CharacterCodingException e) {
            return null;
        }
    }
}
