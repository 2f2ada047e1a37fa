package com.sap.sql.sqlj.codegen.engine;

/**
 * A list of Statements, streamed with curly braces.
 */

public class
StatementBlock
  extends StatementGroup
{
  /**
   * Same as a StatementGroup, but wrapped in braces, each on its own line.
   */
  public
  StatementBlock ()
  {
    super(true);
  }

  public
  StatementBlock (Statement stmt)
  {
    super(true, stmt);
  }
}
