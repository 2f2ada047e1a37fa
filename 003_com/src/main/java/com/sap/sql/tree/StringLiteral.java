package com.sap.sql.tree;

/**
 * Interface of string literal
 */
public interface StringLiteral extends Literal<String> {
}
