/*
 * Sorts Derby exceptions into integer categories by SQLState alone: one state maps to 1, a fixed
 * list of states maps to 4, and anything else maps to 0. Only the exception passed in is
 * inspected; its cause and next exceptions are ignored.
 */
package com.sap.sql.jdbc.javadb;

import com.sap.sql.jdbc.basic.AbstractSQLExceptionAnalyzer;

import java.sql.Connection;
import java.sql.SQLException;

public class JavadbSQLExceptionAnalyzer extends AbstractSQLExceptionAnalyzer
{
    public JavadbSQLExceptionAnalyzer(final Connection connection)
    {
        super(connection);
        this.vendorName = "JAVADB";
    }
    
    private final static String SQLSTATE_DUPLICATE = "23505";

    private final static String SQLSTATE_SOMETHING_NOTEXISTS  = "42Y55";
    private final static String SQLSTATE_VIEW_TABLE_NOTEXISTS = "42X05";
    private final static String SQLSTATE_INDEX_NOTEXISTS      = "42X65";
    private final static String SQLSTATE_SCHEMA_NOTEXISTS     = "42Y07";
    
    private final static String SQLSTATE_VIEW_TABLE_X_NOTEXISTS = "X0X05";
    private final static String SQLSTATE_INDEX_X_NOTEXISTS      = "X0X99";
    private final static String SQLSTATE_TABLE_X_NOTEXISTS      = "X0Y38";
    private final static String SQLSTATE_TABLE_X2_NOTEXISTS     = "X0Y46";
    private final static String SQLSTATE_TABLE_X3_NOTEXISTS     = "XIE0M";
    private final static String SQLSTATE_CONGLOMERATE_NOTEXISTS = "XSAI2";
    
    /**
     * Order does not matter here, because getCategory only asks whether the state occurs anywhere
     * in this array.
     */
    private final static String[] SQLSTATES_NOTEXISTS = {
        SQLSTATE_SOMETHING_NOTEXISTS,
        SQLSTATE_VIEW_TABLE_NOTEXISTS,
        SQLSTATE_INDEX_NOTEXISTS,
        SQLSTATE_SCHEMA_NOTEXISTS,
        SQLSTATE_VIEW_TABLE_X_NOTEXISTS,
        SQLSTATE_INDEX_X_NOTEXISTS,
        SQLSTATE_TABLE_X_NOTEXISTS,
        SQLSTATE_TABLE_X2_NOTEXISTS,
        SQLSTATE_TABLE_X3_NOTEXISTS,
        SQLSTATE_CONGLOMERATE_NOTEXISTS
    };
    
    @Override
    public int getCategory(final SQLException exception) {
        // Null yields 7, the same value HdbSQLExceptionAnalyzer returns for null.
        if (exception == null) {
            return 7;
        } 
        final String sqlState = exception.getSQLState();
        
        // The duplicate check runs before the list scan, so this state returns 1 at once, the same
        // value the HDB table gives its object-exists codes.
        if (SQLSTATE_DUPLICATE.equals(sqlState)) {
            return 1;
        } else {
            for (String sqlStateNotExists : SQLSTATES_NOTEXISTS) {
                // equals is called on the constant, so a null SQLState matches nothing and the
                // method falls through to 0.
                if (sqlStateNotExists.equals(sqlState)) {
                    return 4;
                }
            }
        }
        
        return 0;
    }
}
