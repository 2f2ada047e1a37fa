/*
 * Wraps another Reader so that close reaches it at most once, and so that read, mark, reset, ready
 * and skip throw an IOException after close instead of reaching the wrapped reader. A private flag
 * set in close holds this state. Each guarded method checks the flag first and otherwise passes
 * its arguments and result through unchanged. markSupported has no such check and still answers
 * from the wrapped reader after close.
 */
package com.sap.sql.jdbc.common;

/**
 * Wrapped class for Reader.
 */
class CommonWrappedReader extends java.io.Reader {
    
    /** the reader to wrap */
    private final java.io.Reader wrappedReader;
    /** true - the reader is closed; false - the reader is not yet closed */
    private boolean isClosed = false;

    CommonWrappedReader(java.io.Reader aReaderToWrap) {
        this.wrappedReader = aReaderToWrap;
    }

    /**
     * A repeated close returns at once without touching the wrapped reader.
     */
    public void close() throws java.io.IOException {
        if (isClosed) {
            return;
        }

        // The flag is set before delegating, so even if the wrapped close throws, a later close is
        // a no-op and the wrapped reader sees close only once.
        isClosed = true;
        wrappedReader.close();
    }

    public void mark(int readAheadLimit) throws java.io.IOException {
        if (isClosed) {
            throw new java.io.IOException("reader has been closed");
        }

        wrappedReader.mark(readAheadLimit);
    }

    /**
     * Unlike the other methods this one is not guarded, so it works on a closed reader.
     */
    public boolean markSupported() {
        return wrappedReader.markSupported();
    }

    public int read() throws java.io.IOException {
        if (isClosed) {
            throw new java.io.IOException("reader has been closed");
        }
        return wrappedReader.read();
    }

    public int read(char[] cbuf, int off, int len) throws java.io.IOException {
        if (isClosed) {
            throw new java.io.IOException("reader has been closed");
        }
        return wrappedReader.read(cbuf, off, len);
    }

    public int read(char[] cbuf) throws java.io.IOException {
        if (isClosed) {
            throw new java.io.IOException("reader has been closed");
        }
        return wrappedReader.read(cbuf);
    }

    public boolean ready() throws java.io.IOException {
        if (isClosed) {
            throw new java.io.IOException("reader has been closed");
        }
        return wrappedReader.ready();
    }

    public void reset() throws java.io.IOException {
        if (isClosed) {
            throw new java.io.IOException("reader has been closed");
        }
        wrappedReader.reset();
    }

    public long skip(long n) throws java.io.IOException {
        if (isClosed) {
            throw new java.io.IOException("reader has been closed");
        }
        return wrappedReader.skip(n);
    }
}
