package com.sap.sql.jdbc.dbsl;

import java.io.InputStream;
import java.sql.SQLException;

/**
 * Blob without a locator; it delivers no data and has length 0.
 */
public class  DBSLNullBlob extends DBSLBlob {
    
    public DBSLNullBlob(String columnName) {
        super(null,columnName);
    }

    /**
     * This returns null rather than an empty stream, so callers must check for null.
     */
    @Override
    public InputStream getBinaryStream() throws SQLException {
        return null;
    }

    @Override
    public byte[] getBytes(long pos, int length) throws SQLException {
        // This returns null for any position and length.
        return null;
    }

    @Override
    public long length() throws SQLException {
        return 0;
    }
}
