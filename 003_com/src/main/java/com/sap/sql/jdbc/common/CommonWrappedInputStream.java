/*
 * Passes an InputStream through while recording each read in the database statistics of a named
 * data source. Every read variant starts a record before it delegates and closes that record in a
 * finally block, whether the read returns or throws. A local closed flag makes read, available,
 * reset and skip throw IOException after close, while close itself runs the wrapped close only
 * once. mark and markSupported go straight through without checking the flag.
 */
package com.sap.sql.jdbc.common;

import com.sap.sql.statistics.impl.DatabaseStatisticsManager;
import com.sap.sql.statistics.impl.StatisticsRecord;

import java.io.IOException;
import java.io.InputStream;

class CommonWrappedInputStream extends InputStream {

    /**
     * the wrapped stream
     */
    private final InputStream wrappedStream;

    /**
     * the name of the DataSource
     */
    private final String dataSourceName;
    
    /**
     * Indicates whether the stream has been closed
     */
    private boolean isClosed = false;

    /**
     * Constructor for CommonWrappedInputStream
     */
    CommonWrappedInputStream(InputStream aWrappedStream,
        String aDataSourceName) {
        this.wrappedStream = aWrappedStream;
        this.dataSourceName = aDataSourceName;
    }

    @Override
    public int read() throws IOException {

        // This check comes before a statistics record is started, so reads on a closed stream are
        // never recorded.
        if (this.isClosed) {
            throw new IOException("stream has been closed");
        }
        StatisticsRecord statsRecord = null;

        try {

            statsRecord = DatabaseStatisticsManager
                    .startDataVolumeStatistics(
                            this.dataSourceName);
            return this.wrappedStream.read();
        } finally {
            if (statsRecord != null) {
                DatabaseStatisticsManager.recordDataVolume(statsRecord);
            }
        }

    }

    @Override
    public int available() throws IOException {

        if (this.isClosed) {
            throw new IOException("stream has been closed");
        }

        // available is not recorded; only the closed check applies.
        return this.wrappedStream.available();
    }

    @Override
    public void close() throws IOException {

        if (this.isClosed) {
            return;
        }

        // The flag is set before delegating, so if the wrapped close throws, a repeated close
        // still returns at once and the read methods still throw.
        this.isClosed = true;
        this.wrappedStream.close();
    }

    @Override
    public synchronized void mark(int readlimit) {
        // There is no closed check here, so mark after close is still passed to the wrapped
        // stream.
        this.wrappedStream.mark(readlimit);
    }

    @Override
    public boolean markSupported() {
        return this.wrappedStream.markSupported();
    }

    @Override
    public int read(byte[] b, int off, int len) throws IOException {

        if (this.isClosed) {
            throw new IOException("stream has been closed");
        }

        StatisticsRecord statsRecord = null;

        try {
            statsRecord = DatabaseStatisticsManager
                    .startDataVolumeStatistics(
                            this.dataSourceName);
            // The result, including -1 at end of stream, is returned unchanged.
            return this.wrappedStream.read(b, off, len);
        } finally {
            if (statsRecord != null) {
                DatabaseStatisticsManager.recordDataVolume(statsRecord);
            }
        }

    }

    @Override
    public int read(byte[] b) throws IOException {

        if (this.isClosed) {
            throw new IOException("stream has been closed");
        }

        StatisticsRecord statsRecord = null;

        try {
            statsRecord = DatabaseStatisticsManager
                    .startDataVolumeStatistics(
                            this.dataSourceName);
            // Delegates to the wrapped read(byte[]) directly, so this call yields exactly one
            // statistics record.
            return this.wrappedStream.read(b);
        } finally {
            if (statsRecord != null) {
                DatabaseStatisticsManager.recordDataVolume(statsRecord);
            }
        }
    }

    @Override
    public synchronized void reset() throws IOException {

        if (this.isClosed) {
            throw new IOException("stream has been closed");
        }

        this.wrappedStream.reset();
    }

    @Override
    public long skip(long n) throws IOException {

        if (this.isClosed) {
            throw new IOException("stream has been closed");
        }

        // skip, like available and reset, is not recorded.
        return this.wrappedStream.skip(n);
    }

}
