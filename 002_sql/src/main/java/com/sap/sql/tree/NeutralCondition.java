package com.sap.sql.tree;

import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * This class represents a neutralized search condition, that is, a search condition that is left
 * out usually in conjunction with another search condition (e.g. pseudo conditions).
 */
public class NeutralCondition extends SearchCondition {
    
    /**
     * Fixed serialization id.
     */
    private static final long serialVersionUID = -3036171501380122019L;

    /* (non-Javadoc)
     * @see com.sap.sql.tree.SqlNode#accept(com.sap.sql.tree.SQLVisitor)
     */
    @Override
    public void accept(SQLVisitor v) {}

    /* (non-Javadoc)
     * @see com.sap.sql.tree.SearchCondition#evaluate(com.sap.sql.tree.HostVariableValues, java.sql.ResultSet)
     */
    @Override
    public boolean evaluate(HostVariableValues values, ResultSet rs) throws SQLException {
        // A neutral condition never filters, so every row passes.
        return true;
    }

    /**
     * Appends an empty string always.
     */
    @Override
    void toSqlTxt(SqlTextExpert expert, StringBuilder strBuf) {
        // Contributes no text; the surrounding condition is written as if this one were absent.
        strBuf.append("");
    }

    
}
