package com.sap.sql.tree;

/**
 * Represents the value function <code>CURRENT_DATE</code>.
 *
 */
public interface CurrentDateValueFunction extends ValueExpression{

}
