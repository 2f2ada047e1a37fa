package com.sap.sql.sqlj.common.runtime;

import com.sap.sql.jdbc.common.CommonConnection;
import com.sap.sql.services.OpenSQLServices;
import com.sap.sql.tree.SQLStatement;

import java.sql.SQLException;

import sqlj.runtime.ConnectionContext;

public class ConnectionContextFactory {
    /** create a ConnectionContext for the given statement; the source position arguments are ignored*/
    public static ConnectionContext createFakeContext(ConnectionContext ctx, Object stmt, String source, int line, long timestamp) throws SQLException {
        return createFakeContext(ctx, stmt);
    }
    /** create a ConnectionContext for the given statement on the connection of ctx*/
    public static ConnectionContext createFakeContext(ConnectionContext ctx, Object stmt) throws SQLException {
        // ctx must not be null, and its connection must be a CommonConnection. stmt must be a
        // SQLStatement, or a ClassCastException follows.
        CommonConnection conn = (CommonConnection)ctx.getConnection();
        return (ConnectionContext)OpenSQLServices.getSqljConnectionContext(conn, (SQLStatement)stmt);
    }
    /**
     * Delegates to OpenSQLServices.
     * @param connCtx
     */
    public static void trySettingExecutionContextViaBatch(ConnectionContext connCtx) {
    	OpenSQLServices.trySettingExecutionContextViaBatch(connCtx);
    }
}
