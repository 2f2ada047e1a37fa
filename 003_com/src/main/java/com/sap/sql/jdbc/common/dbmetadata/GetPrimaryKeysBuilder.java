/*
 * Describes the six-column result set for primary-key metadata, with one row per primary-key
 * Column. Only TABLE_CAT is created per instance, capturing the catalog name given to the
 * constructor; the other five accessors are shared static objects.
 */
package com.sap.sql.jdbc.common.dbmetadata;

import com.sap.sql.catalog.Column;

import java.sql.Types;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

public class GetPrimaryKeysBuilder extends MetaDataResultSetBuilder<Column> {

  /**
   * Set once in the constructor; getAccessorList puts it first in every list it builds.
   */
  private final Accessor<Column> TABLE_CAT_ACCESSOR;
  
  GetPrimaryKeysBuilder(final String catalogName) {
    TABLE_CAT_ACCESSOR = new Accessor<Column>() {
      @Override
      String getName() {
        return "TABLE_CAT";
      }
      @Override
      String getString(Column t) {
        return catalogName;
      }
      @Override
      int jdbcType() {
        return Types.VARCHAR;
      }
    };
  }

  /**
   * Builds a fresh six-element list on each call, so each caller gets its own list.
   */
  @Override
  List<Accessor<Column>> getAccessorList() {
    List<Accessor<Column>> list = new ArrayList<Accessor<Column>>();
    list.add(TABLE_CAT_ACCESSOR); // 1
    list.add(TABLE_SCHEM_ACCESSOR); // 2
    list.add(TABLE_NAME_ACCESSOR); // 3
    list.add(COLUMN_NAME_ACCESSOR); // 4
    list.add(KEY_SEQ_ACCESSOR); // 5
    list.add(PK_NAME_ACCESSOR); // 6
    return list;
  }

  private static final Accessor<Column> TABLE_SCHEM_ACCESSOR = new Accessor<Column>() {
    @Override
    String getName() {
      return "TABLE_SCHEM";
    }
    @Override
    String getString(Column t) {
      return t.getTable().getSchemaName();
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
    String getString(Column t) {
      return t.getTable().getName();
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
    String getString(Column t) {
      return t.getName();
    }
    @Override
    int jdbcType() {
      return Types.VARCHAR;
    }
  };
  
  /**
   * Reads getPrimaryKeyPosition() through getShort, and getInt widens that short, so both getters
   * give the same number; a position above 32767 wraps when cast to short.
   */
  private static final Accessor<Column> KEY_SEQ_ACCESSOR = new Accessor<Column>() {
    @Override
    String getName() {
      return "KEY_SEQ";
    }
    @Override
    int getInt(Column t) {
      return getShort(t);
    }
    @Override
    short getShort(Column t) {
      return (short) t.getPrimaryKeyPosition();
    }
    @Override
    int jdbcType() {
      return Types.INTEGER;
    }
  };
  
  /**
   * The fixed text "unknown" for every row.
   */
  private static final Accessor<Column> PK_NAME_ACCESSOR = new Accessor<Column>() {
    @Override
    String getName() {
      return "PK_NAME";
    }
    @Override
    String getString(Column t) {
      return "unknown";
    }
    @Override
    int jdbcType() {
      return Types.VARCHAR;
    }
  };

  /**
   * Orders rows by column name alone, ignoring table, schema and the key position that KEY_SEQ
   * reports.
   */
  private static Comparator<Column> COMPARATOR = new Comparator<Column>() {
    @Override
    public int compare(Column o1, Column o2) {
      return o1.getName().compareTo(o2.getName());
    }
  };

  @Override
  Comparator<? super Column> getComparator() {
    return COMPARATOR;
  }

}
