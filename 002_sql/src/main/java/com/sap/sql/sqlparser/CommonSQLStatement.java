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
 * Common SQL statment representation.
 * It wraps the parser adaptions for new protocols
 * and performs some checks
 * that are the same for all protocols.
 * <p> The granularity of the C/SQL and J/SQL is that of statements.
 * The object model thus parallels that of commands: For each command
 * exists an instance.
 */
public class CommonSQLStatement {
    private static final Location trace=Location.getLocation(CommonSQLStatement.class);
    
    /**
     * Client number (unique identifier of a SAP DB schema).
     */
    protected static final String client="000";

    private int hostVarCount;
    private SQLStatement statement= null;
    private SQLLexer lexer;
    private SQLParser parser;
    
    /**
     * Placeholder input so the lexer can be built before any SQL is known; parse replaces it.
     */
    private StringReader reader = new StringReader("");

    /**
     * Constructor with SQL String.
     * @param source SQL String.
     * @throws CommonSQLParserException parser error
     */
    public CommonSQLStatement(String source) throws 
      CommonSQLParserException
    {
      this();
      parse(source);
    }
    
    /**
     * Constructor with AST.
     * @param aStatement abstract syntax tree for an SQL statement.
     * @throws CommonSQLParserException syntax error in the tree.
     */
    public CommonSQLStatement(SQLStatement aStatement) throws CommonSQLParserException {
       this();
       setStatement(aStatement);
    }
    
    
    /*
     * internal constructor.
     */
    public CommonSQLStatement(){
        // Lexer and parser are created once and reused; parse resets them, so one instance must
        // not parse concurrently.
        lexer = new SQLLexer(reader);
        parser = new SQLParser(lexer);
        hostVarCount=0;
    }
    
    /**
     * Parses an SQL string.
     * @param source SQL String.
     * @throws CommonSQLParserException syntax error in the tree.
     */
    public void parse(String source) throws 
      CommonSQLParserException
    {
        reader = new StringReader(source);
        // Resetting input, token buffer and error log first keeps state from a previous parse out
        // of this one.
        lexer.resetInput(reader);
        parser.resetTokenBuffer();
        parser.clearErrorLog();
        try{
          statement=parser.directly_executable_statement();
        }catch (RecognitionException ex){
          // Recognition errors keep their line; other ANTLR errors carry no position.
          throw new CommonSQLParserException(ex.getMessage(),ex.getLine(),ex);
        }catch (ANTLRException ex){
          throw new CommonSQLParserException(ex.toString(), ex);
        }

        List log=parser.getErrorLog();
        // Errors the parser logged without throwing still abort before any checks run.
        if(log.size()> 0) throw new CommonSQLParserException(log);
        // save number of host variables
    
        hostVarCount=parser.getHostVarCount();
       
        // Runs last so the visitors see a complete tree with the host variable count set.
        syntacticCheck();
    }
    
    private void syntacticCheck() throws CommonSQLParserException{
       // check statement
       Vector errorLog=new Vector();
    
       // All checkers share one log, so one exception reports every syntactic problem together.
       CheckVisitor [] checker= {
         new CheckDistinctVisitor(errorLog) ,
         new CheckSetClauseVisitor(errorLog),
         new CheckSetFunctionVisitor(errorLog),
         new CheckHostVariableVisitor(errorLog),
         new CheckSubQueryVisitor(errorLog),
         new CheckCreateViewVisitor(errorLog)
       };
    
       for (int chki=0; chki< checker.length; chki++){
         if(checker[chki].acceptsStatement(statement)){
           statement.accept(checker[chki]);
           // performChecks runs after the traversal, for checks that need the whole statement.
           checker[chki].performChecks();
         }
       }
    
       // Thrown once after all checkers, unlike checkSemantics, which stops at the first failing
       // checker.
       if(errorLog.size()> 0) 
            throw new CommonSQLParserException(errorLog);
    }

    /**
     * Add the client.
     * @param stmt the statement where the client must be added.
     * @param errorLog a vector of log entries.
     * @param client the client.
     */
    protected void addClient(SQLStatement stmt, Vector errorLog, String client) {       
    }

    /**
     * Returns the type of statement.
     * @return type one of the categories of OperationCode.
     * @see com.sap.sql.tree.OperationCode
     */
    public int getOperationCode() {
        // Without a statement the operation code 1 is returned.
        if (null==statement) return 1;
        return statement.getStatementType();
    }
    
    
    /**
     * SemanticCheck with Simple Catalog 
     * @param reader The catalog where the statement must be checked for.
     * @throws CommonSQLParserException parser error
     * @throws SQLException something wrong in the catalog
     * 
     * @see com.sap.sql.catalog.SimpleTableCatalog SimpleTableCatalog
     */
    public void checkSemantics(CatalogReader reader) throws CommonSQLParserException, SQLException {
      trace.entering("checkSemantics");
      if (null==reader) throw new IllegalArgumentException ("catalog reader must not be null");

      // check for correct column/table names
      Vector errorLog =new Vector();

   	CheckColAndTabVisitor checkColAndTabVisitor = new CheckColAndTabVisitor(errorLog,reader);
      // Column and table names must resolve before the other checks, which use the catalog
      // descriptors they set.
      if (checkColAndTabVisitor.acceptsStatement(statement))  {
      	statement.accept (checkColAndTabVisitor);
      	checkColAndTabVisitor.performCatalogChecks();
      	
      	if(errorLog.size() > 0) 
      		throw new CommonSQLParserException(errorLog);
      }
   
      CheckVisitor[] checker =
      { new CheckJoinVisitor(errorLog), 
         new CheckGroupVisitor(errorLog),
      	new CheckSelForUpdVisitor(errorLog)
      };
   
      for(int chki=0; chki < checker.length; chki++) {
         if(checker[chki].acceptsStatement(statement)) {
            statement.accept (checker[chki]);
            checker[chki].performChecks();
            // Stops at the first checker that logs, so later checkers never see an invalid tree.
            if(errorLog.size() > 0) 
      	   	throw new CommonSQLParserException(errorLog);      	
         }
      }

      // if client to be added, do that
      addClient(statement,errorLog,client);
      // determine type for host variables
   
      CheckTypeVisitor checkTypeVisitor=new CheckTypeVisitor(errorLog,hostVarCount);
      // Runs after addClient, so the injected client literals and conditions are typed and become
      // result columns too.
      statement.accept (checkTypeVisitor);
      checkTypeVisitor.performChecks();
      if(errorLog.size() > 0) {
         throw new CommonSQLParserException(errorLog);
      }

      GeneralSelectStatement gs;
      CreateViewStatement cv;
      ResultDescriptor[] resultSet;

      // Codes 2 and 32 are cast to GeneralSelectStatement, 256 to CreateViewStatement; other types
      // get no result description.
      switch(statement.getStatementType()){
         case 2:
         case 32:
            gs=(GeneralSelectStatement)statement;
            trace.debugT("query, determing result set");
            resultSet=checkTypeVisitor.getResultSetDescription();
            gs.setResultSetColumns( resultSet);
            // Uses the column and table checker created above, which also ran when
            // acceptsStatement was false.
            gs.setIsSelectAsterisk (checkColAndTabVisitor.isSelectAsterisk());
            
            break;
         case 256:
            cv=(CreateViewStatement)statement;
            trace.debugT("query, determing result set");
            resultSet=checkTypeVisitor.getResultSetDescription();
            cv.setResultSetColumns( resultSet);
            break;
         default:
            break;
      }

      HostVarDescriptor[] inputSet=checkTypeVisitor.getInputSetDescription();
      // Host variable descriptors are set for every statement type, including ones without host
      // variables.
      statement.setHostVariablesList(inputSet);
      trace.exiting();
    }


    /**
     * Returns the internally used AST for the SQL statement.
     * @return the AST.
     */
    public SQLStatement getSQLStatement() {
        return statement;
    }
    
    /**
     * Sets an AST for the statement.
     * @param aStatement an AST from another piece of software.
     * @throws CommonSQLParserException wrong AST.
     */
    public void setStatement(SQLStatement aStatement) throws CommonSQLParserException {
		statement = aStatement;
		hostVarCount=0;
		// hostVarCount is reset to 0 because an external tree has no parser count.
		syntacticCheck();
    }
    
    /**
     * test utility
     * @throws java.io.IOException 
     * @throws java.sql.SQLException
     * @param args
     */
    public static void main(String args[])  throws IOException, SQLException
    {
        if (args.length != 1) System.out.println("exactly one file name required");
        else {
            FileReader fr = new FileReader(args[0]);
            BufferedReader inp = new BufferedReader(fr);
            // ready() can be false before end of file, so some lines may go unread.
            while (inp.ready()) {
                String line = inp.readLine();
                try {
                    // Checked without a catalog, so only the syntax is checked.
                    new CommonSQLStatement(line);
                }
                catch(CommonSQLParserException ex) {
                    System.out.println(">>>");
                    System.out.println(line);
                    System.out.println("<<<");
                    System.out.println(ex.toString());
                    System.out.println();
                }
            }
        }
    }
}
