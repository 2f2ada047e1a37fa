/*
 * Describes the column-metadata result set: an ordered list of eighteen accessors, one per result
 * column, each reading one value from a catalog Column, plus a comparator ordering Column rows by
 * schema, table name and position. Only the first accessor is built per instance, because it
 * returns the catalog name given to the constructor; the other seventeen are shared static
 * anonymous classes. The five accessors typed Types.OTHER override no value getter, so asking them
 * for a value reaches Accessor's default and throws UnsupportedOperationException.
 */
package com.sap.sql.jdbc.common.dbmetadata;

import com.sap.sql.catalog.Column;

import java.sql.Types;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/**
 * columns:</br>
 * ——8<—————————————</br>
 * TABLE_CAT 		String => table catalog (may be null)</br>
 * TABLE_SCHEM 		String => table schema (may be null)</br>
 * TABLE_NAME 		String => table name</br>
 * COLUMN_NAME 		String => column name</br>
 * DATA_TYPE 		int => SQL type from java.sql.Types</br>
 * TYPE_NAME 		String => Data source dependent type name, for a UDT the type name is fully qualified</br>
 * COLUMN_SIZE 		int => column size.</br>
 * BUFFER_LENGTH 	is not used.</br>
 * DECIMAL_DIGITS 	int => the number of fractional digits.</br>
 * NUM_PREC_RADIX 	int => Radix (typically either 10 or 2)</br>
 * NULLABLE 		int => is NULL allowed.</br>
 * columnNoNulls - might not allow NULL values</br>
 * columnNullable - definitely allows NULL values</br>
 * REMARKS 		String => comment describing column (may be null)</br>
 * COLUMN_DEF 		String => default value for the column (may be null)</br>
 * SQL_DATA_TYPE 	int => unused</br>
 * SQL_DATETIME_SUB 	int => unused</br>
 * CHAR_OCTET_LENGTH 	int => for char types the maximum number of bytes in the column</br>
 * ORDINAL_POSITION 	int => index of column in table (starting at 1)</br>
 * IS_NULLABLE 		String => whether the column is nullable: </br>
 * YES --- if the column can include NULLs </br>
 * NO --- if the column cannot include NULLs </br>
 * —————————————>8——
 */
class GetColumnsBuilder extends MetaDataResultSetBuilder<Column> {
  /**
   * Kept per instance because its first element captures the constructor's catalogName; the order
   * of the adds matches the column order given in the class comment.
   */
  private final List<Accessor<Column>> accessorList = new ArrayList<Accessor<Column>>();
  
  /**
   * The static accessors referenced here are already set when any constructor runs, because static
   * final fields are initialised with the class, so their place below the constructor does not
   * matter.
   */
  public GetColumnsBuilder(final String catalogName) {
    // Reports the same catalogName for every Column, ignoring the column itself; from
    // DDICDatabaseMetaData this is "DDIC".
    accessorList.add(new Accessor<Column>() {
      @Override
      String getName() {
        return "TABLE_CAT";
      }
      @Override
      String getString(Column column) {
        return catalogName;
      }
      @Override
      int jdbcType() {
        return Types.VARCHAR;
      }
    }); // 1
    accessorList.add(TABLE_SCHEM_ACCESSOR); // 2
    accessorList.add(TABLE_NAME_ACCESSOR); // 3
    accessorList.add(COLUMN_NAME_ACCESSOR); // 4
    accessorList.add(DATA_TYPE_ACCESSOR); // 5
    accessorList.add(TYPE_NAME_ACCESSOR); // 6
    accessorList.add(COLUMN_SIZE_ACCESSOR); // 7
    accessorList.add(BUFFER_LENGTH_ACCESSOR); // 8; BUFFER_LENGTH is not used.
    accessorList.add(DECIMAL_DIGIGTS_ACCESSOR); // 9
    accessorList.add(NUM_PREC_RADIX_ACCESSOR); // 10
    accessorList.add(NULLABLE_ACCESSOR); // 11
    accessorList.add(REMARKS_ACCESSOR); // 12
    accessorList.add(COLUMN_DEFAULT_ACCESSOR); // 13
    accessorList.add(SQL_DATA_TYPE_ACCESSOR); // 14; SQL_DATA_TYPE int => unused
    accessorList.add(SQL_DATETIME_SUB_ACCESSOR); // 15
    accessorList.add(CHAR_OCTET_LENGTH_ACCESSOR); // 16
    accessorList.add(ORDINAL_POSITION_ACCESSOR); // 17
    accessorList.add(IS_NULLABLE_ACCESSOR); // 18
  }
  
  /**
   * Reads the schema through the column's owning Table, so each Column passed in needs a non-null
   * getTable().
   */
  private static final Accessor<Column> TABLE_SCHEM_ACCESSOR = new Accessor<Column>() {
    @Override
    String getName() {
      return "TABLE_SCHEM";
    }
    @Override
    String getString(Column column) {
      return column.getTable().getSchemaName();
    }
    @Override
    int jdbcType() {
      return Types.VARCHAR;
    }
  };
  
  private static final Accessor<Column> TABLE_NAME_ACCESSOR = new Accessor<Column>() {
    @Override
    String getName() {
      return "TABLE_NAME";
    }
    @Override
    String getString(Column column) {
      return column.getTable().getName();
    }
    @Override
    int jdbcType() {
      return Types.VARCHAR;
    }
  };
  
  private static final Accessor<Column> COLUMN_NAME_ACCESSOR = new Accessor<Column>() {
    @Override
    String getName() {
      return "COLUMN_NAME";
    }
    @Override
    String getString(Column column) {
      return column.getName();
    }
    @Override
    int jdbcType() {
      return Types.VARCHAR;
    }
  };
  
  /**
   * The value is the column's own type code from the catalog, while jdbcType() here states that
   * the result column itself holds INTEGER values.
   */
  private static final Accessor<Column> DATA_TYPE_ACCESSOR = new Accessor<Column>() {
    @Override
    String getName() {
      return "DATA_TYPE";
    }
    @Override
    int getInt(Column column) {
      return column.getJdbcType();
    }
    @Override
    int jdbcType() {
      return Types.INTEGER;
    }
  };
  
  private static final Accessor<Column> TYPE_NAME_ACCESSOR = new Accessor<Column>() {
    @Override
    String getName() {
      return "TYPE_NAME";
    }
    @Override
    String getString(Column column) {
      return column.getTypeName();
    }
    @Override
    int jdbcType() {
      return Types.VARCHAR;
    }
  };
  
  private static final Accessor<Column> COLUMN_SIZE_ACCESSOR = new Accessor<Column>() {
    @Override
    String getName() {
      return "COLUMN_SIZE";
    }
    @Override
    int getInt(Column column) {
      return (int) column.getSize();
    }
    @Override
    int jdbcType() {
      return Types.INTEGER;
    }
  };
  
  /**
   * No value getter and Types.OTHER, in line with the class comment that BUFFER_LENGTH is not
   * used; NUM_PREC_RADIX, SQL_DATA_TYPE, SQL_DATETIME_SUB and CHAR_OCTET_LENGTH below follow the
   * same pattern.
   */
  private static final Accessor<Column> BUFFER_LENGTH_ACCESSOR = new Accessor<Column>() {
    @Override
    String getName() {
      return "BUFFER_LENGTH";
    }
    @Override
    int jdbcType() {
      return Types.OTHER;
    }
  };
  
  private static final Accessor<Column> DECIMAL_DIGIGTS_ACCESSOR = new Accessor<Column>() {
    @Override
    String getName() {
      return "DECIMAL_DIGITS";
    }
    @Override
    int getInt(Column column) {
      return column.getDecimals();
    }
    @Override
    int jdbcType() {
      return Types.INTEGER;
    }
  };
  
  private static final Accessor<Column> NUM_PREC_RADIX_ACCESSOR = new Accessor<Column>() {
    @Override
    String getName() {
      return "NUM_PREC_RADIX";
    }
    @Override
    int jdbcType() {
      return Types.OTHER;
    }
  };
  
  /**
   * Maps isNullable() to 1 or 0, the values of DatabaseMetaData.columnNullable and columnNoNulls.
   */
  private static final Accessor<Column> NULLABLE_ACCESSOR = new Accessor<Column>() {
    @Override
    String getName() {
      return "NULLABLE";
    }
    @Override
    int getInt(Column column) {
      if (column.isNullable()) {
        return 1;
      } else {
        return 0;
      }
    }
    @Override
    int jdbcType() {
      return Types.INTEGER;
    }
  };
  
  /**
   * Always the empty string rather than null, whatever the column.
   */
  private static final Accessor<Column> REMARKS_ACCESSOR = new Accessor<Column>() {
    @Override
    String getName() {
      return "REMARKS";
    }
    @Override
    String getString(Column column) {
      return "";
    }
    @Override
    int jdbcType() {
      return Types.VARCHAR;
    }
  };
  
  /**
   * Null when the catalog has no default, otherwise the default object's toString() text, so an
   * Integer default of 0 reads "0".
   */
  private static final Accessor<Column> COLUMN_DEFAULT_ACCESSOR = new Accessor<Column>() {
    @Override
    String getName() {
      return "COLUMN_DEF";
    }
    @Override
    String getString(Column column) {
      return column.getDefault() == null ? null : column.getDefault().toString();
    }
    @Override
    int jdbcType() {
      return Types.VARCHAR;
    }
  };
  
  private static final Accessor<Column> SQL_DATA_TYPE_ACCESSOR = new Accessor<Column>() {
    @Override
    String getName() {
      return "SQL_DATA_TYPE";
    }
    @Override
    int jdbcType() {
      return Types.OTHER;
    }
  };
  
  private static final Accessor<Column> SQL_DATETIME_SUB_ACCESSOR = new Accessor<Column>() {
    @Override
    String getName() {
      return "SQL_DATETIME_SUB";
    }
    @Override
    int jdbcType() {
      return Types.OTHER;
    }
  };
  
  private static final Accessor<Column> CHAR_OCTET_LENGTH_ACCESSOR = new Accessor<Column>() {
    @Override
    String getName() {
      return "CHAR_OCTET_LENGTH";
    }
    @Override
    int jdbcType() {
      return Types.OTHER;
    }
  };
  
  /**
   * Taken straight from getPosition(); the comparator below also orders columns within one table
   * by this value.
   */
  private static final Accessor<Column> ORDINAL_POSITION_ACCESSOR = new Accessor<Column>() {
    @Override
    String getName() {
      return "ORDINAL_POSITION";
    }
    @Override
    int getInt(Column column) {
      return column.getPosition();
    }
    @Override
    int jdbcType() {
      return Types.INTEGER;
    }
  };
  
  /**
   * Text form of the same isNullable() flag that NULLABLE reports as 1 or 0, so the two columns
   * always agree.
   */
  private static final Accessor<Column> IS_NULLABLE_ACCESSOR = new Accessor<Column>() {
    @Override
    String getName() {
      return "IS_NULLABLE";
    }
    @Override
    String getString(Column column) {
      return column.isNullable() ? "YES" : "NO";
    }
    @Override
    int jdbcType() {
      return Types.VARCHAR;
    }
  };
  
  /**
   * Returns the same list on every call, the one built in the constructor.
   */
  @Override
  List<Accessor<Column>> getAccessorList() {
    return accessorList;
  }

  /**
   * Orders by schema with null schemas first, then table name, then position; e.g. a column of
   * table B with no schema precedes one of table A in schema S, and within one table position 2
   * precedes position 5.
   */
  private static final Comparator<Column> COMPARATOR = new Comparator<Column>() {
    @Override
    public int compare(Column o1, Column o2) {
      String schema1 = o1.getTable().getSchemaName();
      String schema2 = o2.getTable().getSchemaName();
      if (schema1 == null && schema2 != null) {
        return -1;
      }
      if (schema1 != null && schema2 == null) {
        return 1;
      }
      // Schemas are compared only when both are non-null; two null schemas fall through to the
      // table-name step as if equal.
      if (schema1 != null && schema2 != null) {
        int cmpSchema = schema1.compareTo(schema2);
        if (cmpSchema != 0) {
          return cmpSchema;
        }
      }
      // String.compareTo makes this step case-sensitive and needs both table names non-null.
      int cmpTable = o1.getTable().getName().compareTo(o2.getTable().getName());
      if (cmpTable != 0) {
        return cmpTable;
      }
      // The difference is negative when o1 comes earlier, e.g. 2 - 5 = -3.
      return o1.getPosition() - o2.getPosition();
    }
  };

  @Override
  Comparator<? super Column> getComparator() {
    return COMPARATOR;
  }
  
}
