/*
 * Extends the public contract with category-name lookup, property-based adjustment, and a
 * getCategories narrowed to ExceptionCategories.
 */
package com.sap.sql.jdbc.basic;

import com.sap.sql.jdbc.exception.ExceptionCategories;

import java.sql.SQLException;
import java.util.Properties;

public interface SQLExceptionAnalyzer extends SQLExceptionAnalyzerPublic {

    public abstract String getCategoryName(int category);
	public abstract void adjustCategories(Properties adm);
	
	public ExceptionCategories getCategories(SQLException e);
}
