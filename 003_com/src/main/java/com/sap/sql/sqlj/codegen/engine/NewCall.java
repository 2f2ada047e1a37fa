/*
 * Emits a constructor call by printing new before the inherited function-call text, using the
 * type's name as the function name.
 */
package com.sap.sql.sqlj.codegen.engine;

import com.sap.sql.sqlj.common.ConfigurationException;

import java.io.IOException;
import java.io.PrintWriter;

public class NewCall extends FunctionCall {
  public NewCall(Type objectType) {
    super(objectType.name());
  }

  public void stream(PrintWriter ps) throws IOException, CodegenException, ConfigurationException {
    ps.print("new ");
    super.stream(ps);
  }

}
