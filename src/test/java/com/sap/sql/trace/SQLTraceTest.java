/*
 * Tests the SQL trace over the table TRACED. Statements run while the trace is on are written as
 * XML records to files named after the trace id. Those records are read back through SQLTrace with
 * a ReadFilter, fetched singly by record id, listed in the metadata and deleted. Setup runs once:
 * it points both trace file paths at DIR, empties the directory and leaves the trace off at
 * startup. Each test switches the trace on itself and reads the trace id from getStatus right
 * after, and off() switches the trace off after every test, so no trace keeps running into the
 * next one.
 */
package com.sap.sql.trace;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.sap.sql.connect.OpenSQLDataSource;
import com.sap.sql.setup.SetupManager;
import com.sap.sql.testutil.JavaDbServer;
import com.sap.sql.trace.impl.SQLTraceImpl;

import java.io.File;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Properties;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The SQL trace over connections of the layer on Java DB: records written while it is on, read
 * back through the parser, filtered and deleted.
 */
public class SQLTraceTest {
    /**
     * Trace directory shared by all tests. setUp empties it once, so files from earlier runs do
     * not mix into traceText.
     */
    private static final File DIR = new File("target/sqltrace-test");
    /**
     * One native SQL connection shared by all tests, through which TRACED is created and filled.
     */
    private static Connection con;

    /** A data source of the layer on the test database, of the given connection type. */
    private static OpenSQLDataSource dataSource(int connectionType) throws Exception {
        return JavaDbServer.dataSource("tracedb", connectionType,
                new File("src/test/resources/com/sap/sql/trace/catalog.xml"));
    }

    /**
     * Builds the properties that setDefaultsFromProperties reads. Both the standalone and the
     * server trace path point to dir with a trailing separator, and active_on_startup decides
     * whether applying them switches the trace on.
     */
    private static Properties traceProperties(File dir, String activeOnStartup) {
        Properties p = new Properties();
        p.setProperty("com.sap.sql.trace.standalone.tracefilepath", dir.getPath() + File.separator);
        p.setProperty("com.sap.sql.trace.j2ee.tracefilepath", dir.getPath() + File.separator);
        p.setProperty("com.sap.sql.trace.active_on_startup", activeOnStartup);
        return p;
    }

    @BeforeClass
    public static void setUp() throws Exception {
        // The layer is set up before any data source is made or any trace default applied.
        SetupManager.setupAll();
        DIR.mkdirs();
        for (File f : DIR.listFiles()) {
            f.delete();
        }
        // The trace is off at startup, so only statements run between switchOn and switchOff are
        // recorded.
        SQLTraceImpl.setDefaultsFromProperties(traceProperties(DIR, "false"));

        con = dataSource(OpenSQLDataSource.CONN_TYPE_NATIVE_SQL).getConnection();
        // Drops a table left from an earlier run, with errors ignored when there is none, so that
        // CREATE TABLE succeeds.
        JavaDbServer.executeQuietly(con, "DROP TABLE TRACED");
        try (Statement st = con.createStatement()) {
            st.execute("CREATE TABLE TRACED (A INT NOT NULL PRIMARY KEY, B VARCHAR(20))");
        }
    }

    @After
    public void off() {
        SQLTrace.switchOff();
    }

    private static void insert(int a, String b) throws Exception {
        try (PreparedStatement ps = con.prepareStatement("INSERT INTO TRACED VALUES (?, ?)")) {
            ps.setInt(1, a);
            ps.setString(2, b);
            ps.executeUpdate();
        }
    }

    private static void select(String where) throws Exception {
        // Steps through every row and reads the second column, so the query is fully run while the
        // trace is on.
        try (Statement st = con.createStatement(); ResultSet rs = st.executeQuery("SELECT * FROM TRACED " + where)) {
            while (rs.next()) {
                rs.getString(2);
            }
        }
    }

    /**
     * Joins every file in DIR whose name starts with the trace id and a dot and ends in .xml, so
     * records spread over several numbered files are all searched.
     */
    private static String traceText(String traceId) throws Exception {
        StringBuilder b = new StringBuilder();
        for (File f : DIR.listFiles()) {
            if (f.getName().startsWith(traceId + ".") && f.getName().endsWith(".xml")) {
                b.append(new String(Files.readAllBytes(f.toPath()), "UTF-8"));
            }
        }
        return b.toString();
    }

    /**
     * Collects the trace's result set, which is returned in batches, into one list; a null filter
     * reads all records.
     */
    private static List<Record> records(String traceId, ReadFilter filter) throws Exception {
        List<Record> result = new ArrayList<Record>();
        TraceResultSet rs = SQLTrace.getResultSet(traceId, null, filter, false);
        while (rs.hasNext()) {
            result.addAll(rs.nextRecords());
        }
        return result;
    }

    @Test
    public void statementsRunWithTraceOnLandInTheTraceFile() throws Exception {
        // Statements with A = 1001 before the switch-on and A = 1002 after the switch-off must be
        // missing from the file, which bounds the trace to that window.
        select("WHERE A = 1001");
        assertTrue(SQLTrace.switchOn());
        String traceId = SQLTrace.getStatus().getLastTraceId();
        // The apostrophe checks that the bind value and the doubled quote in the literal reach the
        // XML text unchanged.
        insert(7, "it's");
        select("WHERE B = 'it''s'");
        SQLTrace.switchOff();
        select("WHERE A = 1002");

        String text = traceText(traceId);
        // A record of a native connection holds the statement as sent, each bind parameter in a
        // param element, the calling method, the update count, a duration and a data source id.
        // The file ends with the closing log tag.
        assertTrue(text, text.contains("<msg-clear>INSERT INTO TRACED VALUES (?, ?)</msg-clear>"));
        assertTrue(text, text.contains("<param>7</param>"));
        assertTrue(text, text.contains("<param>it's</param>"));
        assertTrue(text, text.contains("<msg-clear>SELECT * FROM TRACED WHERE B = 'it''s'</msg-clear>"));
        assertTrue(text, text.contains("DirectPreparedStatement.executeUpdate()</location>"));
        assertTrue(text, text.contains("<result>1</result>"));
        assertTrue(text, text.contains("<duration>"));
        assertTrue(text, text.contains("<dbid>"));
        assertTrue(text, text.trim().endsWith("</log>"));
        assertFalse(text, text.contains("A = 1001"));
        assertFalse(text, text.contains("A = 1002"));
    }

    @Test
    public void checkedStatementsAreTracedWithTheirTables() throws Exception {
        // A connection of the Open SQL type checks statements, so its record holds the statement
        // as rewritten, with quoted names and no spaces, plus the tables it uses.
        try (Connection checked = dataSource(OpenSQLDataSource.CONN_TYPE_OPEN_SQL).getConnection()) {
            SQLTrace.switchOn();
            String traceId = SQLTrace.getStatus().getLastTraceId();
            try (PreparedStatement ps = checked.prepareStatement("INSERT INTO TRACED (A, B) VALUES (?, ?)")) {
                ps.setInt(1, 12);
                ps.setString(2, "twelve");
                ps.executeUpdate();
            }
            SQLTrace.switchOff();
            ReadFilter filter = ReadFilter.getInstance();
            // The table filter and the method filter both apply, so the first record found is the
            // INSERT run by executeUpdate.
            filter.setTableNames(new String[] {"TRACED"});
            filter.setMethodName("executeUpdate");
            Record rec = records(traceId, filter).get(0);
            assertEquals("INSERT INTO \"TRACED\" (\"A\",\"B\") VALUES (?,?)", rec.getStatement());
            assertEquals("[12, twelve]", Arrays.toString(rec.getBindParameters()));
            assertEquals("[TRACED]", Arrays.toString(rec.getTableNames()));
        }
    }

    @Test
    public void writtenTraceIsReadBackFilteredAndDeleted() throws Exception {
        SQLTrace.switchOn();
        String traceId = SQLTrace.getStatus().getLastTraceId();
        insert(8, "eight");
        select("WHERE A = 8");
        SQLTrace.switchOff();

        // After the switch-off, the trace must appear among the metadata of all traces.
        boolean listed = false;
        for (TraceMetaData md : SQLTrace.getMetaData()) {
            listed |= md.getTraceId().equals(traceId);
        }
        assertTrue(listed);

        ReadFilter filter = ReadFilter.getInstance();
        // With the statement filter SELECT, exactly one record is found: the query run with A = 8.
        filter.setStatement("SELECT");
        List<Record> selects = records(traceId, filter);
        assertEquals(1, selects.size());
        assertEquals("SELECT * FROM TRACED WHERE A = 8", selects.get(0).getStatement());

        filter.setStatement("INSERT");
        filter.setMethodName("executeUpdate");
        Record insert = records(traceId, filter).get(0);
        assertEquals("[8, eight]", Arrays.toString(insert.getBindParameters()));
        // A fetch by record id must return the same statement and id as the filtered read.
        Record again = SQLTrace.getRecord(traceId, insert.getRecordId(), false);
        assertEquals(insert.getStatement(), again.getStatement());
        assertEquals(insert.getRecordId(), again.getRecordId());

        // Deleting the trace removes it from the metadata along with every file whose name starts
        // with its id, and a later getRecord throws SQLTraceException.
        SQLTrace.deleteTraces(new String[] {traceId});
        for (TraceMetaData md : SQLTrace.getMetaData()) {
            assertFalse(md.getTraceId().equals(traceId));
        }
        for (String name : DIR.list()) {
            assertFalse(name, name.startsWith(traceId));
        }
        try {
            SQLTrace.getRecord(traceId, insert.getRecordId(), false);
            fail("deleted");
        } catch (SQLTraceException e) {
            // no such trace
        }
    }

    @Test
    public void propertiesGiveThePathAndSwitchTheTraceOn() throws Exception {
        File other = new File("target/sqltrace-test-other");
        other.mkdirs();
        try {
            // Properties with active_on_startup true switch the trace on at once and write to the
            // other folder. finally restores DIR with the trace off, so later tests are not
            // affected.
            SQLTraceImpl.setDefaultsFromProperties(traceProperties(other, "true"));
            assertTrue(SQLTrace.isOn());
            insert(13, "thirteen");
            SQLTrace.switchOff();
            // The first file of a trace is named by its id followed by .0.xml.
            File file = new File(other, SQLTrace.getStatus().getLastTraceId() + ".0.xml");
            assertTrue(new String(Files.readAllBytes(file.toPath()), "UTF-8").contains("<param>thirteen</param>"));
        } finally {
            SQLTraceImpl.setDefaultsFromProperties(traceProperties(DIR, "false"));
        }
    }

    @Test
    public void recordsOfTheRunningTraceAreFoundAsTheyAreWritten() throws Exception {
        SQLTrace.switchOn();
        // A second switchOn returns false and keeps the same trace, so the id read next is that of
        // the running trace.
        assertFalse("a second switch on keeps the running trace", SQLTrace.switchOn());
        String traceId = SQLTrace.getStatus().getLastTraceId();
        insert(9, "nine");
        // Records can be read while the trace still runs, right after they are written.
        Record first = records(traceId, null).get(0);
        assertNotNull(SQLTrace.getRecord(traceId, first.getRecordId(), false));
        insert(10, "ten");
        ReadFilter updates = ReadFilter.getInstance();
        updates.setMethodName("executeUpdate");
        List<Record> all = records(traceId, updates);
        // The last executeUpdate record is the second insert. Finding it again by its id shows
        // that the lookup sees records added after the first read.
        Record last = all.get(all.size() - 1);
        assertEquals("[10, ten]", Arrays.toString(last.getBindParameters()));
        assertNotNull("the index of the running trace is renewed",
                SQLTrace.getRecord(traceId, last.getRecordId(), false));

        // deleteAllTraces leaves the files of the running trace in place; off() switches it off
        // after the test.
        SQLTrace.deleteAllTraces();
        assertTrue("the running trace is not deleted", traceText(traceId).length() > 0);
    }

    @Test
    public void stackTraceOnlyForTheMethodsTheFilterNames() throws Exception {
        // The write filter asks for stack traces only for methods matching executeQuery. Switching
        // on with this filter sets the level to USER_DEFINED, and switching off returns it to LOW.
        WriteFilter filter = WriteFilter.getInstance();
        filter.enableStackTrace();
        filter.setMethodPatternForStackTrace("executeQuery");
        assertTrue(SQLTrace.switchOnUserLevel(filter));
        assertEquals(SQLTrace.TraceLevel.USER_DEFINED, SQLTrace.getStatus().getTraceLevel());
        String traceId = SQLTrace.getStatus().getLastTraceId();
        insert(11, "eleven");
        select("WHERE A = 11");
        SQLTrace.switchOff();
        assertEquals(SQLTrace.TraceLevel.LOW, SQLTrace.getStatus().getTraceLevel());

        ReadFilter read = ReadFilter.getInstance();
        read.setMethodName("executeUpdate");
        // The insert's record carries no stack. The query's stack contains this class's select
        // method, which called executeQuery.
        assertNull(records(traceId, read).get(0).getStackTrace());
        read.setMethodName("executeQuery");
        String stack = records(traceId, read).get(0).getStackTrace();
        assertTrue(stack, stack.contains(SQLTraceTest.class.getName() + ".select"));
    }
}
