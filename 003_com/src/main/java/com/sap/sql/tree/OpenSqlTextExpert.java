package com.sap.sql.tree;

/**
 * This class generates a sql text representation following the Open SQL conventions.
 */
@Deprecated
public class OpenSqlTextExpert implements SqlTextExpert {
}
