package com.sap.sql.tree;

/**
 * Represents the pattern string part of a <code>LIKE</code> predicate.
 */
public interface LikePatternLiteral extends StringLiteral{

}
