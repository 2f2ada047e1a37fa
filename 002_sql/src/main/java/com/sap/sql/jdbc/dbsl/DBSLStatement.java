/*
 * Runs SQL text through DBSL as a JDBC statement with forward-only, read-only queries and single
 * updates. Each execute call first sorts the text by its leading keyword into operationType. It
 * then wraps the text in a DBSLStmtDescriptor, together with a table-name list picked out of the
 * text, and a fresh DBSLDescriptorArea. Queries hand these to a new DBSLResultSet with the
 * connection's communication area, maxRows and fetchSize; updates run at once through
 * DBSLAccess.execute and keep the row count. The result set, descriptors and connection stay in
 * fields until close clears them, after which validateStatement makes most calls fail.
 */
package com.sap.sql.jdbc.dbsl;

import com.sap.sql.log.Syslog;

import java.io.InputStream;
import java.io.Reader;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.SQLWarning;
import java.sql.Statement;
import java.util.Locale;
import java.util.regex.Pattern;

public class DBSLStatement implements Statement
{

    /**
     * Matches FOR UPDATE anywhere in the text, in any case and across line breaks.
     */
    private static final Pattern forUpdatePattern = Pattern.compile(".*FOR\\s+UPDATE.*",
        Pattern.CASE_INSENSITIVE | Pattern.DOTALL);

    /**
     * Set at construction and nulled by close; executions use its communication area from
     * getConDA.
     */
    protected DBSLConnection dbslConn;
    /**
     * Replaced on every executeQuery or executeUpdate; close clears whichever one is current.
     */
    protected DBSLStmtDescriptor dbslStmt;
    /**
     * Created fresh for each execution; executeQuery marks it for SELECT ... FOR UPDATE before the
     * result set is built.
     */
    protected DBSLDescriptorArea dbslDA;

    /**
     * Stays 0 because setFetchSize is unsupported, yet it is still passed to each DBSLResultSet.
     */
    protected int fetchSize =  0;
    /**
     * Copied into each DBSLResultSet when it is created, so setMaxRows only affects queries run
     * after the call.
     */
    protected int maxRows = 0;
    protected int resultSetHoldability = ResultSet.CLOSE_CURSORS_AT_COMMIT;

    /**
     * The current query's result; executeQuery and executeUpdate close it before running new text.
     */
    protected ResultSet resultSet = null;
    protected boolean isClosed = false;
    /**
     * Written by each execute method from getOperationType and read by isQuery, so it must be
     * assigned before isQuery is asked.
     */
    protected int operationType = DBSLIdentifiers.DBSL_OTHERS;
    /**
     * -1 means no count. executeQuery resets it to -1, so getUpdateCount gives -1 while a result
     * set is current.
     */
    protected int updateCount = -1;


    DBSLStatement(DBSLConnection dbslConn)
    {
        this.dbslConn = dbslConn;
    }


    public int getFetchDirection() throws SQLException
    {
        validateStatement();

        return ResultSet.FETCH_FORWARD;
    }

    public int getFetchSize() throws SQLException
    {
        validateStatement();

        return fetchSize;
    }

    public int getMaxFieldSize() throws SQLException
    {
        DBSLErrorHandler.throwUnsupportedMethodError(this, "getMaxFieldSize()");
        return 0;
    }

    public int getMaxRows() throws SQLException
    {
        validateStatement();
        return maxRows;
    }

    public int getQueryTimeout() throws SQLException
    {
        validateStatement();
        return 0;
    }

    public int getResultSetConcurrency() throws SQLException
    {
        validateStatement();
        return ResultSet.CONCUR_READ_ONLY;
    }

    public int getResultSetHoldability() throws SQLException
    {
        validateStatement();
        return this.resultSetHoldability;
    }

    public int getResultSetType() throws SQLException
    {
        validateStatement();
        return ResultSet.TYPE_FORWARD_ONLY;
    }

    public int getUpdateCount() throws SQLException
    {
        validateStatement();
        return updateCount;
    }

    public void cancel() throws SQLException
    {
        DBSLErrorHandler.throwUnsupportedMethodError(this, "cancel()");
    }

    public void clearBatch() throws SQLException
    {
        DBSLErrorHandler.throwUnsupportedMethodError(this, "clearBatch()");
    }

    /**
     * Only checks that the statement is open; no warnings are stored that could be cleared.
     */
    public void clearWarnings() throws SQLException
    {
        validateStatement();
    }

    public void close() throws SQLException
    {
        // A second close returns at once, so calling close twice does no harm.
        if (isClosed)
        {
            return;
        }

        try
        {
            if (resultSet != null)
            {
                resultSet.close();
            }
        } finally
        {
            // Cleanup sits in finally, so the descriptors are cleared and the statement is marked
            // closed even when closing the result set throws; that exception still reaches the
            // caller.
            resultSet = null;
            if (dbslStmt != null)
            {
                dbslStmt.clear();
            }
            dbslStmt = null;
            if (dbslDA != null)
            {
                dbslDA.clear();
            }
            dbslDA = null;
            dbslConn = null;
            isClosed = true;
        }
    }

    public boolean getMoreResults() throws SQLException
    {
        DBSLErrorHandler.throwUnsupportedMethodError(this, "getMoreResults()");
        return false;
    }

    public int[] executeBatch() throws SQLException
    {
        DBSLErrorHandler.throwUnsupportedMethodError(this, "executeBatch()");
        return null;
    }

    public void setFetchDirection(int direction) throws SQLException
    {
        DBSLErrorHandler.throwUnsupportedMethodError(this, "setFetchDirection(int)");
    }

    public void setFetchSize(int rows) throws SQLException
    {
        DBSLErrorHandler.throwUnsupportedMethodError(this, "setFetchSize()");
    }

    public void setMaxFieldSize(int max) throws SQLException
    {
        DBSLErrorHandler.throwUnsupportedMethodError(this, "setMaxFieldSize(int)");
    }

    public void setMaxRows(int max) throws SQLException
    {
        validateStatement();

        // Stored without any range check and used only by queries created later.
        maxRows = max;
    }

    public void setQueryTimeout(int seconds) throws SQLException
    {
        DBSLErrorHandler.throwUnsupportedMethodError(this, "setQueryTimeout(int)");
    }

    public boolean getMoreResults(int current) throws SQLException
    {
        DBSLErrorHandler.throwUnsupportedMethodError(this, "getMoreResults(int)");
        return false;
    }

    public void setEscapeProcessing(boolean enable) throws SQLException
    {
        DBSLErrorHandler.throwUnsupportedMethodError(this, "setEscapeProcessing(boolean)");
    }

    public int executeUpdate(String sql) throws SQLException
    {
        validateStatement();
        if (resultSet != null)
        {
            resultSet.close();
        }
        // Sorting must come before the SELECT check; text whose trimmed start is SELECT is
        // rejected with dbsl_1403, naming the text and this method.
        this.operationType = getOperationType(sql);
        if(isQuery()) {
        	throw Syslog.createAndLogOpenSQLException(this, "com.sap.sql.jdbc.dbsl_1403", new Object[] { sql, "executeUpdate(String)"});
        }
        
        // The whole text travels as one DBSL_TEXT token, with a table list from createTabnameList
        // that holds one upper-cased name or is null when no keyword was found.
        dbslStmt = new DBSLStmtDescriptor(
            new DBSLToken[] { new DBSLToken(DBSLIdentifiers.DBSL_TEXT, sql) },
            createTabnameList(sql, operationType));
        dbslDA = new DBSLDescriptorArea();

        DBSLAccess.execute(dbslConn.getConDA(), dbslStmt);
        // The row count is read from the static DBSLCommunicationArea.getDbCount straight after
        // execute; it is stored for getUpdateCount and also returned.
        updateCount = DBSLCommunicationArea.getDbCount();
        
        return updateCount;
    }

    public void addBatch(String sql) throws SQLException
    {
        DBSLErrorHandler.throwUnsupportedMethodError(this, "addBatch(String)");
    }

    public void setCursorName(String name) throws SQLException
    {
        DBSLErrorHandler.throwUnsupportedMethodError(this, "setCursorName(String)");
    }

    public boolean execute(String sql) throws SQLException
    {
        validateStatement();
        // This sorting only picks the path; the chosen method validates and sorts the text again.
        // A query stores its result set and returns true; anything else stores the count and
        // returns false.
        this.operationType = getOperationType(sql);
        if (isQuery())
        {
            resultSet = executeQuery(sql);
            return true;
        }
        else
        {
            updateCount = executeUpdate(sql);
            return false;
        }
    }

    public int executeUpdate(String sql, int autoGeneratedKeys) throws SQLException
    {
        DBSLErrorHandler.throwUnsupportedMethodError(this, "executeUpdate(String,int)");
        return 0;
    }

    public boolean execute(String sql, int autoGeneratedKeys) throws SQLException
    {
        DBSLErrorHandler.throwUnsupportedMethodError(this, "execute(String,int)");
        return false;
    }

    public int executeUpdate(String sql, int[] columnIndexes) throws SQLException
    {
        DBSLErrorHandler.throwUnsupportedMethodError(this, "executeUpdate(String,int[])");
        return 0;
    }

    public boolean execute(String sql, int[] columnIndexes) throws SQLException
    {
        DBSLErrorHandler.throwUnsupportedMethodError(this, "execute(String,int[])");
        return false;
    }

    public Connection getConnection() throws SQLException
    {
        validateStatement();
        return dbslConn;
    }

    public ResultSet getGeneratedKeys() throws SQLException
    {

        DBSLErrorHandler.throwUnsupportedMethodError(this, "getGeneratedKeys()");
        return null;
    }

    public ResultSet getResultSet() throws SQLException
    {
        validateStatement();
        return resultSet;
    }

    /**
     * Skips validateStatement, so it returns null even on a closed statement.
     */
    public SQLWarning getWarnings() throws SQLException
    {
        return null;
    }

     public int executeUpdate(String sql, String[] columnNames) throws SQLException
     {
        DBSLErrorHandler.throwUnsupportedMethodError(this, "executeUpdate(String,String[])");
        return 0;
     }
     
    public boolean execute(String sql, String[] columnNames) throws SQLException
    {
        DBSLErrorHandler.throwUnsupportedMethodError(this, "execute(String,String[])");
        return false;
    }

    public ResultSet executeQuery(String sql) throws SQLException
    {
        validateStatement();

        // Reset first, so after this call getUpdateCount reports -1 even if the text is then
        // rejected as not a SELECT.
        updateCount = -1;

        if (resultSet != null)
        {
            resultSet.close();
        }
        this.operationType = getOperationType(sql);
        // Only text starting with SELECT, after trimming and in any case, passes; INSERT, UPDATE,
        // DELETE and other text raise dbsl_1403.
        if (!isQuery()) {
        	throw Syslog.createAndLogOpenSQLException(this, "com.sap.sql.jdbc.dbsl_1403", new Object[] { sql, "executeQuery(String)"});
        } 
        
        dbslStmt = new DBSLStmtDescriptor(
            new DBSLToken[] { new DBSLToken(DBSLIdentifiers.DBSL_TEXT, sql) },
            createTabnameList(sql, operationType));
        dbslDA = new DBSLDescriptorArea();

        
        // Text such as "select * from t for update" matches, so the descriptor area is flagged
        // before the result set receives it.
        if(isSelectForUpdate(sql)) {
            dbslDA.setSelectForUpdateOperation();
        }
        
        // The new result set gets this statement, the connection's communication area, both
        // descriptors, the operation type, maxRows and fetchSize, and getResultSet returns it from
        // now on.
        resultSet = new DBSLResultSet(this, dbslConn.getConDA(), dbslStmt, dbslDA,
                                      operationType, maxRows, fetchSize);
        return resultSet;
    }


    protected int getOperationType(String sql){	  
       // Upper-casing with Locale.ENGLISH keeps the mapping independent of the default locale. "
       // select 1" gives DBSL_SELECT, while text that starts with another word, such as WITH,
       // gives DBSL_OTHERS. Null text fails here with NullPointerException from trim.
       String tmpSql = sql.trim().toUpperCase(Locale.ENGLISH);
       if(tmpSql.startsWith("SELECT")){
          return DBSLIdentifiers.DBSL_SELECT;
       }else if (tmpSql.startsWith("INSERT")){
          return DBSLIdentifiers.DBSL_INSERT;
       }else if (tmpSql.startsWith("UPDATE")){
          return DBSLIdentifiers.DBSL_UPDATE;
       }else if (tmpSql.startsWith("DELETE")){
          return DBSLIdentifiers.DBSL_DELETE;
       }else{
          return DBSLIdentifiers.DBSL_OTHERS;
       }      
    }
    
    protected boolean isQuery(){
       return operationType == DBSLIdentifiers.DBSL_SELECT;
    }
        
    protected boolean isSelectForUpdate(String sql) {
        
        // matches() must cover the whole text, which is why the pattern starts and ends with .*;
        // FOR and UPDATE need at least one whitespace character between them.
        return forUpdatePattern.matcher(sql).matches();
        
    }
    

    protected void validateStatement() throws SQLException
    {
        // Once close has run, this throws sql_0005 with this statement as argument, so the methods
        // that call it first fail before touching the descriptors or the connection.
        if (isClosed)
        {
            throw Syslog.createAndLogOpenSQLException(
                this,
                "com.sap.sql_0005",
                new Object[] { this });
        }
    }

    protected String[] createTabnameList(String sql, int operationType)
    {
        String[] tabNames = null;
        String searchString;
        int offset;
        char separator;

        // The keyword depends on the operation. INSERT looks for INTO and cuts at '('. UPDATE
        // looks for UPDATE and cuts at a space. SELECT, DELETE and everything else look for FROM
        // and cut at a space.
        if (operationType == DBSLIdentifiers.DBSL_INSERT)
        {
            searchString = "INTO";
            offset = 4;
            separator = '(';
        }
        else  if (operationType == DBSLIdentifiers.DBSL_UPDATE)
        {
            searchString = "UPDATE";
            offset = 6;
            separator = ' ';
        }
        else 
        {
            searchString = "FROM";
            offset = 4;
            separator = ' ';
        }

        // A plain substring search on the upper-cased text, so the first place the keyword's
        // letters appear is used; if they appear nowhere, the method returns null.
        int index = sql.toUpperCase(Locale.ENGLISH).indexOf(searchString);

        if (index >=0)
        {
            String tabName;
            tabNames = new String[1];
            // The offset equals the keyword's length, so the cut starts just past it.
            String tmpSql = sql.substring( index+offset);
            tmpSql = tmpSql.trim();
            index = tmpSql.indexOf(separator);
            // With no separator found, indexOf gives -1 and the whole trimmed rest is kept.
            if (index > 0)
            {
                tabName = tmpSql.substring(0, index);
            }
            else
            {
                tabName = tmpSql;
            }
            // For "insert into mytab (a) values (1)", the rest trims to "mytab (a) values (1)", is
            // cut at '(' to "mytab " and yields "MYTAB". For "update t1 set x = 1", the cut at the
            // first space gives "T1". Splitting on whitespace keeps the first word when the cut
            // leaves more, so "insert into t values(1)" gives "T".
            tabNames[0] = tabName.trim().split("\\s+")[0].toUpperCase(Locale.ENGLISH);
        }
        
        return tabNames;
    }

    protected char[] readReader(Reader reader, int length, int columnIndex) throws SQLException{

        char[] charArray = new char[length];
        int numChars = 0;
        int readChars = 0;
        
        try
        {
            // read may return fewer characters than asked, so the offset advances each pass. With
            // length 10, reads of 6 and then 4 fill the array. The loop stops when all characters
            // are in or read returns -1 at end of stream.
            while ( (numChars != -1) && ( readChars != length) ){
                numChars = reader.read(charArray, readChars, (length-readChars) );
                if( -1 != numChars ){
                    readChars += numChars;
                }
            }            
            reader.close();
        }
        catch ( Exception e )
        {               
            // numChars not being -1 means the failure came from a read call, or from closing after
            // a full read, so the reader is closed quietly before common_1110 is raised.
            if( numChars != -1 ){
                try {
                    reader.close();
                }
                catch ( Exception ex ) {}
                throw Syslog.createAndLogOpenSQLException(
                        this,
                        "com.sap.sql.jdbc.common_1110",
                        new Object[] {
                            new Integer(columnIndex),
                            "java.io.Reader",
                            e.getMessage()});
            }
            else {
                // numChars of -1 here means the stream had ended and the exception came from
                // close, so the message names Reader.close().
                throw Syslog.createAndLogOpenSQLException(this,
                        "com.sap.sql.jdbc.common_1110",
                        new Object[] {
                            new Integer(columnIndex),
                            "java.io.Reader.close()",
                            e.getMessage()});
            }
        }
        
        // Ending early is an error: a reader that ends after 6 of 10 characters makes common_1111
        // report 6 read against 10 expected.
        if( -1 == numChars ){
            throw Syslog.createAndLogOpenSQLException(
                    this,
                    "com.sap.sql.jdbc.common_1111",
                    new Object[] {
                        new Integer(columnIndex),
                        "java.io.Reader",
                        new Long(readChars),
                        new Long(length)});            
        }
        
        return charArray;
    }
    
    protected byte[] readInputStream(InputStream inputStream, int length, int columnIndex) throws SQLException {
        
        // Byte version of readReader with the same loop and errors. A length of 4 with a stream
        // ending after 3 bytes raises common_1111 with 3 and 4. A length of 0 closes the stream
        // and returns an empty array.
        byte[] byteArray = new byte[length];
        int numBytes = 0;
        int readBytes = 0;
        
        try 
        {
            while ( (numBytes != -1) && (readBytes != length) )
            {               
                numBytes = inputStream.read(byteArray,readBytes,(length-readBytes));
                if( -1 != numBytes ){
                    readBytes += numBytes;
                }
            }
            inputStream.close();
        }
        catch ( Exception e )
        {
            // As in readReader, -1 marks a failure in close after end of stream; any other value
            // closes the stream quietly first.
            if(numBytes != -1){
                try {
                    inputStream.close();
                }
                catch( Exception ex) {}

                throw Syslog.createAndLogOpenSQLException(
                        this,
                        "com.sap.sql.jdbc.common_1110",
                        new Object[] {
                            new Integer(columnIndex),
                            "java.io.InputStream",
                            e.getMessage()});
            }
            else {
                throw Syslog.createAndLogOpenSQLException(
                        this,
                        "com.sap.sql.jdbc.common_1110",
                        new Object[] {
                            new Integer(columnIndex),
                            "java.io.InputStream.close()",
                            e.getMessage()});
            }
        }
        
        if( -1 == numBytes ){
            throw Syslog.createAndLogOpenSQLException(
                    this,
                    "com.sap.sql.jdbc.common_1111",
                    new Object[] {
                        new Integer(columnIndex),
                        "java.io.InputStream",
                        new Long(readBytes),
                        new Long(length)});            
        }
        
        return byteArray;
    }    

    public void closeOnCompletion() throws SQLException
    {
        DBSLErrorHandler.throwUnsupportedMethodError(this, "closeOnCompletion()");
    }

    public boolean isCloseOnCompletion() throws SQLException
    {
        DBSLErrorHandler.throwUnsupportedMethodError(this, "isCloseOnCompletion()");
        return false;
    }

    public boolean isClosed() throws SQLException
    {
        DBSLErrorHandler.throwUnsupportedMethodError(this, "isClosed()");
        return false;
    }

    public boolean isPoolable() throws SQLException
    {
        DBSLErrorHandler.throwUnsupportedMethodError(this, "isPoolable()");
        return false;
    }

    public boolean isWrapperFor(Class<?> iface) throws SQLException
    {
        DBSLErrorHandler.throwUnsupportedMethodError(this, "isWrapperFor(Class)");
        return false;
    }

    public void setPoolable(boolean x) throws SQLException
    {
        DBSLErrorHandler.throwUnsupportedMethodError(this, "setPoolable(boolean)");
    }

    public <T> T unwrap(Class<T> iface) throws SQLException
    {
        DBSLErrorHandler.throwUnsupportedMethodError(this, "unwrap(Class)");
        return null;
    }
}
