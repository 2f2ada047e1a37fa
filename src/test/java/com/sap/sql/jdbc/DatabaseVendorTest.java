/*
 * Checks without any vendor database that DatabaseVendor turns the product name of a connection
 * into the right porting factory class. It also checks that factories choose their exception
 * analyzers from the driver's major version. The connections are dynamic proxies whose metadata
 * answers only with a product name or a version number.
 */
package com.sap.sql.jdbc;

import static org.junit.Assert.assertEquals;

import java.lang.reflect.Proxy;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.SQLException;
import java.util.Properties;

import org.junit.Test;

import com.sap.sql.jdbc.basic.DbPortingFactory;
import com.sap.sql.jdbc.basic.SQLExceptionAnalyzer;
import com.sap.sql.jdbc.db2.Db2PortingFactory;
import com.sap.sql.jdbc.oracle.OraclePortingFactory;

/**
 * The vendor ports that can't run here: DatabaseVendor names each one's porting factory from the
 * product name of a vendor connection, and the factory is loaded as DirectConnectionFactory loads it.
 */
public class DatabaseVendorTest {

    /** A vendor connection whose metadata tells only its product name and driver major version. */
    private static Connection connection(String product, int driverMajor) {
        // The metadata proxy returns the product name for getDatabaseProductName and the boxed
        // driverMajor for every other method, so only that method and int-returning methods give
        // usable answers.
        DatabaseMetaData meta = (DatabaseMetaData) Proxy.newProxyInstance(loader(), new Class<?>[] { DatabaseMetaData.class },
            (p, m, a) -> m.getName().equals("getDatabaseProductName") ? product : driverMajor);
        // Every Connection method, getMetaData included, returns the metadata proxy.
        return (Connection) Proxy.newProxyInstance(loader(), new Class<?>[] { Connection.class }, (p, m, a) -> meta);
    }

    private static ClassLoader loader() {
        return DatabaseVendorTest.class.getClassLoader();
    }

    @Test
    public void eachProductGetsItsPort() throws Exception {
        String[][] ports = {
            { "DB2/LINUXX8664", "db6.Db6PortingFactory" }, { "DB2 UDB for AS/400", "db4.Db4PortingFactory" },
            { "DB2", "db2.Db2PortingFactory" }, { "Microsoft SQL Server", "mss.MssPortingFactory" },
            { "Oracle", "oracle.OraclePortingFactory" }, { "SAP DB", "sapdb.SapdbPortingFactory" },
            { "MySQL", "mysql.MySQLPortingFactory" }, { "Apache Derby", "javadb.JavadbPortingFactory" },
            { "HDB", "hdb.HdbPortingFactory" }, { "Adaptive Server Enterprise", "syb.SybPortingFactory" } };
        for (String[] port : ports) {
            // The vendor ID read from the proxy is turned into a class name, which is then loaded
            // and created through its no-argument constructor.
            String name = DatabaseVendor.getPortingFactoryClassName(DatabaseVendor.getVendorID(connection(port[0], 0)));
            DbPortingFactory factory = (DbPortingFactory) Class.forName(name).getDeclaredConstructor().newInstance();
            // The product name is the assertion message, so a mismatch names the product that
            // failed.
            assertEquals(port[0], "com.sap.sql.jdbc." + port[1], factory.getClass().getName());
        }
        // the Oracle port picks its classes by the driver's major version
        String[] analyzers = { "Oracle10g", "Oracle11g", "Oracle12c", "OracleGeneric" };
        // The analyzers array is indexed by major - 10, so majors 10 to 12 pick the
        // version-specific analyzers and major 13 picks the generic one.
        for (int major = 10; major <= 13; major++) {
            assertEquals("com.sap.sql.jdbc.oracle." + analyzers[major - 10] + "SQLExceptionAnalyzer",
                new OraclePortingFactory().createSQLExceptionAnalyzer(connection("Oracle", major)).getClass().getName());
        }
    }

    @Test
    public void db2CommunicationErrorIsALostConnection() throws Exception {
        SQLExceptionAnalyzer analyzer = new Db2PortingFactory().createSQLExceptionAnalyzer(connection("DB2", 0));
        // adjustCategories is given empty properties before getCategory is asked to classify the
        // exception.
        analyzer.adjustCategories(new Properties());
        assertEquals(SQLExceptionAnalyzer.CONNECTION_LOST, analyzer.getCategory(new SQLException("communication error", "08001", -30081)));
    }
}
