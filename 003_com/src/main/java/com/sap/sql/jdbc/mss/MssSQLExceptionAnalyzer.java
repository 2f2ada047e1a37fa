package com.sap.sql.jdbc.mss;

import com.sap.sql.exception.SQLExceptionCategories;
import com.sap.sql.exception.SQLExceptionCategory;
import com.sap.sql.jdbc.basic.AbstractSQLExceptionAnalyzer;
import com.sap.sql.jdbc.exception.ExceptionCategories;

import java.sql.Connection;
import java.sql.SQLException;

/**
 * MS SQL Server / MS Jdbc Server database exception analyzer.
 *
 */
public class MssSQLExceptionAnalyzer extends AbstractSQLExceptionAnalyzer
{
	// -----------
	// Constructor
	// -----------
	/**
	 * Constructs the exception analyzer for a certain database
	 * connection.
	 * @param con database connection on which the analyzer shall work 
	 */
	public MssSQLExceptionAnalyzer(Connection con)
	{
    super(con);
	}

	// -----------------------------
	// Implementation of Base Methods
	// -----------------------------
	public ExceptionCategories computeCategories( SQLException exception )
	{
		// Categories from every exception in the cause chain are merged into one set, so an outer
		// and an inner error can both contribute.
		ExceptionCategories categories = new ExceptionCategories();
		SQLException sqlex = exception; // may be linked list of exceptions 
		while (sqlex != null) {
			int        dbcode  = sqlex.getErrorCode();
			String     state   = sqlex.getSQLState();
			boolean    nxt     = false;
			
			// Only the assignment below is guarded by this if; the adjusted-category check and the
			// SQLSTATE chain that follow run for every exception, with null state replaced by a
			// placeholder that matches no prefix.
			if (state == null)
				state = "*****";
				// check adjusted categories first
				SQLExceptionCategories adCats = getAdjustedCategories(dbcode);
				// Adjusted categories for the error code take precedence over SQLSTATE and the
				// error-code table; when present, nothing else is checked for this exception.
				if (!adCats.isEmpty()) {
					for(SQLExceptionCategory adCat : adCats)
						categories.add(adCat);
					nxt = true;
					// The first class hint found in the chain wins; later exceptions never
					// overwrite it.
					if (categories.getSqlExceptionClassHint()==null) categories.setSqlExceptionClassHint(adCats.getSqlExceptionClassHint());
				}
				// check for SQLSTATE next
				else if (state.startsWith("00")) {
					// successful completion: nothing to be done
					nxt = true;
				}
				else if (state.startsWith("23")) {
					// integrity constraint violation
					categories.add(SQLExceptionCategory.NON_TRANSIENT);
					categories.add(SQLExceptionCategory.INTEGRITY_CONSTRAINT_VIOLATION);
					nxt = true;
				}
				else if (state.startsWith("08")) {
					// sql connection error
					categories.add(SQLExceptionCategory.RECOVERABLE);
					nxt = true;
				}
				else if (state.equals("22003")) {
					// data exception - numeric value out of range
					categories.add(SQLExceptionCategory.NON_TRANSIENT);
					categories.add(SQLExceptionCategory.DATA);
					nxt = true;
				}
				else if (state.equals("HY000") && dbcode==0 && sqlex.getMessage().indexOf("A problem occurred when attempting to contact the server") > 0) {
					// server not started or dropped connection
					categories.add(SQLExceptionCategory.RECOVERABLE);
					nxt = true;
				}

			
			// Error codes are consulted only when neither adjusted categories nor SQLSTATE
			// classified the exception; unknown codes add nothing.
			if (!nxt) {
				// check well known error codes
				switch (dbcode) {
				case 601:
					categories.add(SQLExceptionCategory.NON_TRANSIENT);
					categories.add(SQLExceptionCategory.DB_ADMINISTRATOR_REQUIRED);
					break;
				case 602:
					categories.add(SQLExceptionCategory.NON_TRANSIENT);
					categories.add(SQLExceptionCategory.DB_ADMINISTRATOR_REQUIRED);
					break;
				case 604:
					categories.add(SQLExceptionCategory.NON_TRANSIENT);
					categories.add(SQLExceptionCategory.DB_ADMINISTRATOR_REQUIRED);
					break;
				case 605:
					categories.add(SQLExceptionCategory.NON_TRANSIENT);
					categories.add(SQLExceptionCategory.DB_ADMINISTRATOR_REQUIRED);
					break;
				case 623:
					categories.add(SQLExceptionCategory.NON_TRANSIENT);
					categories.add(SQLExceptionCategory.DB_ADMINISTRATOR_REQUIRED);
					break;
				case 624:
					categories.add(SQLExceptionCategory.NON_TRANSIENT);
					categories.add(SQLExceptionCategory.DB_ADMINISTRATOR_REQUIRED);
					break;
				case 625:
					categories.add(SQLExceptionCategory.NON_TRANSIENT);
					categories.add(SQLExceptionCategory.DB_ADMINISTRATOR_REQUIRED);
					break;
				case 701:   // insufficient memory
					categories.add(SQLExceptionCategory.NON_TRANSIENT);
					categories.add(SQLExceptionCategory.DB_ADMINISTRATOR_REQUIRED);
					break;
				case 708:
					categories.add(SQLExceptionCategory.NON_TRANSIENT);
					categories.add(SQLExceptionCategory.DB_ADMINISTRATOR_REQUIRED);
					break;
				case 1105:
					categories.add(SQLExceptionCategory.NON_TRANSIENT);
					categories.add(SQLExceptionCategory.DB_ADMINISTRATOR_REQUIRED);
					break;
				 case 8908:
				 	 categories.add(SQLExceptionCategory.NON_TRANSIENT);
					 categories.add(SQLExceptionCategory.DB_ADMINISTRATOR_REQUIRED);
					 break;
                 case 9002: // transaction log full
				 	 categories.add(SQLExceptionCategory.NON_TRANSIENT);
					 categories.add(SQLExceptionCategory.DB_ADMINISTRATOR_REQUIRED);
					 break;
				case 2601: // duplicate key
					categories.add(SQLExceptionCategory.NON_TRANSIENT);
					categories.add(SQLExceptionCategory.INTEGRITY_CONSTRAINT_VIOLATION);
					break;
				case 2627: // duplicate key
					categories.add(SQLExceptionCategory.NON_TRANSIENT);
					categories.add(SQLExceptionCategory.INTEGRITY_CONSTRAINT_VIOLATION);
					break;
				case 1205: // deadlocked
					categories.add(SQLExceptionCategory.TRANSIENT);
					categories.add(SQLExceptionCategory.TRANSACTION_ROLLBACK);
					break;
				case 1913:
					categories.add(SQLExceptionCategory.NON_TRANSIENT);
					categories.add(SQLExceptionCategory.DB_OBJECT_EXISTS);
					break;
				case 2714: // object already exists
					categories.add(SQLExceptionCategory.NON_TRANSIENT);
					categories.add(SQLExceptionCategory.DB_OBJECT_EXISTS);
					break;
				case 4902:
					categories.add(SQLExceptionCategory.NON_TRANSIENT);
					categories.add(SQLExceptionCategory.DB_OBJECT_UNKNOWN);
					break;
				case 4701:
					categories.add(SQLExceptionCategory.NON_TRANSIENT);
					categories.add(SQLExceptionCategory.DB_OBJECT_UNKNOWN);
					break;
				case 208: // table/view not found
					categories.add(SQLExceptionCategory.NON_TRANSIENT);
					categories.add(SQLExceptionCategory.DB_OBJECT_UNKNOWN);
					break;
				case 2706:
					categories.add(SQLExceptionCategory.NON_TRANSIENT);
					categories.add(SQLExceptionCategory.DB_OBJECT_UNKNOWN);
					break;
				case 3701:
					categories.add(SQLExceptionCategory.NON_TRANSIENT);
					categories.add(SQLExceptionCategory.DB_OBJECT_UNKNOWN);
					break;
				case 207: // column not found
					categories.add(SQLExceptionCategory.NON_TRANSIENT);
					categories.add(SQLExceptionCategory.COLUMN_UNKNOWN);
					break;
				case 10018:
					categories.add(SQLExceptionCategory.RECOVERABLE);
					break;
				case 3971:
				    categories.add(SQLExceptionCategory.RECOVERABLE);
					break;
				case 10008:
					categories.add(SQLExceptionCategory.RECOVERABLE);
					break;
				case 10027:
					categories.add(SQLExceptionCategory.RECOVERABLE);
					break;
				case 10005:
					categories.add(SQLExceptionCategory.RECOVERABLE);
					break;
				case 11:
					categories.add(SQLExceptionCategory.RECOVERABLE);
					break;
				case 17:
					categories.add(SQLExceptionCategory.RECOVERABLE);
					break;
				case 10025:
					categories.add(SQLExceptionCategory.RECOVERABLE);
					break;
				default:
					break;
				}
			}

			// advance to the cause if it is an SQLException
			Throwable cause = sqlex.getCause();
        // This method walks getCause, whereas getCategory walks getNextException, so the two can
        // see different exceptions.
        if (cause instanceof SQLException){
        	sqlex = (SQLException)cause;
        } else {
            sqlex = null;
        }
		} // end of: while (sqlex != null)				
        return categories;
    } // end of: computeCategories(SQLException)

	/**
	 * Database platform: get category of exception.
	 * 
	 * @param exception
	 *            JDBC exception interface
	 * @return category, see {@link com.sap.sql.jdbc.basic.SQLExceptionAnalyzer}
	 */
	public int getCategory(SQLException exception) {
		// Category 0 means unclassified; the highest category found wins, except where a branch
		// below assigns unconditionally.
		int category = 0;

		SQLException sex = exception;
		while (sex != null) {
			// categories 9, 8 and 6 are final
			if (category == 9 ||
				category == 8 ||
				category == 6)
				break;
			String state = sex.getSQLState();
			int    errcode = sex.getErrorCode();
			boolean    nxt = false;
			
			if (state == null)
				state = "*****";
			int adjustedCategory = getAdjustedCategory(errcode);
			// An adjusted category of 10 means none is configured; an adjusted value no higher
			// than the current category falls through to the SQLSTATE checks instead.
			if (adjustedCategory != 10 && category < adjustedCategory) {
				// check adjusted categories first
				category = adjustedCategory;
				nxt = true;
			}
			// check for SQLSTATE next
			else if (state.startsWith("00")) {
				// successful completion: nothing to be done
				nxt = true;
			} else if (state.startsWith("23")) {
				// integrity constraint violation
				if (category <= 7
						|| category == 1)
					category = 1;
				nxt = true;
			} else if (state.startsWith("08")) {
				// sql connection error
				category = 9;
				nxt = true;
			} else if (state.equals("22003")) {
				// data exception - numeric value out of range
				if (category <= 7)
					category = 2;
				nxt = true;
			} else if (state.equals("HY000")
					&& errcode == 0
					&& sex.getMessage().indexOf(
							"A problem occurred when attempting to contact the server") > 0) {
				// server not started or dropped connection
				category = 9;
				nxt = true;
			}
			if (!nxt) {

				// check well known error codes
				switch (errcode) {
				case 601:
				case 602:
				case 604:
				case 605:
				case 623:
				case 624:
				case 625:
				case 701: // insufficient memory
				case 708:
				case 1105:
				case 8908:
				case 9002: // transaction log full
					// Assigned unconditionally; a previous 9 would already have ended the loop, so
					// this never downgrades it.
					category = 8;
					break;
				case 2601: // duplicate key
				case 2627: // duplicate key
					if (category == 0)
						category = 1;
					break;

				case 1205: // deadlocked
					// Assigned unconditionally and final.
					category = 6;
					break;
				case 1913:
				case 2714: // object already exists
					if (category == 0
							|| category == 1
							|| category == 2
							|| category == 3)
						category = 5;
					break;
				case 4902:
				case 4701:
				case 208: // table/view not found
				case 2706:
				case 3701:
					if (category == 0
							|| category == 1
							|| category == 2
							|| category == 3)
						category = 4;
					break;
				case 207: // column not found
					if (category == 0
							|| category == 1
							|| category == 2)
						category = 3;
					break;
				case 10018:
				case 3971:
				case 10008:
				case 10027:
				case 10005:
				case 11:
				case 17:
				case 10025:
				    category = 9;
					break;
				// Error 3621 is deliberately left unclassified, unlike the default branch that
				// would set 7.
				case 3621:
				    break;           
					
				default:
					// An unknown code only fills an empty category; it never overrides a more
					// specific one.
					if (category == 0)
						category = 7;
					break;
				}
			}

			// advance to next error/warning in linked list (if possible)
			sex = sex.getNextException();
		}
		return category;
	} // end of: getCategory()
}
