/*
 * Classifies SQLExceptions raised on an Oracle connection in two separate ways. computeCategories
 * follows the getCause chain and gathers named categories plus a class hint into one
 * ExceptionCategories, while getCategory follows the getNextException chain and returns the
 * highest integer category found. Both first ask the base class for an adjusted mapping by error
 * code, then apply a vendor error-code switch and an SQLState prefix check. The two switches list
 * the same error-code groups, so editing a group in one leaves the named and integer views out of
 * step unless the other is edited too.
 */
package com.sap.sql.jdbc.oracle;

import com.sap.sql.exception.SQLExceptionCategories;
import com.sap.sql.exception.SQLExceptionCategory;
import com.sap.sql.jdbc.basic.AbstractSQLExceptionAnalyzer;
import com.sap.sql.jdbc.exception.ExceptionCategories;

import java.sql.Connection;
import java.sql.SQLException;

public class Oracle12cSQLExceptionAnalyzer extends AbstractSQLExceptionAnalyzer {

  public Oracle12cSQLExceptionAnalyzer(Connection connection) {
    super(connection);
    // Assigned after super(connection) returns, so the base constructor still sees the inherited
    // field's earlier value.
    vendorName = "ORACLE12C";
  }

  @Override
  public ExceptionCategories computeCategories(SQLException sqlException) {
    // One accumulator is shared by every exception in the cause chain, so categories from nested
    // causes add to those of the outer exception.
    ExceptionCategories sqlExceptionCategories = new ExceptionCategories();

    SQLException currentException = sqlException;
    while (currentException != null) {
      computeCategories(currentException, sqlExceptionCategories);

      // step to cause to get all contained SQL ex.
      // remark: to never loop forever we step fwd. only
      if (currentException.getCause() instanceof SQLException) {
        currentException = (SQLException) currentException.getCause();
      } else {
        currentException = null;
      }
    }

    return sqlExceptionCategories;
  }

  /**
   * Adds the categories for a single exception into the caller's accumulator and returns that same
   * object, so repeated calls build up one result.
   */
  private ExceptionCategories computeCategories(
      SQLException sqlException, ExceptionCategories sqlExceptionCategories) {
    int errorCode = sqlException.getErrorCode();
    String sqlState = sqlException.getSQLState();

    // Unlike getCategory, an adjusted mapping here does not replace the vendor switch: adjusted
    // categories are added first and the error-code and SQLState checks still run.
    SQLExceptionCategories adjustedCategories = getAdjustedCategories(errorCode);

    for (SQLExceptionCategory adjustedCategory : adjustedCategories) {
      sqlExceptionCategories.add(adjustedCategory);
    }

    // The hint is written only while none is stored, so the first exception in the chain with a
    // non-null hint wins; e.g. outer hint null and cause hint H records H.
    if (sqlExceptionCategories.getSqlExceptionClassHint() == null) {
      sqlExceptionCategories.setSqlExceptionClassHint(adjustedCategories.getSqlExceptionClassHint());
    }

    // Negative error codes skip the switch entirely, but the SQLState check below still applies.
    if (errorCode > -1) {
      switch (errorCode) {
        // 00000 is an octal literal and equals 0.
        case 00000:
          sqlExceptionCategories.add(SQLExceptionCategory.WARNING);
          break;

        case 1:
          sqlExceptionCategories.add(SQLExceptionCategory.NON_TRANSIENT);
          sqlExceptionCategories.add(SQLExceptionCategory.INTEGRITY_CONSTRAINT_VIOLATION);
          break;

        // This group and the next add the same two categories; both match the group that
        // getDatabaseCategory maps to 6.
        case 99:
        case 104:
        case 2049:
          sqlExceptionCategories.add(SQLExceptionCategory.TRANSIENT);
          sqlExceptionCategories.add(SQLExceptionCategory.TRANSACTION_ROLLBACK);
          break;

        case 60:
        case 4020:
        case 12829:
        case 18014:
        case 29665:
        case 31443:
        case 32059:
          sqlExceptionCategories.add(SQLExceptionCategory.TRANSIENT);
          sqlExceptionCategories.add(SQLExceptionCategory.TRANSACTION_ROLLBACK);
          break;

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
        case 29271:
          sqlExceptionCategories.add(SQLExceptionCategory.RECOVERABLE);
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
          sqlExceptionCategories.add(SQLExceptionCategory.NON_TRANSIENT);
          sqlExceptionCategories.add(SQLExceptionCategory.DB_OBJECT_UNKNOWN);
          break;

        case 904:
        case 945:
        case 13411:
        case 14030:
        case 23334:
        case 26018:
          sqlExceptionCategories.add(SQLExceptionCategory.NON_TRANSIENT);
          sqlExceptionCategories.add(SQLExceptionCategory.COLUMN_UNKNOWN);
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
          sqlExceptionCategories.add(SQLExceptionCategory.NON_TRANSIENT);
          sqlExceptionCategories.add(SQLExceptionCategory.DB_OBJECT_EXISTS);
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
          sqlExceptionCategories.add(SQLExceptionCategory.NON_TRANSIENT);
          sqlExceptionCategories.add(SQLExceptionCategory.DATA);
          break;

        // Codes not listed add nothing here, leaving the result to the adjusted mapping and the
        // SQLState check.
        default: // do nothing
          break;
      }
    }

    // The branches are exclusive and checked in order, so a state matches at most one; e.g.
    // "08006" adds RECOVERABLE, and "22003" adds NON_TRANSIENT and DATA.
    if (sqlState != null) {
      if (sqlState.startsWith("00") || sqlState.startsWith("01")) {
        sqlExceptionCategories.add(SQLExceptionCategory.WARNING);
      } else if (sqlState.startsWith("22003")) {
        sqlExceptionCategories.add(SQLExceptionCategory.NON_TRANSIENT);
        sqlExceptionCategories.add(SQLExceptionCategory.DATA);
      } else if (sqlState.startsWith("08")) {
        sqlExceptionCategories.add(SQLExceptionCategory.RECOVERABLE);
      }
    }

    return sqlExceptionCategories;
  }

  @Override
  public int getCategory(final SQLException sqlException) {
    // Starting at 0 means a null argument, which skips the loop, returns 0.
    int maxCategory = 0;
    SQLException currentException = sqlException;
    while (currentException != null) {
      // Presetting 10 makes the first check always run; a result of 10 from getAdjustedCategory
      // then sends the exception on to getDatabaseCategory, and any other value is used as is.
      int category = 10;
      if (category == 10) {
        category = getAdjustedCategory(currentException.getErrorCode());
      }
      if (category == 10) {
        category =
            getDatabaseCategory(currentException.getErrorCode(), currentException.getSQLState());
      }
      // Keeps the highest level across the chain; e.g. codes 1 (level 1) then 3113 (level 9) give
      // 9.
      maxCategory = Math.max(maxCategory, category);
      currentException = currentException.getNextException();
    }
    return maxCategory;
  }

  /**
   * Maps a code and SQLState to an integer level, with groups matching the named categories of
   * computeCategories: 0 warning, 1 integrity violation, 2 data, 3 column unknown, 4 object
   * unknown, 5 object exists, 6 transaction rollback, 9 recoverable, and 7 when nothing matched.
   */
  private int getDatabaseCategory(int errorCode, String sqlState) {
    // special mapping for Oracle 12.
    int category = 0;
    // Needed because a matched result of 0 cannot be told apart from the starting 0; e.g. error
    // code 0 keeps 0 instead of falling through to 7.
    boolean categorized = false;
    if (errorCode > -1) {
      switch (errorCode) {
        // 00000 is an octal literal and equals 0; Math.max with 0 leaves the value unchanged, so
        // only the flag records the match.
        case 00000:
          // Oracle knows success to be 0.
          category = Math.max(category, 0);
          categorized = true;
          break;

        case 1:
          category = Math.max(category, 1);
          categorized = true;
          break;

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
        case 29271:
          // This list is the same as the RECOVERABLE list in computeCategories.
          category = Math.max(category, 9);
          categorized = true;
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
          categorized = true;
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
          categorized = true;
          break;

        case 904:
        case 945:
        case 13411:
        case 14030:
        case 23334:
        case 26018:
          category = Math.max(category, 3);
          categorized = true;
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
          categorized = true;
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
          categorized = true;
          break;

        default: // do nothing
          break;
      }
    }
    // Math.max lets the SQLState raise the level set by the error code but never lower it; e.g.
    // code 1 with state "08001" gives max(1, 9) = 9, while code 3113 with state "01000" stays 9.
    if (sqlState != null) {
      if (sqlState.startsWith("00") || sqlState.startsWith("01")) {
        category = Math.max(category, 0);
        categorized = true;
      } else if (sqlState.startsWith("22003")) {
        category = Math.max(category, 2);
        categorized = true;
      } else if (sqlState.startsWith("08")) {
        category = Math.max(category, 9);
        categorized = true;
      }
    }
    // Applies only when neither the code nor the state matched; e.g. error code -1 with a null
    // SQLState returns 7.
    if (!categorized) {
      category = 7;
    }

    return category;
  }
}
