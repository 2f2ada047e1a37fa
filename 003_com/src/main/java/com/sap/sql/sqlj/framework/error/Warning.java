package com.sap.sql.sqlj.framework.error;

/**
 * Log entry reported with the "Warning" prefix.
 */
public class Warning extends LogEntry
{
  public Warning(Object pMesg)
  {
    super(pMesg);
    // Must follow super(), because the LogEntry field initializer sets prefix to null first.
    prefix = "Warning";
  }
}
