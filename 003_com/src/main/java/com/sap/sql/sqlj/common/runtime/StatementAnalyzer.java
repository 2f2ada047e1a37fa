/*
 * Preprepares SQL text for a connection context. The connection must be a CommonConnection. From
 * it, OpenSQLServices supplies a statement analyzer and a catalog reader, and the analyzer builds
 * the statement object from the text, program name, line and generation time. The short overload
 * passes null for the program name and zero for line and time.
 */
package com.sap.sql.sqlj.common.runtime;

import com.sap.sql.catalog.CatalogReader;
import com.sap.sql.jdbc.common.CommonConnection;
import com.sap.sql.jdbc.common.PublicStatementAnalyzer;
import com.sap.sql.services.OpenSQLServices;
import com.sap.sql.sqlj.runtime.ref.RuntimeRefErrors;

import java.sql.SQLException;

import sqlj.runtime.ConnectionContext;

/**
 * Facade Class to encapsulate everything dependent on the OpenSQL object model.
 */
public class StatementAnalyzer {
    
    public static Object preprepareStatement(ConnectionContext context, String txt) throws SQLException {
        return preprepareStatement(context, txt, null, 0, 0);
    }
        
    public static Object preprepareStatement(ConnectionContext context, String txt, String progName, int lineNumber, long generationTimeMillis) throws SQLException {
        // A null context is reported through RuntimeRefErrors before the connection is read.
        if (context == null) {
            RuntimeRefErrors.raise_NULL_CONN_CTX();
        }
        CommonConnection conn = (CommonConnection)context.getConnection();
        PublicStatementAnalyzer analyzer = OpenSQLServices.getStatementAnalyzer(conn);
        CatalogReader reader = OpenSQLServices.getCatalogReader(conn);
        Object stmt = analyzer.preprepareStatement(txt, progName, lineNumber, generationTimeMillis, reader);
        return stmt;
    }
}
