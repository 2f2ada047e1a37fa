package com.sap.sql.sqlj.framework.error;

/**
 * Log entry reported with the "Info" prefix.
 */
public class Info extends LogEntry
{
  public Info(Object pMesg)
  {
    super(pMesg);
    // Must follow super(), because the LogEntry field initializer sets prefix to null first.
    prefix = "Info";
  }
}
