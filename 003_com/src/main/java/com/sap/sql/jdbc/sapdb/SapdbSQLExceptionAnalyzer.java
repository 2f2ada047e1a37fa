/*
 * Classifies SAP DB SQL errors by their vendor error code in two forms. computeCategories walks
 * the getCause chain and collects category flags, letting categories from the base class's
 * getAdjustedCategories replace the built-in table for a code. getCategory walks the
 * getNextException chain and returns one integer, the highest value found. Both use the same
 * groups of codes, so a code moved in one switch has to be moved in the other to keep the two
 * results consistent.
 */
package com.sap.sql.jdbc.sapdb;

import com.sap.sql.exception.SQLExceptionCategories;
import com.sap.sql.exception.SQLExceptionCategory;
import com.sap.sql.jdbc.basic.AbstractSQLExceptionAnalyzer;
import com.sap.sql.jdbc.exception.ExceptionCategories;

import java.sql.Connection;
import java.sql.SQLException;

public class SapdbSQLExceptionAnalyzer extends AbstractSQLExceptionAnalyzer {

  public SapdbSQLExceptionAnalyzer(Connection con) {
    super(con);
    vendorName = "SAPDB"; //$NON-NLS-1$
  }

  public ExceptionCategories computeCategories(SQLException sqlex) {
    ExceptionCategories categories = new ExceptionCategories();
    while (sqlex != null) {
      int dbcode = sqlex.getErrorCode();
      SQLExceptionCategories adCats = getAdjustedCategories(dbcode);
      // An adjusted mapping replaces the table below for this code; its class hint is taken only
      // if no earlier exception in the chain supplied one.
      if (!adCats.isEmpty()) {
        for (SQLExceptionCategory adCat : adCats) {
          categories.add(adCat);
        }
        if (categories.getSqlExceptionClassHint() == null) {
          categories.setSqlExceptionClassHint(adCats.getSqlExceptionClassHint());
        }
      }
      else {
        switch (dbcode) {
        // Codes in one group share the same categories; e.g. -4005 adds NON_TRANSIENT plus
        // COLUMN_UNKNOWN.
        case -10811:
        case -811:
        case -751:
          categories.add(SQLExceptionCategory.NON_TRANSIENT);
          categories.add(SQLExceptionCategory.DATA);
          break;
        case -10300:
        case -4005:
          categories.add(SQLExceptionCategory.NON_TRANSIENT);
          categories.add(SQLExceptionCategory.COLUMN_UNKNOWN);
          break;
        case -8888:
        case -8041:
        case -8001:
        case -8000:
        case -904:
        case -821:
        case -813:
        case -807:
        case -715:
        case -709:
        case -708:
        case -75:
        case -71:
        case -70:
        case 700:
        case 710:
        case 750:
          categories.add(SQLExceptionCategory.RECOVERABLE);
          break;
        case -6013:
        case -6008:
        case -6006:
        case -6001:
        case -6000:
        case -955:
          categories.add(SQLExceptionCategory.NON_TRANSIENT);
          categories.add(SQLExceptionCategory.DB_OBJECT_EXISTS);
          break;
        case -4024:
        case -4023:
        case -4020:
        case -4019:
        case -4016:
        case -4011:
        case -4007:
        case -4004:
        case -4003:
        case -4000:
        case -942:
          categories.add(SQLExceptionCategory.NON_TRANSIENT);
          categories.add(SQLExceptionCategory.DB_OBJECT_UNKNOWN);
          break;
        case -1556:
        case -901:
        case -900:
        case -602:
        case 9999:
          categories.add(SQLExceptionCategory.NON_TRANSIENT);
          categories.add(SQLExceptionCategory.DB_ADMINISTRATOR_REQUIRED);
          break;
        case -1452:
        case -1:
        case 200:
        case 250:
          categories.add(SQLExceptionCategory.NON_TRANSIENT);
          categories.add(SQLExceptionCategory.INTEGRITY_CONSTRAINT_VIOLATION);
          break;
        case -65:
        case -60:
        case -54:
        case -51:
        case 400:
        case 500:
        case 600:
        case 650:
          categories.add(SQLExceptionCategory.TRANSIENT);
          categories.add(SQLExceptionCategory.TRANSACTION_ROLLBACK);
          break;
        default:
          // Codes from -9799 to -9000 inclusive count as administrator errors; any other unlisted
          // code adds nothing.
          if ((dbcode >= -9799) && (dbcode <= -9000)) {
            categories.add(SQLExceptionCategory.NON_TRANSIENT);
            categories.add(SQLExceptionCategory.DB_ADMINISTRATOR_REQUIRED);
          }
        }
      }

      // Only causes that are SQLExceptions are followed; the first non-SQL cause ends the walk.
      if (sqlex.getCause() instanceof SQLException) {
        sqlex = (SQLException) sqlex.getCause();
      }
      else {
        sqlex = null;
      }
    }
    return categories;

  }

  public int getCategory(SQLException sqlex) {
    if (sqlex == null) {
      // A null exception yields 7, the same value given below to an otherwise unknown negative
      // code.
      return 7;
    }
    int category = 0;
    while (sqlex != null) {
      int dbcode = sqlex.getErrorCode();
      int adjustedCategory = getAdjustedCategory(dbcode);
      // An adjusted value other than 10 is used only if it raises the current category, and then
      // the table is skipped; otherwise the code is looked up in the switch.
      if (adjustedCategory != 10 &&  category < adjustedCategory) {
        category = adjustedCategory;
        sqlex = sqlex.getNextException();
        continue;
      }
      // Each case only raises category, so the result is the maximum over the chain; e.g. -4005
      // (3) followed by -51 (6) returns 6.
      switch (dbcode) {
      case -10811:
      case -811:
      case -751:
        if (category < 2) {
          category = 2;
        }
        break;
      case -10300:
      case -4005:
        if (category < 3) {
          category = 3;
        }
        break;
      case -8888:
      case -8041:
      case -8001:
      case -8000:
      case -904:
      case -821:
      case -813:
      case -807:
      case -715:
      case -709:
      case -708:
      case -75:
      case -71:
      case -70:
      case 700:
      case 710:
      case 750:
        if (category < 9) {
          category = 9;
        }
        break;
      case -6013:
      case -6008:
      case -6006:
      case -6001:
      case -6000:
      case -955:
        if (category < 5) {
          category = 5;
        }
        break;
      case -4024:
      case -4023:
      case -4020:
      case -4019:
      case -4016:
      case -4011:
      case -4007:
      case -4004:
      case -4003:
      case -4000:
      case -942:
        if (category < 4) {
          category = 4;
        }
        break;
      case -1556:
      case -901:
      case -900:
      case -602:
      case 9999:
        if (category < 8) {
          category = 8;
        }
        break;
      case -1452:
      case -1:
      case 200:
      case 250:
        if (category < 1) {
          category = 1;
        }
        break;
      case -65:
      case -60:
      case -54:
      case -51:
      case 400:
      case 500:
      case 600:
      case 650:
        if (category < 6) {
          category = 6;
        }
        break;
      default:
        // The administrator range maps to 8, the same as -602 and the other listed administrator
        // codes.
        if ((dbcode >= -9799) && (dbcode <= -9000)) {
          if (category < 8) {
            category = 8;
          }
        }
        else if (dbcode < 0 && category == 0) {
          category = 7;
        }
      }
      sqlex = sqlex.getNextException();
    }
    return category;
  }

}
