package com.sap.sql.dbcatalog;

import com.sap.sql.log.CommonSQLException;
import com.sap.sql.log.ExceptionType;

/**
 * Specifies exceptions which are specific for the catalog
 */
public class DbCatalogException extends CommonSQLException
	{
	/**
	 * To be called with the particular exception type (see ExceptionType) and a description
	 */
	public DbCatalogException(String className, String methodName, ExceptionType type, String text)
		{
		// All arguments are passed on unchanged.
		super(className,
			methodName,
			type,
			text);
		}
	}
