/*
 * Builds the getColumns result set from catalog Column objects. Each column of the result is an
 * Accessor that pulls one value from a Column. The list of accessors is returned through
 * getAccessorList, and the row ordering through getComparator, to the MetaDataResultSetBuilder
 * base. Most accessors are shared static instances. Only TABLE_CAT is made per builder, because it
 * returns the catalog name passed to the constructor.
 */
package com.sap.sql.jdbc.common.dbmetadata;

import com.sap.sql.catalog.Column;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

class GetColumnsBuilder extends MetaDataResultSetBuilder<Column> {

  /**
   * Filled once in the constructor, and its order is the order in which getAccessorList reports
   * the columns.
   */
  private final List<Accessor<Column>> accessorList = new ArrayList<Accessor<Column>>();

  public GetColumnsBuilder(final String catalogName) {
    // An anonymous accessor capturing catalogName, so every row reports the catalog this builder
    // was created for.
    accessorList.add(new Accessor<Column>() {
      String getName() {
        return "TABLE_CAT";
      }
      
      String getString(Column column) {
        return catalogName;
      }
    });    
    // The sequence below follows the first eighteen columns of JDBC DatabaseMetaData.getColumns,
    // from TABLE_SCHEM through IS_NULLABLE.
    accessorList.add(TABLE_SCHEM_ACCESSOR);    
    accessorList.add(TABLE_NAME_ACCESSOR);    
    accessorList.add(COLUMN_NAME_ACCESSOR);    
    accessorList.add(DATA_TYPE_ACCESSOR);    
    accessorList.add(TYPE_NAME_ACCESSOR);    
    accessorList.add(COLUMN_SIZE_ACCESSOR);    
    accessorList.add(BUFFER_LENGTH_ACCESSOR);    
    accessorList.add(DECIMAL_DIGIGTS_ACCESSOR);    
    accessorList.add(NUM_PREC_RADIX_ACCESSOR);    
    accessorList.add(NULLABLE_ACCESSOR);    
    accessorList.add(REMARKS_ACCESSOR);    
    accessorList.add(COLUMN_DEFAULT_ACCESSOR);    
    accessorList.add(SQL_DATA_TYPE_ACCESSOR);    
    accessorList.add(SQL_DATETIME_SUB_ACCESSOR);    
    accessorList.add(CHAR_OCTET_LENGTH_ACCESSOR);    
    accessorList.add(ORDINAL_POSITION_ACCESSOR);    
    accessorList.add(IS_NULLABLE_ACCESSOR);    
  }
  
  private static final Accessor<Column> TABLE_SCHEM_ACCESSOR = new Accessor<Column>() {
    String getName() {
      return "TABLE_SCHEM";
    }
    
    String getString(Column column) {
      return column.getTable().getSchemaName();
    }
  };
  
  private static final Accessor<Column> TABLE_NAME_ACCESSOR = new Accessor<Column>() {
    String getName() {
      return "TABLE_NAME";
    }
    
    String getString(Column column) {
      return column.getTable().getName();
    }
  };
  
  private static final Accessor<Column> COLUMN_NAME_ACCESSOR = new Accessor<Column>() {
    String getName() {
      return "COLUMN_NAME";
    }
    
    String getString(Column column) {
      return column.getName();
    }
  };
  
  private static final Accessor<Column> DATA_TYPE_ACCESSOR = new Accessor<Column>() {
    String getName() {
      return "DATA_TYPE";
    }
    
    int getInt(Column column) {
      return column.getJdbcType();
    }
  };
  
  private static final Accessor<Column> TYPE_NAME_ACCESSOR = new Accessor<Column>() {
    String getName() {
      return "TYPE_NAME";
    }
    
    String getString(Column column) {
      return column.getTypeName();
    }
  };
  
  private static final Accessor<Column> COLUMN_SIZE_ACCESSOR = new Accessor<Column>() {
    String getName() {
      return "COLUMN_SIZE";
    }
    
    int getInt(Column column) {
      // The size is narrowed to int because this column is read through getInt.
      return (int) column.getSize();
    }
  };
  
  /**
   * Overrides no getter, so any getString, getInt or getShort call on it throws
   * UnsupportedOperationException from Accessor. The same holds for NUM_PREC_RADIX, SQL_DATA_TYPE,
   * SQL_DATETIME_SUB and CHAR_OCTET_LENGTH.
   */
  private static final Accessor<Column> BUFFER_LENGTH_ACCESSOR = new Accessor<Column>() {
    String getName() {
      return "BUFFER_LENGTH";
    }
  };
  
  private static final Accessor<Column> DECIMAL_DIGIGTS_ACCESSOR = new Accessor<Column>() {
    String getName() {
      return "DECIMAL_DIGITS";
    }
    
    int getInt(Column column) {
      return column.getDecimals();
    }
  };
  
  private static final Accessor<Column> NUM_PREC_RADIX_ACCESSOR = new Accessor<Column>() {
    String getName() {
      return "NUM_PREC_RADIX";
    }
  };
  
  private static final Accessor<Column> NULLABLE_ACCESSOR = new Accessor<Column>() {
    String getName() {
      return "NULLABLE";
    }
    
    int getInt(Column column) {
      // 1 and 0 are the JDBC values columnNullable and columnNoNulls.
      if (column.isNullable()){
        return 1;
      }
      return 0;
    }
  };
  
  private static final Accessor<Column> REMARKS_ACCESSOR = new Accessor<Column>() {
    String getName() {
      return "REMARKS";
    }
    
    String getString(Column column) {
      // Every column reports an empty remark rather than null.
      return "";
    }
  };
  
  private static final Accessor<Column> COLUMN_DEFAULT_ACCESSOR = new Accessor<Column>() {
    String getName() {
      return "COLUMN_DEF";
    }
    
    String getString(Column column) {
      // A null default stays null. Otherwise the default object's toString text is reported, so a
      // numeric default of 5 becomes "5".
      if (column.getDefault() == null){
        return null;
      }
      return column.getDefault().toString();
    }
  };
  
  private static final Accessor<Column> SQL_DATA_TYPE_ACCESSOR = new Accessor<Column>() {
    String getName() {
      return "SQL_DATA_TYPE";
    }
    
  };
  
  private static final Accessor<Column> SQL_DATETIME_SUB_ACCESSOR = new Accessor<Column>() {
    String getName() {
      return "SQL_DATETIME_SUB";
    }
    
  };
  
  private static final Accessor<Column> CHAR_OCTET_LENGTH_ACCESSOR = new Accessor<Column>() {
    String getName() {
      return "CHAR_OCTET_LENGTH";
    }
    
  };
  
  private static final Accessor<Column> ORDINAL_POSITION_ACCESSOR = new Accessor<Column>() {
    String getName() {
      return "ORDINAL_POSITION";
    }
    
    int getInt(Column column) {
      return column.getPosition();
    }
  };
  
  private static final Accessor<Column> IS_NULLABLE_ACCESSOR = new Accessor<Column>() {
    String getName() {
      return "IS_NULLABLE";
    }
    
    String getString(Column column) {
      if (column.isNullable()){
        return "YES";
      }
      return "NO";
    }
  };
  
  /* (non-Javadoc)
   * @see com.sap.sql.jdbc.common.dbmetadata.MetaDataResultSetBuilder#getAccessorList()
   */
  List<Accessor<Column>> getAccessorList() {
    return accessorList;
  }
  
  /**
   * Orders rows by schema name, then table name, then ordinal position, matching the JDBC ordering
   * for getColumns within one catalog.
   */
  private static final Comparator<Column> COMPARATOR = new Comparator<Column>() {

    public int compare(Column o1, Column o2) {
      String schema1 = o1.getTable().getSchemaName();
      String schema2 = o2.getTable().getSchemaName();
      // A null schema sorts before any non-null schema, and two null schemas fall through to the
      // table-name comparison.
      if (schema1 == null && schema2 != null){
        return -1;
      }
      if (schema1 != null && schema2 == null){
        return 1;
      }
      if (schema1 != null && schema2 != null) {
        int cmpSchema = schema1.compareTo(schema2);
        if (cmpSchema != 0){
          return cmpSchema;
        }
      }
      int cmpTable = o1.getTable().getName().compareTo(o2.getTable().getName());
      if(cmpTable != 0){
        return cmpTable;
      }
      
      // Ordinal positions are subtracted, so position 1 sorts before position 2 within the same
      // table.
      return o1.getPosition() - o2.getPosition();
    }
    
  };

  /* (non-Javadoc)
   * @see com.sap.sql.jdbc.common.dbmetadata.MetaDataResultSetBuilder#getComparator()
   */
  Comparator<? super Column> getComparator() {
    return COMPARATOR;
  }

}
