/*
 * Supplies Oracle-specific facts about the session behind one JDBC connection by querying the
 * V$INSTANCE, V$MYSTAT and V$SESSION views, DUAL and SYS_CONTEXT. Most methods follow one pattern:
 * open a Statement, run a single query, read the first column of the first row, then close the
 * result set and the statement in finally. A driver error is rethrown as a new SQLException that
 * names the view, keeps the SQLState and vendor code, and chains the original through
 * setNextException. getUTCTimestamp instead reuses one cached prepared statement across calls, and
 * isAlive reports any failure as false instead of throwing.
 */
package com.sap.sql.jdbc.oracle;

import com.sap.sql.jdbc.basic.BasicDbPortingServices;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;

public class Oracle11gPortingServices extends BasicDbPortingServices {
    /**
     * Prepared on the first getUTCTimestamp call and reused by every later call on this
     * connection; only the result set of each run is closed.
     */
    private PreparedStatement utcTimeStmt = null;

    public Oracle11gPortingServices(Connection con) {
        super(con);
    }

    /**
     * Joins the JDBC user name with HOST_NAME and INSTANCE_NAME of the first V$INSTANCE row, so
     * user APP, host dbhost and instance ORCL give APP@dbhost:ORCL.
     */
    public String getConnectionID() throws SQLException {
        Statement stmt = connection.createStatement();
        ResultSet rs = null;
        String result = null;
        try {
            rs = stmt.executeQuery("SELECT \"HOST_NAME\", \"INSTANCE_NAME\" FROM   \"V$INSTANCE\" ");
            rs.next();
            // the connection ID contains the user name
            result = connection.getMetaData().getUserName() + "@" + rs.getString(1) + ":" + rs.getString(2); //$JL-METH_OVERRIDE$
        } catch (SQLException ex) {
            // The replacement keeps the driver's SQLState and vendor code, so callers that check
            // those codes see the same values, and the original stays reachable through
            // getNextException.
            SQLException ex2 = new SQLException("Access to Oracle dictionary view V$INSTANCE failed.", ex.getSQLState(), ex.getErrorCode()); //$JL-NLS$
            ex2.setNextException(ex);
            throw ex2;
        } finally {
            if (rs != null) {
                rs.close();
            }
            stmt.close();
        }
        return result;
    }

    public Timestamp getUTCTimestamp() throws SQLException {
        if (utcTimeStmt == null) {
            utcTimeStmt = connection.prepareStatement("SELECT SYS_EXTRACT_UTC(SYSTIMESTAMP) FROM DUAL");
        }
        ResultSet rs = utcTimeStmt.executeQuery();
        // An empty result becomes an SQLException instead of a null timestamp.
        if (!rs.next()) {
            throw new SQLException("Failed to get UTC timestamp on DB server");
        }
        // interpret the value with the UTC calendar
        Timestamp ts = rs.getTimestamp(1, utcCalendar);
        rs.close();
        return ts;
    }

    public String getSchemaName() throws SQLException {
        // The schema is taken to be the connecting user's name, so no query is issued.
        return connection.getMetaData().getUserName(); //$JL-METH_OVERRIDE$
    }

    public String getDatabaseName() throws SQLException {
        // m stays 0 until the major version has been read; the catch block uses this to tell which
        // step failed.
        int m = 0;
        Statement stmt = connection.createStatement();
        ResultSet rs = null;
        String result = null;
        try {
            m = connection.getMetaData().getDatabaseMajorVersion();
            // Versions above 11 ask for CON_NAME and older ones for DB_NAME; for example, major
            // version 12 selects CON_NAME and 11 selects DB_NAME.
            if (m > 11) {
                rs = stmt.executeQuery("SELECT SYS_CONTEXT('USERENV', 'CON_NAME') FROM   \"DUAL\" ");
            } else {
                rs = stmt.executeQuery("SELECT SYS_CONTEXT('USERENV', 'DB_NAME') FROM   \"DUAL\" ");
            }
            rs.next();
            result = rs.getString(1);
        } catch (SQLException ex) {
            String s = "Could not determine database major version."; //$JL-NLS$// 0
            // If getDatabaseMajorVersion threw, m is still 0 and the first message is kept; once a
            // version was read, the failure came from the SYS_CONTEXT query.
            s = (m == 0 ? s : "Call to sys_context('userenv', . ) failed."); //$JL-NLS$// 1
            SQLException ex2 = new SQLException(s, ex.getSQLState(), ex.getErrorCode());
            ex2.setNextException(ex);
            throw ex2;
        } finally {
            if (rs != null) {
                rs.close();
            }
            stmt.close();
        }
        return result;
    }

    public String getDatabaseHost() throws SQLException {
        Statement stmt = connection.createStatement();
        ResultSet rs = null;
        String result = null;
        try {
            rs = stmt.executeQuery("SELECT \"HOST_NAME\" FROM   \"V$INSTANCE\" ");
            rs.next();
            result = rs.getString(1);
        } catch (SQLException ex) {
            SQLException ex2 = new SQLException("Access to Oracle dictionary view V$INSTANCE failed.", ex.getSQLState(), ex.getErrorCode()); //$JL-NLS$
            ex2.setNextException(ex);
            throw ex2;
        } finally {
            if (rs != null) {
                rs.close();
            }
            stmt.close();
        }
        return result;
    }

    public String getSessionId() throws SQLException {
        Statement stmt = connection.createStatement();
        ResultSet rs = null;
        String result = null;
        try {
            // ROWNUM = 1 limits the view to a single row, whose SID is returned as a string.
            rs = stmt.executeQuery("SELECT \"SID\" FROM   \"V$MYSTAT\" WHERE  ROWNUM = 1 ");
            rs.next();
            result = rs.getString(1);
        } catch (SQLException ex) {
            SQLException ex2 = new SQLException("Access to Oracle dictionary view V$MYSTAT failed.", ex.getSQLState(), ex.getErrorCode()); //$JL-NLS$
            ex2.setNextException(ex);
            throw ex2;
        } finally {
            if (rs != null) {
                rs.close();
            }
            stmt.close();
        }
        return result;
    }

    public Boolean isDatabaseKernel64Bit() throws SQLException {
        Statement stmt = connection.createStatement();
        ResultSet rs = null;
        Boolean result = null;
        try {
            rs = stmt.executeQuery("SELECT 4 * LENGTH(SADDR) FROM   \"V$SESSION\" WHERE  ROWNUM < 2 ");
            rs.next();
            String s = rs.getString(1);
            // Only the strings "32" and "64" are mapped; any other string leaves the result null,
            // so callers may receive TRUE, FALSE or null.
            if (s.equals("32")) {
                result = Boolean.FALSE;
            } else if (s.equals("64")) {
                result = Boolean.TRUE;
            }
        } catch (SQLException ex) {
            SQLException ex2 = new SQLException("Access to Oracle dictionary view V$SESSION failed.", ex.getSQLState(), ex.getErrorCode()); //$JL-NLS$
            ex2.setNextException(ex);
            throw ex2;
        } finally {
            if (rs != null) {
                rs.close();
            }
            stmt.close();
        }
        return result;
    }

    // determine if the connection is still alive

    public boolean isAlive() {
        // ans starts true and only a query that throws turns it false; the returned rows are never
        // read.
        boolean ans = true;
        Statement stmt = null;

        try {
            stmt = connection.createStatement();
            stmt.executeQuery("SELECT 0 FROM   \"DUAL\" ");
        } catch (SQLException ex) {
            ans = false;
        } finally {
            try {                    
                // The broad catch below also covers the case where createStatement failed and stmt
                // is still null.
                stmt.close();
            } catch (Exception ser) {
                // the try-catch-block around it is needed since if the connection is dead, this call could also fail 
            }
        }
        return ans;
    }

    public String getTechnicalDatabaseName() throws SQLException {
        Statement stmt = connection.createStatement();
        ResultSet rs = null;
        String result = null;
        try {
            rs = stmt.executeQuery("SELECT 4 * LENGTH(SADDR) FROM   \"V$SESSION\" WHERE  ROWNUM < 2 ");
            rs.next();
            // Prefixes the same V$SESSION value that isDatabaseKernel64Bit reads, so a result of
            // 64 yields "ORA_64".
            result = "ORA_" + rs.getString(1); //$JL-NLS$
        } catch (SQLException ex) {
            SQLException ex2 = new SQLException("Access to Oracle dictionary view V$SESSION failed.", ex.getSQLState(), ex.getErrorCode()); //$JL-NLS$
            ex2.setNextException(ex);
            throw ex2;
        } finally {
            if (rs != null) {
                rs.close();
            }
            stmt.close();
        }
        return result;
    }

    public String getTechnicalDatabaseRelease() throws SQLException {
        Statement stmt = connection.createStatement();
        ResultSet rs = null;
        String result = null;
        try {
            rs = stmt.executeQuery("SELECT \"VERSION\" FROM   \"V$INSTANCE\" ");
            rs.next();
            // VERSION is returned as the raw string from V$INSTANCE, without being parsed.
            result = rs.getString(1);
        } catch (SQLException ex) {
            SQLException ex2 = new SQLException("Access to Oracle dictionary view V$INSTANCE failed.", ex.getSQLState(), ex.getErrorCode()); //$JL-NLS$
            ex2.setNextException(ex);
            throw ex2;
        } finally {
            if (rs != null) {
                rs.close();
            }
            stmt.close();
        }
        return result;
    }

}
