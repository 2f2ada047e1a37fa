package com.sap.sql.tree;

/**
 * Represents the syntax 'HINT()' that is supported by the SAPDB database. 
 * 
 * 
 */
public interface HintSapdb extends Hint {

}
