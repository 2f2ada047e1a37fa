package com.sap.sql.sqlparser;

import com.sap.sql.tree.SQLStatement;

import java.util.Vector;

/**
 * This class parses the Open SQL statement and solves the SAP client problem.
 * The operation code from the statement is returned.
 *
 */

public class CommonClientSQLStatement  extends CommonSQLStatement {

	/**
	 * Create a statement by parsing a string
	 *
	 * Only syntactical checks are made here - semantic checks depend on the catalog
	 *
	 * @param source an SQL statement
	 * @throw CommonSQLParserException if statement cannot be parsed
	 */
	public CommonClientSQLStatement(String src) throws CommonSQLParserException {
		super(src);
	}

	/**
	 * Create a statement
	 *
	 * @param aStatement a statement processed elsewhar or generated
	 * @throw CommonSQLParserException if statement cannot be processed
	 */
	public CommonClientSQLStatement(SQLStatement aStatement) throws CommonSQLParserException {
		super(aStatement);
	}


	/**
     * in a given statement, add the client number to conditions, inserted values and column lists
     * a client that is not three characters long is logged as an error
     *
     * @param stmt statement to complete
     * @param errorLog client java.List object to get error and warning messages
     * @param client to be added in conditions
     */
	protected void addClient(SQLStatement stmt, Vector errorLog, String client) {
		// A client must be exactly 3 characters; otherwise the statement is left unchanged and an
		// error is logged. A null client throws here.
		if (client.length() != 3) {
			LogEntry le = new LogEntryImpl("wrongClient", client);
			errorLog.add(le);
		} else {
			ClientVisitor clv = new ClientVisitor(errorLog, client);
			// The visitor changes the tree in place, adding client conditions, values and columns.
			stmt.accept(clv);			
		}
	}
	
}
