/*
 * Describes the type and origin of a result column or expression. It gives the JDBC type, size,
 * decimals, nullability and source table and column, and offers comparability and assignability
 * checks against other descriptors.
 */
package com.sap.sql.tree;

public interface ResultDescriptor {
	/**
	 * Extra type codes for boolean and table results, used alongside the JDBC type codes returned
	 * by getJdbcType.
	 */
	public static final int BOOLEAN = 9999;
	public static final int TABLE = 9998;

	void setName(String name); 

	boolean isApproxNumeric(); 
	
	boolean isCharacterLike();

	boolean isBinary();
	
	boolean isAssignableToClob();

	boolean isUnknown() ;
	
	boolean isComparable();

	boolean isNumeric() ;

	boolean isComparableWith(ResultDescriptor rd) ;

	boolean isAssignableFrom(ResultDescriptor rd) ;

	int getJdbcType();

	String getJdbcTypeName();
	
	String getTableName();

	String getSchemaName();

	String getName();

	int getColumnIndex();

	long getSize();
	int getDecimals();

	boolean isNullable();

	boolean isConstant();

	boolean isExactNumeric();

	boolean isSupported();

	String getTypeName();

	Class defaultMapping() ;

	Object getDefault();
}
