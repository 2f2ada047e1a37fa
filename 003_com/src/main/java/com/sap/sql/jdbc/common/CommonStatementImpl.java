/*
 * Runs SQL text or already-parsed statement trees through a JDBC statement and wraps the outcome
 * as a common result set or an update count. The String entry points parse the text with the
 * connection's statement analyzer against its catalog reader. The source-location overloads bundle
 * file, line and time stamp into an SQLTraceContext. Both kinds funnel into the private
 * executeQuery and executeUpdate, which check the statement type, pick a statement through
 * setWrappedStmt, render vendor SQL into the sql field and execute it. setWrappedStmt first asks
 * the statement manager for a buffered statement and otherwise falls back to the plain statement
 * that getDbStmt creates once. Batch calls, setURL and getDbPrepStmt throw unsupported-method
 * errors.
 */
package com.sap.sql.jdbc.common;

import com.sap.exception.standard.SAPIllegalArgumentException;
import com.sap.sql.DuplicateKeyException;
import com.sap.sql.catalog.CatalogReader;
import com.sap.sql.control.StatementManagerCommonStatement;
import com.sap.sql.jdbc.ExtendedPreparedStatement;
import com.sap.sql.jdbc.ExtendedStatement;
import com.sap.sql.jdbc.ExtendedStatementAdapter;
import com.sap.sql.log.OpenSQLException;
import com.sap.sql.log.Syslog;
import com.sap.sql.tabstat.TableStatistics;
import com.sap.sql.trace.SQLTraceContext;
import com.sap.sql.trace.TraceContext;
import com.sap.sql.tree.GeneralSelectStatement;
import com.sap.sql.tree.ResultDescriptor;
import com.sap.sql.tree.SQLStatement;
import com.sap.tc.logging.Location;

import java.net.URL;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

/**
 * This class implements the CommonStatement interface for plain SQL statements.
 * 
 *
 */
public class CommonStatementImpl extends AbstractCommonStatement 
    implements CommonStatement, StatementManagerCommonStatement {

  // trace and logging
  private static final Location TRACE = Location.getLocation(CommonStatementImpl.class);
      
    // =============== Attributes of class CommonStatementImpl ====================

    private ExtendedStatement wrappedStmt = null;
    /**
     * Vendor-specific SQL last rendered from a tree by toSqlString, not the text a caller passed
     * in; it stays null until a tree is rendered and is what getSQL returns.
     */
    private String sql = null;

    /**
     * Creates the CommonStatement.
     */
    public CommonStatementImpl(CommonConnectionContext connectionContext) {

        super(connectionContext);
    }

    
    // ======== Interface definition of Statement ============

    
    public ResultSet executeQuery(SQLStatement tree, String srcfile, int srcline, long timeStamp) throws SQLException {

        validate();

        // The caller's source position and time stamp travel as the trace context down to the
        // wrapped statement's executeQuery.
        return executeQuery(tree, new SQLTraceContext(timeStamp, srcfile, srcline));
    }

    
    public ResultSet executeQuery(String sql) throws SQLException {

        validate();
        
        // A null string is rejected with an illegal-argument error naming the "sql" parameter,
        // before any parsing or statement creation.
        if (null==sql) 
            throw new SAPIllegalArgumentException(TRACE, "com.sap.exception.standard_0001", 
                                                  new Object[] {"sql"});
        
        // create the SQLStatement
        StatementAnalyzer stmtAnalyzer = connectionContext.getStatementAnalyzer();
        CatalogReader catalog = connectionContext.getCatalogReader();
        
        SQLStatement tree;
        try {
            // Parsing against the catalog yields the statement tree; an OpenSQLException is
            // written to the syslog and rethrown unchanged, so the caller still receives it.
            tree = stmtAnalyzer.preprepareStatement(sql, catalog);
        } catch (OpenSQLException ole) {
            Syslog.logOpenSQLException(ole);
            throw ole;
        }        
        
        // do the rest of the work
        return executeQuery(tree, (TraceContext) null); 
    }

    
    public final int executeUpdate(SQLStatement tree, String srcfile, int srcline, long timeStamp) throws SQLException {

        validate();

        return executeUpdate(tree, new SQLTraceContext(timeStamp, srcfile, srcline) );
    }

    
    public int executeUpdate(String sql) throws SQLException {

        validate();

        if (null==sql) 
            throw new SAPIllegalArgumentException(TRACE, "com.sap.exception.standard_0001", 
                                                  new Object[] {"sql"});

        // create the SQLStatement
        StatementAnalyzer stmtAnalyzer = connectionContext.getStatementAnalyzer();
        CatalogReader catalog = connectionContext.getCatalogReader();

        SQLStatement tree;
        try {
            tree = stmtAnalyzer.preprepareStatement(sql, catalog);
        } catch (OpenSQLException ole) {
            Syslog.logOpenSQLException(ole);
            throw ole;
        }

        // do the rest of the work
        return executeUpdate(tree, (TraceContext) null); 

    }

    
    public final boolean execute(SQLStatement tree, String srcfile, int srcline, long timeStamp) throws SQLException {

      validate();

      return execute(tree, new SQLTraceContext(timeStamp, srcfile, srcline));

    }

    public boolean execute(String sql) throws SQLException {
      
      validate();
      
      if (null==sql) 
        throw new SAPIllegalArgumentException(TRACE, "com.sap.exception.standard_0001", 
                                              new Object[] {"sql"});

      // create the SQLStatement
      StatementAnalyzer stmtAnalyzer = connectionContext.getStatementAnalyzer();
      CatalogReader catalog = connectionContext.getCatalogReader();

      SQLStatement tree;
      try {
          tree = stmtAnalyzer.preprepareStatement(sql, catalog);
      } catch (OpenSQLException ole) {
          Syslog.logOpenSQLException(ole);
          throw ole;
      }      
            
      // The parsed tree's type decides whether the query or the update path runs.
      return execute(tree, (TraceContext) null);
      
    }
    
    
    // ======== Interface definition of StatementManagerCommonStatement ============
    
    
    public final ExtendedStatement getDbStmt(int stmtType) throws SQLException {

        // The plain JDBC statement is created only on first demand and then reused for as long as
        // the inherited wrappedDbStmt stays set.
        if (wrappedDbStmt==null) {
            Statement dbStmt = connectionContext.getWrappedConnection().createStatement();

            // A driver statement that already implements ExtendedStatement is used directly; any
            // other is wrapped in ExtendedStatementAdapter so the class can call the trace-aware
            // executeQuery and executeUpdate on it.
            if (dbStmt instanceof ExtendedStatement) {
                
              wrappedDbStmt = (ExtendedStatement) dbStmt;
                
            } else {
                
              wrappedDbStmt = new ExtendedStatementAdapter(dbStmt); 
            }
            
            // initStmt runs once, on the newly created statement only.
            initStmt(wrappedDbStmt);
        }
        
        // A negative stmtType skips the transaction-state update; otherwise the type is passed
        // with -1 as the second argument.
        if (stmtType>=0) { // set active state
            commonConnection.setActiveTransactionState(stmtType,-1);
        }
        return wrappedDbStmt;
    }

    
    
    public ExtendedPreparedStatement getDbPrepStmt() throws SQLException {

      throw Syslog.createUnsupportedMethodError(this, "getDbPrepStmt()");
    }

    
    // ======== Interface definition of java.sql.Statement ============

    
    public final void addBatch(String sql) throws SQLException {

        validate();
        
        // batches are not supported
        throw Syslog.createUnsupportedMethodError(this, "addBatch(String)");        
    }

    
    /**
     * Each batch method calls validate first and then always throws the unsupported-method error.
     */
    public final void clearBatch() throws SQLException {
        validate();
        throw Syslog.createUnsupportedMethodError(this, "clearBatch()");
    }

    
    public final int[] executeBatch() throws SQLException {

        validate();
        
        throw Syslog.createUnsupportedMethodError(this, "executeBatch()");
    }

    
    // ======= internally used methods =======================

    
    public String getSQL() {
        return sql;
    }

    
    /**
     * Clears only wrappedStmt; the inherited wrappedDbStmt and wrappedBufStmt keep their values.
     */
    protected final void invalidate() {
        // drop the wrapped statement
        wrappedStmt = null;
    }

    
    final void setURL(int parameterIndex, URL x) throws SQLException {
        validate();
        throw Syslog.createUnsupportedMethodError(this, "setURL()");
    }

    
    private final boolean execute(SQLStatement tree, TraceContext traceContext) throws SQLException {
      
      // Both SELECT and SELECT FOR UPDATE trees are GeneralSelectStatements and return true here,
      // with the result set held in the resultSet field rather than returned. Every other tree
      // goes to executeUpdate, which rejects anything but insert, update and delete.
      if (tree instanceof GeneralSelectStatement) {
        executeQuery(tree, traceContext);
        return true;
      }

      executeUpdate(tree, traceContext);
      return false;

    }
    
    
    private ResultSet executeQuery(SQLStatement tree, TraceContext traceContext) throws SQLException {

        final String methodName = "executeQuery()";

        
        if (TRACE.bePath())
            TRACE.entering("executeQuery()");

        
        try {
            // The count is reset to -1 and the previous result set closed before anything runs, so
            // a query never leaves a stale update count behind.
            updateCount = -1;

            closeResultSet();

            int stmtType = tree.getStatementType();

            // check that we have a "select"
            switch (stmtType) {

            case SQLStatement.SELECT: { // plain select
                break;
            }

            case SQLStatement.SELECT_FOR_UPDATE: { // select for update
                // select for update statements must not run with auto commit on
                if (connectionContext.getConnection().getAutoCommit()) {
                    throw Syslog.createAndLogOpenSQLException(this, "com.sap.sql.jdbc.common_1102",  null);
                }
                break;
            }

            

            default: {

                // Any other type, for example an INSERT tree passed to executeQuery, fails with an
                // error naming the statement type and the method.
                throw Syslog.createAndLogOpenSQLException(this, "com.sap.sql.jdbc.common_1103",
                        new Object[] { tree.getStatementTypeName(),
                                "executeQuery()" });

            }
            }

            // both kinds of select are GeneralSelectStatements
            GeneralSelectStatement selectStmt = (GeneralSelectStatement) tree;

            // Must come before execution, because it assigns the wrappedStmt that the next lines
            // call.
            setWrappedStmt(tree);

            sql = tree.toSqlString(connectionContext.getVendorID());

            ResultSet basicResultSet = wrappedStmt.executeQuery(sql, traceContext);

            ResultDescriptor[] rsColumns = selectStmt.getResultSetColumns();

            // prepare the basic result set for the result columns
            wrappedStmt.prepareResultSet(rsColumns);

            // create a CommonResultSet from the basicResultSet
            String[] queriedTables = null;
            // Cached Tables, only if statistics are switched on
            if (TableStatistics.getInstance().isSwitchedOn()) {
              queriedTables = AbstractCommonStatement.getQueriedTables(selectStmt);
              gatherTableStatsForQuery(queriedTables);
            }
            CommonResultSetMetaData md = new CommonResultSetMetaData(rsColumns, selectStmt.getColumnMap());

            // FOR UPDATE queries get a CommonResultSetForUpdate and plain selects a
            // CommonResultSet; both share the metadata built from the result columns and the
            // column map.
            resultSet = stmtType == SQLStatement.SELECT_FOR_UPDATE?
                new CommonResultSetForUpdate(connectionContext, this,
                                   basicResultSet, md, selectStmt.isSelectAsterisk(), queriedTables)
               :
                new CommonResultSet(connectionContext,this,
                                   basicResultSet, md, selectStmt.isSelectAsterisk(), queriedTables);
        } finally {
                if (TRACE.bePath())
                    TRACE.exiting();
        
        }

            return resultSet;
    }

    private int executeUpdate(SQLStatement tree, TraceContext traceContext) throws SQLException 
    {

      final String methodName = "executeUpdate()";

      if (TRACE.bePath())
          TRACE.entering("executeUpdate()");

      closeResultSet();

      updateCount = -1;
      int stmtType = tree.getStatementType();

      try {

      // check that we really have an "update"

      switch(stmtType) {
        
            
            // Only these three types execute; updateCount takes the driver's row count, so a
            // DELETE removing 3 rows makes the method return 3.
            case SQLStatement.INSERT: case SQLStatement.UPDATE: case SQLStatement.DELETE: // insert, update, delete

                try {
                  setWrappedStmt(tree);  

                  sql = tree.toSqlString(connectionContext.getVendorID());
                  updateCount = wrappedStmt.executeUpdate(sql, traceContext);
                  
                  if (TableStatistics.getInstance().isSwitchedOn()) {
                    String[] modifiedTable = AbstractCommonStatement.getModifiedTable(tree);                   
                    // Statistics receive the statement type, the modified table and the row count
                    // just obtained.
                    gatherTableStatsForDML(stmtType, modifiedTable, updateCount);
                  }
                  break;
                }
                catch (SQLException sqlEx) {
                  // The catch covers setWrappedStmt and rendering too; an exception that
                  // isDuplicateKeyException recognises is rethrown as a DuplicateKeyException
                  // wrapping it, any other SQLException unchanged.
                  throw isDuplicateKeyException(sqlEx) ? new DuplicateKeyException(sqlEx) : sqlEx; 
                }

          // Reached only for types other than insert, update and delete, because the successful
          // branch breaks inside its try.
          default: {
                  throw Syslog.createAndLogOpenSQLException(this, "com.sap.sql.jdbc.common_1103",
                          new Object[] { tree.getStatementTypeName(),
                                  "executeUpdate()"});

              }
      }

      }
      finally {
        if (TRACE.bePath())
            TRACE.exiting();
      }
       
        
     return updateCount;
    }
    
    
    private void setWrappedStmt(SQLStatement tree) throws SQLException {

      // The statement manager gets the tree, the previously buffered statement and this object; a
      // non-null answer is the statement to run on.
      wrappedStmt = (ExtendedStatement) connectionContext.getStatementManager().checkStatement(connectionContext, tree, wrappedBufStmt, this);
                                                                   
      if (wrappedStmt != null) {
         
          // The chosen statement is remembered as wrappedBufStmt so the next call offers it back;
          // max rows is applied only when positive, so 0 leaves the statement's own setting.
          wrappedBufStmt = wrappedStmt; 
          
          // set max rows:
          if (maxRows > 0) 
              wrappedBufStmt.setMaxRows(maxRows);
              
          // On the managed path the transaction state is set through setActiveTransactionStateMin
          // rather than by statement type.
          commonConnection.setActiveTransactionStateMin();
      } else {
          // With no managed statement, the plain statement is used, and getDbStmt also marks the
          // active transaction state for the tree's type.
          wrappedStmt = getDbStmt(tree.getStatementType());
      }
    }
    

}
