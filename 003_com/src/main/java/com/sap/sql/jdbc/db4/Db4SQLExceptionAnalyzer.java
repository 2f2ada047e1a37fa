package com.sap.sql.jdbc.db4;

import com.sap.sql.jdbc.basic.AbstractSQLExceptionAnalyzer;

import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Statement;

/**
 *
 * Purpose: Determine error category of SQLException errors
 */
abstract public class Db4SQLExceptionAnalyzer extends AbstractSQLExceptionAnalyzer {
	public Db4SQLExceptionAnalyzer(Connection con) {
		super(con);
		vendorName = "DB2_UDB_AS400";
	}

	private boolean keepJoblog = false;	// has this job already been reconfigured to keep its joblog?

	// Constants used in exceptions raised by the db4 JDBC driver code.
	public static final int SAP_DB4_SQL_ERROR_CODE = -99998;
	public static final String SAP_DB4_NUMERIC_OVERFLOW = "SAP_DB4_NUMERIC_OVERFLOW";
	public static final String SAP_DB4_NO_ERROR_CATEGORY = "SAP_DB4_NO_ERROR_CATEGORY";
	public static final String SAP_DB4_DB_ADMINISTRATOR_REQUIRED = "SAP_DB4_DB_ADMINISTRATOR_REQUIRED";

	/**
	 * Determines the error category of an exception chain.
	 * The highest category found in the chain is returned.
	 * @param exception the exception to analyze.
	 * @return category
	 */
	@Override
	public int getCategory(SQLException exception) {
		// Categories are compared as plain ints, so a higher number in any exception of the chain
		// wins; an empty chain (null) returns 0.
		int category = 0;
		int newCategory = 0;

		// For each exception, get its category and return the highest (there can be multiple
		// exceptions in the chain and we're here looking at a single of them).
		while (null != exception) {
			int sqlCode = exception.getErrorCode();
			String sqlState = exception.getSQLState();

			// Determine category:
			//  a) from the generic adjustment of the base class
			//  b) from our own special db4 JDBC driver exceptions
			//  c) from db4 known error numbers
			//  d) if here, treat positive errors as success
			//  e) if here, treat negative errors as unknown db error
			if ((10 == (newCategory = this.getAdjustedCategory(sqlCode)))
				&& (10 == (newCategory = this.mapCategoryFromWrapper(sqlCode, sqlState)))
				&& (10 == (newCategory = this.mapCategoryFromDb(sqlCode, sqlState)))) {
		    	// The value 10 is the "not mapped here" result, so this branch runs only when all
		    	// three mappers return 10. It sets category rather than newCategory, so the max
		    	// step below can still raise it to 10.
		    	category = ((sqlCode >= 0) ? 0 : 7);
		    }

			// Pick the highest of this exception and prior ones.
		    category = (newCategory > category) ? newCategory : category;

			// And do we have any more exceptions in the chain?
			exception = exception.getNextException();
		}

		// Make sure we'll keep the joblog for later debugging of unknown errors?
		this.checkKeepJoblog(category);

		return category;
	} // getCategory

	/**
	 * Map db4 JDBC Driver codes to errors.
	 * @param sqlCode the vendor error code.
	 * @param sqlState the state corresponding to the error.
	 * @return the category of the error.
	 */
	private int mapCategoryFromWrapper(int sqlCode, String sqlState) {
		int category = 0;

		// Only exceptions raised by the db4 wrapper carry this code; any other code returns 10, so
		// the database mapping is tried next.
		if (Db4SQLExceptionAnalyzer.SAP_DB4_SQL_ERROR_CODE == sqlCode) {
			// A null or unrecognised state with the wrapper code leaves category 0, which the
			// caller takes as final without trying the database mapping.
			if (null != sqlState) if (sqlState.equals(Db4SQLExceptionAnalyzer.SAP_DB4_NUMERIC_OVERFLOW)) {
				category = 2;
			} else if (sqlState.equals(Db4SQLExceptionAnalyzer.SAP_DB4_NO_ERROR_CATEGORY)) {
				category = 7;
			} else if (sqlState.equals(Db4SQLExceptionAnalyzer.SAP_DB4_DB_ADMINISTRATOR_REQUIRED)) {
					category = 8;
			}
		} else {
			// Not a db4 JDBC Driver error
			category = 10;
		}

		return category;
	} // mapCategoryFromWrapper

	/**
	 * Map db4 errors to categories.
	 * @param sqlCode the vendor error code.
	 * @param sqlState the state corresponding to the error.
	 * @return the category of the error.
	 */
	private int mapCategoryFromDb(int sqlCode, String sqlState) {
		int category = 0;

		switch(sqlCode) {
			// This code is ambiguous by itself, so a live connection gives 7 and a dead one gives
			// 9; this costs a round trip on every such exception.
			case -99999:
				// The category depends on whether the connection still works.
				category = (this.connectionAlive() ? 7 : 9);
				break;
			case -30089:
			case -30082:
			case -30080:
			case -900:
			case -843:
			case -251:
			case -188:
			case -113:
				category = 9;
				break;
			case -30060:
			case -30041:
			case -30040:
			case -9012:
			case -9006:
			case -8010:
			case -7934:
			case -4301:
			case -4300:
			case -950:
			case -904:
			case -901:
			case -357:
			case -250:
				category = 8;
				break;
			case -913:
				category = 6;
				break;
	        case -803:	// Duplicate key value specified.
	        case -603:
				category = 1;
				break;
			case -601:
			case -541:
			case -454:
				category = 5;
				break;
			case -539:
			case -204:
				category = 4;
				break;
			case -206:
			case -205:
				category = 3;
				break;
			// A positive code, listed apart from the negative -204, that also maps to 4; other
			// positive codes fall through to 0.
			case 204:
				category = 4;
				break;
			case 7905:
				category = 8;
				break;
			default:
				// Unlisted codes never return 10 here, so getCategory's own fallback is reached
				// only through the wrapper's special code.
				category = (sqlCode >= 0 ? 0 : 7);
				break;
		}

		return category;
	} // mapCategoryFromDb


	/**
	 * Returns if the current connection is alive.
	 * @return whether the connection is alive.
	 */
	private boolean connectionAlive() {
		return Db4PortingServices.isConnectionAlive(this.con);
	} // connectionAlive

	/**
	 * Makes sure the job keeps its joblog for debugging purposes, if the
	 * category of the error makes that worthwhile. This is done only once per connection.
	 * @param category the categorization of the error (int).
	 */
	private void checkKeepJoblog(int category) {
		String qcmdexc = null;

		// Set only after the CALL succeeds, so a failed attempt is retried on the next qualifying
		// error.
		if (this.keepJoblog) {
			// We've already enabled keeping the joblog.
			return;
		}

		// We haven't yet changed the joblog setting, so check if this situation warrants keeping it for future debugging purposes.
		// QCMDEXC is called via SQL CALL.
		switch (category) {
	        // Only these categories switch on the joblog; 0, 1, 3, 4, 5 and 10 leave the job
	        // setting unchanged.
	        case 2:
	        case 6:
	        case 7:
	        case 8:
			case 9:
				try {
				    // This statement is never closed, on success or on failure.
				    Statement stmt = this.con.createStatement();
					String cmdPre = "CALL QSYS.QCMDEXC";
					String cmd = "QSYS/CHGJOB LOG(4 00 *SECLVL) LOGOUTPUT(*JOBEND)";
					// Must match cmd's length (48 characters) in QCMDEXC's 15.5 decimal form;
					// editing cmd without updating this breaks the CALL.
					String cmdLen= "0000000048.00000"; // length of cmd in the format expected by QCMDEXC
					qcmdexc = cmdPre + '(' + '\'' + cmd + '\'' + ',' + cmdLen + ')';
					stmt.executeUpdate(qcmdexc);
					// Done.  Set our flag to true so we don't do it again on this connection.
					this.keepJoblog = true;
				} catch (SQLException e) {
					// Failure is only logged, so categorisation still returns normally.
					System.err.println("db4 Warning: Unable to reconfigure job to keep joblog: '" + qcmdexc + "'");
					e.printStackTrace();
				}
		}
	} // checkKeepJoblog
}
