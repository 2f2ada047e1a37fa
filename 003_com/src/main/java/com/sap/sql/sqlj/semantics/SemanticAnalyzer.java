package com.sap.sql.sqlj.semantics;

import com.sap.sql.sqlj.common.ConfigurationException;

/**
 * prepare returns false when the code cannot be prepared; configuration problems throw
 * ConfigurationException instead.
 */
public interface SemanticAnalyzer
{
  /**
  * @return a boolean indicating if it was possible to prepare
  * the code.
  * @throws com.sap.sql.sqlj.common.ConfigurationException
  */
  public boolean prepare()
    throws ConfigurationException;
}
