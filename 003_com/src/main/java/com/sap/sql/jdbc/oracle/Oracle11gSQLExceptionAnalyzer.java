/*
 * Classifies an Oracle SQLException into categories by its vendor error code and its SQL state, in
 * two forms: a set of SQLExceptionCategory values, or a single int rank. computeCategories walks
 * the exception and its chain of SQLException causes, adding categories for each into one shared
 * ExceptionCategories. getCategory walks the getNextException chain instead and keeps the highest
 * int rank found. Both forms try the inherited adjusted mapping for the error code first, then
 * apply the same switch groups of error codes and the same SQL-state prefix rules.
 */
package com.sap.sql.jdbc.oracle;

import com.sap.sql.exception.SQLExceptionCategories;
import com.sap.sql.exception.SQLExceptionCategory;
import com.sap.sql.jdbc.basic.AbstractSQLExceptionAnalyzer;
import com.sap.sql.jdbc.exception.ExceptionCategories;

import java.sql.Connection;
import java.sql.SQLException;

/**
 * Each error-code group appears in both computeCategories and getDatabaseCategory, so a code added
 * to one switch has to be added to the matching group in the other to keep the set and int results
 * in step.
 */
public class Oracle11gSQLExceptionAnalyzer extends AbstractSQLExceptionAnalyzer {

    /**
     * Sets the inherited vendorName to "ORACLE11G"; the connection itself is handed to the base
     * class.
     */
    public Oracle11gSQLExceptionAnalyzer(Connection connection) {
        super(connection);
        vendorName = "ORACLE11G";
    }

    /**
     * Starts one empty ExceptionCategories and passes the same object to the private overload for
     * every exception in the cause chain, so the result holds the union of all their categories.
     */
    @Override
    public ExceptionCategories computeCategories(SQLException e1) {
        SQLException e = e1;
        ExceptionCategories categories = new ExceptionCategories();
        while (e != null) {
            categories = computeCategories(e, categories);
           // The walk stops at the first cause that is not an SQLException, so a SQLException
           // wrapped inside another exception type deeper down is never seen.
           if( e.getCause() instanceof SQLException)
        	 e = (SQLException)e.getCause();
        else 
        	e = null;
        }
        return categories;
    }

    /**
     * Adds to curCat and returns that same object, so the caller's accumulator is changed in
     * place.
     */
    private ExceptionCategories computeCategories(SQLException e1, ExceptionCategories curCat ) {

        int errorCode = e1.getErrorCode();
        String sqlState = e1.getSQLState();

        
        // The inherited adjusted categories for the error code are added before the built-in rules
        // below, which can only add more categories and never remove these.
        SQLExceptionCategories jdbcCat = getAdjustedCategories(errorCode);
        
        for( SQLExceptionCategory category : jdbcCat ){
            curCat .add(category);
        }
        
        // The hint is only set while still null, so the first exception in the chain whose
        // adjusted categories carry a non-null hint decides it; a null hint here leaves the slot
        // open for later causes.
        if( curCat .getSqlExceptionClassHint() == null){
            curCat.setSqlExceptionClassHint(jdbcCat.getSqlExceptionClassHint());
        }

        // Negative error codes skip the switch entirely and are categorised only by SQL state.
        if (errorCode > -1) {
            
            // Codes not listed in any case add nothing here; a code belongs to exactly one group.
            switch (errorCode) {
                case 0: {
                    
                    curCat .add(SQLExceptionCategory.WARNING);
                    break;
                }
                case 1: {
                    
                    curCat .add(SQLExceptionCategory.NON_TRANSIENT);
                    curCat .add(SQLExceptionCategory.INTEGRITY_CONSTRAINT_VIOLATION);
                    break;
                }
                // This group gets the same rank 9 in getDatabaseCategory.
                case 28: 
                case 1029: 
                case 1034: 
                case 2390: 
                case 2392: 
                case 3113: 
                case 3114: 
                case 6034: 
                case 6136: 
                case 6137: 
                case 6138: 
                case 6413: 
                case 17002: 
                case 17008: 
                case 17410: 
                case 25403: 
                case 25407: 
                case 25425: 
                case 26507: 
                case 26508: 
                case 27101: 
                case 29271: {
                    
                    curCat .add(SQLExceptionCategory.RECOVERABLE);
                    break;
                }
                // This group gets rank 6 in getDatabaseCategory.
                case 60: 
                case 99: 
                case 104: 
                case 2049: 
                case 4020: 
                case 12829: 
                case 18014: 
                case 29665: 
                case 31443: 
                case 32059: {
                    
                    curCat .add(SQLExceptionCategory.TRANSIENT);
                    curCat .add(SQLExceptionCategory.TRANSACTION_ROLLBACK);
                    break;
                }
                // This group gets rank 4 in getDatabaseCategory.
                case 903: 
                case 942: 
                case 943: 
                case 959: 
                case 1129: 
                case 1312: 
                case 1418: 
                case 1432: 
                case 1435: 
                case 1495: 
                case 1917: 
                case 1918: 
                case 1919: 
                case 2149: 
                case 2270: 
                case 2271: 
                case 2289: 
                case 2430: 
                case 2431: 
                case 2432: 
                case 2433: 
                case 2434: 
                case 2435: 
                case 2441: 
                case 2442: 
                case 2443: 
                case 2448: 
                case 4042: 
                case 4043: 
                case 4054: 
                case 4067: 
                case 4080: 
                case 6564: 
                case 8005: 
                case 8006: 
                case 8103: 
                case 12003: 
                case 12418: 
                case 13055: 
                case 13113: 
                case 13114: 
                case 13117: 
                case 13158: 
                case 13409: 
                case 14251: 
                case 18002: 
                case 18009: 
                case 21613: 
                case 22305: 
                case 22311: 
                case 22809: 
                case 23292: 
                case 23306: 
                case 23331: 
                case 23344: 
                case 23362: 
                case 23401: 
                case 23505: 
                case 24147: 
                case 24404: 
                case 24756: 
                case 25129: 
                case 26001: 
                case 26514: 
                case 29304: 
                case 29342: 
                case 30738: 
                case 32835: {
                    
                    curCat .add(SQLExceptionCategory.NON_TRANSIENT);
                    curCat .add(SQLExceptionCategory.DB_OBJECT_UNKNOWN);
                    break;
                }
                // This group gets rank 3 in getDatabaseCategory.
                case 904: 
                case 945: 
                case 13411: 
                case 14030: 
                case 23334: 
                case 26018: {
                    
                    curCat .add(SQLExceptionCategory.NON_TRANSIENT);
                    curCat .add(SQLExceptionCategory.COLUMN_UNKNOWN);
                    break;
                }
                // This group gets rank 5 in getDatabaseCategory.
                case 955: 
                case 1430: 
                case 1433: 
                case 1543: 
                case 2011: 
                case 2033: 
                case 2261: 
                case 2264: 
                case 2275: 
                case 4081: 
                case 4095: 
                case 12006: 
                case 13159: 
                case 14322: 
                case 14323: 
                case 14620: 
                case 14621: 
                case 18004: 
                case 22306: 
                case 22309: 
                case 23307: 
                case 23309: 
                case 23330: 
                case 23374: 
                case 24398: 
                case 24407: 
                case 24411: 
                case 24784: 
                case 25018: 
                case 28026: 
                case 29349: 
                case 29357: {
                    
                    curCat .add(SQLExceptionCategory.NON_TRANSIENT);
                    curCat .add(SQLExceptionCategory.DB_OBJECT_EXISTS);
                    break;
                }
                // This group gets rank 2 in getDatabaseCategory.
                case 1426: 
                case 1455: 
                case 1457: 
                case 3120: 
                case 3132: 
                case 7408: 
                case 7802: 
                case 8463: 
                case 17026: {
                    
                    curCat .add(SQLExceptionCategory.NON_TRANSIENT);
                    curCat .add(SQLExceptionCategory.DATA);
                    break;
                }
            }
        }

        // The SQL state is checked even when the error code already matched, so both sources can
        // add categories; for example code 942 with state "08006" gets NON_TRANSIENT,
        // DB_OBJECT_UNKNOWN and RECOVERABLE.
        if (sqlState != null) {
            
            // Only the first matching prefix applies, and a state such as "22001" matches none of
            // them and adds nothing.
            if (sqlState.startsWith("00") || sqlState.startsWith("01")) {
                curCat .add(SQLExceptionCategory.WARNING);
            } else if (sqlState.startsWith("22003")) {
                
                curCat .add(SQLExceptionCategory.NON_TRANSIENT);
                curCat .add(SQLExceptionCategory.DATA);
            } else if (sqlState.startsWith("08")) {
                
                curCat .add(SQLExceptionCategory.RECOVERABLE);
            }
        }
        return curCat ;
    }



    /**
     * Returns the highest rank over the exception and every exception linked through
     * getNextException, starting from 0, so an empty chain cannot occur but a single exception
     * simply yields its own rank.
     */
    @Override
    public int getCategory(SQLException e1) {
        int masterCategory = 0;
        SQLException e = e1;
        while (e != null) {
            // 10 marks a category that has not been assigned yet
            int currentErrorCategory = 10;
            if (currentErrorCategory == 10) {
            	// The adjusted mapping from the base class wins whenever it returns anything other
            	// than 10; the built-in tables are consulted only for the unassigned value.
            	currentErrorCategory = getAdjustedCategory(e.getErrorCode());
            }
            if (currentErrorCategory == 10) {
                currentErrorCategory = getDatabaseCategory(e.getErrorCode(), e.getSQLState());
            }
            // Example: a chain of code 942 (rank 4) followed by code 3113 (rank 9) returns 9,
            // since the larger rank is kept.
            masterCategory = Math.max(masterCategory, currentErrorCategory);
            e = e.getNextException();
        }
        return masterCategory;
    }

    /**
     * Ranks one error code and SQL state pair; both rules use Math.max, so the SQL state can raise
     * but never lower the rank taken from the code.
     */
    private int getDatabaseCategory(int errorCode, String sqlState) {

        int databaseBasedCategory = 0;
        boolean categoryKnown = false;

        // A negative code skips the switch, leaving the rank to the SQL state or the fallback.
        if (errorCode > -1) {
            
            switch (errorCode) {
                case 0: {
                    
                    // Code 0 keeps rank 0 but marks it known, so it is not replaced by the
                    // fallback 7 below.
                    databaseBasedCategory = Math.max(databaseBasedCategory,0);
                    categoryKnown = true;
                    break;
                }
                case 1: {
                    
                    databaseBasedCategory = Math.max(databaseBasedCategory,1);
                    categoryKnown = true;
                    break;
                }
                case 28: 
                case 1029: 
                case 1034: 
                case 2390: 
                case 2392: 
                case 3113: 
                case 3114: 
                case 6034: 
                case 6136: 
                case 6137: 
                case 6138: 
                case 6413: 
                case 17002: 
                case 17008: 
                case 17410: 
                case 25403: 
                case 25407: 
                case 25425: 
                case 26507: 
                case 26508: 
                case 27101: 
                case 29271: {
                    
                    databaseBasedCategory = Math.max(databaseBasedCategory,9);
                    categoryKnown = true;
                    break;
                }
                case 60: 
                case 99: 
                case 104: 
                case 2049: 
                case 4020: 
                case 12829: 
                case 18014: 
                case 29665: 
                case 31443: 
                case 32059: {
                    
                    databaseBasedCategory = Math.max(databaseBasedCategory,6);
                    categoryKnown = true;
                    break;
                }
                case 903: 
                case 942: 
                case 943: 
                case 959: 
                case 1129: 
                case 1312: 
                case 1418: 
                case 1432: 
                case 1435: 
                case 1495: 
                case 1917: 
                case 1918: 
                case 1919: 
                case 2149: 
                case 2270: 
                case 2271: 
                case 2289: 
                case 2430: 
                case 2431: 
                case 2432: 
                case 2433: 
                case 2434: 
                case 2435: 
                case 2441: 
                case 2442: 
                case 2443: 
                case 2448: 
                case 4042: 
                case 4043: 
                case 4054: 
                case 4067: 
                case 4080: 
                case 6564: 
                case 8005: 
                case 8006: 
                case 8103: 
                case 12003: 
                case 12418: 
                case 13055: 
                case 13113: 
                case 13114: 
                case 13117: 
                case 13158: 
                case 13409: 
                case 14251: 
                case 18002: 
                case 18009: 
                case 21613: 
                case 22305: 
                case 22311: 
                case 22809: 
                case 23292: 
                case 23306: 
                case 23331: 
                case 23344: 
                case 23362: 
                case 23401: 
                case 23505: 
                case 24147: 
                case 24404: 
                case 24756: 
                case 25129: 
                case 26001: 
                case 26514: 
                case 29304: 
                case 29342: 
                case 30738: 
                case 32835: {
                    
                    databaseBasedCategory = Math.max(databaseBasedCategory,4);
                    categoryKnown = true;
                    break;
                }
                case 904: 
                case 945: 
                case 13411: 
                case 14030: 
                case 23334: 
                case 26018: {
                    
                    databaseBasedCategory = Math.max(databaseBasedCategory,3);
                    categoryKnown = true;
                    break;
                }
                case 955: 
                case 1430: 
                case 1433: 
                case 1543: 
                case 2011: 
                case 2033: 
                case 2261: 
                case 2264: 
                case 2275: 
                case 4081: 
                case 4095: 
                case 12006: 
                case 13159: 
                case 14322: 
                case 14323: 
                case 14620: 
                case 14621: 
                case 18004: 
                case 22306: 
                case 22309: 
                case 23307: 
                case 23309: 
                case 23330: 
                case 23374: 
                case 24398: 
                case 24407: 
                case 24411: 
                case 24784: 
                case 25018: 
                case 28026: 
                case 29349: 
                case 29357: {
                    
                    databaseBasedCategory = Math.max(databaseBasedCategory,5);
                    categoryKnown = true;
                    break;
                }
                case 1426: 
                case 1455: 
                case 1457: 
                case 3120: 
                case 3132: 
                case 7408: 
                case 7802: 
                case 8463: 
                case 17026: {
                    
                    databaseBasedCategory = Math.max(databaseBasedCategory,2);
                    categoryKnown = true;
                    break;
                }
            }
        }

        // Example: code 942 gives 4, then state "08001" raises it to max(4, 9) = 9.
        if (sqlState != null) {
            
            if (sqlState.startsWith("00") || sqlState.startsWith("01")) {
                databaseBasedCategory = Math.max(databaseBasedCategory,0);
                categoryKnown = true;
            } else if (sqlState.startsWith("22003")) {
                
                databaseBasedCategory = Math.max(databaseBasedCategory,2);
                categoryKnown = true;
            } else if (sqlState.startsWith("08")) {
                
                databaseBasedCategory = Math.max(databaseBasedCategory,9);
                categoryKnown = true;
            }
        }

        // neither error code nor SQL state matched
        if (!categoryKnown) {
            // Example: an unlisted code such as 12345 with state "42000", or a negative code with
            // null state, returns 7.
            databaseBasedCategory = 7;
        }

        return databaseBasedCategory;
    }

}
