package com.sap.sql.tree;

/**
 * Represents the syntax 'HINT()' that is supported by the DB2 database. 
 * 
 * 
 */
public interface HintDb2 extends Hint {

}
