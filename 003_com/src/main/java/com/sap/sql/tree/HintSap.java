package com.sap.sql.tree;

/**
 * Represents the syntax 'HINT()' that is supported by the SAP database. 
 * 
 * 
 */
public interface HintSap extends Hint {

}
