package com.sap.sql.jts;

import java.io.ByteArrayInputStream;
import java.io.IOException;

/**
 * Class to transfer a byte array via a stream.
 */

public class JTSByteArrayInputStream extends ByteArrayInputStream implements Cloneable {

    public JTSByteArrayInputStream(byte buf[]) {
        super(buf);
    }

    public JTSByteArrayInputStream(byte buf[], int offset, int length) {
        super(buf, offset, length);
    }

    public Object clone() {
        // The clone wraps the whole shared buffer, so any offset and length given at construction
        // are lost, and the read position starts again at zero.
        return new JTSByteArrayInputStream(this.buf);
    }

    // pass byte array
    public byte[] getByteArray() {
        // Hands out the internal buffer itself, with no copy, so changes made by the caller show
        // through this stream.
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
        try {
            // ByteArrayInputStream.close has no effect, so the IOException caught here cannot
            // really occur.
            super.close();
        } catch (IOException e) {}
    }
}
