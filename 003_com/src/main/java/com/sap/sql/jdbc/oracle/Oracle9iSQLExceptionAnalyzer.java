/*
 * Maps Oracle JDBC SQLExceptions to integer categories, walking the whole getNextException chain
 * and keeping the highest category found. For each exception in the chain, getCategory first asks
 * the inherited getAdjustedCategory for a category. Only when that answers 10 does it fall back to
 * getDatabaseCategory, which looks up the vendor error code in fixed case lists and then checks
 * the SQL state prefix. In that fallback the result is the larger of the two lookups, or 7 when
 * neither the code nor the state matches.
 */
package com.sap.sql.jdbc.oracle;

import com.sap.sql.jdbc.basic.AbstractSQLExceptionAnalyzer;

import java.sql.Connection;
import java.sql.SQLException;

public class Oracle9iSQLExceptionAnalyzer extends AbstractSQLExceptionAnalyzer {
    public Oracle9iSQLExceptionAnalyzer(Connection con) {
        super(con);
        // Runs after the base constructor, so this value replaces whatever the base class left in
        // the inherited vendorName field.
        vendorName = "ORACLE9I";
    }

    /**
     * A null argument returns 0 because the loop never runs; otherwise the highest category over
     * the chain is returned, e.g. links mapping to 4 and then 9 give 9.
     */
    public int getCategory(SQLException ex) {
        int category = 0;

        while (ex != null) {
            // 10 is the "no decision yet" marker; each lookup below runs only while c1 still holds
            // it.
            int c1 = 10;
            int vendorCode = ex.getErrorCode();
            String sqlState = ex.getSQLState();
            
            if (c1 == 10)
                c1 = getAdjustedCategory(vendorCode);

            // Falls back to the vendor-code and SQL-state tables only when getAdjustedCategory
            // also answered 10.
            if (c1 == 10)
                c1 = getDatabaseCategory(vendorCode, sqlState);

            // Math.max keeps the largest category seen so far, so the order of exceptions in the
            // chain does not change the result.
            category = Math.max(category, c1);
            // Advancing here ends the loop once the last chained exception returns null.
            ex = ex.getNextException();
        }

        return category;
    }

    /**
     * Each matching lookup raises category through Math.max, so a vendor code and a SQL state that
     * both match yield the higher value, e.g. code 904 gives 3, state 08006 gives 9, result 9.
     */
    private int getDatabaseCategory(int vendorCode, String sqlState) {
        int category = 0;
        boolean recognized = false;

        // Negative vendor codes skip the table entirely and leave the SQL state alone to decide.
        if (vendorCode > -1) {
            switch (vendorCode) {
                // Code 0 is listed explicitly so that it counts as recognized and is not turned
                // into 7 at the end.
                case 0:
                    category = Math.max(category, 0);
                    recognized = true;
                    break;

                case 1:
                    category = Math.max(category, 1);
                    recognized = true;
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
                    category = Math.max(category, 9);
                    recognized = true;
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
                    category = Math.max(category, 6);
                    recognized = true;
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
                    category = Math.max(category, 4);
                    recognized = true;
                    break;

                case 904:
                case 945:
                case 13411:
                case 14030:
                case 23334:
                case 26018:
                    category = Math.max(category, 3);
                    recognized = true;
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
                    category = Math.max(category, 5);
                    recognized = true;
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
                    category = Math.max(category, 2);
                    recognized = true;
                    break;
            }
        }

        // Prefixes are tested in order and only the first match applies; 22003 is compared on all
        // five characters, while the other groups match on their two-character class.
        if (sqlState != null) {
            if (sqlState.startsWith("00") || sqlState.startsWith("01")) {
                category = Math.max(category, 0);
                recognized = true;
            } else if (sqlState.startsWith("22003")) {
                category = Math.max(category, 2);
                recognized = true;
            } else if (sqlState.startsWith("08")) {
                category = Math.max(category, 9);
                recognized = true;
            }
        }

        // neither the vendor code nor the SQL state was known
        if (!recognized)
            category = 7;
        
        // Example: code 12345 with state 42000 matches no case and no prefix, so 7 is returned;
        // the same code with state 01000 is recognized and returns 0.
        return category;
    }
}
