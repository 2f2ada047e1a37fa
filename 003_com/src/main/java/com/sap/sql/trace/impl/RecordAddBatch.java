/*
 * Decides whether a raw parsed record may join this composed addBatch record: its method name,
 * clear statement text and prepared statement id must each be present and equal this record's, and
 * a missing or different value refuses it.
 */
package com.sap.sql.trace.impl;

import java.util.Map;

class RecordAddBatch extends RecordComposed {

  private static final long serialVersionUID = 609819282755714484L;

  protected boolean mayAdd(Map<SQLTraceParser.Token, Object> rawRec) {
    String method = (String)rawRec.get(SQLTraceParser.Token.METHODNAME);
    if (method == null || !method.equals(getMethodName())) {
      return false;
    }

    String stmt = (String)rawRec.get(SQLTraceParser.Token.MSGCLEAR);    
    if (stmt == null || !stmt.equals(getStatement())) {
      return false;
    }

    String pstmtId = (String)rawRec.get(SQLTraceParser.Token.PREPARED_STMT);
    if (pstmtId == null || !pstmtId.equals(getPreparedStatementId())) {
      return false;
    }

    return true;
  }  
}
