/*
 * Descriptor for an expression whose type did not resolve: each request for its reflection throws
 * ClassNotFoundException carrying the name it was built with.
 */
package com.sap.sql.sqlj.javac;

import com.sap.sql.sqlj.framework.BaseJSClass;
import com.sap.sql.sqlj.framework.JSClass;
import com.sap.sql.sqlj.util.ExpressionDescriptor;
import com.sap.sql.sqlj.util.ExpressionMetaData;

public class ErrorDescriptor extends ExpressionDescriptor {
  
  private String errorMessage;
  
  ErrorDescriptor(ExpressionMetaData metaData, String name, String message) {
    super(metaData, null, name);
    errorMessage = name;
  }
  
  public BaseJSClass getBaseReflection() throws ClassNotFoundException {
    throw new ClassNotFoundException(errorMessage);
  }
  
  public JSClass getReflection() throws ClassNotFoundException {
    throw new ClassNotFoundException(errorMessage);
  }
}
