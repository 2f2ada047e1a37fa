/*
 * Describes an enum type in the JPQL type system and carries its JPA javax.persistence.EnumType
 * mapping, ORDINAL or STRING, set through setMappedEnumType.
 */
package com.sap.engine.lib.orpersistence.jpqlparser.tree;

import com.sap.engine.lib.orpersistence.jpqlparser.JPQLException;

public class EnumType extends Type {
  TypeManager tm;

  public int hashCode() {
      return super.hashCode();
  }

    EnumType(String name) {
        super(name, false);
    }

  public boolean isEnum() {
    return true;
  }

  public boolean isDependentObject() {
    return false;
  }
  
  /**
   * Null until setMappedEnumType is called.
   */
  javax.persistence.EnumType mappedEnumType;
  
  public javax.persistence.EnumType getMappedEnumType() {
	  return mappedEnumType;
  }
  
  public void setMappedEnumType(javax.persistence.EnumType et) {
	  this.mappedEnumType = et;
  }
  
    /**
     * Equality compares only type names, so two EnumType objects with the same name are equal.
     */
    public boolean equals(Object other) throws JPQLException {
        return this.name.equals(((Type) other).name);
    }

    protected static final int MAX_NUMBER_OF_DOTS_FOR_CLASS = 1;

}
