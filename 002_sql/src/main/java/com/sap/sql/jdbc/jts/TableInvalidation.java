package com.sap.sql.jdbc.jts;

import com.sap.sql.jdbc.rsql.Workarea;

import java.sql.SQLException;

/**
 * The class TableInvalidation invalidates a whole table or a key range of a table.
 */
public class TableInvalidation {
	
	/**
	 * This is shared static state, so building a key range is not thread-safe. Calls must follow
	 * the order setKeyLength, then the put methods, then invalidateKeyRange.
	 */
	private static Workarea workArea;
	
	/**
	 * Invalidates the whole table.
	 */
	public static void invalidateTable(String schemaName_tableName,
										boolean bufferIsInvalidated) throws SQLException {
		Services.invalidateTable(schemaName_tableName, bufferIsInvalidated, null);
	}

	/**
	 * Initializes the work area for the key ranges.
	 */
	public static void setKeyLength(int keyLength) {
		// A new work area is made each time, and any values put earlier are discarded.
		workArea = new Workarea(keyLength);
	}
	
	/**
	 * Adds an integer value to the work area for the key range at the specified offset.
	 */
    public static void putInt(int offset, int value) {
    	// setKeyLength must be called first, or workArea is null.
    	workArea.putInt(offset, value);
    }

	/**
	 * Adds a short value to the work area for the key range at the specified offset.
	 */
    public static void putShort(int offset, short value) {
    	workArea.putShort(offset, value);
    }
    
	/**
	 * Adds a String value to the work area for the key range at the specified offset.
	 */
    public static void putString(int offset, String value, short columnLength) {
    	workArea.putString(offset, value, columnLength);
    }
    
	/**
	 * Adds a byte array to the work area for the key range at the specified offset.
	 */
    public static void putBytes(int offset,byte[] value) {
    	workArea.putBytes(offset, value);
    }
    
    /**
     * Invalidates all cache entries that are contained in this key range.
     */
    public static void invalidateKeyRange(String schemaName_tableName,
    										boolean bufferIsInvalidated) throws SQLException {
    	// The work area is cleared after use, so each key range needs a new setKeyLength. If the
    	// native call throws, the area is kept.
    	Services.invalidateTable(schemaName_tableName, bufferIsInvalidated, workArea.getResult());
    	workArea = null;
    }
}
