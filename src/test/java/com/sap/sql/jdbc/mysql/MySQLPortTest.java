package com.sap.sql.jdbc.mysql;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.sap.sql.connect.OpenSQLDataSource;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;

import org.junit.Test;

/**
 * The MySQL port on a local MariaDB server (localhost:3306, database test, user opensql), through a
 * native SQL data source: the port rewrites "select ... for update".
 */
public class MySQLPortTest {

    @Test
    public void nativeConnectionThroughTheMySQLPort() throws Exception {
        // Needs the MariaDB server to be running. Connection type 2 is native SQL, so no catalog
        // is read.
        OpenSQLDataSource ds = OpenSQLDataSource.newInstance();
        ds.setDriverProperties("com.mysql.jdbc.Driver", "jdbc:mysql://localhost:3306/test?useSSL=false",
            "opensql", "opensql");
        ds.setConnectionType(2);
        // MySQL is not among the supported databases: named in the data source's properties
        ds.getOpenSQLProperties().setProperty("opensql.unsupported.database", "MYSQL");
        Connection con = ds.getConnection();
        try {
            Statement st = con.createStatement();
            st.executeUpdate("DROP TABLE IF EXISTS PORT_T");
            st.executeUpdate("CREATE TABLE PORT_T (ID INTEGER NOT NULL PRIMARY KEY, NAME VARCHAR(20))");
            st.executeUpdate("INSERT INTO PORT_T VALUES (1, 'one')");
            // Auto commit goes off before the "for update", so the lock belongs to a transaction
            // that the rollback ends.
            con.setAutoCommit(false);
            // the text after "for update" is cut by the port
            ResultSet rs = st.executeQuery("select NAME from PORT_T where ID = 1 for update of NAME");
            assertTrue(rs.next());
            assertEquals("one", rs.getString(1));
            rs.close();
            con.rollback();
            // Auto commit back on, so the DROP takes effect without an explicit commit.
            con.setAutoCommit(true);
            st.executeUpdate("DROP TABLE PORT_T");
            st.close();
        } finally {
            con.close();
        }
    }
}
