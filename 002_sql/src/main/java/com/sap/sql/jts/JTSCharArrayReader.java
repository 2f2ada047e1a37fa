package com.sap.sql.jts;

import java.io.CharArrayReader;

/**
 * Class to transfer a char array via a stream.
 */

public class JTSCharArrayReader extends CharArrayReader implements Cloneable {

    public JTSCharArrayReader(char buf[]) {
        super(buf);
    }

    public JTSCharArrayReader(char buf[], int offset, int length) {
        super(buf, offset, length);
    }

    public Object clone() {
        // Like the byte stream, the clone shares the buffer and reads it from the start, not from
        // the original sub-range.
        return new JTSCharArrayReader(this.buf);
    }

    // pass char array
    public char[] getCharArray() {
        return this.buf;
    }

    // provide array length
    public int getArrayLength() {
        return null == this.buf ? 0 : this.buf.length;
    }

    // close does nothing, because this stream controls it's own life cycle
    public void close() {}

    // do a final close when the known end of life is reached
    public void finalClose() {
        // CharArrayReader.close drops the buffer, so reads after this throw IOException, and
        // getArrayLength then returns 0.
        super.close();
    }
}
