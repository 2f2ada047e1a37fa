/*
 * Turns {catalog, schema} string pairs into the getSchemas result set. It reports TABLE_SCHEM and
 * TABLE_CATALOG and orders the rows by schema name, with a null schema sorting first.
 */
package com.sap.sql.jdbc.common.dbmetadata;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/**
 * Builds the getSchemas result set from entries of the form {catalog, schema}.
 */
public class GetSchemasBuilder extends MetaDataResultSetBuilder<String[]> {

  /* (non-Javadoc)
   * @see com.sap.sql.jdbc.common.dbmetadata.MetaDataResultSetBuilder#getAccessorList()
   */
  List<Accessor<String[]>> getAccessorList() {
    // TABLE_SCHEM precedes TABLE_CATALOG, the column order of JDBC getSchemas, even though the
    // entry arrays hold the catalog first.
    List<Accessor<String[]>> list = new ArrayList<Accessor<String[]>>(2);
    list.add(TABLE_SCHEM_ACCESSOR);
    list.add(TABLE_CATALOG_ACCESSOR);
    return list;
  }
  
  Accessor<String[]> TABLE_SCHEM_ACCESSOR = new Accessor<String[]>() {
    
    String getName() {
      return "TABLE_SCHEM";
    }
    
    String getString(String[] t) {
      // Each entry array needs at least two elements, since TABLE_SCHEM reads index 1 and
      // TABLE_CATALOG reads index 0.
      return t[1];
    }
  };
  
  Accessor<String[]> TABLE_CATALOG_ACCESSOR = new Accessor<String[]>() {
  
    String getName() {
      return "TABLE_CATALOG";
    }
    
    String getString(String[] t) {
      return t[0];
    }
  };

  private static final Comparator<String[]> COMPARATOR = new Comparator<String[]>() {
    /* (non-Javadoc)
     * @see java.util.Comparator#compare(java.lang.Object, java.lang.Object)
     */
    public int compare(String[] o1, String[] o2) {
      // Two null schemas compare equal, and a single null schema sorts before any non-null one.
      if (o1[1] == null && o2[1] == null){
        return 0;
      }
      if (o1[1] == null){
        return -1;
      }
      if (o2[1] == null){
        return 1;
      }
      return o1[1].compareTo(o2[1]);
    }
    
  };

  /* (non-Javadoc)
   * @see com.sap.sql.jdbc.common.dbmetadata.MetaDataResultSetBuilder#getComparator()
   */
  Comparator<? super String[]> getComparator() {

    return COMPARATOR;
  }
  
  

}
