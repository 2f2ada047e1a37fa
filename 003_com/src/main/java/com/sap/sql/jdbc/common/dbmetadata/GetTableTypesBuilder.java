package com.sap.sql.jdbc.common.dbmetadata;

import java.sql.Types;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/**
 * Each row has the following column:
 *  1. TABLE_TYPE String => table type name
 */
public class GetTableTypesBuilder extends MetaDataResultSetBuilder<String> {

  @Override
  List<Accessor<String>> getAccessorList() {
    List<Accessor<String>> list = new ArrayList<Accessor<String>>(1);
    // The list holds the single column of the result.
    list.add(TABLE_TYPE_ACCESSOR);
    return list;
  }

  /**
   * The row object is the table type name itself, so it is returned unchanged.
   */
  Accessor<String> TABLE_TYPE_ACCESSOR = new Accessor<String>() {
    @Override
    String getName() {
      return "TABLE_TYPE";
    }
    @Override
    String getString(String t) {
      return t;
    }
    @Override
    int jdbcType() {
      return Types.VARCHAR;
    }
  };

  private static final Comparator<String> COMPARATOR = new Comparator<String>() {
    @Override
    public int compare(String o1, String o2) {
      // Plain String.compareTo sorts by UTF-16 code unit and is case-sensitive, so "VIEW" sorts
      // before "table". A null type throws NullPointerException.
      return o1.compareTo(o2);
    }
  };

  @Override
  Comparator<? super String> getComparator() {
    return COMPARATOR;
  }

}
