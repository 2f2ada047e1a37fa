/*
 * Adds no members, so all of its text generation comes from AbstractSqlTextExpert.
 */
package com.sap.sql.tree;

public class JTSDb6SqlTextExpert extends AbstractSqlTextExpert implements SqlTextExpert {

}
