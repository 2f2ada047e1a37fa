/*
 * Takes a CREATE VIEW statement as SQL text or as a syntax tree, checks its semantics against a
 * catalog reader, and returns either the checked tree or SQL text rendered from it. Both public
 * paths first load the single CommonSQLStatement field, parse for text and setStatement for a
 * tree, and then call the private preprepare. That method runs the semantic check and rejects any
 * other statement type with an SQLException. Each call overwrites the statement left in that field
 * by the previous call.
 */
package com.sap.sql.jdbc.common;

import com.sap.sql.catalog.CatalogReader;
import com.sap.sql.sqlparser.CommonSQLParserException;
import com.sap.sql.sqlparser.CommonSQLStatement;
import com.sap.sql.tree.CreateViewStatement;
import com.sap.sql.tree.SQLStatement;
import com.sap.tc.logging.Location;

import java.sql.SQLException;

public class CreateViewStatementAnalyzerImpl implements CreateViewStatementAnalyzer {

    private final CatalogReader catalogReader;
    private final CommonSQLStatement commonSQLStatement;

    private final static Location trace = Location.getLocation(CreateViewStatementAnalyzerImpl.class);

    public CreateViewStatementAnalyzerImpl(CatalogReader catalogReader) {
        this.catalogReader = catalogReader;
        commonSQLStatement = new CommonSQLStatement();
    }

    /**
     * Semantics are checked before the type test, so another statement type can fail in the
     * checker before the "no CREATE VIEW statement" error is reached.
     */
    private CreateViewStatement preprepare() throws SQLException, CommonSQLParserException {
        commonSQLStatement.checkSemantics(catalogReader);
        SQLStatement stmt = commonSQLStatement.getSQLStatement();
        if (stmt.getStatementType() == SQLStatement.CREATE_VIEW) {
            return (CreateViewStatement) stmt;
        }
        throw new SQLException("no CREATE VIEW statement");
    }

    public CreateViewStatement preprepare(String sql) throws SQLException {
        final String methodName = "preprepareCreateViewStatement(String)";
        trace.pathT(methodName);
        try {
            commonSQLStatement.parse(sql);
            return preprepare();
        }
        catch (CommonSQLParserException e) {
            // Parser errors become an SQLException that carries only the parser's message.
            throw new SQLException(e.getMessage());
        }
    }
    
    public CreateViewStatement preprepare(CreateViewStatement tree) throws SQLException {
        final String methodName = "preprepareCreateViewStatement(String)";
        trace.pathT(methodName);
        try {
            commonSQLStatement.setStatement(tree);
            return preprepare();
        }
        catch (CommonSQLParserException e) {
            throw new SQLException(e.getMessage());
        }
    }
    
    /**
     * Normalizes by rendering the checked tree back to SQL text rather than returning the input
     * string.
     */
    public String checkAndNormalize(String sql) throws SQLException {
        CreateViewStatement stmt = preprepare(sql);
        return stmt.toSqlString(-1);
    }

    public String checkAndNormalize(CreateViewStatement tree) throws SQLException {
        CreateViewStatement stmt = preprepare(tree);
        return stmt.toSqlString(-1);
    }

}
