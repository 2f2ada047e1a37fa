package com.sap.sql.tree;

/**
 * Represents the <code>COUNT (*)</code> expression
 */
public interface CountAll extends ValueExpression{

}
