/*
 * Table element describing one column, including its type, size, default and NOT NULL flag.
 */
package com.sap.sql.tree;

public interface ColumnDefinition extends TableElement{
	String getName();

	int getPrecision();

	int getScale();

	int getJdbcType();

	Literal getDefaultLiteral();

	boolean isNotNull();

}
