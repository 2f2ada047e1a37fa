/*
 * Wraps an Oracle driver connection for Oracle 12c. Construction installs an
 * Oracle12cJdbcObjectFactory and runs one query for the session's instance number and SID, which
 * the static debug helper prints on every trace line. The pool callbacks map onto the driver's
 * beginRequest and endRequest. setEndToEndTracing copies logging-context values into the driver's
 * end-to-end metrics. Isolation requests are narrowed to two levels. JDBC errors in the callbacks
 * are traced and written to the system log instead of being thrown.
 */
package com.sap.sql.jdbc.oracle;

import com.sap.sql.jdbc.basic.BasicConnection;
import com.sap.sql.log.Syslog;
import com.sap.tc.logging.Category;
import com.sap.tc.logging.Location;
import com.sap.tc.logging.LogController;
import com.sap.tc.logging.LogRecord;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import oracle.jdbc.OracleConnection;

public class Oracle12cConnection extends BasicConnection {
  private final static Category CATEGORY = Category.SYS_DATABASE;
  public final static Location LOCATION = Location.getLocation(Oracle12cConnection.class);

  private final static String INSTANCE_SESSION_ID_QUERY 
    = "select sys_context('userenv', 'instance'), sys_context('userenv', 'sid') from dual";
  
  /**
   * Trace lines about connection state go to this fixed location. The four action codes below pick
   * the marker printed after the state: blank, =>, <= or !!.
   */
  private final static Location DEBUG_LOCATION = Location.getLocation("com.sap.sql.jdbc.FailOverDebug");
  private final static int DEBUG_ACTION_NONE = 0;
  private final static int DEBUG_ACTION_ENTER = 1;
  private final static int DEBUG_ACTION_EXIT = 2;
  private final static int DEBUG_ACTION_ERROR = 3;
  
  /**
   * Builds a line of the form thread instance:session:state marker method message throwable. For
   * example, thread 0x1a on instance 1, session 57, with an open connection entering X gives
   * 0000001a 001:057:OPN => X. A zero id or a null connection prints N/A, and the lock serializes
   * the isClosed probe and the write across threads.
   */
  private final static void debug(Oracle12cConnection o12cc, int action, String method, String msg, Throwable th) {
    synchronized (DEBUG_LOCATION) {
      String l = "N/A", s = "N/A", e = "N/A";
  
      if (o12cc != null) {
        if (o12cc.instanceId != 0) l = String.format("%03d", o12cc.instanceId);
        if (o12cc.sessionId != 0) s = String.format("%03d", o12cc.sessionId);
    
        try {
          // Probing isClosed may itself fail, so any exception only marks the state EXC and
          // tracing never throws.
          if (o12cc.getWrappedConnection().isClosed())
            e = "CLS";
          else
            e = "OPN";
        }
        catch (Exception ignored) {
          e = "EXC";
        }
      }
      
      StringBuilder sb = new StringBuilder();
      sb.append(String.format("%08x", Thread.currentThread().getId())).append(' ')
        .append(l).append(':').append(s).append(':').append(e).append(' ');
  
      switch (action) {
        case DEBUG_ACTION_NONE:  sb.append("   "); break;
        case DEBUG_ACTION_ENTER: sb.append("=> "); break;
        case DEBUG_ACTION_EXIT:  sb.append("<= "); break;
        case DEBUG_ACTION_ERROR: sb.append("!! "); break;
        default: break;
      }
      
      if (method != null) sb.append(method).append(' ');
      if (msg != null) sb.append(msg).append(' ');
      if (th != null) sb.append(th).append(' ');
      
      DEBUG_LOCATION.debugT(sb.toString());
    }
  }
  
  /**
   * Set once by the constructor's query. They stay 0 if the query fails or returns no row, and
   * debug prints that as N/A.
   */
  private int instanceId = 0;
  private int sessionId = 0;

  /**
   * One buffer reused on every tracing call: slot 0 holds the action, 1 the client id and 3 the
   * module. Slot 2 is never written here and stays null.
   */
  private final String[] metrics;
  private final static int ACTION_MAX_LENGTH = 32;
  private final static int CLIENTID_MAX_LENGTH = 64;
  private final static int MODULE_MAX_LENGTH = 48;
  private final static String MODULE_SAP_PREFIX = "sap.com/";
  private final static String ACTION_JTA_PREFIX = "SAP J2EE Engine JTA Transaction : ";
  
  private final void debugi(String method) {
    debug(this, DEBUG_ACTION_ENTER, method, null, null);
  }
  
  private final void debugo(String method) {
    debug(this, DEBUG_ACTION_EXIT, method, null, null);
  }
  
  private final void debugx(String method, Throwable th) {
    debug(this, DEBUG_ACTION_ERROR, method, null, th);
  }
  
  public Oracle12cConnection(Connection wrappedConnection) {
    super(wrappedConnection);

    factory = new Oracle12cJdbcObjectFactory(wrappedConnection);
    metrics = new String[4];

    debugi("Oracle12Connection");
    PreparedStatement pstmt = null;
    ResultSet rs = null;
    try {
      try {
        // The lookup runs on the raw driver connection rather than through this wrapper, and a
        // failure only leaves both ids at 0.
        pstmt = wrappedConnection.prepareStatement(INSTANCE_SESSION_ID_QUERY);
        rs = pstmt.executeQuery();
        if (rs.next()) {
          instanceId = rs.getInt(1);
          sessionId = rs.getInt(2);
        }
      }
      catch (SQLException e) {
        debugx("Oracle12Connection", e);
      }
      finally {
        try {
          if (rs != null) rs.close();
        }
        catch (SQLException e) {
          debugx("Oracle12Connection", e);
        }
        finally {
          // A failure closing the statement escapes this finally and is caught by the outer
          // handler, so construction never throws SQLException.
          if (pstmt != null) pstmt.close();
        }
      }
    }
    catch (SQLException e) {
      debugx("Oracle12Connection", e);
    }
    debugo("Oracle12Connection");
  }
  
  
  // ****************** //
  // JDBC API overrides //
  // ****************** //

  /**
   * All statements assume at least READ COMMITTED transaction isolation
   * level. Therefore, any requested level other than SERIALIZABLE is
   * mapped to READ COMMITTED.
   */
  @Override
  public void setTransactionIsolation(int level) throws SQLException {
    if (level == TRANSACTION_SERIALIZABLE) {
      wrappedConnection.setTransactionIsolation(TRANSACTION_SERIALIZABLE);
    } else {
      wrappedConnection.setTransactionIsolation(TRANSACTION_READ_COMMITTED);
    }
  }

  /**
   * Precondition: the wrapped connection must be an OracleConnection, or every caller of this
   * method gets a ClassCastException.
   */
  protected OracleConnection getWrappedConnection() {
    return (OracleConnection) wrappedConnection;
  }
  
  /**
   * Sets the application as module, the user as client id, Action = transaction-id:session-id.
   * The maximum length for module is 48, client id is 64, action is 32. Need to truncate the value
   * if length is greater than the corresponding maximum. 
   * @throws SQLException
   */
  public void setEndToEndTracing() throws SQLException {
  	// An empty anonymous LogRecord is built, with the current thread passed in, only to read the
  	// transaction, session, user and application values it reports. Nulls are turned into empty
  	// strings below.
  	LogRecord record = new LogRecord((LogController) null, (String) null, Thread.currentThread(), 0, (String[])null, 0, null, (String) null, (String) null, (Object[]) null) {};
    String tid = record.getTransaction();
    String sid = record.getSession();
    String clid = record.getUser();
    String modulez = record.getApplication();

    // Set the action value
    String actionz = "";
    if (tid == null) {
      tid = "";
    }
    if (sid == null) {
      sid = "";
    }
    // client Id 
    if (clid == null) {
      clid = "";
    } 
    if (modulez == null) {
    	modulez = "";
    }
    // The action is the transaction and session joined by a colon, or the session alone when there
    // is no transaction. For example, T7 and S3 give T7:S3, while an empty transaction and S3 give
    // S3.
    if (tid.length() > 0) {
      actionz = tid + ":" + sid;
    } else {
      actionz = sid;
    }
    if (actionz.length() != 0) {
      // The JTA prefix is stripped before truncating, so the 32 characters hold the id itself; a
      // 40-character remainder keeps its first 32.
      if (actionz.startsWith(ACTION_JTA_PREFIX))
        actionz = actionz.substring(ACTION_JTA_PREFIX.length());

      if (actionz.length() <= ACTION_MAX_LENGTH) {
        metrics[0] = actionz;
      } else {
        metrics[0] = actionz.substring(0, ACTION_MAX_LENGTH);
      }
    } else {
      // An empty value is sent as null, overwriting whatever this slot held from the previous
      // call.
      metrics[0] = null;
    }
    // Set the client id value
    if (clid.length() != 0) {
      if (clid.length() <= CLIENTID_MAX_LENGTH) {
        metrics[1] = clid;
      } else {
        metrics[1] = clid.substring(0, CLIENTID_MAX_LENGTH);
      }
    } else {
      metrics[1] = null;
    }

    // Set the module value
    if (modulez.length() != 0) {
      // For example, sap.com/myapp becomes myapp, and a remainder longer than 48 characters is cut
      // to its first 48.
      if (modulez.startsWith(MODULE_SAP_PREFIX))
        modulez = modulez.substring(MODULE_SAP_PREFIX.length());

      if (modulez.length() <= MODULE_MAX_LENGTH) {
        metrics[3] = modulez;
      } else {
        metrics[3] = modulez.substring(0, MODULE_MAX_LENGTH);
      }
    } else {
      metrics[3] = null;
    }
    // The whole buffer goes to the driver with sequence number 0 on every call.
    getWrappedConnection().setEndToEndMetrics(metrics, (short)0);

  }
  /**
   * Ends the request on the underlying connection.
   */
  @Override
  public void notifyReleaseConnection() {
    if (LOCATION.bePath()){
      LOCATION.pathT("Entered Oracle12cConnection.notifyReleaseConnection()");
    }
    try { 
      debugi("notifyReleaseConnection");
      // Closes the request that notifyGetConnection opened. A failure is traced and logged, but
      // the caller sees no exception.
      getWrappedConnection().endRequest();
      debugo("notifyReleaseConnection");
    }
    catch (java.sql.SQLException e) {
      debugx("notifyReleaseConnection", e);
      Syslog.logSQLException(this, e);
    }
  }

  /**
   * Begins a request on the underlying connection.
   */
  @Override
  public void notifyGetConnection() {
    if (LOCATION.bePath()){
      LOCATION.pathT("Entered Oracle12cConnection.notifyGetConnection()");
    }
    try {
      debugi("notifyGetConnection");
      // Opens a driver request each time the connection is handed out; a failure is traced and
      // logged only.
      getWrappedConnection().beginRequest();
      debugo("notifyGetConnection");
    }
    catch (java.sql.SQLException e) {
      debugx("notifyGetConnection", e);
      Syslog.logSQLException(this, e);
    }
  }

  /**
   * Returns whether the physical connection underneath this connection is closed or not. 
   * @return true if the underlying connection is closed, false otherwise or on error
   */
  @Override
  public boolean isConnectionUnderneathDestroyed() {
    if (LOCATION.bePath()){
      LOCATION.pathT("Entered Oracle12cConnection.isConnectionUnderneathDestroyed()");
    }
    try {
      debugi("isConnectionUnderneathDestroyed");
      // Only the driver's isClosed flag is consulted; no statement is executed here.
      boolean result = getWrappedConnection().isClosed();
      debugo("isConnectionUnderneathDestroyed");
      return result;
    }
    catch (java.sql.SQLException e) {
      debugx("isConnectionUnderneathDestroyed", e);
      Syslog.logSQLException(this, e);
    }
    return false;
  }
}
