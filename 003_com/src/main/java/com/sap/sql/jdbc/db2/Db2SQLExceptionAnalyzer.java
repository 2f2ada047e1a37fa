package com.sap.sql.jdbc.db2;

import com.sap.sql.exception.SQLExceptionCategories;
import com.sap.sql.exception.SQLExceptionCategory;
import com.sap.sql.jdbc.basic.AbstractSQLExceptionAnalyzer;
import com.sap.sql.jdbc.exception.ExceptionCategories;

import java.sql.BatchUpdateException;
import java.sql.Connection;
import java.sql.SQLException;
import java.sql.SQLWarning;

/**
 * Maps DB2 SQL codes to exception categories and to numeric categories 0 to 9; codes with adjusted
 * categories from the base class take precedence over the built-in table below.
 */
public class Db2SQLExceptionAnalyzer extends AbstractSQLExceptionAnalyzer {

	private static final String reasoncode_904_NUMLKUS = "00C90096"; // too many rows
																	 // locked
	private static final String reasoncode_904_DEADLOCK = "00E7000F"; // deadlock
																		// or
																		// timeout
																		// detected
	private static final String reasoncode_904_LATCHTIMEOUT = "00C20031"; // Db2
																			// cs
																			// latch
																			// time
																			// out
	private static final String batchError = "Non-atomic batch failure. The batch was submitted, but at least one exception occurred on an individual member of the batch."; 

	public Db2SQLExceptionAnalyzer(Connection con) {
		super(con); 
		vendorName = "DB2_UDB_OS390"; 
	}

	@Override
	public ExceptionCategories computeCategories(SQLException exception) {
		ExceptionCategories categories = new ExceptionCategories();  
		SQLException sqlex = exception;
		while (sqlex != null) {
			int dbcode = sqlex.getErrorCode();
			SQLExceptionCategories adCats = getAdjustedCategories( dbcode );
			if ( ! adCats.isEmpty() ) { // found adjusted categories for the Db2 error code 
				for ( SQLExceptionCategory adCat : adCats ) {
					categories.add( adCat ); 
				}
				// Only the first class hint found is kept, so an outer exception's hint wins over
				// one found deeper in the cause chain.
				if ( null ==  categories.getSqlExceptionClassHint() ) {
					categories.setSqlExceptionClassHint( adCats.getSqlExceptionClassHint()); 
				}
			} else { // Db2 error code not supported
				// A BatchUpdateException with an unadjusted code is always treated as a warning,
				// whatever its error code.
				if ( sqlex instanceof BatchUpdateException ) {
					categories.setSqlExceptionClassHint( SQLWarning.class );
					categories.add( SQLExceptionCategory.WARNING );
				} else {
					switch (dbcode) {
					//categorized as recoverable:
					//-924 =>sqlcode for RECONNECT (during sql processing), error communicating => connection lost
					// -30080 	08002 	Connection is already open.
					// -30081 	08001.|08S01 	Communication error detected
					// -30082 	08001.|08S01 	An attempt to establish a connection failed with security error RC1=rc2.
					// -923 	58004.cf40c0001 	CONNECT has failed because the server is unavailable.
					// -906  51021 	Transaction or unit of work ended.
					// -900 	51021 	RDBMS not available. 
					// -30020 08001	Normal disconnect.
					// -30000 08001	Communications protocol error. 
					// -30030 Undefined	Invalid data detected. CALL table rows are corrupted.
					// -4499 	08001		No suitable driver 	
					case -924: // behaves like an "connecton broken" => recoverable
					case -30080: // behaves like an "connecton broken" => recoverable
					case -30081: // behaves like an "connecton broken" => recoverable
					case -30082: // behaves like an "connecton broken" => recoverable
					case -923: // behaves like an "connecton broken" => recoverable
					case -918: // behaves like an "connecton broken" => recoverable
					case -906: // behaves like an "connecton broken" => recoverable
					case -900:  // behaves like an "connecton broken" => recoverable
					case -30020:  // behaves like an "connecton broken" => recoverable
					case -30021:
					case -30030:  // behaves like an "connecton broken" => recoverable
					case -30000:  // behaves like an "connecton broken" => recoverable
					case -4499:  // behaves like an "connecton broken" => recoverable
					case -30040:
					case -30041: categories.add( SQLExceptionCategory.RECOVERABLE ); break;
					
					// categorized as transient:
					case -913:
						categories.add( SQLExceptionCategory.TRANSIENT );
						break;
					case -911:
						categories.add( SQLExceptionCategory.TRANSIENT );
						categories.add( SQLExceptionCategory.TRANSACTION_ROLLBACK );
						break;
	
					// Reason code matching is a plain substring search of the message, so a null
					// message always lands in the non-transient branch.
					case -904:
						String msg = null;
						if ( (null != (msg = sqlex.getMessage())) &&
							 ( -1 < msg.indexOf( reasoncode_904_NUMLKUS ) ||  // too many rows locked
							   -1 < msg.indexOf( reasoncode_904_DEADLOCK ) ||  // detect by deadlock rc
							   -1 < msg.indexOf( reasoncode_904_LATCHTIMEOUT ) ) ){  // Db2 cs latch time-out
							// This break leaves the switch, so NON_TRANSIENT and
							// DB_ADMINISTRATOR_REQUIRED are not added for these reason codes.
							categories.add( SQLExceptionCategory.TRANSIENT ); 
							break;
						}
						categories.add( SQLExceptionCategory.NON_TRANSIENT );
						categories.add( SQLExceptionCategory.DB_ADMINISTRATOR_REQUIRED );
						break;
					case -803:
						categories.add( SQLExceptionCategory.NON_TRANSIENT );
						categories.add( SQLExceptionCategory.INTEGRITY_CONSTRAINT_VIOLATION );
						break;
					case -802:
						categories.add( SQLExceptionCategory.NON_TRANSIENT );
						categories.add( SQLExceptionCategory.DATA );
						break;
					case -677:
					case -670:
					case -647:
					case -626:
					case -621:
					case -619:
					case -327:
					case 162:
					case 610: 
						categories.add( SQLExceptionCategory.NON_TRANSIENT );
						categories.add( SQLExceptionCategory.DB_ADMINISTRATOR_REQUIRED );
						break;
					case -601:
						categories.add( SQLExceptionCategory.NON_TRANSIENT );
						categories.add( SQLExceptionCategory.DB_OBJECT_EXISTS );
						break;
					case -254:
					case -253:
						categories.setSqlExceptionClassHint( SQLWarning.class );
						categories.add( SQLExceptionCategory.WARNING );
						break;
					case -206:
					case -205:
						categories.add( SQLExceptionCategory.NON_TRANSIENT );
						categories.add( SQLExceptionCategory.COLUMN_UNKNOWN );
						break;
					case -204:
						categories.add( SQLExceptionCategory.NON_TRANSIENT );
						categories.add( SQLExceptionCategory.DB_OBJECT_UNKNOWN );
						break;
					case 304:
						categories.add( SQLExceptionCategory.NON_TRANSIENT );
						categories.add( SQLExceptionCategory.DATA );
						break;
					// -99999 is told apart only by SQL state and message text; the checks run in
					// order and the first match wins.
					case -99999:
						{
							String sqlstate = sqlex.getSQLState();
							if (sqlstate == null
								&& null != (msg = sqlex.getMessage())
								&& msg.startsWith("invalid operation: connection closed")) {
								categories.add( SQLExceptionCategory.RECOVERABLE );
								break;
							}
							// SQL state class 08 is the connection exception class, hence
							// recoverable.
							if (null != sqlstate && sqlstate.startsWith("08")) {
								categories.add( SQLExceptionCategory.RECOVERABLE );
								break;
							}
							if (null != (msg = sqlex.getMessage())
								&& msg.startsWith("Invalid data conversion: Requested conversion would result in a loss of precision")) {
								categories.add( SQLExceptionCategory.NON_TRANSIENT );
								categories.add( SQLExceptionCategory.DATA );
								break;
							}
							if (null != (msg = sqlex.getMessage())) {
								if ( -1 < msg.indexOf(batchError) ) { // non-atomic batch failure
									categories.setSqlExceptionClassHint( SQLWarning.class );
									categories.add( SQLExceptionCategory.WARNING );
									break;
								}
							}
						}
					// A -99999 that matched none of the checks, and any other code, adds nothing.
					default:
					}
				}
			}
			// Non-SQLException causes end the walk, so a wrapped IOException or runtime exception
			// is not inspected.
			Throwable cause = sqlex.getCause();
			sqlex = ( cause instanceof SQLException ) ? (SQLException) cause : null;
		}
		return categories;
	}

	@Override
	public int getCategory(SQLException exception) {
		if (exception == null) { 
			return 7;
		}
		int category = 0;
		boolean isSqlCodeSet = false; // if SQL error code were set
		// Unlike computeCategories, this follows getNextException, not getCause.
		for (SQLException ex = exception; ex != null; ex = ex.getNextException()) {
			boolean isMultiRowCode = false; // this is a multirow SQL code 
			int dbcode = ex.getErrorCode();
			
			int adjustedCategory = getAdjustedCategory( dbcode );
			// 10 from getAdjustedCategory means no adjusted value; an adjusted value that is not
			// higher than the current category also falls into the built-in table.
			if( 10 != adjustedCategory &&
					category < adjustedCategory ){ // update category with adjusted category
				category = adjustedCategory;		
			} else {
				if ( ex instanceof BatchUpdateException ) {
					isMultiRowCode = true;
				} else {
					switch (dbcode) {

					case -803: // then 1 (integrity constraint violation)
						if (category < 1) { 
							category = 1;
						}
						break;
					case -802: // then 2 (data conversion error)
						if (category < 2) { 
							category = 2;
						}
						break;
					case -206: // then 3 (unknown column name)
					case -205:
						if (category < 3) { 
							category = 3;
						}
						break;
					case -204: // then 4 (unknown table name)
						if (category < 4) { 
							category = 4;
						}
						break;
					case -601: // then 5 (table or index exists)
						if (category < 5) { 
							category = 5;
						}
						break;
					case -254:
					case -253:
						isMultiRowCode = true;
						break;
					case -913:
					case -911:
						if (category < 6) { 
							category = 6;
						}
						break;
					case -904: // if resources are not available => goto 7 else goto 8
						String msg = null;
						if ((null != (msg = ex.getMessage())) &&
							 (-1 < msg.indexOf( reasoncode_904_NUMLKUS ) || // too many rows locked
							  -1 < msg.indexOf( reasoncode_904_DEADLOCK ) || // detect by deadlock rc 
							  -1 < msg.indexOf( reasoncode_904_LATCHTIMEOUT ) )) { // Db2 cs latch time-out
							if (category < 7) { 
								// if either deadlock, too many rows locked, or Db2 cs latch time-out => goto 7
								category = 7;
							}
						} else { // else the DB needs to be checked for serious problems => goto 8
							// Set without the usual less-than check; since 8 or above returns
							// right after the switch, the result is 8.
							category = 8;
						}
						break;
						
					case -30080:
					case -30081:
					case -30082:
					case -30020:
					case -30021:
					case -30030:
					case -30000: // communication problem
					case -4499:
					case -900: // (RDBMS not available)
					case -906: // (If the application continues processing, the transaction it was trying to run is rolled back)
					case -30040:
					case -30041:
					case -924:
					case -923:
					case -918:
						category = 9;
						break;
						
					case -626:
					case -621:
					case -619:
                    case -647:
                    case -670:
                    case -677:
					case 610:   // => 8
					case 162:   // => 8
					case -327:  // => 8
						category = 8;
						break;
					case 304: // then 7 (wrong values in query)
						if (category < 7) { 
							category = 7;
						}
						break;
					case -99999:
						{
							String sqlstate = ex.getSQLState();
							if (sqlstate == null
								&& null != (msg = ex.getMessage())
								&& msg.startsWith("invalid operation: connection closed")) {
								// Returns at once, skipping the later codes in the chain.
								return 9;
							}
							if (null != sqlstate && sqlstate.startsWith("08")) {
								return 9;
							}
							if (null != (msg = ex.getMessage())
								&& msg.startsWith("Invalid data conversion: Requested conversion would result in a loss of precision")) {
								if (category < 2) { 
									category = 2;
								}
							} else if (null != (msg = ex.getMessage())) {
								if ( -1 < msg.indexOf(batchError) ) { // non-atomic batch failure
									isMultiRowCode = true;
									// Batch failure text counts as multi-row, so it does not mark
									// a SQL code as set.
									break;
								}
								// else go to category 7 (wrong values in query)
								if (category < 7) { 
									category = 7;
								}
							} else {
								// go to category 7 (wrong values in query)
								if (category < 7) { 
									category = 7;
								}
							}
						}
						break;
					default:
						// Any other negative code lifts 0, 1 or 2 to 7; categories 3 to 6 are
						// kept. Positive unknown codes change nothing.
						if (dbcode < 0 &&
							(category == 2
							 || category == 1
							 || category == 0
							 ) // ensures that other negative SQL codes are
						   // reported as category 7
						) {
							category = 7;
						}
						break;
					}
				}
			}

			// Multi-row codes (-253, -254, batch exceptions and batch failure text) alone do not
			// count as a real error.
			if ( ! isMultiRowCode ) {
				isSqlCodeSet = true;
			}
			if (category >= 8) { 
				return category;
			}
		}
		// If every exception in the chain was multi-row, the result is forced to 7; for example a
		// single BatchUpdateException gives 7.
		if (!isSqlCodeSet) {
			category = 7;
		}
		return category;
	}
}
