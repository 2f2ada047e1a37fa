package com.sap.sql.tablebuffer;

import com.sap.sql.connect.OpenSQLDataSource;
import com.sap.sql.testutil.JavaDbServer;

import java.io.File;
import java.io.FileWriter;
import java.io.Writer;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

/**
 * A Java DB database with table TBUF (key K1, K2; buffered by its generic key K1, as the XML
 * catalog says) and the unbuffered table TPLAIN, and Open SQL data sources on it.
 */
public final class BufferedTables {

    /**
     * buffer-keys="1" buffers TBUF by K1 alone, and the key attributes give the key column order.
     * TPLAIN has no buffer-keys and stays unbuffered.
     */
    private static final String CATALOG = "<catalog>\n"
            + "  <table name=\"TBUF\" buffer-keys=\"1\">\n"
            + "    <column name=\"K1\" type=\"INTEGER\" key=\"1\"/>\n"
            + "    <column name=\"K2\" type=\"INTEGER\" key=\"2\"/>\n"
            + "    <column name=\"VAL\" type=\"VARCHAR\" size=\"20\"/>\n"
            + "  </table>\n"
            + "  <table name=\"TPLAIN\">\n"
            + "    <column name=\"ID\" type=\"INTEGER\" key=\"1\"/>\n"
            + "    <column name=\"VAL\" type=\"VARCHAR\" size=\"20\"/>\n"
            + "  </table>\n"
            + "</catalog>\n";

    private BufferedTables() {
    }

    /** (Re)creates the tables: TBUF (1,1,'a'), (1,2,'b'), (2,1,'c'); TPLAIN (1,'p'). */
    public static void create(String database) throws Exception {
        // Dropped quietly because the tables may not exist on the first run. Recreating them gives
        // every test the same rows, whatever earlier tests changed.
        try (Connection con = JavaDbServer.connect(database); Statement st = con.createStatement()) {
            JavaDbServer.executeQuietly(con, "DROP TABLE TBUF");
            JavaDbServer.executeQuietly(con, "DROP TABLE TPLAIN");
            st.execute("CREATE TABLE TBUF (K1 INT NOT NULL, K2 INT NOT NULL, VAL VARCHAR(20), PRIMARY KEY (K1, K2))");
            st.execute("INSERT INTO TBUF VALUES (1, 1, 'a'), (1, 2, 'b'), (2, 1, 'c')");
            st.execute("CREATE TABLE TPLAIN (ID INT NOT NULL PRIMARY KEY, VAL VARCHAR(20))");
            st.execute("INSERT INTO TPLAIN VALUES (1, 'p')");
        }
    }

    /** A data source of the given connection type, with the table buffer on and the XML catalog. */
    public static OpenSQLDataSource dataSource(String database, int connectionType) throws Exception {
        // Each data source gets its own catalog file, deleted when the JVM exits.
        File catalog = File.createTempFile(database, ".xml");
        catalog.deleteOnExit();
        try (Writer w = new FileWriter(catalog)) {
            w.write(CATALOG);
        }
        OpenSQLDataSource ds = JavaDbServer.dataSource(database, connectionType, catalog);
        // The table buffer is on for every data source, but only the tables the catalog buffers
        // are held in it.
        ds.getOpenSQLProperties().setTableBuffer(true);
        return ds;
    }

    /** The rows of a query as "col1col2...," each. */
    public static String rows(Connection con, String sql) throws SQLException {
        try (Statement st = con.createStatement()) {
            return rows(st.executeQuery(sql));
        }
    }

    /**
     * Binds the ints to parameters 1 to n in the order given.
     */
    public static String rows(PreparedStatement ps, int... values) throws SQLException {
        for (int i = 0; i < values.length; i++) {
            ps.setInt(i + 1, values[i]);
        }
        return rows(ps.executeQuery());
    }

    /**
     * Values are concatenated without a separator and every row ends with a comma; an INTEGER 1
     * and a VARCHAR "a" give "1a,". An empty result gives "", and a SQL NULL appends "null". Only
     * the result set is closed here; the caller closes the statement.
     */
    private static String rows(ResultSet rs) throws SQLException {
        StringBuilder s = new StringBuilder();
        int columns = rs.getMetaData().getColumnCount();
        while (rs.next()) {
            for (int i = 1; i <= columns; i++) {
                s.append(rs.getObject(i));
            }
            s.append(',');
        }
        rs.close();
        return s.toString();
    }

    /** Changes a row of TBUF behind the table buffer, through plain JDBC. */
    public static void changeBehind(String database, int k1, int k2, String value) throws Exception {
        // A plain JDBC connection bypasses Open SQL, so the table buffer does not see the change.
        // The update count is not checked, so a missing row changes nothing and raises no error.
        try (Connection con = JavaDbServer.connect(database);
             PreparedStatement ps = con.prepareStatement("UPDATE TBUF SET VAL = ? WHERE K1 = ? AND K2 = ?")) {
            ps.setString(1, value);
            ps.setInt(2, k1);
            ps.setInt(3, k2);
            ps.executeUpdate();
        }
    }
}
