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
		
		int category = 0;
		
		SQLException sqlex = exception;
		// The category can only rise: a higher adjusted category replaces it, and otherwise error
		// code 1 lifts 0 to 1 while any other code lifts only a still-zero category to 7.
		while (sqlex != null) {

			int dbcode = sqlex.getErrorCode();
			int adjustedCategory = getAdjustedCategory(dbcode);
			// category 10 from the adjustment is ignored in favour of the error code
			if (adjustedCategory == 10 || category >= adjustedCategory) {
				switch (dbcode) {
				case 1 : if (category < 1) category = 1; break;
				default:
					if (category == 0) category = 7;
				}
			} else {
				category = adjustedCategory;
			}	
			sqlex = sqlex.getNextException();
		}
		return category;
	}
}
