/*
 * Sorts Oracle SQLExceptions into categories in two separate ways. computeCategories follows the
 * getCause chain and gathers category flags for each exception: first the adjusted categories from
 * the base class for its error code, then a fixed table of Oracle error codes, then SQL state
 * prefixes. getCategory follows the getNextException chain instead and returns the highest integer
 * rank found. That rank comes from base-class adjusted categories, or else from
 * getDatabaseCategory, whose code groups match the flag table: 0 warning, 1 integrity, 2 data, 3
 * column unknown, 4 object unknown, 5 object exists, 6 rollback, 9 recoverable, and 7 when nothing
 * matched.
 */
package com.sap.sql.jdbc.oracle;

import com.sap.sql.exception.SQLExceptionCategories;
import com.sap.sql.exception.SQLExceptionCategory;
import com.sap.sql.jdbc.basic.AbstractSQLExceptionAnalyzer;
import com.sap.sql.jdbc.exception.ExceptionCategories;

import java.sql.Connection;
import java.sql.SQLException;

/**
 * Oracle specific implementation of the <code>SQLExceptionAnalyzer</code>.
 * 
 */
public class Oracle10gSQLExceptionAnalyzer extends AbstractSQLExceptionAnalyzer {
	/**
	 * Constructor
	 * @param connection - the <code>Connection</code> on which the exception occurred 
	 */
	public Oracle10gSQLExceptionAnalyzer(Connection connection) {
		super(connection);
		// Set after super(connection) so that the inherited field holds this analyzer's vendor
		// name.
		vendorName = "ORACLE10G";
	}

	/**
	 * @see com.sap.sql.jdbc.basic.AbstractSQLExceptionAnalyzer#computeCategories(SQLException)
	 */
	public ExceptionCategories computeCategories(SQLException e) {
		// One collection is shared across the whole cause chain, so the flags of every
		// SQLException in the chain end up merged.
		ExceptionCategories categories = new ExceptionCategories();
		SQLException walker = e;
		while (walker != null) {
			computeCategories(walker, categories);
			// Only causes that are SQLExceptions are followed; the first cause of any other type,
			// or a null cause, ends the walk.
			if (walker.getCause() instanceof SQLException) {
				walker = (SQLException) walker.getCause();
			} else {
				walker = null;
			}
		}

		return categories;
	}

	/**
	 * Adds the categories of a single <code>SQLException</code> (without its causes) to the
	 * given categories. Adjusted categories are added first, then the Oracle specific ones
	 * derived from the error code and the SQL state.
	 * 
	 * @param e the <code>SQLException</code>
	 * @param categories the categories to add to
	 * @return the given categories
	 */
	private ExceptionCategories computeCategories(SQLException e, ExceptionCategories categories) {
		int error = e.getErrorCode();
		String state = e.getSQLState();
		// Adjusted categories for this error code go in before the Oracle table, so they come
		// first in the collection.
		SQLExceptionCategories adjustedCategories = getAdjustedCategories(error);
		for (SQLExceptionCategory adjustedCategory : adjustedCategories) {
			categories.add(adjustedCategory);
		}
		// A hint is only taken while none is set yet. The outermost exception is handled first, so
		// the first non-null hint along the cause chain is kept and later ones are ignored.
		if (categories.getSqlExceptionClassHint() == null) {
			categories.setSqlExceptionClassHint(adjustedCategories.getSqlExceptionClassHint());
		}
		// Negative error codes skip the table, but the SQL state below is still checked.
		if (error > -1)
			switch (error) {
			case 0:
				categories.add(SQLExceptionCategory.WARNING);
				break;
			case 1:
				categories.add(SQLExceptionCategory.NON_TRANSIENT);
				categories.add(SQLExceptionCategory.INTEGRITY_CONSTRAINT_VIOLATION);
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
				categories.add(SQLExceptionCategory.RECOVERABLE);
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
				categories.add(SQLExceptionCategory.TRANSIENT);
				categories.add(SQLExceptionCategory.TRANSACTION_ROLLBACK);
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
				categories.add(SQLExceptionCategory.NON_TRANSIENT);
				categories.add(SQLExceptionCategory.DB_OBJECT_UNKNOWN);
				break;
			case 904:
			case 945:
			case 13411:
			case 14030:
			case 23334:
			case 26018:
				categories.add(SQLExceptionCategory.NON_TRANSIENT);
				categories.add(SQLExceptionCategory.COLUMN_UNKNOWN);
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
				categories.add(SQLExceptionCategory.NON_TRANSIENT);
				categories.add(SQLExceptionCategory.DB_OBJECT_EXISTS);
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
				categories.add(SQLExceptionCategory.NON_TRANSIENT);
				categories.add(SQLExceptionCategory.DATA);
				break;
			// Codes that are not listed add nothing, so an unknown code can still be classified by
			// its SQL state alone.
			default:
				// leaves categories unchanged
			}

		// The state check runs even when the error code matched, so flags from both add up. For
		// example, code 3113 with state "08006" adds RECOVERABLE from both. The else-if order
		// makes a "00" or "01" state count only as a warning.
		if (state != null)
			if (state.startsWith("00") || state.startsWith("01")) {
				categories.add(SQLExceptionCategory.WARNING);
			} else if (state.startsWith("22003")) {
				categories.add(SQLExceptionCategory.NON_TRANSIENT);
				categories.add(SQLExceptionCategory.DATA);
			} else if (state.startsWith("08")) {
				categories.add(SQLExceptionCategory.RECOVERABLE);
			}

		return categories;
	}

	/**
	 * Computes the highest category of an <code>SQLException</code> and all exceptions
	 * chained to it by <code>getNextException()</code>. An adjusted category for the error
	 * code is preferred over the Oracle specific category.
	 * 
	 * @param sqle the <code>SQLException</code>
	 * @return the highest category found
	 */
	public int getCategory(SQLException sqle) {
		// Starts at 0, so a null argument returns 0.
		int masterCategory = 0;
		SQLException rover = sqle;
		while (rover != null) {
			// 10 means that no category has been determined yet
			int category = 10;
			if (category == 10) {
				category = getAdjustedCategory(rover.getErrorCode());
			}
			if (category == 10) {
				category = getDatabaseCategory(rover.getErrorCode(), rover.getSQLState());
			}
			// The highest rank wins across the chain. Assuming no adjusted categories, an
			// exception with code 942 (rank 4) that has a next exception with code 3113 (rank 9)
			// gives 9.
			masterCategory = Math.max(masterCategory, category);
			// This follows getNextException, not getCause as computeCategories does, so the two
			// methods may look at different exceptions.
			rover = rover.getNextException();
		}
		return masterCategory;
	}

	/**
	 * Maps an Oracle error code and an SQL state to a category.
	 * 
	 * @param error the vendor error code
	 * @param state the SQL state, may be <code>null</code>
	 * @return the category, 7 if neither error code nor SQL state is known
	 */
	private int getDatabaseCategory(int error, String state) {
		// Only one switch branch and one state branch can run, so the Math.max calls take the
		// larger of the code rank and the state rank. For example, code 942 with state "08001"
		// gives max(4, 9) = 9.
		int category = 0;
		// Tracks whether anything matched, so that a real match with rank 0 can be told apart from
		// "unknown".
		boolean deliveredCategory = false;
		if (error > -1)
			switch (error) {
			case 0:
				category = Math.max(category, 0);
				deliveredCategory = true;
				break;
			case 1:
				category = Math.max(category, 1);
				deliveredCategory = true;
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
				category = Math.max(category, 9);
				deliveredCategory = true;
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
				deliveredCategory = true;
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
				deliveredCategory = true;
				break;
			case 904:
			case 945:
			case 13411:
			case 14030:
			case 23334:
			case 26018:
				category = Math.max(category, 3);
				deliveredCategory = true;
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
				deliveredCategory = true;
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
				deliveredCategory = true;
				break;
			default:
				// leaves category unchanged
			}

		// A null state leaves the result to the error code alone.
		if (state != null)
			if (state.startsWith("00") || state.startsWith("01")) {
				category = Math.max(category, 0);
				deliveredCategory = true;
			} else if (state.startsWith("22003")) {
				category = Math.max(category, 2);
				deliveredCategory = true;
			} else if (state.startsWith("08")) {
				category = Math.max(category, 9);
				deliveredCategory = true;
			}

		// Reached only when neither the code nor the state matched. For example, an unlisted code
		// with state "42000" yields 7, while code 0 still yields 0.
		if (!deliveredCategory)
			category = 7;

		return category;
	}
}
