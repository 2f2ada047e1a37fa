/*
 * Describes the two-column schema result set over String[] rows whose element 0 is the catalog
 * name and element 1 the schema name, the layout DDICDatabaseMetaData.getSchemas supplies.
 */
package com.sap.sql.jdbc.common.dbmetadata;

import java.sql.Types;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/**
 * Each schema description has the following columns:
 *  1. TABLE_SCHEM String => schema name
 *  2. TABLE_CATALOG String => catalog name (may be null)
 */
public class GetSchemasBuilder extends MetaDataResultSetBuilder<String[]> {

  @Override
  List<Accessor<String[]>> getAccessorList() {
    List<Accessor<String[]>> list = new ArrayList<Accessor<String[]>>(2);
    list.add(TABLE_SCHEM_ACCESSOR);
    list.add(TABLE_CATALOG_ACCESSOR);
    return list;
  }

  /**
   * Reads element 1, so each row array needs at least two elements; TABLE_CATALOG below reads
   * element 0.
   */
  Accessor<String[]> TABLE_SCHEM_ACCESSOR = new Accessor<String[]>() {
    @Override
    String getName() {
      return "TABLE_SCHEM";
    }
    @Override
    String getString(String[] t) {
      return t[1];
    }
    @Override
    int jdbcType() {
      return Types.VARCHAR;
    }
  };
  
  Accessor<String[]> TABLE_CATALOG_ACCESSOR = new Accessor<String[]>() {
    @Override
    String getName() {
      return "TABLE_CATALOG";
    }
    @Override
    String getString(String[] t) {
      return t[0];
    }
    @Override
    int jdbcType() {
      return Types.VARCHAR;
    }
  };

  /**
   * Orders rows by the schema name in element 1, placing null before any non-null name and
   * treating two nulls as equal; the catalog element does not affect the order.
   */
  private static final Comparator<String[]> COMPARATOR = new Comparator<String[]>() {
    @Override
    public int compare(String[] o1, String[] o2) {
      if (o1[1] == null && o2[1] == null) {
        return 0;
      } else if (o1[1] == null) {
        return -1;
      } else if (o2[1] == null) {
        return +1;
      } else {
        return o1[1].compareTo(o2[1]);
      }
    }
  };

  @Override
  Comparator<? super String[]> getComparator() {
    return COMPARATOR;
  }

}
