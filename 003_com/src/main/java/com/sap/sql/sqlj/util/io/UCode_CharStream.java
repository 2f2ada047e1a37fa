package com.sap.sql.sqlj.util.io;

import com.sap.sql.sqlj.framework.error.ErrorLog;
import com.sap.sql.sqlj.framework.error.JSError;
import com.sap.sql.sqlj.mesg.SyntaxErrors;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;

/**
 * An implementation of interface CharStream that reads from a Reader
 * and translates Java unicode escapes into the characters they denote.
 */

public final class UCode_CharStream
    implements CharStream
{
    protected static final int DEFAULT_BUFFERSIZE     = 4096;
    private static final String DEFAULT_ENCODING    = "8859_1";
    private static final char LF_CHAR = '\n';
    private static final char CR_CHAR = '\r';
    /**
     * 65535 is what (char) -1 becomes; a slot counts as end of input only if its line is also
     * EOF_LINE, so a real U+FFFF character is still returned.
     */
    private static final int EOF_CHAR = 65535;
    private static final int EOF_LINE = -999;

    /**
     * Set after a CR has been stored as LF, so that an immediately following LF is merged into it.
     */
    private boolean CR_SEEN;
    private int escapesSeen;
    private boolean m_processUEscapes;

    public UCode_CharStream() {
        this((Reader) null, null);
    }

    private UCode_CharStream(Reader in, int buffersize, ErrorLog el) {
        m_r = in;
        m_bufsize = buffersize;
        m_el = el;
        initialize();
    }

    public void close() throws java.io.IOException {
        if (m_br != null) {
            m_br.close();
        }
    }

    public int getCurrentPosition() { return m_bufpos; }

    private void initialize() {
        m_buf = new char[m_bufsize];
        m_bufcol = new int[m_bufsize];
        m_bufline = new int[m_bufsize];
        m_bufpos = -1;
        m_backup = 0;
        m_line = 1;
        m_col = 0;
        tokenBeginLine = 1;
        tokenBeginColumn = 0;
        tokenSize = 0;
        m_token_begin = 0;

        // Without a Reader no BufferedReader is created, so a stream from the no-argument
        // constructor has no source to read.
        if (m_r != null)
            m_br = new BufferedReader(m_r,4096);
        CR_SEEN = false;
        escapesSeen = 0;
        m_processUEscapes = true;
    }

    public UCode_CharStream(Reader in, ErrorLog el) {
        this(in, DEFAULT_BUFFERSIZE, el);
    }

    private UCode_CharStream(InputStream in,
                        int buffersize,
                        String encoding,
                        ErrorLog el) throws java.io.UnsupportedEncodingException {
        m_el = el;
        // A null or empty encoding falls back to the file.encoding system property, or to 8859_1
        // if that property is unset.
        if(encoding == null || encoding.equals("")) encoding = System.getProperty("file.encoding", DEFAULT_ENCODING);
        m_r = new InputStreamReader(in, encoding);
        m_bufsize = buffersize;
        initialize();
    }

    public UCode_CharStream(InputStream in, ErrorLog el)
        throws java.io.UnsupportedEncodingException {
        this(in, DEFAULT_BUFFERSIZE, null, el);
    }

    /**
     * tokenSize counts characters read since this call, which is what GetImage uses to find the
     * token's first character.
     */
    public char BeginToken() throws java.io.IOException {
        tokenSize = 0; // reset the token size
        read();
        int i = m_buf[m_bufpos];
        // The begin position is recorded only after the end-of-input check, so a failed BeginToken
        // leaves the previous token start in place.
        if (i==EOF_CHAR && m_bufline[m_bufpos]==EOF_LINE)
            throw new java.io.IOException("EOF");
        // EOF_CHAR will be returned as char, when actually read.
        // save token begin position, for reset of token
        tokenBeginLine  = m_bufline[m_bufpos];
        tokenBeginColumn = m_bufcol[m_bufpos];
        m_token_begin = m_bufpos;
        return (char) i;
    }

    private void read() throws java.io.IOException {
        tokenSize++;
        // Characters stepped back over by backup are replayed from the ring without rereading the
        // source or recounting lines and columns.
        if (m_backup > 0) {
            // if we backup, don't care about line/col stuff.
            --m_backup;
            m_bufpos = (m_bufpos+1) % m_bufsize;
            if (m_buf[m_bufpos]==EOF_CHAR && m_bufline[m_bufpos]==EOF_LINE) {
                throw new java.io.IOException("EOF");
            }
        } else {
            // no backup, do handle line numbering, etc.
            int i = readUnicodeCharacter();
            if (i == -1) {
                throw new java.io.IOException("EOF");
            }

            // Advance around the ring; the slot reused holds the oldest character.
            m_bufpos = ++m_bufpos % m_bufsize;

            // A token as long as the ring would overwrite its own first character, so the ring is
            // unrolled from m_token_begin into arrays twice as large, putting the token start at
            // index 0; a 4096 ring becomes 8192.
            if (tokenSize >= m_bufsize) {
                // expand the buffers
                char [] tmp = new char[m_bufsize + m_bufsize];
                int [] tmpline = new int[m_bufsize + m_bufsize];
                int [] tmpcol = new int[m_bufsize + m_bufsize];
                int idx = 0;
                for (int j = m_token_begin; j < m_bufsize; j++, idx++) {
                    tmp[idx] = m_buf[j];
                    tmpline[idx] = m_bufline[j];
                    tmpcol[idx] = m_bufcol[j];
                }
                for (int k = 0; k < m_token_begin; k++, idx++) {
                    tmp[idx] = m_buf[k];
                    tmpline[idx] = m_bufline[k];
                    tmpcol[idx] = m_bufcol[k];
                }
                m_token_begin = 0;
                m_bufpos = m_bufsize - 1;
                m_bufsize += m_bufsize;
                m_buf = tmp;
                m_bufline = tmpline;
                m_bufcol = tmpcol;
            }

            m_buf[m_bufpos] = (char) i;

            if (LF_CHAR == i) {
                // This is a LF -> set position (line, col) for LF char,
                // (+1, 0) for continuation, and bump line position
                m_bufline[m_bufpos] = m_line;
                m_bufcol[m_bufpos] = m_col;

                // After a CR the line was already advanced, so this LF slot is refilled by reading
                // the next character into it, leaving CR-LF as one LF.
                if (CR_SEEN) {
                    // reread character if after-CR-LF
                    // (record m_col of previous LF)
                    CR_SEEN = false;
                    // decrement m_bufpos since will increment when reading
                    tokenSize--; m_bufpos--; read();
                } else
                    m_line++;

                // reset column counter
                m_col = 0;
            }
            else if (CR_CHAR == i) {
                /*
                  This is a CR -> set position for LF, and (+1,0) for next.
                  Set char to LF, and flag CR_SEEN. This way, for a
                  CR-LF or CR alone, accurate line positioning is
                  restored. A CR alone will use LF position calculation for
                  next character.
                */

                // set CR to LF, and LF position for LF
                m_buf[m_bufpos] = LF_CHAR;
                CR_SEEN = true;
                m_bufline[m_bufpos] = m_line;
                m_bufcol[m_bufpos] = m_col;
                // set position for continuation
                m_line++;
                m_col = 0;
            } else {
                // Any other character ends a pending CR-LF pair.
                CR_SEEN = false;

                if (i < 0)
                    m_bufline[m_bufpos] = EOF_LINE;
                else
                    m_bufline[m_bufpos] = m_line;
                m_bufcol[m_bufpos] = m_col;
            }

        }
    }

    // characters read ahead while checking for a unicode escape
    private int[] convBuffer = new int[50];
    /**
     * The range from convBufferIndex up to convBufferNext is look-ahead not yet handed out; both
     * return to 0 once it is empty.
     */
    private int convBufferIndex = 0;
    private int convBufferNext = 0;
    private StringBuffer sb = new StringBuffer(); // aux

    /**
     * Returns the next logical character: buffered look-ahead first, otherwise the BufferedReader,
     * and after an unescaped backslash it tries to parse one or more u followed by four hex
     * digits.
     */
    private int readUnicodeCharacter() throws java.io.IOException {
        int i;
        if (convBufferIndex < convBufferNext) {
            i = convBuffer[convBufferIndex++];
            m_col++; // increment column just as if the character wasn't processed.

            if (convBufferIndex == convBufferNext) {
                // buffer empty --> reset
                convBufferIndex = 0; convBufferNext = 0;
            }
        } else {
            i = m_br.read();
            m_col++; // next character
            // Only an unescaped backslash can open an escape; whatever follows it is kept in
            // convBuffer so it can be handed out later if no escape is completed.
            if (i == '\\' && escapesSeen==0) {
                int j = m_br.read();
                convBuffer[convBufferNext++] = j;

                if (j == 'u') { // read further: we allow an arbitrary number of 'u'
                    while ((j = m_br.read()) == 'u')
                        convBuffer[convBufferNext++] = j;
                    convBuffer[convBufferNext++] = j;

                    // get hex digits...
                    int ch=0,v=0;
                    if ((ch=hex(j)) >= 0) {
                        j = m_br.read();
                        convBuffer[convBufferNext++] = j;
                        if ((v = hex(j)) >= 0) {
                            ch = ch*16+v; j = m_br.read();
                            convBuffer[convBufferNext++] = j;
                            if ((v=hex(j)) >= 0) {
                                ch = ch*16+v; j = m_br.read();
                                convBuffer[convBufferNext++] = j;
                                if ((v=hex(j)) >= 0) {
                                    ch = ch*16+v;
                                    m_col += convBufferNext; // update column (without following character)
                                    convBufferNext = 0; convBufferIndex = 0; // reset buffer
                                    return ch;
                                } else illegalUcodeCharacter(j,convBufferNext-1);
                            } else illegalUcodeCharacter(j,convBufferNext-1);
                        } else illegalUcodeCharacter(j,convBufferNext-1);
                    } else illegalUcodeCharacter(j,convBufferNext-1);
                }
            }
        }
        // The parity is updated for replayed characters as well, so a doubled backslash before u
        // stays literal.
        if (i == '\\')
            {escapesSeen++; escapesSeen = escapesSeen % 2;}
        else escapesSeen = 0;
        return i;
    }

    /**
     * Value of one hex digit in either case, or -1 for any other character.
     */
    int hex (int ch) {
        if ('0' <= ch && ch <= '9') return ch-'0';
        if ('A' <= ch && ch <= 'F') return ch-'A'+10;
        if ('a' <= ch && ch <= 'f') return ch-'a'+10;
        return -1;
    }

    /**
     * Same end-of-input rule as BeginToken, but the token start is left alone so this character
     * extends the current token.
     */
    public final char readChar() throws java.io.IOException {
        read();
        int i = m_buf[m_bufpos];
        if (i == EOF_CHAR && m_bufline[m_bufpos]==EOF_LINE)
            throw new java.io.IOException ("EOF");
        return (char)i; // EOF_CHAR will be returned as a 65535 char.
    }

    public int getColumn() {
        return getEndColumn();
    }

    public int getLine() {
        return getEndLine();
    }

    /**
     * -1 before the first character is read; otherwise the column recorded for the current slot.
     */
    public int getEndColumn(){
        if (m_bufpos < 0) return -1;
        return m_bufcol[m_bufpos];
    }

    public int getEndLine() {
        if (m_bufpos < 0) return -1;
        return m_bufline[m_bufpos];
    }

    public int getBeginColumn() { return tokenBeginColumn; }

    public int getBeginLine() { return tokenBeginLine; }

    /**
     * Only moves m_bufpos back around the ring and records how many characters read() must replay;
     * for size 8 and m_bufpos 1, backup(3) gives m_bufpos 6.
     */
    public void backup(int amount) throws IllegalArgumentException {
        if (m_bufsize < amount)
            throw new IllegalArgumentException
                ("backup(" + amount + ") exceeds buffer size "
                 + m_bufsize);
        m_bufpos -= amount;
        if (m_bufpos < 0) m_bufpos += m_bufsize;
        tokenSize -= amount;
        m_backup += amount;
    }

    /**
     * The token is the tokenSize characters ending at m_bufpos; when it wraps, the array's tail
     * comes first, e.g. size 8, m_bufpos 1, tokenSize 4 joins indices 6-7 with 0-1.
     */
    public String GetImage() throws IllegalArgumentException {
        if (tokenSize < 0) {
            throw new IllegalArgumentException("GetImage(): invalid token boundary");
        }
        if (m_bufpos+1>=tokenSize) {
            return new String(m_buf, m_bufpos-tokenSize+1, tokenSize);
        } else {
            sb.setLength(0);
            sb.append(m_buf, m_bufsize-(tokenSize- m_bufpos-1), tokenSize- m_bufpos-1);
            sb.append(m_buf, 0, m_bufpos+1);
            return sb.toString();
        }
    }

    /**
     * Same wrap-around copy as GetImage, for the last len characters instead of the whole token.
     */
    public char[] GetSuffix(int len) throws IllegalArgumentException {
        if (len > m_bufsize)
            throw new IllegalArgumentException
                ("GetSuffix(" + len + ") exceeds buffer size "
                 + m_bufsize);

        char[] carr = new char[len];

        if (m_bufpos+1>=len) {
            System.arraycopy(m_buf,m_bufpos-len+1,carr,0,len);
        } else {
            System.arraycopy(m_buf,m_bufsize-(len- m_bufpos-1),carr,0,len- m_bufpos-1);
            System.arraycopy(m_buf,0,carr,len- m_bufpos-1,m_bufpos+1);
        }
        return carr;
    }

    /**
     * Releases the buffers, so no reads or position queries may follow.
     */
    public void Done() {
        m_buf = null;
        m_bufcol = null;
        m_bufline = null;
    }

    public Reader getReader() { return m_r; };

    private void message(String msg, int line, int col) {
        if (m_el != null) m_el.addEntry(new JSError(msg), line, col);
    }

    /**
     * advance shifts the reported column from the last stored character to the offending character
     * inside the escape.
     */
    private void illegalUcodeCharacter(int c, int advance) {
        String s = SyntaxErrors.illegalCharacterInUnicode((char)c);
        message(s,getEndLine(),getEndColumn()+advance);
    }

    private void illegallyEncodedCharacter() {
        String s = SyntaxErrors.malformedInputCharacter();
        message(s,getEndLine(),getEndColumn());
    }

    protected Reader m_r = null;
    private BufferedReader m_br = null;
    protected ErrorLog m_el = null;
    private int m_bufsize;
    /**
     * m_line and m_col track the next source position, while m_bufline and m_bufcol hold the
     * position of each stored character.
     */
    private int m_bufpos, m_backup, m_line, m_col;
    private char [] m_buf;
    private int [] m_bufcol, m_bufline;
    // fields during "token reading"; set by BeginToken
    private int m_token_begin;
    private int     tokenSize;
    private int     tokenBeginLine          = 1;
    private int     tokenBeginColumn        = 0;


    private static final int CONV_BUFFER_SIZE = 50;

}
