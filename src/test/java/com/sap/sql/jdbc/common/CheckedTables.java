package com.sap.sql.jdbc.common;

import com.sap.sql.connect.OpenSQLDataSource;
import com.sap.sql.testutil.JavaDbServer;

import java.io.File;
import java.sql.Connection;
import java.sql.Statement;

/**
 * A Java DB database with the tables and the view of the XML catalog
 * src/test/resources/com/sap/sql/jdbc/common/catalog.xml, and an Open SQL data source on it.
 */
final class CheckedTables {

    /**
     * A relative path, resolved against the working directory, so the tests have to run from the
     * project root.
     */
    static final File CATALOG = new File("src/test/resources/com/sap/sql/jdbc/common/catalog.xml");
    static final String CATALOG_URI = "file://" + CATALOG.getAbsolutePath();

    private CheckedTables() {
    }

    /** (Re)creates EMPLOYEE (empty), EMPLOYEE_V and BC_DDDBTABLERT, which lists the catalog's tables. */
    static void create(String database) throws Exception {
        try (Connection con = JavaDbServer.connect(database); Statement st = con.createStatement()) {
            // The view goes first, since Java DB will not drop a table a view depends on. On a
            // fresh database none of the three exists yet, hence the quiet drops.
            JavaDbServer.executeQuietly(con, "DROP VIEW EMPLOYEE_V");
            JavaDbServer.executeQuietly(con, "DROP TABLE EMPLOYEE");
            JavaDbServer.executeQuietly(con, "DROP TABLE BC_DDDBTABLERT");
            // SALARY before NAME, unlike the catalog (a SELECT * maps the positions)
            st.execute("CREATE TABLE EMPLOYEE (ID INT NOT NULL PRIMARY KEY, SALARY DECIMAL(10,2),"
                    + " NAME VARCHAR(40) NOT NULL, HIRED DATE, NOTES CLOB, PHOTO BLOB)");
            st.execute("CREATE VIEW EMPLOYEE_V AS SELECT ID, NAME FROM EMPLOYEE");
            st.execute("CREATE TABLE BC_DDDBTABLERT (NAME VARCHAR(30) NOT NULL PRIMARY KEY)");
            // The table lists itself as well, next to the table and the view it describes.
            st.execute("INSERT INTO BC_DDDBTABLERT VALUES ('EMPLOYEE'), ('EMPLOYEE_V'), ('BC_DDDBTABLERT')");
        }
    }

    /** A data source of connection type 1 (Open SQL) reading the XML catalog. */
    static OpenSQLDataSource dataSource(String database) throws Exception {
        return JavaDbServer.dataSource(database, 1, CATALOG);
    }
}
