package com.sap.sql.tree;

/**
 * A super interface for query specification and non join queries e.g. unions
 */
public interface Query extends ValueExpression {

}
