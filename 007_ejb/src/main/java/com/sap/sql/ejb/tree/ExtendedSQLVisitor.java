/*
 * Extends the SQL visitor with scalar-function hooks that do nothing unless a subclass overrides
 * them.
 */
package com.sap.sql.ejb.tree;

import com.sap.sql.tree.SQLVisitor;

/**
 * Visitor for Abstract Syntax Trees.
 */
public abstract class ExtendedSQLVisitor extends SQLVisitor
{
  /**
   * Empty by default, so visitors that ignore scalar functions need not override it.
   */
  public void visitScalarFunction(ScalarFunction x) 
  {
  }
  
  public void visitScalarFunctionBefore(ScalarFunction x) 
  {
  }
  
}
