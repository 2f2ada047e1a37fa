package com.sap.sql.jdbc.common.dbmetadata;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/**
 * Produces an empty result set with the 14 JDBC getImportedKeys column names; no rows are ever
 * added, so the Dummy row type and comparator are never used for data.
 */
public class GetImportedKeysBuilder extends MetaDataResultSetBuilder<Dummy> {

  /**
   * Static and shared by all instances; the list is filled once in class initialisation and must
   * not be changed afterwards.
   */
  private static final List<Accessor<Dummy>> ACCESSOR_LIST = new ArrayList<Accessor<Dummy>>();
  static{
    ACCESSOR_LIST.add(new DummyAccessor("PKTABLE_CAT")); // 1 primary key table catalog (may be null)
    ACCESSOR_LIST.add(new DummyAccessor("PKTABLE_SCHEM")); // 2 primary key table schema (may be null)
    ACCESSOR_LIST.add(new DummyAccessor("PKTABLE_NAME")); // 3 primary key table name
    ACCESSOR_LIST.add(new DummyAccessor("PKCOLUMN_NAME")); // 4 primary key column name
    ACCESSOR_LIST.add(new DummyAccessor("FKTABLE_CAT")); // 5 foreign key table catalog (may be null)
    ACCESSOR_LIST.add(new DummyAccessor("FKTABLE_SCHEM")); // 6 foreign key table schema (may be null)
    ACCESSOR_LIST.add(new DummyAccessor("FKTABLE_NAME")); // 7 foreign key table name
    ACCESSOR_LIST.add(new DummyAccessor("FKCOLUMN_NAME")); // 8 foreign key column name
    ACCESSOR_LIST.add(new DummyAccessor("KEY_SEQ")); // 9 sequence number within a foreign key( a value of 1 represents the first column of the foreign key, a value of 2 would represent the second column within the foreign key)
    ACCESSOR_LIST.add(new DummyAccessor("UPDATE_RULE")); // 10 What happens to a foreign key when the primary key is updated
    ACCESSOR_LIST.add(new DummyAccessor("DELETE_RULE")); // 11 What happens to the foreign key when primary is deleted.
    ACCESSOR_LIST.add(new DummyAccessor("FK_NAME")); // 12 foreign key name (may be null)
    ACCESSOR_LIST.add(new DummyAccessor("PK_NAME")); // 13 primary key name (may be null)
    ACCESSOR_LIST.add(new DummyAccessor("DEFERRABILITY")); // 14 can the evaluation of foreign key constraints be deferred until commit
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
