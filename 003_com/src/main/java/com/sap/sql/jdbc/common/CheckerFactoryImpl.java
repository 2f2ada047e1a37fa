package com.sap.sql.jdbc.common;

import com.sap.sql.catalog.Column;
import com.sap.sql.check.CheckerFactory;
import com.sap.sql.check.ColumnValueChecker;
import com.sap.sql.jdbc.common.dispatch.ColumnValueCheckerImpl;

/**
 * Implementation of the <code>CheckerFactory</code> interface for the CommonData API. 
 */
public class CheckerFactoryImpl implements CheckerFactory {

	/**
	 * The only instance; the private constructor prevents others.
	 */
	private static final CheckerFactory INSTANCE = new CheckerFactoryImpl();
	
	/**
	 * Non-argument constructor.
	 */
	private CheckerFactoryImpl() {
	}

	/**
	 * Obtain the singleton instance of the CheckerFactory class. 
	 * @return the CheckerFactory instance
	 */
	public static CheckerFactory getInstance() {
		return INSTANCE;
	}
		
	/**
	 * Builds a checker from explicit type, size, decimals and nullability values.
	 */
	public ColumnValueChecker createValueCheckerForJDBCType(int jdbcType, long size, int decimals, boolean nullable) {
		return new ColumnValueCheckerImpl(jdbcType, size, decimals, nullable);	
	}
	
	/**
	 * Same as building from the type values, but takes them all from the catalog column.
	 */
	public ColumnValueChecker createValueCheckerFromColumn(Column column) {
		return new ColumnValueCheckerImpl(column.getJdbcType(), column.getSize(), column.getDecimals(), column.isNullable());	
	}
}
