package com.sap.sql.jdbc.common.dbmetadata;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/**
 * Produces an empty result set with the 13 JDBC getIndexInfo column names; no rows are added, so
 * every column can use DummyAccessor.
 */
public class GetIndexInfoBuilder extends MetaDataResultSetBuilder<Dummy> {

  /**
   * Shared static list filled once at class load; its order is the result column order.
   */
  private static final List<Accessor<Dummy>> ACCESSOR_LIST = new ArrayList<Accessor<Dummy>>();
  static{
    ACCESSOR_LIST.add(new DummyAccessor("TABLE_CAT")); // 1 table catalog (may be null)
    ACCESSOR_LIST.add(new DummyAccessor("TABLE_SCHEM")); // 2 table schema (may be null)
    ACCESSOR_LIST.add(new DummyAccessor("TABLE_NAME")); // 3 table name
    ACCESSOR_LIST.add(new DummyAccessor("NON_UNIQUE")); // 4 Can index values be non-unique. false when TYPE is tableIndexStatistic
    ACCESSOR_LIST.add(new DummyAccessor("INDEX_QUALIFIER")); // 5 index catalog (may be null); null when TYPE is tableIndexStatistic
    ACCESSOR_LIST.add(new DummyAccessor("INDEX_NAME")); // 6 index name; null when TYPE is tableIndexStatistic
    ACCESSOR_LIST.add(new DummyAccessor("TYPE")); // 7 index type
    ACCESSOR_LIST.add(new DummyAccessor("ORDINAL_POSITION")); // 8 column sequence number within index; zero when TYPE is tableIndexStatistic
    ACCESSOR_LIST.add(new DummyAccessor("COLUMN_NAME")); // 9 column name; null when TYPE is tableIndexStatistic
    ACCESSOR_LIST.add(new DummyAccessor("ASC_OR_DESC")); // 10 column sort sequence, "A" = ascending, "D" = descending, may be null if sort sequence is not supported; null when TYPE is tableIndexStatistic
    ACCESSOR_LIST.add(new DummyAccessor("CARDINALITY")); // 11 When TYPE is tableIndexStatistic then this is the number of rows in the table; otherwise it is the number of unique values in the index.
    ACCESSOR_LIST.add(new DummyAccessor("PAGES")); // 12 When TYPE is tableIndexStatisic then this is the number of pages used for the table, otherwise it is the number of pages used for the current index.
    ACCESSOR_LIST.add(new DummyAccessor("FILTER_CONDITION")); // 13 Filter condition, if any. (may be null)
  }

  
  @Override
  List<Accessor<Dummy>> getAccessorList() {
    return ACCESSOR_LIST;
  }


  @Override
  Comparator<? super Dummy> getComparator() {
    return DummyComparator.INSTANCE;
  }

}
