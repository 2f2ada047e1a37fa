/*
 * Exercises the Open SQL service entry points over one Java DB data source built once for the
 * class: catalog and dictionary lookups, statement analysis, native SQL that passes by the check,
 * and the classification of database errors. The error tests provoke real Derby failures through a
 * native statement and capture each SQLException with the helper fails. They then ask the services
 * whether the error means an unknown object, an existing object or a transient fault, directly and
 * through an exception chain. The last test builds a category map by hand and checks which JDBC
 * exception subclass the factory wraps a plain exception into.
 */
package com.sap.sql.jdbc.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.sap.sql.NativeSQLAccess;
import com.sap.sql.connect.OpenSQLDataSource;
import com.sap.sql.exception.SQLExceptionCategories;
import com.sap.sql.exception.SQLExceptionCategory;
import com.sap.sql.exception.SQLExceptionFactory;
import com.sap.sql.jdbc.exception.ExceptionCategories;
import com.sap.sql.services.OpenSQLPublicServices;
import com.sap.sql.services.OpenSQLServices;
import com.sap.sql.tree.CreateViewStatement;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.SQLSyntaxErrorException;
import java.sql.SQLTimeoutException;
import java.sql.Statement;
import java.util.HashMap;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The services of OpenSQLServices/OpenSQLPublicServices that rest on an Open SQL connection.
 */
public class CheckedServicesTest {

    /**
     * Set once in setUp and shared by every test, so each test opens and closes its own connection
     * from it and must leave the tables as it found them.
     */
    private static OpenSQLDataSource ds;

    @BeforeClass
    public static void setUp() throws Exception {
        // The tables and the data source are made under the same name, so the connections of ds
        // see the EMPLOYEE table created here.
        CheckedTables.create("checkedsrv");
        ds = CheckedTables.dataSource("checkedsrv");
    }

    @Test
    public void servicesOfACheckedConnection() throws Exception {
        try (Connection con = ds.getConnection()) {
            assertEquals(OpenSQLPublicServices.SQL_TYPE_OPEN_SQL, OpenSQLPublicServices.getSQLType(con));
            // native SQL passes by the check
            try (PreparedStatement ps = NativeSQLAccess.prepareNativeStatement(con, "SELECT COUNT(*) FROM SYS.SYSTABLES WHERE TABLENAME = ?")) {
                // Derby keeps unquoted identifiers in upper case, so the catalog is searched for
                // "EMPLOYEE" and exactly one row is expected.
                ps.setString(1, "EMPLOYEE");
                ResultSet rs = ps.executeQuery();
                assertTrue(rs.next());
                assertEquals(1, rs.getInt(1));
            }
            assertTrue(NativeSQLAccess.getNativeMetaData(con).getDatabaseProductName().contains("Derby"));
            assertEquals(NativeSQLAccess.VENDOR_JAVADB, NativeSQLAccess.getVendorID(con));
            assertEquals("EMPLOYEE", OpenSQLPublicServices.getDictionaryReader(con).getTable("EMPLOYEE").getName());
            assertNotNull(OpenSQLPublicServices.getStatementAnalyzer(con)
                    .preprepareStatement("SELECT NAME FROM EMPLOYEE", null, 0, 0, OpenSQLPublicServices.getCatalogReader(con)));
            // The cast holds only because the data source hands out connections of this class; the
            // view statement is parsed, and its name is taken from the statement text.
            CreateViewStatement view = OpenSQLServices.getCreateViewStatementAnalyzer((CommonConnection) con)
                    .preprepare("CREATE VIEW EMPLOYEE_V2 AS SELECT ID, NAME FROM EMPLOYEE");
            assertEquals("EMPLOYEE_V2", view.getCatalogInfo().getName());
            assertTrue(OpenSQLServices.isSQLKeyword("SELECT"));
            assertFalse(OpenSQLServices.isSQLKeyword("EMPLOYEE"));
            assertTrue(OpenSQLServices.getDatabaseInformation(con).getDatabaseProductName().contains("Derby"));
            // After the table is invalidated and the whole buffer reset, the catalog reader must
            // still resolve EMPLOYEE, so both steps leave the catalog readable.
            OpenSQLServices.invalidateTable(con, "EMPLOYEE");
            OpenSQLServices.resetCatalogBuffer(con);
            assertEquals("EMPLOYEE", OpenSQLServices.getCatalogReader((CommonConnection) con).getTable("EMPLOYEE").getName());
        }
    }

    @Test
    public void errorsOfTheDatabaseAreClassified() throws Exception {
        // A native statement sends the SQL straight to Derby, so the failures below are database
        // errors and not refusals of the Open SQL check.
        try (Connection con = ds.getConnection(); Statement st = NativeSQLAccess.createNativeStatement(con)) {
            SQLException unknown = fails(st, "SELECT * FROM NOPE");
            assertTrue(OpenSQLServices.objectUnknownSQLError(con, unknown));
            assertFalse(OpenSQLServices.objectExistsSQLError(con, unknown));
            // The same ID inserted twice must fail, so the second insert yields a different kind
            // of error from the unknown table.
            st.execute("INSERT INTO EMPLOYEE (ID, NAME) VALUES (1, 'x')");
            SQLException duplicate = fails(st, "INSERT INTO EMPLOYEE (ID, NAME) VALUES (1, 'y')");
            // The row is removed before any assertion can fail, so the tables shared by the class
            // stay empty for the other tests.
            st.execute("DELETE FROM EMPLOYEE");
            assertFalse(OpenSQLServices.objectUnknownSQLError(con, duplicate));
            assertFalse(OpenSQLPublicServices.isTransientSQLError(con, unknown));
        }
    }

    @Test
    public void chainedErrorsAreClassifiedLinkByLink() throws Exception {
        try (Connection con = ds.getConnection(); Statement st = NativeSQLAccess.createNativeStatement(con)) {
            // The outer exception carries no database state; only its next exception is a real
            // Derby error, so a true result shows the chain is followed.
            SQLException chain = new SQLException("statement failed");
            chain.setNextException(fails(st, "SELECT * FROM NOPE"));
            assertTrue(OpenSQLServices.objectUnknownSQLError(con, chain));
            assertFalse(OpenSQLServices.objectExistsSQLError(con, chain));
        }
    }

    @Test
    public void errorsKeepTheirJdbcType() throws Exception {
        try (Connection con = ds.getConnection(); Statement st = NativeSQLAccess.createNativeStatement(con)) {
            SQLException unknown = fails(st, "SELECT * FROM NOPE");
            assertTrue(unknown.getClass().getName(), unknown instanceof SQLSyntaxErrorException);
        }
    }

    @Test
    public void plainErrorsTakeTheJdbcTypeOfTheirCategory() {
        // A plain SQLException has no JDBC subclass of its own, so the subclass of the wrapped
        // exception can come only from the categories mapped to it.
        SQLException timeout = new SQLException("query timed out");
        ExceptionCategories categories = new ExceptionCategories(SQLExceptionCategory.TRANSIENT);
        categories.add(SQLExceptionCategory.TIMEOUT);
        HashMap<SQLException, SQLExceptionCategories> map = new HashMap<SQLException, SQLExceptionCategories>();
        map.put(timeout, categories);
        // With TRANSIENT and TIMEOUT both mapped to the exception, the factory is expected to
        // produce an SQLTimeoutException.
        SQLException wrapped = SQLExceptionFactory.wrapChainedSQLException(timeout, map);
        assertTrue(wrapped.getClass().getName(), wrapped instanceof SQLTimeoutException);
    }

    /**
     * Returns the exception the SQL raises; when it runs without error the test fails with the SQL
     * as its message.
     */
    private static SQLException fails(Statement st, String sql) {
        try {
            st.execute(sql);
        } catch (SQLException e) {
            return e;
        }
        fail(sql);
        // Never reached, since fail always throws, but the compiler needs a return on this path.
        return null;
    }
}
