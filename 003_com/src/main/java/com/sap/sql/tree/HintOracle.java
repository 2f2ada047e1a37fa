package com.sap.sql.tree;

/**
 * Represents the syntax 'HINT()' that is supported by the Oracle database. 
 * 
 * 
 */
public interface HintOracle extends Hint {

}
