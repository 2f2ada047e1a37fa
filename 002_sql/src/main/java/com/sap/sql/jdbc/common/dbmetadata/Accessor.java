package com.sap.sql.jdbc.common.dbmetadata;

/**
 * <p>
 * Descript the accessor of DDIC object to retrieve JDBC type information. This
 * class is internal use only.
 * </p>
 * 
 */
abstract class Accessor<T>{
  
  /**
   * Returns the result set column label this accessor fills; every concrete accessor must supply
   * it.
   */
  abstract String getName();
  
  /**
   * Access an absolute String property of a DDIC object.
   * 
   * @param object
   *          the DDIC object
   * @return null if the property is null
   */
  String getString(T object){
    // Subclasses override only the getters matching their column type; calling any other getter
    // throws.
    throw new UnsupportedOperationException("getString");
  }
  
  /**
   * Access an absolute integer property of a DDIC object. Typically used to
   * access Types.* type properties.
   * 
   * @param object
   *          the DDIC object
   */
  int getInt(T object){
    // Default for accessors that expose no integer value.
    throw new UnsupportedOperationException("getInt");
  }
  
  /**
   * Access an absolute short property of a DDIC object.
   * 
   * @param object
   *          the DDIC object
   */
  short getShort(T object){
    // Default for accessors that expose no short value.
    throw new UnsupportedOperationException("getShort");
  }
  
}
