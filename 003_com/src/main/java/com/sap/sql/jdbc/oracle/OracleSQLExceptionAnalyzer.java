/*
 * Classifies a database failure into a numeric category by walking the chain of SQLExceptions
 * linked through getNextException. Each exception is scored from its vendor error code through a
 * fixed table and from prefixes of its SQLState, and falls back to category 7 when neither of
 * these matched. Scores are combined with Math.max, so the result is the highest category seen
 * anywhere in the chain, and the order of the exceptions does not change it.
 */
package com.sap.sql.jdbc.oracle;

import com.sap.sql.jdbc.basic.AbstractSQLExceptionAnalyzer;

import java.sql.Connection;
import java.sql.SQLException;

/**
 * Only getCategory is specific to this subclass; construction goes through the base analyzer.
 */
public class OracleSQLExceptionAnalyzer extends AbstractSQLExceptionAnalyzer {

    /**
     * Constructor
     * 
     * @param conn
     *            Connection to database.
     */
    public OracleSQLExceptionAnalyzer(Connection conn) {
        // The connection is handed to the base analyzer unchanged; getCategory works only from the
        // exception it is given and never reads it.
        super(conn);
    }

    /**
     * Returns 0 for a null argument, since the loop body never runs. Example: a chain of code 1
     * followed by code 3113 gives max(1, 9) = 9, while a single exception with the unlisted code
     * 12345 and SQLState 42000 matches nothing and gives 7.
     */
    public int getCategory(SQLException masterException) {
        // Starts at the lowest category so that each Math.max below can only raise it, never lower
        // it.
        int currentCategory = 0;
        SQLException exception;
        String sqlState;
        int errorCode;

        exception = masterException;
        boolean found = false;
        while (exception != null) {
            // found is reset for every exception, so the fallback to 7 judges each exception on
            // its own rather than on earlier ones in the chain.
            found = false;
            errorCode = exception.getErrorCode();
            // Negative error codes skip the table entirely and are judged by SQLState alone.
            if (errorCode > -1) {
                switch (errorCode) {
                // A zero code counts as matched, so it keeps the exception out of the fallback
                // category 7 even though it adds nothing to the result.
                case 0:
                    currentCategory = Math.max(currentCategory, 0);
                    found = true;
                    break;
                case 1: // DUPLICATE_PK
                    currentCategory = Math.max(currentCategory, 1);
                    found = true;
                    break;
                case 1426:
                case 1455:
                case 1457:
                case 3120:
                case 3132:
                case 7408:
                case 7802:
                case 8463:
                case 17026:
                    currentCategory = Math.max(currentCategory, 2);
                    found = true;
                    break;
                case 904:
                case 945:
                case 13411:
                case 14030:
                case 23334:
                case 26018:
                    currentCategory = Math.max(currentCategory, 3);
                    found = true;
                    break;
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
                case 32835:
                    currentCategory = Math.max(currentCategory, 4);
                    found = true;
                    break;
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
                case 29357:
                    currentCategory = Math.max(currentCategory, 5);
                    found = true;
                    break;
                case 60:
                case 99:
                case 104:
                case 2049:
                case 4020:
                case 12829:
                case 18014:
                case 29665:
                case 31443:
                case 32059:
                    currentCategory = Math.max(currentCategory, 6);
                    found = true;
                    break;
                case 28:
                case 1029:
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
                case 25403:
                case 25407:
                case 25425:
                case 26507:
                case 26508:
                case 29271:
                    currentCategory = Math.max(currentCategory, 9);
                    found = true;
                    break;
                // Unlisted codes leave found false, handing the decision to the SQLState checks
                // and then to the fallback.
                default:
                    break;
                }
            }
            // The SQLState checks run even when the error code already matched. They are
            // independent ifs, and because each uses Math.max their order does not matter.
            sqlState = exception.getSQLState();
            if (sqlState != null) {
                if (sqlState.startsWith("00") || sqlState.startsWith("01")) {
                    // 00 - Success
                    // 01 - Warning
                    currentCategory = Math.max(currentCategory, 0);
                    found = true;
                }
                // Matches this single state rather than the whole class sharing its first two
                // characters, raising the category to at least 2.
                if (sqlState.startsWith("22003")) {
                    currentCategory = Math.max(currentCategory, 2);
                    found = true;
                }
                if (sqlState.startsWith("08")) {
                    // 08 - connection error
                    currentCategory = Math.max(currentCategory, 9);
                    found = true;
                }
            }
            // This branch raises the category to at least 7 through Math.max, so higher
            // categories from earlier exceptions in the chain are kept.
            if (!found) {
                currentCategory = Math.max(currentCategory, 7);
                found = true;
            }

            // Advances along the chain; the loop ends when getNextException returns null, so every
            // linked exception contributes to the result.
            exception = exception.getNextException();
        }
        // The value is always one of 0 through 7 or 9; category 8 is never produced by this
        // method.
        return currentCategory;
    }
}
