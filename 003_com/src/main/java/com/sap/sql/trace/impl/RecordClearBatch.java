/*
 * Lets a raw parsed record join this composed record only when its method name and database id are
 * both present and equal this record's; unlike the addBatch variant, the statement text is not
 * compared.
 */
package com.sap.sql.trace.impl;

import java.util.Map;

class RecordClearBatch extends RecordComposed {

  private static final long serialVersionUID = 1289720083124607570L;

  protected boolean mayAdd(Map<SQLTraceParser.Token, Object> rawRec) {
    String method = (String)rawRec.get(SQLTraceParser.Token.METHODNAME);
    if (method == null || !method.equals(getMethodName())) {
      return false;
    }

    String dbid = (String)rawRec.get(SQLTraceParser.Token.DBID);
    if (dbid == null || !dbid.equals(getDbId())) {
      return false;
    }

    return true;
  }  
}
