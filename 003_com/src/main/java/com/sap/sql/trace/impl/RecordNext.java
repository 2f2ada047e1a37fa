/*
 * Composes next() calls, as registered in RecordFactory: a new raw record may join only when its
 * statement text, result set ID and result are all present and equal to this record's. Any missing
 * or differing value makes RecordFactory start a new record.
 */
package com.sap.sql.trace.impl;

import com.sap.sql.trace.impl.SQLTraceParser.Token;

import java.util.Map;

class RecordNext extends RecordComposed {
    private static final long serialVersionUID = -4759220269113181542L;

    @Override
    protected boolean mayAdd(final Map<Token, Object> rawRec) {
        String sql = (String)rawRec.get(Token.MSGCLEAR);
        if(sql != null && sql.equals(getStatement())){
            String rsId = (String)rawRec.get(Token.RESULT_SET);
            if(rsId != null && rsId.equals(getResultSetId())){
                String result = (String)rawRec.get(Token.RESULT);
                if(result != null && result.equals(getResult())){
                    return true;
                }else{
                    return false;
                }
            }else{
                return false;
            }
        }else{
            return false;
        }
    }
}
