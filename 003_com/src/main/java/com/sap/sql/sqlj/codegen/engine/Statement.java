/*
 * Marker subtype of Streamable that adds no methods; StatementBlock's constructor accepts it.
 */
package com.sap.sql.sqlj.codegen.engine;

public interface
Statement
  extends Streamable
{
}
