package com.sap.sql.jdbc.basic;

import com.sap.sql.exception.SQLExceptionCategoriesPublic;

import java.sql.SQLException;

/**
 * The integer constants double as indexes into categoryName, so both must stay in the same order.
 */
public interface SQLExceptionAnalyzerPublic {
	public static final int NO_ERROR = 0;
	public static final int DUPLICATE_KEY = 1;
	public static final int NUMERIC_OVERFLOW = 2;
	public static final int COLUMN_UNKNOWN = 3;
	public static final int DB_OBJECT_UNKNOWN = 4;
	public static final int DB_OBJECT_EXISTS = 5;
	public static final int DEADLOCK = 6;
	public static final int NO_ERROR_CATEGORY = 7;
	public static final int DB_ADMINISTRATOR_REQUIRED = 8;
	public static final int CONNECTION_LOST = 9;
	public static final int ILLEGAL_CATEGORY = 10;
	/**
	 * Indexes must match the constants above, e.g. categoryName[6] is "DEADLOCK"; the names also
	 * appear in the override property keys.
	 */
	public static final String[] categoryName = {
		"NO_ERROR", //$NON-NLS-1$
		"DUPLICATE_KEY", //$NON-NLS-1$
		"NUMERIC_OVERFLOW", //$NON-NLS-1$
		"COLUMN_UNKNOWN", //$NON-NLS-1$
		"DB_OBJECT_UNKNOWN", //$NON-NLS-1$
		"DB_OBJECT_EXISTS", //$NON-NLS-1$
		"DEADLOCK", //$NON-NLS-1$
		"NO_ERROR_CATEGORY", //$NON-NLS-1$
		"DB_ADMINISTRATOR_REQUIRED", //$NON-NLS-1$
		"CONNECTION_LOST", //$NON-NLS-1$
		"ILLEGAL_CATEGORY" //$NON-NLS-1$
	};
	/**
	 * 
	 * @param sqlException SQL exception
	 * @return one of the following constants: NO_ERROR, DUPLICATE_KEY, NUMERIC_OVERFLOW, COLUMN_UNKNOWN, DB_OBJECT_UNKNOWN,
	 * DB_OBJECT_EXISTS, DEADLOCK, DB_ADMINISTRATOR_REQUIRED, CONNECTION_LOST, NO_ERROR_CATEGORY or ILLEGAL_CATEGORY.  
	 */
	public int getCategory(SQLException sqlException) ;

	/**
     * Returns the category definition for a SQL exception intended for public usage.
     * 
     * @param sqlException SQL exception
     * @return {@link SQLExceptionCategoriesPublic}
     */
    public SQLExceptionCategoriesPublic getCategories(SQLException sqlException);    
	
}
