package com.sap.sql.exception;

/**
 * 
 * Internal interface for implementation classes to save SQLExceptionCategory
 * objects.
 * 
 */
public interface SQLExceptionCategories extends SQLExceptionCategoriesPublic {
	/**
	 * Narrows the return to the public view of the category set.
	 */
	public SQLExceptionCategoriesPublic clone();

}
