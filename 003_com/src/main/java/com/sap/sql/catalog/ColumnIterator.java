package com.sap.sql.catalog;

/**
 * Implementation of a column iterator for accessing column descriptions of a table.
 *
 * @see com.sap.sql.catalog.Table
 * @see com.sap.sql.catalog.Column
 */
public interface ColumnIterator
{
   /**
    * @return True if there are more columns to be returned by the iterator.
    */
   public boolean hasNext();

   /**
    * Move to the next element of the iterator
    *
    * @return Next column description or null if there are no further columns.
    * @see #hasNext()
    */
   public Column next();
}
