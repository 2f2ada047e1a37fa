package com.sap.sql.types;

import java.sql.Types;

import com.sap.sql.tree.ResultDescriptor;

/**
 * Takes part in computations if content is unknown and cannot be evaluated on client side
 * like in parametrized queries SELECT * FROM MYTABLE WHERE ID = ?  
 */
@SuppressWarnings("serial")
public class UnknownResultColumn extends GenericResultColumn {

  public UnknownResultColumn() {
    // JDBC type NULL with size and decimals of 0; the type predicates are overridden below
    // instead.
    super( Types.NULL, 0, 0, false);
  }

  /**
   * Other descriptors test this flag first, so any comparison or assignment that involves an
   * unknown column succeeds.
   */
  public boolean isUnknown() {
    return true;
  }

  public boolean isComparable() {
    return true;
  }

  /**
   * Reporting every category lets a parameter take part in numeric, character and binary contexts.
   */
  public boolean isApproxNumeric() {
    return true;
  }

  public boolean isCharacterLike() {
    return true;
  }

  public boolean isBinary() {
    return true;
  }

  public boolean isComparableWith(ResultDescriptor other) {
    return true;
  }

  
}
