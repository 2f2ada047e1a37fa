package com.sap.sql.jdbc.common.dbmetadata;

/**
 * Accessor with a fixed name; it overrides no value getter, so every getter throws.
 */
class DummyAccessor extends Accessor<Dummy> {

  private final String name;
  
  /**
   * Creates an instance of DummyAccessor
   */
  DummyAccessor(String aName) {
    // The name is stored as given, with no check for null.
    this.name = aName;
  }

  /* (non-Javadoc)
   * @see com.sap.sql.jdbc.common.dbmetadata.Accessor#getName()
   */
  String getName() {
    return name;
  }

}
