/*
 * A log entry whose messages carry the prefix "Error".
 */
package com.sap.sql.sqlj.framework.error;

public class JSError extends LogEntry
{
  public JSError(Object pMesg)
  {
    super(pMesg);
    prefix = "Error";
  }
}
