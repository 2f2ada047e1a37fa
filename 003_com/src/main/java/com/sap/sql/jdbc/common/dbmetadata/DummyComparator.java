/*
 * Shared singleton Comparator for Dummy rows whose compare always throws
 * UnsupportedOperationException; the private constructor leaves INSTANCE as the only object.
 */
package com.sap.sql.jdbc.common.dbmetadata;

import java.util.Comparator;

class DummyComparator implements Comparator<Dummy> {
  static DummyComparator INSTANCE = new DummyComparator();
  private DummyComparator() {}
  @Override
  public int compare(Dummy o1, Dummy o2) {
    throw new UnsupportedOperationException("unimplemented method compare");
  }
}
