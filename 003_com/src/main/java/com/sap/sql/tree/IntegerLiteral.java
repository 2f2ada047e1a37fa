package com.sap.sql.tree;

/**
 * Represents a exact numeric constant.
 *
 */
public interface IntegerLiteral extends Literal<Number>{

}
