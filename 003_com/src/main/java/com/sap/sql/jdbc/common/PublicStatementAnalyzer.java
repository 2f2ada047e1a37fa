package com.sap.sql.jdbc.common;

import com.sap.sql.catalog.CatalogReader;

import java.sql.SQLException;

/**
 * The return type is Object because the parse tree type depends on the database: it can be an
 * SQLStatement or a String. StatementAnalyzer narrows the return type to SQLStatement.
 */
public interface PublicStatementAnalyzer {
	/**
	 * This method preprepares a sql String, verifies them right and accordance
	 * with a catalog and provides higher parts of the SQL parse tree.
	 * <p>
	 * In this method the DBAccesLayers manages the modifier rules. The
	 * modifier rules can be accessed with the parameter catalogReader. The
	 * rules and the naming conventions are described in CatalogReader.javadoc.
	 * <p>
	 * To preprepare a statement correctly, the type the table names must have
	 * a certain type.  In com.sap.sql.NamingConvention two interfaces named
	 * TypeName and QualifiedTypeName are defined which allows the definition
	 * of types in an unambiguous manner depending on the type of the 
	 * underlying database.
	 * In the case that the type of the tables can not be detected by this 
	 * interfaces, a local name must be specified exactly without 
	 * any qualification prefixes. The type must be defined as the following 
	 * String with the prefix "ltp:". 
	 * <br>e.g.<br>The correct syntax for a sql statement is  
	 * <p> 
	 * <pre>  ...  from "LTP:/home/userinput/p.db" 
	 * <br>or <br>
	 *     ...  [MaxDB].[Test1]</pre> 
	 * 
	 * 
	 * <br>In the second case MaxDB is the type of the database, in the first the type
	 * is inferred from the prefix and is a local absolute path.
	 * </p>
	 * 
	 * 
	 * It throws an SQLException when:<br>
	 * 	&nbsp; &nbsp; <code>Table does not exists in catalog / cannot be found.<br>
	 * 	Column does not exists in this Table.<br>
	 * 	Same Column can be specified with different Tables and these tables both
	 * 	
	 * 	Datatypes will be not compatible.</code>
	 * <p>
	 * This method preprepares the sql statement and then parses the sql
	 * statement which have been prepared. Both steps can be done separately to
	 * analyse a preprepared statement without parsing it.
	 * 
	 * It returns a reference to a parse tree, the referenced type depends on
	 * the database used. Can be a SQLStatement or a String.
	 * @param sql the sql String
	 * @param programName name of program, may be null,
	 * @param programLine line number of the execSql() call, may be 0
	 * @param programGen millisecond of generation (precompilation time), may be 0
	 * @param catalogReader the catalog reader used for the checks
	 * @return the SQL parse tree.
	 * @throws SQLException if preprepare didn't succeed.
	 * 
	 * @see com.sap.sql.NamingConvention
	 * @see com.sap.sql.jdbc.TableNameTagModifier
	 * @see com.sap.sql.catalog.CatalogReader
	 * 
	 *  
	 */
	public Object preprepareStatement(String sql, String programName,
			int programLine, long programGen, CatalogReader catalogReader)
			throws SQLException;
}
