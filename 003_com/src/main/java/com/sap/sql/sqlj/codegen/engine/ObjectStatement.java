package com.sap.sql.sqlj.codegen.engine;

import java.io.IOException;
import java.io.PrintWriter;

/**
 *
 * A statement which streams an object as a statement.
 */
public class ObjectStatement implements Statement {
  /**
   * Streams the object's string form on its own line; null writes nothing.
   */
  public ObjectStatement(Object stmt) {
    stmt_ = stmt;
  }

  public ObjectStatement() {
    stmt_ = null;
  }

  public void stream(PrintWriter ps) throws IOException, CodegenException {
    if (stmt_ != null) {
      ps.println(stmt_);
    }
  }

  private Object stmt_;
}
