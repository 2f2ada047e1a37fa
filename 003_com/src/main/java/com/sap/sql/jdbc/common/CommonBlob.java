package com.sap.sql.jdbc.common;

/**
 * Blob base tied to one connection; checkAccess limits use to that connection until the Blob is
 * marked as used.
 */
public abstract class CommonBlob implements java.sql.Blob {
	
	protected boolean used;
	protected java.sql.Connection con;
	
	/** 
	 * Check if the Blob instance is still usable
	 * @param toCon a Connection instance
	 * @return true when Blob instance is usable
	 */
	boolean checkAccess(java.sql.Connection toCon) {
		// The comparison is by identity, so an equal but different connection object is refused.
		return !used && toCon == con;
	}
	
	/** 
	 * Creates a new connection related instance of Blob
	 * @param aConnection a Connection instance
	 */
	CommonBlob(java.sql.Connection aConnection) {
		con = aConnection;
		used = false;
	}
	
	/** 
	 * Get the number of bytes in this Blob instance
	 * @return the length of this instance in bytes
	 */
	public abstract long length() throws java.sql.SQLException;
	
    public abstract byte[] getBytes(long pos, int length) throws java.sql.SQLException;

    public abstract java.io.InputStream getBinaryStream() throws java.sql.SQLException;
	
    public long position(byte[] pattern, long start) throws java.sql.SQLException {
        throwUnsupported("position()");
        // Never reached, because throwUnsupported always throws; the return is there only so the
        // method compiles.
        return 0;
    }

    
    public long position(java.sql.Blob pattern, long start)
        throws java.sql.SQLException {
        throwUnsupported("position()");
        return 0;
    }

    private static void throwUnsupported(String method) {
        // This is an unchecked exception, not a SQLException, so callers catching only
        // SQLException will not handle it.
        throw new UnsupportedOperationException(
                "Method " + method + " not supported by Common JDBC");
    }

}
