package com.sap.sql.catalog;

import java.sql.SQLException;

/**
 * Interface definition of the Dictionary Reader.
 */
public interface DictionaryReader
{
   /**
    * Get meta information about a table from the catalog.
    * Returned table meta information includes:
    * <ul>
    * <li>Buffer identifier to be used for buffering records of that table. For tables where <code>getBufferKeyCnt()</code>
    * of the returned table returns a value below 1, no buffering will be applied.</li>
    * <li>List of columns of the table (<code>Column</code> objects)</li>
    * <li>Column meta information about the primary key (<code>getPrimaryKeyCnt()</code>)</li>
    * </ul>
    *
    * @see com.sap.sql.catalog.Table Table
    */
   public Table getTable(String tableName) throws SQLException;

   /**
    * Test whether meta information for a given table is available from the catalog.
    * Performs a check to look for the block of data in the system which defines the table meta data which
    * is requested via the <code>getTable</code>method.
    * This check is expected to be faster than the retrieval of the meta data itself.
	* <dl><dt><b>Implementation:</b><dd><p>
    * Depending whether the implementation should be scalabel this method should be implemented in a way to keep
    * the latency that the watch dog thread to perform its periodic checks. In the ideal case this works locally
    * with no or a very light round trip call to a central meta data store, e.g. on the master for Distributed DB
    * implementations. If the table can be found should be tested correctly.
    * @see #getTable(String)
    */
   public boolean existsTable(String tableName) throws SQLException;
}
