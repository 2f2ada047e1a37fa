package com.sap.sql.exception;

import java.sql.SQLException;
import java.util.Collection;

/**
 * Data structure/Collection to hold all predefined exception Category types.
 * 
 */
public interface SQLExceptionCategoriesPublic extends Collection<SQLExceptionCategory> {

	/**
	 * May return null; the factory then falls back to the vendor class or the dominant category.
	 */
	public Class<? extends SQLException> getSqlExceptionClassHint();

	public SQLExceptionCategory getDominantCategory();
}
