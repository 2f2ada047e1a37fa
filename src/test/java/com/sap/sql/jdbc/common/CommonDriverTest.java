/*
 * Opens a connection through the driver with a URL formed by putting sap: after jdbc: in the Java
 * DB URL, and checks that the driver accepts only that form, returns a CommonConnection, and
 * checks statements against the catalog.
 */
package com.sap.sql.jdbc.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.sap.sql.testutil.JavaDbServer;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Properties;

import org.junit.Test;

/**
 * The driver of jdbc:sap:&lt;vendor&gt;: URLs opens Open SQL connections: the vendor's driver is
 * named by com.sap.sql.jdbc.driver.classname.&lt;vendor&gt;, the catalog by the default properties
 * (src/test/resources/jdbilocal.properties).
 */
public class CommonDriverTest {

    @Test
    public void sapUrlOpensACheckedConnection() throws Exception {
        CheckedTables.create("checkeddrv");
        // jdbc:x becomes jdbc:sap:x, keeping the rest of the URL.
        String url = "jdbc:sap:" + JavaDbServer.url("checkeddrv").substring("jdbc:".length());
        CommonDriver driver = new CommonDriver();
        assertTrue(driver.acceptsURL(url));
        assertFalse(driver.acceptsURL(JavaDbServer.url("checkeddrv")));
        Properties info = new Properties();
        info.setProperty("user", "app");
        info.setProperty("password", "app");
        // Set for the whole JVM before connecting; it is not reset afterwards.
        System.setProperty("opensql.unsupported.database", "JAVADB");
        try (Connection con = driver.connect(url, info); Statement st = con.createStatement()) {
            assertTrue(con instanceof CommonConnection);
            ResultSet rs = st.executeQuery("SELECT NAME FROM BC_DDDBTABLERT WHERE NAME = 'EMPLOYEE'");
            assertTrue(rs.next());
            assertEquals("EMPLOYEE", rs.getString(1));
            try {
                // NOPE is not in the catalog, so the query fails with a message naming it.
                st.executeQuery("SELECT NAME FROM NOPE");
                fail("not in the catalog");
            } catch (SQLException e) {
                assertTrue(e.getMessage(), e.getMessage().contains("NOPE"));
            }
        }
    }
}
