/*
 * Accessor carrying only a column name and Types.OTHER; it overrides no value getter, so reading
 * values throws.
 */
package com.sap.sql.jdbc.common.dbmetadata;

import java.sql.Types;

class DummyAccessor extends Accessor<Dummy> {
  private final String name;

  DummyAccessor(String aName) {
    super();
    this.name = aName;
  }

  @Override
  String getName() {
    return name;
  }

  @Override
  int jdbcType() {
    return Types.OTHER;
  }
}
