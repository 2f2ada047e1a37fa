package com.sap.sql.tree;

/**
 * Represents an approximate numeric constant
 *
 */
public interface FloatLiteral extends Literal<Float>{

}
