package com.sap.sql.tree;

/**
 * Represents the syntax 'HINT()' that is supported by the DB6 database. 
 * 
 * 
 */
public interface HintDb6 extends Hint {

}
