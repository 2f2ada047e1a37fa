/*
 * Turns a SQLException into an ExceptionCategories set. getCategories reuses the categories an
 * ExtendedException already carries. For any other exception it calls computeCategories, which
 * maps the integer code from the subclass's getCategory onto fixed category pairs.
 * adjustCategories must run before getAdjustedCategory or getAdjustedCategories, because both read
 * the adjustedCategories field that it fills.
 */
package com.sap.sql.jdbc.basic;

import com.sap.sql.exception.ExtendedException;
import com.sap.sql.exception.SQLExceptionCategories;
import com.sap.sql.exception.SQLExceptionCategory;
import com.sap.sql.jdbc.exception.ExceptionCategories;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.Properties;

public abstract class AbstractSQLExceptionAnalyzer implements SQLExceptionAnalyzer {

	/**
	 * Used only by adjustCategories as the vendor segment of property keys. A subclass that leaves
	 * it unchanged reads keys under VENDOR_UNKNOWN.
	 */
	protected String vendorName = "VENDOR_UNKNOWN";

	protected Connection con;

	protected SQLExceptionAdjustedCategories adjustedCategories;

	public AbstractSQLExceptionAnalyzer(Connection con) {
		this.con = con;

	}

	public final ExceptionCategories getCategories(SQLException e) {
		if (e instanceof ExtendedException) {
			return (ExceptionCategories)((ExtendedException)e).getDelegate().getCategories();
		} else {
			return computeCategories(e);
		}

	}

    /**
     * NO_ERROR, NO_ERROR_CATEGORY, ILLEGAL_CATEGORY and any unlisted code all yield an empty set.
     * For example, DEADLOCK (6) yields TRANSIENT plus TRANSACTION_ROLLBACK, while CONNECTION_LOST
     * adds only RECOVERABLE.
     */
    public ExceptionCategories computeCategories(SQLException e) {
        int integerCategory = getCategory(e);
		ExceptionCategories categories = new ExceptionCategories();

		switch (integerCategory) {

		case NO_ERROR:

			break;
		case DUPLICATE_KEY:
			categories.add(SQLExceptionCategory.NON_TRANSIENT);
			categories.add(SQLExceptionCategory.INTEGRITY_CONSTRAINT_VIOLATION);
			break;
		case NUMERIC_OVERFLOW:
			categories.add(SQLExceptionCategory.NON_TRANSIENT);
			categories.add(SQLExceptionCategory.DATA);
			break;
		case COLUMN_UNKNOWN:
			categories.add(SQLExceptionCategory.NON_TRANSIENT);
			categories.add(SQLExceptionCategory.COLUMN_UNKNOWN);
			break;
		case DB_OBJECT_UNKNOWN:
			categories.add(SQLExceptionCategory.NON_TRANSIENT);
			categories.add(SQLExceptionCategory.DB_OBJECT_UNKNOWN);
			break;
		case DB_OBJECT_EXISTS:
			categories.add(SQLExceptionCategory.NON_TRANSIENT);
			categories.add(SQLExceptionCategory.DB_OBJECT_EXISTS);
			break;
		case DEADLOCK:
			categories.add(SQLExceptionCategory.TRANSIENT);
			categories.add(SQLExceptionCategory.TRANSACTION_ROLLBACK);
			break;
		case NO_ERROR_CATEGORY:

			break;
		case DB_ADMINISTRATOR_REQUIRED:
			categories.add(SQLExceptionCategory.NON_TRANSIENT);
			categories.add(SQLExceptionCategory.DB_ADMINISTRATOR_REQUIRED);
			break;
		case CONNECTION_LOST:
			categories.add(SQLExceptionCategory.RECOVERABLE);
			break;
		case ILLEGAL_CATEGORY:

			break;
		}
		return categories;
	}




	/**
	 * Replaces any earlier table with one built from props. A null props gives empty tables, so
	 * every code then maps to ILLEGAL_CATEGORY and to an empty category set.
	 */
	public void adjustCategories(Properties props) {
	    adjustedCategories = SQLExceptionAdjustedCategories.getInstance(vendorName, props);
	}

    protected SQLExceptionCategories getAdjustedCategories(int sqlCode) {
        return adjustedCategories.getCategories(sqlCode);
    }

    public String getCategoryName(int c) { return getCatName(c); }

    /**
     * Returns null outside 0..10, and SQLExceptionAdjustedCategories relies on that to end its
     * walk over category names.
     */
    static String getCatName(int c) { return (c >= 0 && c < categoryName.length) ? categoryName[c] : null; }

    public abstract int getCategory(SQLException e);


	/**
	 * Yields ILLEGAL_CATEGORY when no property maps this SQL code.
	 */
	protected int getAdjustedCategory(int sqlCode) {
	    return  adjustedCategories.getCategory(sqlCode);
	}





}
