package com.sap.sql.tree;

/**
 * Represents the syntax 'HINT()' that is supported by the Syb database. 
 * 
 * 
 */
public interface HintSyb extends Hint {

}
