package com.sap.sql.jdbc.dbsl;

import com.sap.sql.jdbc.basic.AbstractSQLExceptionAnalyzer;

import java.sql.Connection;
import java.sql.SQLException;

/**
 * Maps a chain of SQLExceptions to one category, walking the whole getNextException chain.
 */
public class DBSLSQLExceptionAnalyzer extends
		AbstractSQLExceptionAnalyzer {

	public DBSLSQLExceptionAnalyzer(Connection connection) {		
		super(connection);
	}
	
	@Override
	public int getCategory(SQLException exception) {
		
		int category = NO_ERROR;
		
		SQLException sqlex = exception;
		// The category can only rise: a higher adjusted category replaces it, and otherwise error
		// code 1 lifts NO_ERROR to DUPLICATE_KEY while any other code lifts only NO_ERROR to
		// NO_ERROR_CATEGORY.
		while (sqlex != null) {

			int dbcode = sqlex.getErrorCode();
			int adjustedCategory = getAdjustedCategory(dbcode);
			// ILLEGAL_CATEGORY from the adjustment is ignored in favour of the error code
			if (adjustedCategory == ILLEGAL_CATEGORY || category >= adjustedCategory) {
				switch (dbcode) {
				case 1 : if (category < DUPLICATE_KEY) category = DUPLICATE_KEY; break;
				default:
					if (category == NO_ERROR) category = NO_ERROR_CATEGORY;
				}
			} else {
				category = adjustedCategory;
			}	
			sqlex = sqlex.getNextException();
		}
		return category;
	}
}
