/*
 * Describes a host variable: its position, size, decimals, nullability, JDBC type and source
 * column, plus LIKE-pattern conversion.
 */
package com.sap.sql.tree;

public interface HostVarDescriptor {

	int getPosition();
	long getSize();

	int getDecimals();

	boolean isNullable();

	boolean isAssignment();

	boolean isLikePattern();
	String convertLikePattern(String pattern, int pos);
	int getJdbcType();
	String getColumnName();
	String getTableName();

}
