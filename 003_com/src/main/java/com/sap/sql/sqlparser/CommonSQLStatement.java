package com.sap.sql.sqlparser;

import antlr.ANTLRException;
import antlr.RecognitionException;

import com.sap.sql.catalog.CatalogReader;
import com.sap.sql.tree.CreateViewStatement;
import com.sap.sql.tree.GeneralSelectStatement;
import com.sap.sql.tree.HostVarDescriptor;
import com.sap.sql.tree.ResultDescriptor;
import com.sap.sql.tree.SQLStatement;
import com.sap.tc.logging.Location;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.io.StringReader;
import java.sql.SQLException;
import java.util.List;
import java.util.Vector;

/**
 * This class parses the SQL statement and checks semantic.
 * The operation code from the statement is returned.
 *
 */

public class CommonSQLStatement  {

	//trace for CommonSQLStatement class
	private static final Location trace = Location.getLocation(CommonSQLStatement.class);	
	
    /**
     * number of current client
     */
    protected static final String client = "000";
    
    /*
     * counts the number of host variables
     */
    private int hostVarCount;
    
    /*
     * the parsed statement
     */
	private SQLStatement statement = null;
	/*
	 * components of the parser framework
	 */
    private SQLLexer   lexer;
    private SQLParser  parser;
    private StringReader reader;

	/**
	 * Create a statement by parsing a string
	 *
	 * Only syntactical checks are made here - semantic checks depend on the catalog
	 *
	 * @param source an SQL statement
	 * @throw CommonSQLParserException if statement cannot be parsed
	 */
	public CommonSQLStatement(String source) throws CommonSQLParserException {
		this();
		parse(source);
	}

	/**
	 * Create a statement
	 *
	 * @param aStatement a statement processed elsewhar or generated
	 * @throw CommonSQLParserException if statement cannot be processed
	 */
	public CommonSQLStatement(SQLStatement aStatement) throws CommonSQLParserException {
		this();
		setStatement(aStatement);
	}
	

	/**
	 * Create a statement object
	 *
	 */
	public CommonSQLStatement() {
		// The parser is built once over an empty reader; parse() swaps in new input so the lexer
		// and parser can be reused.
		reader = new StringReader("");
		// build the parser
        lexer  = new SQLLexer(reader);
        parser = new SQLParser(lexer);
		hostVarCount = 0;
	}


	/**
	 * Load an SQL statement into the object and parse it
	 *
	 * Only syntactical checks are made here - semantic checks depend on the catalog
	 *
	 * @param source an SQL statement
	 * @throw CommonSQLParserException if statement cannot be parsed
	 */
	public void parse(String source) throws CommonSQLParserException {
		reader = new StringReader(source);
        // The lexer, token buffer and error log are all reset so that state from an earlier parse
        // cannot leak into this one.
        lexer.resetInput(reader);
        parser.resetTokenBuffer();
        parser.clearErrorLog();
        try {
			// Recognition errors carry a line number, so they keep that position; other ANTLR
			// errors keep only their text.
			statement = parser.directly_executable_statement();
		 } catch(RecognitionException ex) {
		     throw new CommonSQLParserException(ex.getMessage(),ex.getLine());
		 } catch (ANTLRException ex) {
	     	throw new CommonSQLParserException(ex.toString());
	     }
        List log = parser.getErrorLog();
        // Errors recovered without throwing are still reported, so any logged error fails the
        // parse.
        if (log.size() > 0)
			throw new CommonSQLParserException(log);
		// The count is stored before the checks run; it is used later to type the host variables.
		hostVarCount = parser.getHostVarCount();
		syntacticCheck();
	}

	/**
	 * preform syntactical checks
	 *
	 * @throw CommonSQLParserException if statement has syntax error
	 */
	private void syntacticCheck() throws CommonSQLParserException {
		Vector errorLog = new Vector();
		// All syntactic checkers run against one shared log, so one exception reports every syntax
		// problem together.
		CheckVisitor [] checker = new CheckVisitor[] {
			new CheckDistinctVisitor(errorLog),
			new CheckSetClauseVisitor(errorLog),
			new CheckSetFunctionVisitor(errorLog),
			new CheckHostVariableVisitor(errorLog),
			new CheckSubQueryVisitor(errorLog),
			new CheckCreateViewVisitor(errorLog),
			new CheckCreateTableVisitor(errorLog),
		};
		for (int chki=0; chki<checker.length; chki++) {
			if (checker[chki].acceptsStatement(statement)) {
			    statement.accept(checker[chki]);
				checker[chki].performChecks();
			}
		}
		if (errorLog.size() > 0)
			throw new CommonSQLParserException(errorLog);
	}

    /**
     * in a given statement, add the client number
     * this version is for open sql - don't add client
     *
     * @param stmt statement to complete
     * @param errorLog client java.List object to get error and warning messages
     * @param client to be added in conditions
     */
	protected void addClient(SQLStatement stmt, Vector errorLog, String client) {
	}
	
	/**
	 * get the operation code from the parsed statement
	 *
	 * 1 if no statement is set
	 */
	public int getOperationCode() {
		// 1 is returned when no statement is set.
		if(null == statement)
			return 1;
		return statement.getStatementType();
	}

	/**
	 * check semantics of statement with help of catalog
	 *
	 * check existence of tables and columns, complete SQL statement, get result set desciption
	 *
	 * @param  reader provides access to table descriptions
	 * @throw CommonSQLParserException if statement cannot be parsed
	 * @throw SQLException if something went wrong with the logical catalog reader
	 */
	public void checkSemantics(CatalogReader reader) throws CommonSQLParserException, SQLException{
		trace.entering("checkSemantics");
		// A null reader is rejected with IllegalArgumentException.
		if(null == reader)
			throw new IllegalArgumentException("catalog reader must not be null");
		
        // collects error messages of all checks
        Vector errorLog = new Vector();
        
        // check for table and field names
        CheckColAndTabVisitor checkColAndTabVisitor = new CheckColAndTabVisitor(errorLog, reader);
        if (checkColAndTabVisitor.acceptsStatement(statement)) {
		    statement.accept(checkColAndTabVisitor);
		    checkColAndTabVisitor.performCatalogChecks();
		    // The later checks assume tables and columns resolved, so they stop at the first
		    // failing stage.
		    if (errorLog.size() > 0)
				throw new CommonSQLParserException(errorLog);
	    }

		CheckVisitor [] checker = new CheckVisitor[] {
			new CheckJoinVisitor(errorLog),
			new CheckGroupVisitor(errorLog),
			new CheckSelForUpdVisitor(errorLog),
		};
		for (int chki=0; chki<checker.length; chki++) {
			 if (checker[chki].acceptsStatement(statement)) {
		    	statement.accept(checker[chki]);
			    checker[chki].performChecks();
			    if (errorLog.size() > 0)
					throw new CommonSQLParserException(errorLog);
			}
		}

		// add the client
		addClient(statement, errorLog, client);

		// check all values and types
		CheckTypeVisitor checkTypeVisitor = new CheckTypeVisitor(errorLog);
		statement.accept(checkTypeVisitor);
	    checkTypeVisitor.performChecks();
		if (errorLog.size() > 0)
			throw new CommonSQLParserException(errorLog);

		// set result set descriptions
		switch(statement.getStatementType()) {	
				// SELECT and SELECT_FOR_UPDATE are GeneralSelectStatement, and CREATE_VIEW is
				// CreateViewStatement; each cast relies on that mapping.
				case SQLStatement.SELECT	:
				case SQLStatement.SELECT_FOR_UPDATE :
					GeneralSelectStatement gs = (GeneralSelectStatement) statement; 
					// get the result set columns
					trace.debugT("query, determing result set");
					ResultDescriptor[] resultSet = checkTypeVisitor.getResultSetDescription();
					gs.setResultSetColumns(resultSet);
					// set flag whether a select asterisk was processed
					gs.setIsSelectAsterisk(checkColAndTabVisitor.isSelectAsterisk());
					break;
				case SQLStatement.CREATE_VIEW :
					CreateViewStatement cv = (CreateViewStatement) statement; 
					// get the result set columns
					trace.debugT("query, determing result set");
					resultSet = checkTypeVisitor.getResultSetDescription();
					cv.setResultSetColumns(resultSet);
					break;
			}
			// get the host variables columns
			HostVarDescriptor[] inputSet = checkTypeVisitor.getInputSetDescription();
			// Host variable descriptions are set for every statement type, not only queries.
			statement.setHostVariablesList(inputSet);

			trace.exiting();
	}

	/**
	 * Returns the parsed statement or null if no statement is set
	 *
	 * @return parse tree for the statement
	 */
	public SQLStatement getSQLStatement() {
		return statement;
	}

	/**
	 * Set the statement. Also simple syntactic checks are made
	 *
	 * @param aStatement 
	 * @throw CommonSQLParserException if statment is rejected
	 */
	public void setStatement(SQLStatement aStatement) throws CommonSQLParserException {
		statement = aStatement;
		// A supplied tree has no parser count, so the host variable count is reset to 0.
		hostVarCount = 0;
	    syntacticCheck();
	}

	/**
	 * Utility method: offer some chance to test it out without the whole package
	 */
	public static void main (String args[])
	throws IOException, SQLException {
		if(args.length == 1) {
			FileReader fr = new FileReader(args[0]);
			BufferedReader inp = new BufferedReader(fr);
			// Each line is treated as one complete statement, checked without a catalog (syntax only).
			while (inp.ready()) {
				String line = inp.readLine();
				try {
					new CommonSQLStatement(line);
				} catch (CommonSQLParserException ex) {
					System.out.println(">>>");
					System.out.println(line);
					System.out.println("<<<");
					System.out.println(ex.toString());
					System.out.println();
				}

			}
		} else {
			System.out.println("excaxtly one file name required");
		}
	}
	
}
