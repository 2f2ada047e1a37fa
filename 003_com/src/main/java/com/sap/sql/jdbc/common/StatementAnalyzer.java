package com.sap.sql.jdbc.common;

import com.sap.sql.catalog.CatalogReader;
import com.sap.sql.tree.SQLStatement;

import java.sql.SQLException;

/**
 * Narrows preprepareStatement to return SQLStatement. parseSyntax yields a tree that has not been
 * checked, and checkSemantics checks such a tree against the catalog. preprepareStatement does
 * both steps in one call. The two-argument overload equals the full form with an empty program
 * name, line 0 and generation time 0.
 */
public interface StatementAnalyzer extends PublicStatementAnalyzer {
	/**
	 * This method parses a sql String and provides higher parts
	 * of the SQL parse tree.
	 * <p>
	 * It throws an SQLException
	 * if parse error occurs.
	 * <p>
	 * checkSemantics() and parseSyntax()
	 * can be done separately to analyse a prepared statement.
	 * 
	 * @param sql the sql String
	 * @return the SQL parse tree (SQLStatement).
	 * @throws SQLException if parse didn't succeed.
	 */
	public SQLStatement parseSyntax(String sql) throws SQLException;
	
	/**
	 * Equal to <code>preprepareStatement(sql, "", 0, 0, catalogReader)</code>.
	 * 
	 * @param sql the sql String
	 * @param catalogReader the catalog reader used for the checks
	 * @return the SQL parse tree (SQLStatement).
	 * @throws SQLException if preprepare didn't succeed.
	 */
	SQLStatement preprepareStatement(String sql, CatalogReader catalogReader) throws SQLException;
	
	/**
	 * This method parses a sql String  and provides higher parts
	 * of the SQL parse tree. In this method the DBAccesLayers manages the modifier
	 * rules. The modifier rules can be accessed with the parameter catalogReader.
	 * The rules and the nameing convetions are described in CatalogReader.javadoc.
	 * <p>
	 * It throws an SQLException
	 * when:<br>
	 * &nbsp; &nbsp; <code>Table does not exists in catalog / cannot be found.<br>
	 * Column does not exists in this Table.<br>
	 * Same Column can be specified with different Tables and these tables both<br>
	 * are used in the <strong>same <from clause/> </strong><br>
	 * Datatypes will be not compatible.</code>
	 * <p>
	 * checkSemantics() and parseSyntax() can be done separately to
	 * analyse a prepared statement.
	 *  
	 * @param sql the sql String
	 * @param programName name of program, may be null,
	 * @param programLine line number of the execSql() call, may be 0
	 * @param programGen millisecond of generation (precompilation time), may be 0
	 * @param catalogReader the catalog reader used for the checks
	 * @return the SQL parse tree (SQLStatement).
	 * @throws SQLException if preprepare didn't succeed.
	 * 
	 * @see com.sap.sql.jdbc.TableNameTagModifier
	 * @see com.sap.sql.catalog.CatalogReader
	 */
	public SQLStatement preprepareStatement(String sql, String programName,
			int programLine, long programGen, CatalogReader catalogReader)
			throws SQLException;

	/**
	 * This method preprepares(checks) a SQL parse tree.  In this method the
	 * DBAccessLayer manages the modifier rules. 
	 * The modifier rules can be accessed with the parameter catalogReader.
	 * The rules and the naming conventions are described in
	 * CatalogReader.javadoc.
	 * <p>
	 * 
	 * To preprepare a statement correctly, the type the table names must have
	 * a certain type.  In {@link com.sap.sql.NamingConvention} two interfaces named
	 * {@link com.sap.sql.TypeName} and {@link com.sap.sql.QualifiedTypeName} are defined which allows the definition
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
	 * <p>
	 * It throws an SQLException
	 * when:<br>
	 * &nbsp; &nbsp; <code>Table does not exists in catalog / cannot be found.<br>
	 * Column does not exists in this Table.<br>
	 * Same Column can be specified with different Tables and these tables both<br>
	 * are used in the <strong>same <from clause/> </strong><br>
	 * Datatypes will be not compatible.</code>
	 * <p>
	 * parseSyntax() should must be called first  to get a
	 * SQL parse tree of a prepared statement.<br>
	 * checkSemantics() and parseSyntax() can be done separately to
	 * analyse a prepared statement.
	 * 
	 * @param tree the SQL parse tree
	 * @param catalogReader the catalog reader used for the checks
	 * @return the SQL parse tree (SQLStatement).
	 * @throws SQLException if preprepare didn't succeed.
	 * 
	 * @see com.sap.sql.jdbc.TableNameTagModifier
	 * @see com.sap.sql.catalog.CatalogReader
	 * @see com.sap.sql.SqlUtil
	 */
	public SQLStatement checkSemantics(SQLStatement tree, CatalogReader catalogReader)
			throws SQLException;
}
