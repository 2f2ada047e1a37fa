package com.sap.sql.tree;

/**
 * Represents the syntax 'HINT()' that is supported by the DB4 database. 
 * 
 * 
 */
public interface HintDb4 extends Hint {

}
