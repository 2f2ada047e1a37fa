package com.sap.sql.tree;

/**
 * Represents the syntax 'HINT()' that is supported by the HDB database. 
 * 
 * 
 */
public interface HintHdb extends Hint {

}
