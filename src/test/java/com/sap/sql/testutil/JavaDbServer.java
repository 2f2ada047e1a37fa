package com.sap.sql.testutil;

import com.sap.sql.connect.OpenSQLDataSource;

import org.apache.derby.drda.NetworkServerControl;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;

/**
 * Java DB's network server, started in-process on localhost on a free port, once per test JVM.
 * Each database named in {@link #url(String)} is created in target/derby on first use.
 */
public final class JavaDbServer {
    /**
     * Zero until the server is started; it is set once, under the class lock of port().
     */
    private static int port;

    private JavaDbServer() {
    }

    public static synchronized int port() throws Exception {
        if (port == 0) {
            // Must be set before the server starts; databases are then created under target/derby.
            System.setProperty("derby.system.home", new java.io.File("target/derby").getAbsolutePath());
            // A free port is taken from the system and released before the server binds it.
            try (ServerSocket s = new ServerSocket(0)) {
                port = s.getLocalPort();
            }
            NetworkServerControl server = new NetworkServerControl(InetAddress.getByName("localhost"), port);
            server.start(new PrintWriter(new StringWriter()));
            // Waits for the server to answer, at most 100 pings 100 ms apart; after that the port
            // is returned anyway.
            for (int i = 0; i < 100; i++) {
                try {
                    server.ping();
                    break;
                } catch (Exception e) {
                    Thread.sleep(100);
                }
            }
        }
        return port;
    }

    /** The client URL of the named database on the running server (created when missing). */
    public static String url(String database) throws Exception {
        // With create=true the database is made on the first connection.
        return "jdbc:derby://localhost:" + port() + "/" + database + ";create=true";
    }

    public static Connection connect(String database) throws Exception {
        return DriverManager.getConnection(url(database), "app", "app");
    }

    /** An Open SQL data source of the given connection type on the named database, reading an XML catalog. */
    public static OpenSQLDataSource dataSource(String database, int connectionType, java.io.File catalog) throws Exception {
        OpenSQLDataSource ds = OpenSQLDataSource.newInstance();
        ds.setDriverProperties("org.apache.derby.jdbc.ClientDriver", url(database), "app", "app");
        ds.setConnectionType(connectionType);
        ds.getOpenSQLProperties().setProperty("opensql.unsupported.database", "JAVADB");
        // An absolute path, so the URI doesn't depend on the working directory.
        ds.getOpenSQLProperties().setProperty("com.sap.sql.catalog.reader.uri", "file://" + catalog.getAbsolutePath());
        return ds;
    }

    /** Runs a statement and ignores the error it gives (for a DROP of a missing table). */
    public static void executeQuietly(Connection con, String sql) {
        // Every SQLException is swallowed, not only the one for a missing table.
        try (java.sql.Statement st = con.createStatement()) {
            st.execute(sql);
        } catch (SQLException e) {
            // not there yet
        }
    }
}
