package com.sap.sql.sqlparser;

import com.sap.sql.tree.SQLStatement;

import java.util.Vector;

/**
 * Multi-client SQL statment representation.
 */
public class CommonClientSQLStatement extends CommonSQLStatement {

      /**
       * Constructor with SQL String.
       * @param source SQL String.
       * @throws CommonSQLParserException parser error
       */
       public CommonClientSQLStatement(String source) throws  CommonSQLParserException {
          super(source);
       }
       
       /**
        * Constructor with AST.
        * @param aStatement abstract syntax tree for an SQL statement.
        * @throws CommonSQLParserException syntax error in the tree.
        */
        public CommonClientSQLStatement(SQLStatement aStatement) throws CommonSQLParserException {
           super(aStatement);
        }
        
        /* (non-Javadoc)
         * @see com.sap.sql.sqlparser.CommonSQLStatement#addClient(com.sap.sql.tree.SQLStatement, java.util.Vector, java.lang.String)
         */
        protected void addClient(SQLStatement stmt, Vector errorLog, String client) {
        	// Clients must be exactly three characters; any other length logs "wrongClient" and
        	// the tree stays unchanged.
        	if( client.length() != 3) {
	   			LogEntry le = new LogEntryImpl("wrongClient", client);
	   			errorLog.add(le);
        	} else {
	          	// Add Client
	          	ClientVisitor clv = new ClientVisitor(errorLog, client);
	          	// Rewrites the tree in place, adding client conditions, values and columns.
	          	stmt.accept(clv);
        	}
        }
}
