/*
 * Wraps a driver Clob so its text can be read once, as a substring or through a character reader,
 * with each fetch recorded in the database statistics of the named data source. The constructor
 * rejects a null Clob. The first getSubString or getCharacterStream call sets the inherited used
 * flag, and any later call of either method throws. getSubString shortens a request that runs past
 * the end of the value before passing it on. The reader handed out is kept so close can shut it.
 * Every ASCII, search, write, truncate and free method throws an unsupported-method error.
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
import java.io.Reader;
import java.io.Writer;
import java.sql.Clob;
import java.sql.Connection;
import java.sql.SQLException;

public class CommonWrappedClob extends CommonManagedLob implements Clob {

    private final Clob wrappedClob;
    private final String dataSourceName;

    /**
     * Stays null until getCharacterStream runs, so close acts only after a reader has been handed
     * out.
     */
    private Reader reader = null;

    private static final Location LOCATION = Location.getLocation(
            CommonWrappedClob.class.getName(), "opensqlkernel",
            "BC-JAS-PER-SQL");

    CommonWrappedClob(Clob aClob, Connection aConnection,
        String aDataSourceName) {
        
        super(aConnection);

        if (null == aClob) {
            throw new SAPIllegalArgumentException(LOCATION, "com.sap.exception.standard_0001", new Object[] { "aClob" });
        }

        this.wrappedClob = aClob;
        this.dataSourceName = aDataSourceName;
    }

    @Override
    void close() throws IOException {
        if (reader != null) {
            reader.close();
        }
    }

    /**********************************************************************
     * java.sql.Clob implementation
     **********************************************************************/

    @Override
    public long length() throws SQLException {
        // Not guarded by the used flag; getSubString also calls it after it has set that flag.
        return this.wrappedClob.length();
    }

    @Override
    public String getSubString(long pos, int length) throws SQLException {

        if (used) {
            throw Syslog.createAndLogOpenSQLException(this,
                "com.sap.sql.jdbc.common_1120", "CLOB");
        }

        StatisticsRecord statsRecord = null;

        try {
            statsRecord = DatabaseStatisticsManager
                    .startDataVolumeStatistics(
                            this.dataSourceName);
            // The flag is set before the fetch, so a call that fails still counts as the one
            // allowed read.
            this.used = true;
            
            // clip the requested length to the end of the CLOB
            long realLength = this.length();
            // pos is 1-based, so the request covers positions pos to pos-1+length. For example,
            // with realLength 40, pos 11 and length 100, the sum is 110, which is more than 40, so
            // length becomes 40-11+1 = 30: the characters from 11 to 40.
            if (pos - 1 + length > realLength) {
                length = (int) (realLength - pos + 1);
            }
            
            // The length lookup above and this fetch both fall inside the same statistics record.
            return this.wrappedClob.getSubString(pos, length);
        } finally {
            if (statsRecord != null) {
                DatabaseStatisticsManager.recordDataVolume(statsRecord);
            }
        }
    }

    @Override
    public Reader getCharacterStream() throws SQLException {

        if (used) {
            throw Syslog.createAndLogOpenSQLException(this,
                "com.sap.sql.jdbc.common_1120", "CLOB");
        }

        StatisticsRecord statsRecord = null;

        try {
            statsRecord = DatabaseStatisticsManager
                    .startDataVolumeStatistics(
                            this.dataSourceName);
            this.used = true;
             // The wrapper is given the same data source name; only the opening of the reader is
             // recorded here.
             this.reader =
                 new CommonWrappedReader(this.wrappedClob.getCharacterStream(), this.dataSourceName);
            return this.reader;
        } finally {
            if (statsRecord != null) {
                DatabaseStatisticsManager.recordDataVolume(statsRecord);
            }
        }
    }

    /**
     * This method skips the used flag check and always throws.
     */
    @Override
    public InputStream getAsciiStream() throws SQLException {
        throw Syslog.createUnsupportedMethodError(this, "getAsciiStream()");
    }

    @Override
    public long position(String searchstr, long start) throws SQLException {
       throw Syslog.createUnsupportedMethodError(this, "position(String, long)");
    }

    @Override
    public long position(Clob searchstr, long start) throws SQLException {
        throw Syslog.createUnsupportedMethodError(this, "position(Clob, long)");
    }

    @Override
    public OutputStream setAsciiStream(long pos) throws SQLException {
        throw Syslog.createUnsupportedMethodError(this, "setAsciiStream(long)");
    }

    @Override
    public Writer setCharacterStream(long pos) throws SQLException {
        throw Syslog.createUnsupportedMethodError(this, "setCharacterStream(long)");
    }

    @Override
    public int setString(long pos, String str, int offset, int len)
        throws SQLException {
        throw Syslog.createUnsupportedMethodError(this, "setString(long,String,int ,int)");
    }

    @Override
    public int setString(long pos, String str) throws SQLException {
        throw Syslog.createUnsupportedMethodError(this, "setString(long,String)");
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
    public Reader getCharacterStream(long pos, long aLength) throws SQLException {
        throw Syslog.createUnsupportedMethodError(this, "getCharacterStream(long, long)");
    }
}
