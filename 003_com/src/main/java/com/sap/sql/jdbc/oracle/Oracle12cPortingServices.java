/*
 * Answers identity, version and health questions about an Oracle 12c database over the inherited
 * connection. Each method that runs SQL, except isAlive, opens a Statement, runs one query against
 * DUAL or a dynamic performance view and reads the first row. It closes the result set and
 * statement in finally. A failing query is rethrown as a new SQLException with a method-specific
 * message, the original SQLState and error code, and the driver's exception chained through
 * setNextException. isAlive instead reports failure through its boolean result.
 */
package com.sap.sql.jdbc.oracle;

import com.sap.sql.jdbc.basic.BasicDbPortingServices;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;

/**
 * The class Oracle12cPortingservices is the porting layer of Oracle 12c.
 */
public class Oracle12cPortingServices extends BasicDbPortingServices
{
  /**
   * Creates the Oracle12cPortingServices object for the given Connection.
   * @param con underlying connection.
   */
  public Oracle12cPortingServices(Connection con) 
  {
    super(con); 
  }
  
  @Override
  public String getConnectionID() throws SQLException
  {
    // The statement is created before the try, so a failure here propagates unwrapped and leaves
    // nothing to close.
    Statement statement = connection.createStatement();
    ResultSet resultSet = null;
    String  connectionID = null;
    
    try
    {
      // access database dictionary view V$INSTANCE
      // in order to retrieve host and instance name
      resultSet = statement.executeQuery("SELECT "
                                       +   "\"HOST_NAME\", "
                                       +   "\"INSTANCE_NAME\" "
                                       + "FROM   "
                                       +   "\"V$INSTANCE\" ");
      resultSet.next();
      // Combines the metadata user name with host and instance; user APP on host h1 with instance
      // i1 gives APP@h1:i1.
      connectionID = connection.getMetaData().getUserName() + "@" + 
                       resultSet.getString(1) + ":" + resultSet.getString(2);
    }
    catch (SQLException sqlException)
    {
  	  // raise driver specific exception
	    SQLException auxSqlException = new SQLException("Access to Oracle "
															                                      + "dictionary view V$INSTANCE"
															                                      + " failed.",
														 			                         sqlException.getSQLState(),
														 					                       sqlException.getErrorCode());
	    // The driver's own exception stays reachable through getNextException, so its message is
	    // not lost.
	    auxSqlException.setNextException(sqlException);
	    throw auxSqlException;
    }
    finally
    {
      if (resultSet != null)
      {
      	resultSet.close();
      }
      // Cleanup runs whether or not the query succeeded. An exception thrown by close itself
      // propagates and replaces any exception already in flight.
      statement.close();
    }
    
    return connectionID;
  }
  
  @Override
  public Timestamp getUTCTimestamp() throws SQLException
  {
    Statement statement = connection.createStatement();
    ResultSet resultSet = null;
    Timestamp utcTimestamp = null;
    
    try
    {
      resultSet = statement.executeQuery("SELECT "
                                       +   "SYS_EXTRACT_UTC(SYSTIMESTAMP) "
                                       + "FROM   "
                                       +   "\"DUAL\" ");
      resultSet.next();
      // SYS_EXTRACT_UTC yields the database time in UTC. Reading it with the inherited utcCalendar
      // keeps the JVM's default time zone from shifting the Timestamp.
      utcTimestamp = resultSet.getTimestamp(1, utcCalendar);
    }
    catch (SQLException sqlException)
    {
      // raise driver specific exception
      SQLException auxSqlException = new SQLException("Access to SYSTIMESTAMP failed.",
                            sqlException.getSQLState(),
                            sqlException.getErrorCode());
      auxSqlException.setNextException(sqlException);
      throw auxSqlException;
    }
    finally
    {
      if (resultSet != null)
      {
      	resultSet.close();
      }
      statement.close();
    }
    return utcTimestamp;
  }
  
  @Override
  public String getSchemaName() throws SQLException
  {
    // No query is run: the schema is taken to be the login user name reported by the driver
    // metadata.
    return connection.getMetaData().getUserName();
  }
  
  
  @Override
  public String getDatabaseName() throws SQLException
  {
    int    databaseMajorVersion = 0;
    Statement statement = connection.createStatement();
    ResultSet resultSet = null;
    String    databaseName = null;
    
    try
    {
      // The major version picks the query. Above 11 the container name CON_NAME is read, otherwise
      // DB_NAME; version 19 reads CON_NAME and version 11 reads DB_NAME.
      databaseMajorVersion = connection.getMetaData().getDatabaseMajorVersion();
      
      if (databaseMajorVersion > 11) {
        //  use CON_NAME
        resultSet = statement.executeQuery("SELECT "
            +   "SYS_CONTEXT('USERENV', 'CON_NAME') "
            + "FROM   "
            +   "\"DUAL\" ");
      }
      else
      {
        //  use DB_NAME
        resultSet = statement.executeQuery("SELECT "
                                         +   "SYS_CONTEXT('USERENV', 'DB_NAME') "
                                         + "FROM   "
                                         +   "\"DUAL\" ");
      }
      
      resultSet.next();
      databaseName = resultSet.getString(1);
    }
    catch (SQLException sqlException)
    {
      // The message depends on how far the method got. A version still at 0 means the metadata
      // call threw or reported 0; otherwise the sys_context query failed.
      String[] text = {"Could not determine database major version.", // 0
          "Call to sys_context('userenv', . ) failed." };             // 1

      // raise driver specific exception
      SQLException auxSqlException = new SQLException(databaseMajorVersion == 0 ? text[0] : text[1],
          sqlException.getSQLState(),
          sqlException.getErrorCode());
      auxSqlException.setNextException(sqlException);
      throw auxSqlException;
    }
    finally
    {
      if (resultSet != null)
      {
        resultSet.close();
      }
      statement.close();
    }
    return databaseName;
  }
  
  @Override
  public String getDatabaseHost() throws SQLException
  {
    Statement statement = connection.createStatement();
    ResultSet resultSet = null;
    String    databaseHost = null;
    
    try
    {
      resultSet = statement.executeQuery("SELECT "
                                       +   "\"HOST_NAME\" "
                                       + "FROM   "
                                       +   "\"V$INSTANCE\" ");
      resultSet.next();
      // Reads only the host column of the same view that getConnectionID uses.
      databaseHost = resultSet.getString(1);
    }
    catch (SQLException sqlException)
    {
      // raise driver specific exception
      SQLException auxSqlException = new SQLException("Access to Oracle "
                                      + "dictionary view V$INSTANCE"
                                      + " failed.",
                                               sqlException.getSQLState(),
                                               sqlException.getErrorCode());
      auxSqlException.setNextException(sqlException);
      throw auxSqlException;
    }
    finally
    {
      if (resultSet != null)
      {
        resultSet.close();
      }
      statement.close();
    }
    return databaseHost;
  }
  
  @Override
  public String getSessionId() throws SQLException
  {
    Statement statement = connection.createStatement();
    ResultSet resultSet = null;
    String    sessionId = null;
    
    try
    {
      // access user environment in order
      // to retrieve current session id
      resultSet = statement.executeQuery("SELECT "
                                       +   "SYS_CONTEXT('USERENV', 'INSTANCE') || ':' || "
                                       +       "       SYS_CONTEXT('USERENV', 'SID') "
                                       + "FROM   "
                                       +   "\"DUAL\" ");
      resultSet.next();
      // Gives instance number and SID joined by a colon, for example 1:57. These are the same two
      // values Oracle12cConnection reads when it is constructed.
      sessionId = resultSet.getString(1);
    }
    catch (SQLException sqlException)
    {
      // raise driver specific exception
      SQLException auxSqlException = new SQLException("Access to user "
                                      + "environment "
                                      + "failed.",
                                               sqlException.getSQLState(),
                                               sqlException.getErrorCode());
      auxSqlException.setNextException(sqlException);
      throw auxSqlException;
    }
    finally
    {
      if (resultSet != null)
      {
        resultSet.close();
      }
      statement.close();
    }
    return sessionId;
  }
  
  @Override
  public Boolean isDatabaseKernel64Bit() throws SQLException
  {
    Statement statement = connection.createStatement();
    ResultSet resultSet = null;
    Boolean   is64Bit = null;
    
    try
    {
      // READ THE SADDR COLUMN OF SYS.V_$SESSION VIEW
      resultSet = statement.executeQuery("SELECT "
                                       +   "4 * LENGTH(SADDR) "
                                       + "FROM   "
                                       +   "\"V$SESSION\" "
                                       + "WHERE  "
                                       +   "ROWNUM < 2 ");
      // ROWNUM < 2 limits the query to one session row. Each character of SADDR is counted as four
      // bits, so a 16-character address gives 64 and an 8-character one gives 32.
      resultSet.next();
      String bits = resultSet.getString(1);
      
      // Any other width leaves the result null, so callers get true, false or null.
      if (bits.equals("32"))
      {
      	is64Bit = false;
      }
      else if (bits.equals("64"))
      {
      	is64Bit = true;
      }
    }
    catch (SQLException sqlException)
    {
      // raise driver specific exception
      SQLException auxSqlException = new SQLException("Access to Oracle "
                                      + "dictionary view V$SESSION"
                                      + " failed.",
                                               sqlException.getSQLState(),
                                               sqlException.getErrorCode());
      auxSqlException.setNextException(sqlException);
      throw auxSqlException;
    }
    finally
    {
      if (resultSet != null)
      {
        resultSet.close();
      }
      statement.close();
    }
    return is64Bit;
  }
  
  @Override
  public boolean isAlive()
  {
    // Starts as true and becomes false on any SQLException from creating the statement or running
    // the query. The result set is never read.
    boolean    isAlive = true;
    Statement  statement = null;
    
    try
    {
      statement = connection.createStatement();
      statement.executeQuery("SELECT 0 "
                           + "FROM   "
                           +   "\"DUAL\" ");
    }
    catch (SQLException sqlException)
    {
      isAlive = false;
    }
    finally
    {
      // If createStatement failed, statement is null; the exception from this call is swallowed,
      // as is any failure while closing.
      try { statement.close(); }
      catch (Exception exception) {}
    }
    
    return isAlive;
  }
  
  
  @Override
  public String getTechnicalDatabaseName() throws SQLException
  {
    Statement statement = connection.createStatement();
    ResultSet resultSet = null;
    String name = null;

    try
    {
      // extract word size from SADDR column
      // of SYS.V_$SESSION view
      resultSet = statement.executeQuery("SELECT "
                                       + "4 * LENGTH(SADDR) "
                                       + "FROM   "
                                       + "\"V$SESSION\" "
                                       + "WHERE  " 
                                       + "ROWNUM < 2 ");
      resultSet.next();
      // Uses the same word-size query as isDatabaseKernel64Bit with a prefix, so 64 gives ORA_64
      // and a null column gives ORA_null.
      name = "ORA_" + resultSet.getString(1);
    }
    catch (SQLException sqlException)
    {
      // raise driver specific exception
      SQLException auxSqlException = new SQLException("Access to Oracle "
                                      + "dictionary view V$SESSION"
                                      + " failed.",
                                               sqlException.getSQLState(),
                                               sqlException.getErrorCode());
      auxSqlException.setNextException(sqlException);
      throw auxSqlException;
    }
    finally
    {
      if (resultSet != null)
      {
      	resultSet.close();
      }
      statement.close();
    }
    return name;
  }


  /**
   * Returns the version of the database instance.
   */
  @Override
  public String getTechnicalDatabaseRelease() throws SQLException
  {
    Statement statement = connection.createStatement();
    ResultSet resultSet = null;
    String release = null;

    try
    {
      // access dictionary view V$INSTANCE
      // in order to retrieve current version of the component
      resultSet = statement.executeQuery("SELECT "
                                       +   "\"VERSION\" "
                                       + "FROM   "
                                       +   "\"V$INSTANCE\" ");
      resultSet.next();
      // VERSION is returned exactly as the view holds it, without parsing.
      release = resultSet.getString(1);
    }
    catch (SQLException sqlException)
    {
      // raise driver specific exception
      SQLException auxSqlException = new SQLException("Access to Oracle "
                                      + "dictionary view V$INSTANCE"
                                      + " failed.",
                                               sqlException.getSQLState(),
                                               sqlException.getErrorCode());
      auxSqlException.setNextException(sqlException);
      throw auxSqlException;
    }
    finally
    {
      if (resultSet != null)
      {
        resultSet.close();
      }
      statement.close();
    }
    return release;
  }
}
