/*
 * Value expression that refers to a sequence by schema name and sequence name.
 */
package com.sap.sql.tree;

public interface NextValueExpression extends ValueExpression{

	String getSchemaName();

	String getSequenceName();



}
