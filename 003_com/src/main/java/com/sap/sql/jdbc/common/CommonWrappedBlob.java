/*
 * Wraps a driver Blob so its content can be read once, either as a byte array or as a stream, with
 * each fetch recorded in the database statistics of the named data source. The constructor rejects
 * a null Blob. The first getBytes or getBinaryStream call sets the inherited used flag, and any
 * later call of either method checks that flag and throws. The stream handed out is a
 * CommonWrappedInputStream kept in a field so close can shut it. Every write, search, free and
 * partial-stream method throws an unsupported-method error.
 */
package com.sap.sql.jdbc.common;

import com.sap.exception.standard.SAPIllegalArgumentException;
import com.sap.sql.log.Syslog;
import com.sap.sql.statistics.impl.DatabaseStatisticsManager;
import com.sap.sql.statistics.impl.StatisticsRecord;
import com.sap.tc.logging.Location;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.sql.Blob;
import java.sql.Connection;
import java.sql.SQLException;

public class CommonWrappedBlob extends CommonManagedLob implements Blob {

   
    private final Blob wrappedBlob;
    private final String dataSourceName;
    
    /**
     * Holds the stream returned by getBinaryStream and stays null until then, so close does
     * nothing for a Blob read through getBytes or never read.
     */
    private InputStream stream = null;

    private static final Location LOCATION = Location.getLocation(
            CommonWrappedBlob.class.getName(), "opensqlkernel",
            "BC-JAS-PER-SQL");

    CommonWrappedBlob(Blob aBlob, Connection aConnection,
        String aDataSourceName) {
        
        super(aConnection);

        // The super call must come first, so the connection is passed on before this check can
        // reject the Blob.
        if (null == aBlob) {
            throw new SAPIllegalArgumentException(LOCATION, "com.sap.exception.standard_0001", new Object[] { "aBlob" });
        }

        this.wrappedBlob = aBlob;
        this.dataSourceName = aDataSourceName;
    }

    @Override
    void close() throws IOException {
        if (stream != null) {
            stream.close();
        }
    }

    /**********************************************************************
     * java.sql.Blob implementation
     **********************************************************************/

    @Override
    public long length() throws SQLException {
        // Not guarded by the used flag, so it can be called before or after the single allowed
        // read.
        return this.wrappedBlob.length();
    }

    @Override
    public byte[] getBytes(long pos, int length) throws SQLException {

        if (used) {
            throw Syslog.createAndLogOpenSQLException(this,
                "com.sap.sql.jdbc.common_1120", "BLOB");
        }

        StatisticsRecord statsRecord = null;

        try {
            statsRecord = DatabaseStatisticsManager
                    .startDataVolumeStatistics(
                            this.dataSourceName);
            // The flag is set before the wrapped call, so a later retry is refused even if this
            // getBytes throws.
            this.used = true;
            return this.wrappedBlob.getBytes(pos, length);
        } finally {
            // startDataVolumeStatistics may return null, and then nothing is recorded; otherwise
            // the record is closed whether the fetch returned or threw.
            if (statsRecord != null) {
                DatabaseStatisticsManager.recordDataVolume(statsRecord);
            }
        }
    }

    @Override
    public InputStream getBinaryStream() throws SQLException {

        if (used) {
            throw Syslog.createAndLogOpenSQLException(this,
                "com.sap.sql.jdbc.common_1120", "BLOB");
        }

        StatisticsRecord statsRecord = null;

        try {
            statsRecord = DatabaseStatisticsManager
                    .startDataVolumeStatistics(
                            this.dataSourceName);
            this.used = true;
            // Only the opening of the stream falls inside this statistics record; each later read
            // is recorded by the wrapper under the same data source name.
            this.stream = new CommonWrappedInputStream(
                this.wrappedBlob.getBinaryStream(), this.dataSourceName);
            return this.stream;
        } finally {
            if (statsRecord != null) {
                DatabaseStatisticsManager.recordDataVolume(statsRecord);
            }
        }
    }

    @Override
    public long position(byte[] pattern, long start) throws SQLException {
        throw Syslog.createUnsupportedMethodError(this, "position(byte[], long)");
    }

    @Override
    public long position(Blob pattern, long start) throws SQLException {
        throw Syslog.createUnsupportedMethodError(this, "position(Blob, long)");
    }

    @Override
    public OutputStream setBinaryStream(long pos) throws SQLException {
        throw Syslog.createUnsupportedMethodError(this, "setBinaryStream(long)");
    }

    @Override
    public int setBytes(long pos, byte[] bytes, int offset, int len)
        throws SQLException {
        throw Syslog.createUnsupportedMethodError(this, "setBytes(long,byte[],int,int)");
    }

    @Override
    public int setBytes(long pos, byte[] bytes) throws SQLException {
        throw Syslog.createUnsupportedMethodError(this, "setBytes(long,byte[])");
    }

    @Override
    public void truncate(long len) throws SQLException {
        throw Syslog.createUnsupportedMethodError(this, "truncate(long)");
    }
    
    @Override
    public void free() throws SQLException {
        throw Syslog.createUnsupportedMethodError(this, "free()");
    }
    
    @Override
    public InputStream getBinaryStream(long pos, long aLength) throws SQLException {
        throw Syslog.createUnsupportedMethodError(this, "getBinaryStream(long, long)");
    }
}
