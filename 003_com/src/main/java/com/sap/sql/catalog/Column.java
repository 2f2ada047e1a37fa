package com.sap.sql.catalog;

/**
 * Interface definition for the description of a table column.
 *
 * {@link com.sap.sql.catalog.Table Table}
 */
public interface Column
{
   /**
    * @return Table object which this column belongs to
    */
   public Table getTable();

   /**
    * @return Column name
    */
   public String getName();

   /**
    * @return Column position in the table (start with 1).
    */
   public int getPosition();

   /**
    * @return True if this is a primary key column (position greater than zero)
    */
   public boolean isPrimaryKey();

   /**
    * The position of the column in the primary key, if this column is defined as key column of the table. The first
    * column has the position 1. If this is no key column a position of zero or less is returned.
    *
    * @return Column position in primary key.
    * @see #isPrimaryKey
    */
   public int getPrimaryKeyPosition();

   /**
    * The JDBC type of the column. For a list of supported types see {@link java.sql.Types Types}
    *
    * @return JDBC Type of the column
    */
   public int getJdbcType();

   /**
    * The name of the JDBC type of the column. The format of the type name is specific to the particular database.
    * Do <b>not</b> use this name while creating a real database table.
    * For a list of supported types see {@link java.sql.Types Types}
    *
    * @return Name of column type
    */
   public String getTypeName();

   /**
    * The maximal size of the column values in bytes. Note that this size may be different from the database internal
    * size because some types an only be buffered using the UCS2 (2-bytes-Unicode) encoding. In this case the real size
    * is approximately increased by the factor 2. If there is no size (for example for numeric types) then this value
    * is undefined.
    *
    * @return Column size in bytes, 0 if column has no size.
    */
   public long getSize();

   /**
    * For decimal types the number of digits after the decimal point can be stored.
    *
    * @return Decimal number in the range 0 to size if column type is decimal, otherwise undefined.
    */
   public int getDecimals();

   /**
    * @return True if this column is defined without the NOT NULL option (Null values allowed).
    */
   public boolean isNullable();

   /**
    * @return Default value as an object instance, or null if there is no default value.
    */
   public Object getDefault();
}
