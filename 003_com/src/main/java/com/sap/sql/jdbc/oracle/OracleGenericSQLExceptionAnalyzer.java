package com.sap.sql.jdbc.oracle;

import com.sap.sql.exception.SQLExceptionCategories;
import com.sap.sql.exception.SQLExceptionCategory;
import com.sap.sql.jdbc.basic.AbstractSQLExceptionAnalyzer;
import com.sap.sql.jdbc.exception.ExceptionCategories;

import java.sql.Connection;
import java.sql.SQLException;

/**
 * <p>
 * Tries to finds Oracle SQLExceptions that should be handled different.
 */
public class OracleGenericSQLExceptionAnalyzer extends AbstractSQLExceptionAnalyzer {

    /**
     * Constructor
     * @param ownerConnection owner connection
     */
    public OracleGenericSQLExceptionAnalyzer(Connection ownerConnection) {
        super(ownerConnection);
        // Identifies this analyzer's vendor to the base class, which uses the name when looking up
        // adjusted categories.
        vendorName = "ORACLE";
    }

    /*
     * Computes the SQLException categories based on the error code and SQL state
     * of the exception and of all SQLExceptions in its cause chain.
     */
    @Override
    public ExceptionCategories computeCategories(SQLException ex) {
      
        // One shared set gathers the categories of every exception in the cause chain, so the
        // result is their union.
        final ExceptionCategories categories = new ExceptionCategories();
        SQLException next = ex;
        while (next != null) {
          computeCategories(next, categories);
          // Only a cause that is itself a SQLException is followed; any other cause type, or a
          // null cause, ends the walk. A cyclic cause chain would not terminate.
          if (next.getCause() instanceof SQLException) {
            next = (SQLException) next.getCause();
          } else {
            next = null;
          }
        }
        return categories;
    }
    
    /**
     * Adds categories for a single exception into the shared set and returns that same set.
     * Adjusted categories come first, then the fixed error-code table, then the SQL state prefix,
     * all added rather than replaced.
     */
    private ExceptionCategories computeCategories(SQLException ex, ExceptionCategories categories) {


        final int errorCode = ex.getErrorCode();
        final String sqlState = ex.getSQLState();

        // check if the categories of the error code are adjusted
        final SQLExceptionCategories adjCategories = getAdjustedCategories(errorCode);
        // Adjusted categories for this error code are merged in before the built-in table, so they
        // add to it but never remove a built-in category.
        for (SQLExceptionCategory cat : adjCategories) {
            categories.add(cat);
        }
        // The first hint found in the chain wins; hints from later causes never overwrite it.
        if (categories.getSqlExceptionClassHint() == null) {
            categories.setSqlExceptionClassHint(adjCategories.getSqlExceptionClassHint());
        }
        // Start driver specific checks.
        if (errorCode > -1) { // There is a driver error code.
            // The case lists here must stay in step with getDatabaseCategory, which maps the same
            // codes to numeric severities. An error code can fall in only one case, so listing it
            // twice would not compile.
            switch(errorCode) {
                // Error code 0 is treated as a warning, just like SQL states starting with "00" or
                // "01" below.
                case 0 :
                    categories.add(SQLExceptionCategory.WARNING);
                    break;
                case 1: // Unique constraint violated
                    categories.add(SQLExceptionCategory.NON_TRANSIENT);
                    categories.add(SQLExceptionCategory.INTEGRITY_CONSTRAINT_VIOLATION);
                    break;
                case 60: //Deadlock
                case 99:
                case 104:
                case 2049:
                case 4020:
                case 12829:
                case 18014:
                case 29665:
                case 31443:
                case 32059:
                    categories.add(SQLExceptionCategory.TRANSIENT);
                    categories.add(SQLExceptionCategory.TRANSACTION_ROLLBACK);
                    break;
                case 28: // Your session has been killed
                case 1029:
                case 3113: // End-of-file on communication channel
                case 3114: // Not connected to Oracle
                case 1034: // Oracle not available
                case 6136:
                case 6137:
                case 6138:
                case 6413:
                case 6034:
                case 17002: // Connection error (network, closed connection, ...)
                case 17008: // Closed connection
                case 17410: // No more data to read from socket
                case 27101: //Shared memory realm does not exist
                case 2390 :
                case 2392 :
                case 25403:
                case 26508:
                case 26507:
                case 29271:
                case 25407:
                case 25425:
                    // These codes mark connection-level failures where reconnecting may help; SQL
                    // state class "08" below maps to the same category.
                    categories.add(SQLExceptionCategory.RECOVERABLE);
                    break;
                case 942:
                case 943:
                case 959:
                case 1129:
                case 1312:
                case 1418:
                case 1432: // Public synonym to be dropped does not exist in the specified schema
                case 1435: // User does not exist
                case 1495:
                case 1917: // User does not exist
                case 1918: // User does not exist
                case 1919: // Role does not exist
                case 2149:
                case 2270:
                case 2271:
                case 2289: // Sequence does not exist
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
                case 4043: // The table, view, or object does not exist
                case 4054:
                case 4067:
                case 4080: // Trigger does not exist
                case 6564:
                case 8005:
                case 8006:
                case 8103: // Object no longer exists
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
                case 29304:
                case 29342:
                case 30738:
                case 32835:
                case 26001:
                case 26514:
                case 903:
                    categories.add(SQLExceptionCategory.NON_TRANSIENT);
                    categories.add(SQLExceptionCategory.DB_OBJECT_UNKNOWN);
                    break;
                case 945:
                case 13411:
                case 23334:    
                case 14030:
                case 26018:
                case 904: // Invalid identifier
                    categories.add(SQLExceptionCategory.NON_TRANSIENT);
                    categories.add(SQLExceptionCategory.COLUMN_UNKNOWN);
                    break;
                case 955: // Name is already used by an existing object
                case 1430: // Column being added already exists in table
                case 1433:
                case 1543:
                case 2011:
                case 2033:
                case 2261:
                case 2264: // Name already used by an existing constraint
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
                case 29357:
                    categories.add(SQLExceptionCategory.NON_TRANSIENT);
                    categories.add(SQLExceptionCategory.DB_OBJECT_EXISTS);
                    break;
                case 1426: // Numeric overflow
                case 1455:
                case 1457:
                case 3132:
                case 17026:
                case 3120:
                case 7408:
                case 7802:
                case 8463:
                    // Codes 3120, 7408, 7802 and 8463 share this branch here, while
                    // getDatabaseCategory keeps them in a separate case with the same result.
                    categories.add(SQLExceptionCategory.NON_TRANSIENT);
                    categories.add(SQLExceptionCategory.DATA);
                    break;
                // Others: Add the error codes here when they are considered important.
                default:
                    // Unlisted codes add nothing here; the SQL state check below may still add a
                    // category.
                    break;
            }
        } 

        // The SQL state check runs even when an error code case matched, so one exception can
        // collect categories from both sources.
        if (sqlState != null) {
            if (sqlState.startsWith("00") || sqlState.startsWith("01")) {
                categories.add(SQLExceptionCategory.WARNING);
            } else if (sqlState.startsWith("22003")) {
                categories.add(SQLExceptionCategory.NON_TRANSIENT);
                categories.add(SQLExceptionCategory.DATA);
            } else if (sqlState.startsWith("08")) {
                categories.add(SQLExceptionCategory.RECOVERABLE);
            }
        }
        return categories;
    }
    
    /*
     * Returns values describing the severity/criticality of the error.
     * 
     * @see com.sap.sql.jdbc.basic.SQLExceptionAnalyzer#getCategory( 
     * java.sql.SQLException)
     */
    public int getCategory(SQLException ex) {
        // loop over exception chain, determine most important category in the chain
        int category = 0;
        // Unlike computeCategories, this loop follows getNextException, not getCause, and keeps
        // the highest number found. For example, a chain with values 4 and 9 yields 9.
        SQLException next = ex;
        while (next != null) {
            // 10: no category determined yet
            int cat = 10;
            // Always true at this point; the adjusted category is checked first, and 10 from it
            // means "not adjusted".
            if (cat == 10) {
                cat = getAdjustedCategory(next.getErrorCode());
            }
            if (cat == 10) {
                // The built-in mapping is consulted only when no adjusted category exists for this
                // code.
                cat = getDatabaseCategory(next.getErrorCode(), next.getSQLState());
            }
            category = Math.max(category, cat);
            next = next.getNextException();
        }
        return category;
    }    
    
    /*
     * 
     * Analyzes the error code and SQL state from the database and tries to find out, 
     * what is the category of the exception.
     * 
     * @param errorCode the vendor error code
     * @param sqlState the SQL state
     * @return the category, 7 if none was found
     */
    private int getDatabaseCategory(int errorCode, String sqlState) {
        
        // Every match is combined with Math.max, so a SQL state match can only raise the value
        // from the error code. For example, code 942 (4) with state "08..." gives 9.
        int retVal = 0;
        boolean categoryFound = false;
        // Negative error codes skip the switch, leaving only the SQL state to decide.
        if (errorCode > -1) { // There is a driver error code.
            switch(errorCode) {
                case 0 :
                    retVal = Math.max(retVal, 0); // warning
                    categoryFound = true;
                    break;
                case 1: // unique key violation
                    retVal = Math.max(retVal, 1);
                    categoryFound = true;
                    break;                
                case 28: // Your session has been killed
                case 1029:
                case 3113: // End-of-file on communication channel
                case 3114: // Not connected to Oracle
                case 1034: // Oracle not available
                case 6034:
                case 6413:
                case 17002: // Connection error
                case 17008: // Connection closed
                case 17410: // No more data from socket
                case 2390 :
                case 2392:
                case 6136:
                case 6137:
                case 6138:
                case 25403:
                case 26508:
                case 26507:
                case 27101: //Shared memory realm does not exist
                case 29271:
                case 25407:
                case 25425:
                    retVal = Math.max(retVal, 9); // connection error
                    categoryFound = true;
                    break;
                case 60: // Deadlock           
                case 99:
                case 104:
                case 2049:
                case 4020:
                case 12829:
                case 18014:
                case 29665:
                case 31443:
                case 32059:
                    retVal = Math.max(retVal, 6); // deadlock / transaction rollback
                    categoryFound = true;
                    break;                
                case 903:
                case 942: // Table does not exist
                case 943:
                case 959:
                case 1129:
                case 1312:
                case 1418:
                case 1432: // Public synonym to be dropped does not exist in the specified schema
                case 1435: // User does not exist
                case 1495:
                case 1917: // User does not exist
                case 1918: // User does not exist
                case 1919: // Role does not exist
                case 2149:
                case 2270:
                case 2271:
                case 2289: // Sequence does not exist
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
                case 4043: // The table, view, or object does not exist
                case 4054:
                case 4067:
                case 4080: // Trigger does not exist
                case 6564:
                case 8005:
                case 8006:
                case 8103: // Object no longer exists                              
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
                case 29304:
                case 29342:
                case 30738:
                case 32835:
                case 26001:
                case 26514:
                    retVal = Math.max(retVal, 4); // unknown database object
                    categoryFound = true;
                    break;
                case 904: // Invalid identifier
                case 945:
                case 13411:
                case 23334:    
                case 14030:
                case 26018:
                    retVal = Math.max(retVal, 3); // unknown column
                    categoryFound = true;
                    break;
                case 955: // Object already exists
                case 1430: // Column being added already exists in table
                case 1433:
                case 1543:
                case 2011:
                case 2033:
                case 2261:
                case 2264: // Name already used by an existing constraint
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
                case 29357:
                    retVal = Math.max(retVal, 5); // database object already exists
                    categoryFound = true;
                    break;
                case 1426: // Numeric overflow
                case 1455:
                case 1457:
                case 3132:
                case 17026:
                    retVal = Math.max(retVal, 2); // data error
                    categoryFound = true;
                    break;
                case 3120:
                case 7408:
                case 7802:
                case 8463:
                    retVal = Math.max(retVal, 2); // data error
                    categoryFound = true;
                    break;
                // Unlisted codes leave categoryFound false, so unless the SQL state matches, the
                // result becomes 7.
                default :
                    // Errors that are currently classified as "generic": 
                    // 1017 invalid username/password; logon denied
                    break;
            }
        } 
        if (sqlState != null) {
            if (sqlState.startsWith("00") || sqlState.startsWith("01")) {
                retVal = Math.max(retVal, 0);
                categoryFound = true;
            } else if (sqlState.startsWith("22003")) {
                retVal = Math.max(retVal, 2);
                categoryFound = true;
            } else if (sqlState.startsWith("08")) {
                retVal = Math.max(retVal, 9);
                categoryFound = true;
            }
        }
        
        // The value 7 applies only when neither the code nor the state matched. A warning match
        // therefore returns 0, not 7.
        if (!categoryFound) {
            retVal = 7; // unknown
        }
        return retVal;
    }
}
