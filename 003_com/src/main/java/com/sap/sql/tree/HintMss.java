package com.sap.sql.tree;

/**
 * Represents the syntax 'HINT()' that is supported by the MSS database. 
 * 
 * 
 */
public interface HintMss extends Hint {

}
