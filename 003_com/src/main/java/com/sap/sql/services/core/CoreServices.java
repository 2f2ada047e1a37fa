package com.sap.sql.services.core;

import com.sap.sql.exception.SQLExceptionCategories;
import com.sap.sql.exception.SQLExceptionCategory;
import com.sap.sql.jdbc.ConnectionHandle;
import com.sap.sql.jdbc.ServiceConnection;
import com.sap.sql.jdbc.ServiceContext;
import com.sap.sql.jdbc.basic.SQLExceptionAnalyzer;
import com.sap.sql.log.Syslog;

import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Timestamp;

/**
 * Provides internal OpenSQL services for JDBC driver implementation  
 */
public class CoreServices
{
    /**
     * Only static helpers are offered, so the class is never instantiated.
     */
    private CoreServices()
    {
    }

    /**
     * Obtain the current UTC timestamp from the specified database
     * through the DB porting services.
     * @param con the connection to the database
     * @return the timestamp from the connected database
     * @exception SQLException if connection is not an opensql connection,
     *                         or a DB porting services routine call for timestamp retrieval fails
     */
    public static Timestamp getUTCTimestamp(Connection con)
        throws SQLException
    {
        // Only OpenSQL connections carry a service context with porting services. Any other
        // connection type is logged and rejected, not answered with the local clock.
        if (con instanceof ServiceConnection) {
            ServiceContext servCtx = (ServiceContext) ((ServiceConnection) con).
                getServiceContext();
            return servCtx.getDbPortingServices().getUTCTimestamp();
        } else {
            // The created exception is also written to the system log before it is thrown, so the
            // caller need not log it again.
            throw Syslog.createAndLogOpenSQLException(CoreServices.class, "com.sap.sql_0008",
                new Object[] { con.getClass().getName() });
        }
    }

    /**
     * Obtain the native connection which holds the session state
     * that is created with the SQL statements executed through
     * the opensql connection
     * @param con the connection to the database
     * @return the native connection of the wrapped connection
     */
    public static Connection getNativeConnection(Connection con)
        throws SQLException
    {
        // A plain JDBC connection is returned unchanged, so the method never returns null and
        // never fails on a foreign connection type.
        if (con instanceof ServiceConnection) {
            ServiceConnection serviceCon = (ServiceConnection) con;
            ServiceContext servCtx = (ServiceContext) serviceCon.
                getServiceContext();

            // For SQL type 1 the session state lives in the wrapped connection; for every other
            // type it lives in the context's own connection.
            if (servCtx.getSQLType() == ServiceContext.SQL_TYPE_OPEN_SQL) {
                return servCtx.getWrappedConnection();
            } else {
                return servCtx.getConnection();
            }
        } else {
            return con;
        }
    }

    /**
     * Indicates whether the JDBC exception contains an integrity constraint violation.
     * @param con JDBC connection
     * @param exc JDBC exception
     * @return true if the exception has category "Integrity Constraint Violation"
     */
    public static boolean containsIntegrityConstraintViolation(ConnectionHandle con, SQLException exc)
    {
        return containsSQLExceptionCategory(con, exc, SQLExceptionCategory.INTEGRITY_CONSTRAINT_VIOLATION);
    }    
    
    /**
     * Tests whether the passed SQL exception contains the passed category.
     * @param con JDBC connection
     * @param exc JDBC exception
     * @param cat SQL exception category
     * @return true if the passed exception contains the category
     */
    public static boolean containsSQLExceptionCategory(ConnectionHandle con, SQLException exc, SQLExceptionCategory cat)
    {
        // Categories come from the analyzer of the pooled connection behind the handle, so the
        // result depends on that connection's database.
        SQLExceptionAnalyzer analyzer = con.getExtendedPooledConnection().getSQLExceptionAnalyzer();
        SQLExceptionCategories categories = analyzer.getCategories(exc);
        return categories.contains(cat);
    }
    
    /**
     * Tests whether two users match (comparing username and password).
     * @param user1     DB client's user name for first user
     * @param passwd1   DB client's password for first user
     * @param user2     DB client's user name for second user
     * @param passwd2   DB client's password for second user
     * @return true if the usernames and passwords of passed users are equal.
     */
    public static boolean matchUser(String user1, String passwd1,
                                    String user2, String passwd2)
    {
        // Both user name and password must match. Two nulls count as equal, so two users with no
        // credentials match.
        return isEqual(user1, user2) && isEqual(passwd1, passwd2);
    }

    private static boolean isEqual(String str1, String str2)
    {
        // Null-safe equality: null equals only null, and a non-null string is compared with
        // equals.
        return (str1 == null) ? (str2 == null) : (str1.equals(str2));
    }
}
