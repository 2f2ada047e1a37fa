/*
 * Builds the getPrimaryKeys result set from catalog Column objects, one row per key column. The
 * accessor list follows the six JDBC primary-key columns. TABLE_CAT is created per instance to
 * return the catalog name given to the constructor, while the other accessors are shared statics.
 * Rows are ordered by column name through getComparator.
 */
package com.sap.sql.jdbc.common.dbmetadata;

import com.sap.sql.catalog.Column;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

public class GetPrimaryKeysBuilder extends MetaDataResultSetBuilder<Column>{

  GetPrimaryKeysBuilder(final String catalogName) {
    // Assigned in the constructor rather than at declaration, because it captures the
    // constructor's catalogName argument.
    TABLE_CAT_ACCESSOR = new Accessor<Column>() {
      
      String getName() {
        return "TABLE_CAT";
      }
      
      String getString(Column t) {
        return catalogName;
      }
    };
  }

  /* (non-Javadoc)
   * @see com.sap.sql.jdbc.common.dbmetadata.MetaDataResultSetBuilder#getAccessorList()
   */
  List<Accessor<Column>> getAccessorList() {
    // A new list is built on every call, in the JDBC order TABLE_CAT, TABLE_SCHEM, TABLE_NAME,
    // COLUMN_NAME, KEY_SEQ, PK_NAME.
    List<Accessor<Column>> list = new ArrayList<Accessor<Column>>();
    list.add(TABLE_CAT_ACCESSOR);
    list.add(TABLE_SCHEM_ACCESSOR);
    list.add(TABLE_NAME_ACCESSOR);
    list.add(COLUMN_NAME_ACCESSOR);
    list.add(KEY_SEQ_ACCESSOR);
    list.add(PK_NAME_ACCESSOR);
    return list;
  }

  private final Accessor<Column> TABLE_CAT_ACCESSOR;
    
  private static final Accessor<Column> TABLE_SCHEM_ACCESSOR = new Accessor<Column>() {
    
    String getName() {
      return "TABLE_SCHEM";
    }
    
    String getString(Column t) {
      return t.getTable().getSchemaName();
    }
  };
  
  private static final Accessor<Column> TABLE_NAME_ACCESSOR = new Accessor<Column>() {
    
    String getName() {
      return "TABLE_NAME";
    }
    
    String getString(Column t) {
      return t.getTable().getName();
    }
  };
  
  private static final Accessor<Column> COLUMN_NAME_ACCESSOR = new Accessor<Column>() {
    
    String getName() {
      return "COLUMN_NAME";
    }
    
    String getString(Column t) {
      return t.getName();
    }
  };
  
  private static final Accessor<Column> KEY_SEQ_ACCESSOR = new Accessor<Column>() {
    
    String getName() {
      return "KEY_SEQ";
    }
    
    int getInt(Column t) {
      // Delegates to getShort, so an int read and a short read of KEY_SEQ both give the same
      // value, the key position narrowed to short.
      return getShort(t);
    }
    
    short getShort(Column t) {
      return (short) t.getPrimaryKeyPosition();
    }
  };
  
  private static final Accessor<Column> PK_NAME_ACCESSOR = new Accessor<Column>() {
    
    String getName() {
      return "PK_NAME";
    }
    
    String getString(Column t) {
      // No key name is looked up; every row reports the constant "unknown".
      return "unknown";
    }
  };

  private static Comparator<Column> COMPARATOR = new Comparator<Column>() {

    public int compare(Column o1, Column o2) {
      // Compares column names only, ignoring schema and table, so "ID" sorts before "NAME".
      return o1.getName().compareTo(o2.getName());
    }
    
  };

  /* (non-Javadoc)
   * @see com.sap.sql.jdbc.common.dbmetadata.MetaDataResultSetBuilder#getComparator()
   */
  Comparator<? super Column> getComparator() {
    return COMPARATOR;
  }

}
