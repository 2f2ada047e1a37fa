package com.sap.sql.jdbc.common;

import com.sap.sql.catalog.CatalogReader;
import com.sap.sql.sqlparser.CommonSQLParserException;
import com.sap.sql.sqlparser.CommonSQLStatement;
import com.sap.sql.tree.CreateViewStatement;
import com.sap.sql.tree.SQLStatement;
import com.sap.tc.logging.Location;

import java.sql.SQLException;

/**
 * All calls share one CommonSQLStatement, so each call replaces the statement held from the
 * previous one.
 */
public class CreateViewStatementAnalyzerImpl implements
        CreateViewStatementAnalyzer {

    private final CatalogReader catalogReader;

    private final CommonSQLStatement commonSQLStatement;

    private static final Location trace =
            Location.getLocation(
                    CreateViewStatementAnalyzerImpl.class.getName(),
                    "opensqlkernel", "BC-JAS-PER-SQL");

    public CreateViewStatementAnalyzerImpl(CatalogReader catalogReader) {
        this.catalogReader = catalogReader;
        commonSQLStatement = new CommonSQLStatement();
    }

    /**
     * Performs preprepare for the current statement
     * 
     * @return the checked CREATE VIEW statement
     */
    private CreateViewStatement preprepare() throws SQLException,
            CommonSQLParserException {

        // check against the catalog, then get the current statement
        commonSQLStatement.checkSemantics(catalogReader);
        SQLStatement stmt = commonSQLStatement.getSQLStatement();
        // The type test comes after the semantic check. A statement that is not a view is still
        // checked against the catalog, and a check failure surfaces first.
        if (stmt instanceof CreateViewStatement) {
            return (CreateViewStatement) stmt;
        }
        // Non-view statements are rejected with their string form in the message.
        throw new SQLException(stmt + " is not a CREATE VIEW statement.");
    }

    /**
     * calls checkSemantics and check catalog if it is not of subtype
     * CreateViewStatement an exception will be thrown
     */
    public CreateViewStatement preprepare(String sql) throws SQLException {
        final String methodName =
                "preprepareCreateViewStatement(String)";
        trace.pathT(methodName);

        try {
            commonSQLStatement.parse(sql);
            return preprepare();
        } catch (CommonSQLParserException e) {
            // Parser errors become SQLExceptions that carry only the message; the cause is not
            // chained.
            throw new SQLException(e.getMessage());
        }
    }

    /**
     * calls checkSemantics and check catalog if it is not of subtype
     * CreateViewStatement an exception will be thrown
     */
    public CreateViewStatement preprepare(CreateViewStatement tree)
            throws SQLException {
        final String methodName =
                "preprepareCreateViewStatement(String)";
        trace.pathT(methodName);

        try {
            commonSQLStatement.setStatement(tree);
            return preprepare();
        } catch (CommonSQLParserException e) {
            throw new SQLException(e.getMessage());
        }
    }

    public String checkAndNormalize(String sql) throws SQLException {

        CreateViewStatement stmt = preprepare(sql);

        // Returns SQL regenerated from the checked tree, not the input text.
        return stmt.toSqlString(-1);
    }

    public String checkAndNormalize(CreateViewStatement tree)
            throws SQLException {

        CreateViewStatement stmt = preprepare(tree);

        return stmt.toSqlString(-1);
    }

}
