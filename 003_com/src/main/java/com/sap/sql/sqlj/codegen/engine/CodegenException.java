/*
 * Checked exception declared by the stream methods of the code generator; its four constructors
 * mirror those of Exception for a message and a cause.
 */
package com.sap.sql.sqlj.codegen.engine;

public class CodegenException extends java.lang.Exception {
  static final long serialVersionUID = 6352853316039239285L;
  
  public CodegenException() {
    super();
  }
  
  public CodegenException(Throwable cause) {
    super(cause);
  }
  
  public CodegenException(String msg) {
    super(msg);
  }
  
  public CodegenException(String msg, Throwable cause) {
    super(msg, cause);
  }

}
