package com.sap.sql.sqlj.codegen.engine;

import com.sap.sql.sqlj.common.ConfigurationException;

import java.io.IOException;
import java.io.PrintWriter;

/**
 * Interface that is implemented by all classes that stream themselves
 * to output.
 */

public interface
Streamable
{
  /**
   * Writes this element's source text to ps. Implementations decide which whitespace they emit
   * before and after themselves.
   */
  public abstract void
  stream (PrintWriter ps)
    throws IOException, CodegenException, ConfigurationException;
}
