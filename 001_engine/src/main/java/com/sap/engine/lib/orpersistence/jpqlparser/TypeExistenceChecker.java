/*
 * Answers the parser's questions about Java types: whether a class or enum exists, which
 * constructor fits given argument type names, and whether an enum constant is valid and what its
 * ordinal is.
 */
package com.sap.engine.lib.orpersistence.jpqlparser;

import java.util.List;

public interface TypeExistenceChecker {
  public boolean typeExists(String typeName);
  public boolean enumTypeExists(String typeName);
  public boolean typeHasConstructor(String typeName, List<String> argumentTypeNames);
  public List<String> getConstructorArgumentTypes(String typeName,  List<String> argumentTypesCandidates) ;
  public int getEnumOrdinalValue(String enumTypeName,String enumValue);
  public boolean isEnumConstant(String enumTypeName,String enumValue);
}
