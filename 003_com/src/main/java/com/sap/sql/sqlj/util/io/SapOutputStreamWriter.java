package com.sap.sql.sqlj.util.io;

import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;

import sun.io.CharToByteConverter;

/**
 * An OutputStreamWriter which writes characters above 127 that the
 * encoding cannot convert as Unicode escape sequences.
 *
 * Use this instead of OutputStreamWriter.
 *
 * @see java.io.OutputStreamWriter
 */
public class SapOutputStreamWriter extends OutputStreamWriter
{

    // Maximum ASCII code possible
    private static final int MAXCHAR = 127;

    private CharToByteConverter m_encoding;
        
    /**
     * Construct a SapOutputStreamWriter with the encoding given by the
     * file.encoding system property.
     *
     * @param out  An OutputStream
     * @exception  UnsupportedEncodingException
     *             If the default encoding is not supported
     */
    public SapOutputStreamWriter(OutputStream out) throws UnsupportedEncodingException
    {
        this(out, System.getProperty("file.encoding"));
    }

    /**
     * Construct a SapOutputStreamWriter with the given encoding.
     * On x86, "Unicode" is replaced by "UnicodeLittle".
     *
     * @param out       An OutputStream
     * @param encoding  Canonical name of the encoding to be used
     * @exception  UnsupportedEncodingException
     *             If no support for the given encoding is available.
     */
    public SapOutputStreamWriter(OutputStream out, String encoding) throws UnsupportedEncodingException
    {
        // The replacement is assigned back to the parameter, so the converter below uses the same
        // encoding. os.arch is read only when the encoding is "Unicode".
        super(out, encoding != null && encoding.equals("Unicode") && System.getProperty("os.arch").equals("x86") ? (encoding = "UnicodeLittle") : encoding);
        
        try
        {
            m_encoding = CharToByteConverter.getConverter(encoding);
        }
        catch(UnsupportedEncodingException exn)
        {
            m_encoding = null;
            
            throw exn;
        }
    }

    public void write(int c) throws IOException
    {
        // Characters 0 to 127 are always written directly and never escaped. Above that, a
        // character is escaped whenever there is no converter or the converter rejects it.
        if (MAXCHAR < c && (m_encoding == null || !m_encoding.canConvert((char) c)))
        {
            writeEscape(c);
        }
        else
        {
            super.write(c);
        }
    }
    
    public void write(char[] cbuf, int off, int len) throws IOException
    {
        int max = off + len;
        // Runs of convertible characters go to the superclass in one call, and off moves past each
        // escaped character. For example, "ab", an unconvertible character, then "c" writes "ab",
        // the escape, then "c".
        for(int i = off; i < max; i++)
        {
            if (MAXCHAR < (int)cbuf[i] && (m_encoding == null || !m_encoding.canConvert(cbuf[i])))
            {
                // flush up to this point
                if (i > off) super.write(cbuf, off, i - off);
                writeEscape(cbuf[i]);
                // update loop status
                off = i + 1;
            }
        }
        // flush the rest
        if (max > off) super.write(cbuf, off, max - off);
    }

    public void write(String str, int off, int len) throws IOException
    {
        // A null string writes nothing.
        if (str == null) return;
        int max = off + len;
        for(int i = off; i < max; i++)
        {
            char c = str.charAt(i);
            if (MAXCHAR < (int)c && (m_encoding == null || !m_encoding.canConvert(c)))
            {
                // flush up to this point
                if (i > off) super.write(str, off, i - off);
                writeEscape(c);
                // update loop status
                off = i + 1;
            }
        }
        // flush the rest
        if (max > off) super.write(str, off, max - off);
    }
    
    public static String getEscape(int c)
    {
        char[] carr = new char[6];
        carr[0] = '\\';
        carr[1] = 'u';
        int b = c / (16*16);
        carr[2] = hex[b / 16];
        carr[3] = hex[b % 16];
        b = c % (16*16);
        carr[4] = hex[b / 16];
        carr[5] = hex[b % 16];
        return new String(carr);
    }
    
    // buffer for escape strings
    private static final char[] hex = {'0','1','2','3','4','5','6','7','8','9','a','b','c','d','e','f'};
    /**
     * Buffer for this instance. Positions 0 and 1 never change, and writeEscape overwrites only
     * positions 2 to 5.
     */
    private char[] carr = {'\\', 'u', '0', '0', '0', '0'};
    
    private void writeEscape(int c) throws IOException
    {
        int b = c / (16*16);
        carr[2] = hex[b / 16];
        carr[3] = hex[b % 16];
        b = c % (16*16);
        carr[4] = hex[b / 16];
        carr[5] = hex[b % 16];
        super.write(carr, 0, 6);
    }
}
