/*
 * Starts the monitoring servlets in a separate JVM, example.ui.MonitorHost, on a free port with
 * DIR as its working directory. The tests then drive the servlets over HTTP with basic
 * authentication and check each page for what the layer computed: SQL trace control and
 * evaluation, the sync log, the table, catalog and connection monitors, and the data source
 * manager pages. Before the host starts, a sync record for TBUF is written into BC_SYNCLOG of the
 * shared database, so the sync log page has a row to show. A few tests instead drive the trace
 * parser and list classes directly, on small trace files written into folders of their own. The
 * host is started once for the class and stopped after it, so tests share its state.
 */
package com.sap.sql.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.sap.sql.jdbc.direct.DirectConnectionFactory;
import com.sap.sql.jdbc.internal.SAPContext;
import com.sap.sql.setup.SetupManager;
import com.sap.sql.sync.DbTableSyncWriter;
import com.sap.sql.sync.SyncManager;
import com.sap.sql.tablebuffer.BufferSyncRecord;
import com.sap.sql.testutil.JavaDbServer;
import com.sap.sql.ui.trace.lib.SQLTraceFile;
import com.sap.sql.ui.trace.lib.SQLTraceList;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.ServerSocket;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.util.Base64;
import java.util.Properties;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The monitoring servlets in their host (example.ui.MonitorHost, a VM of its own with the working
 * directory target/ui-host), over HTTP: each page shows what the layer computed.
 */
public class MonitorServletsTest {
    /**
     * Working directory of the host. Files it writes there, such as host.log, systems.properties,
     * the jndi folder and log/sqltrace, are checked under it.
     */
    private static final File DIR = new File("target/ui-host");
    private static Process host;
    /**
     * Base URL of the host, built from the port chosen in startHost.
     */
    private static String base;

    @BeforeClass
    public static void startHost() throws Exception {
        // BC_SYNCLOG with a record of the sync writer, written through a native SQL connection
        SetupManager.setupAll(); // the layer's start in this VM
        // Creates BC_SYNCLOG again, with a timestamp key, a VM id and a BLOB column.
        try (Connection con = JavaDbServer.connect("monitordb")) {
            JavaDbServer.executeQuietly(con, "DROP TABLE BC_SYNCLOG");
            con.createStatement().execute(
                "CREATE TABLE BC_SYNCLOG (TIMESTMP BIGINT NOT NULL PRIMARY KEY, VMID INT NOT NULL, NOTEBOOK BLOB)");
            // The sender is registered only while the record is written, and it is deregistered
            // after the flush.
            SyncManager.getInstance().registerSender("TABLEBUFFER?UITEST");
            Properties props = new Properties();
            props.setProperty("opensql.unsupported.database", "JAVADB");
            // The sync writer takes a connection of the layer, so the raw connection is wrapped as
            // a direct pooled connection with the database given as JAVADB.
            DbTableSyncWriter writer = new DbTableSyncWriter(
                    DirectConnectionFactory.createDirectPooledConnection(con, props).getConnection(), null);
            writer.syncRequest("TABLEBUFFER?UITEST", BufferSyncRecord.writeRemoveSyncRecord("TBUF"));
            // flushRequests writes the queued request, so the row exists before the host reads
            // BC_SYNCLOG.
            writer.flushRequests();
            SyncManager.getInstance().deregisterSender("TABLEBUFFER?UITEST");
        }
        delete(DIR);
        DIR.mkdirs();
        int port;
        // Binding port 0 lets the system pick a free port. The socket is closed again, and the
        // port number is handed to the host.
        try (ServerSocket s = new ServerSocket(0)) {
            port = s.getLocalPort();
        }
        base = "http://localhost:" + port;
        // The host runs on the same Java installation and class path. It gets the port, the
        // database URL and the web application folder as arguments, and all its output goes to
        // host.log in DIR.
        host = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/java").getPath(),
                "-cp", System.getProperty("java.class.path"), "example.ui.MonitorHost", String.valueOf(port),
                JavaDbServer.url("monitordb"), new File("008_ui/src/main/webapp").getAbsolutePath())
                .directory(DIR).redirectErrorStream(true).redirectOutput(new File(DIR, "host.log")).start();
        // Polls the root URL every 100 ms until any HTTP response arrives. It gives up after 600
        // sleeps, about a minute, or as soon as the process has ended, and points to host.log.
        for (int i = 0; ; i++) {
            try {
                ((HttpURLConnection) new URL(base + "/").openConnection()).getResponseCode();
                break;
            } catch (java.io.IOException e) {
                if (i == 600 || !host.isAlive()) {
                    throw new IllegalStateException("host did not start, see " + new File(DIR, "host.log"));
                }
                Thread.sleep(100);
            }
        }
    }

    @AfterClass
    public static void stopHost() throws Exception {
        // host is still null if startHost failed before the process was started; waitFor blocks
        // until the process has ended.
        if (host != null) {
            host.destroy();
            host.waitFor();
        }
    }

    /**
     * Deletes depth first. listFiles returns null for a plain or missing file, which ends the
     * recursion, and failed deletes are ignored.
     */
    private static void delete(File f) {
        File[] files = f.listFiles();
        for (int i = 0; files != null && i < files.length; i++) {
            delete(files[i]);
        }
        f.delete();
    }

    /**
     * Sends basic authentication with the user name as both name and password, requires status 200
     * and returns the whole body.
     */
    private static byte[] getBytes(String user, String path) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(base + path).openConnection();
        c.setRequestProperty("Authorization",
                "Basic " + Base64.getEncoder().encodeToString((user + ":" + user).getBytes(StandardCharsets.UTF_8)));
        assertEquals(path, 200, c.getResponseCode());
        try (InputStream in = c.getInputStream()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            in.transferTo(out);
            return out.toByteArray();
        }
    }

    private static String get(String path) throws Exception {
        // Decoded as ISO-8859-1, so each byte becomes exactly one character and the regular
        // expressions apply whatever the page's encoding.
        return new String(getBytes("admin", path), StandardCharsets.ISO_8859_1);
    }

    /**
     * Returns group 1 of the first match and fails with the whole page in the message if there is
     * none.
     */
    private static String find(String regex, String page) {
        Matcher m = Pattern.compile(regex).matcher(page);
        assertTrue(regex + " not in\n" + page, m.find());
        return m.group(1);
    }

    private static final String TRACE = "/servlet/SQLTraceCtrl";
    /** SyncLogServlet's query as the Open SQL layer sends it to the database */
    private static final String SQL = "SELECT \"TIMESTMP\",\"VMID\",\"NOTEBOOK\" FROM \"BC_SYNCLOG\"";

    @Test
    public void traceViewer() throws Exception {
        // Switches the trace on for all servers, with stack traces for executeQuery and a
        // threshold of 0. The status row of server0 yields the trace id.
        String status = get(TRACE + "?btnINDEX_ALLON=On&isStackTrace=true&methodPattern=executeQuery&stacktraceTreshold=0");
        assertTrue(status, status.contains("<td class=\"status\">on</td>"));
        String traceId = find("<td>server0</td>\\s*<td class=\"status\">on</td>\\s*<td>(\\d+)</td>\\s*<td>yes</td>", status);
        get("/servlet/SyncLogServlet"); // a statement through the layer
        // The sync log page before this runs one statement through the layer, and this switches
        // the trace off.
        assertTrue(get(TRACE + "?btnINDEX_ALLOFF=Off").contains("<td class=\"status\">off</td>"));

        // Pages address a trace globally as the trace id, a question mark and the server name,
        // which is URL-encoded when passed as a parameter.
        String globalId = traceId + "?server0";
        assertTrue(get(TRACE + "?btnINDEX_EVALUATE=Evaluate").contains("value=\"" + globalId + "\""));
        String gid = URLEncoder.encode(globalId, "UTF-8");
        assertTrue(get(TRACE + "?btnEVALOVERVIEW_EVALUATE=Evaluate&globalTraceId=" + gid).contains("name=\"minduration\""));
        // With a minimum duration of 100000000 no record row is shown, while the unfiltered list
        // includes the sync log query.
        assertFalse(get(TRACE + "?btnFILTER_EVALUATE=Show&minduration=100000000&globalTraceId=" + gid).contains("class=\"record\""));
        String records = get(TRACE + "?btnFILTER_EVALUATE=Show&globalTraceId=" + gid);
        // The detail link comes from the row in which the link cell is followed by two other cells
        // and then a cell holding exactly the SQL.
        String link = find("href=\"/servlet/SQLTraceCtrl\\?(action=showdetail[^\"]*)\">[^<]*</a></td>(?:\\s*<td>[^<]*</td>){2}"
                + "\\s*<td>" + Pattern.quote(SQL) + "</td>", records);
        // Links in the page escape & as &amp;, which is undone before the link is requested.
        String detail = get(TRACE + "?" + link.replace("&amp;", "&"));
        assertTrue(detail, detail.contains("<tr><th>Statement</th><td>" + SQL + "</td></tr>"));
        assertTrue(detail, detail.contains("<tr><th>Backtrace information</th>"));

        // The download is a zip whose first entry is named by the trace id, an underscore and the
        // server name plus .xml, and it holds the trace text.
        ZipInputStream zip = new ZipInputStream(new java.io.ByteArrayInputStream(
                getBytes("admin", TRACE + "?btnEVALDELOVERVIEW_DOWNLOAD=Download&globalTraceIds=" + gid)));
        ZipEntry entry = zip.getNextEntry();
        assertEquals(traceId + "_server0.xml", entry.getName());
        assertTrue(new String(zip.readAllBytes(), StandardCharsets.UTF_8).contains("BC_SYNCLOG"));
        assertTrue(get(TRACE + "?action=getCommentedDtd").contains("<!ELEMENT record"));

        // Confirming a delete without ids lists the inactive traces, this one included. With the
        // id given, the trace disappears from the page and its file under log/sqltrace is removed.
        String none = get(TRACE + "?btnCHECKDELETE_YES=Yes");
        assertTrue(none, none.contains("<h1>SQL Trace: inactive traces</h1>") && none.contains(globalId));
        assertFalse(get(TRACE + "?btnCHECKDELETE_YES=Yes&globalTraceIds=" + gid).contains(globalId));
        assertFalse(new File(DIR, "log/sqltrace/" + traceId + ".0.xml").exists());
        get(TRACE + "?btnINDEX_ALLON=On");
        get("/servlet/SyncLogServlet");
        get(TRACE + "?btnINDEX_ALLOFF=Off");
        // A second short trace is recorded first, so the administrate page lists a trace id, and
        // deleting all traces leaves none listed.
        assertTrue(get(TRACE + "?btnINDEX_DELETE=Administrate").contains("class=\"traceid\""));
        assertFalse(get(TRACE + "?btnCHECKDELETEALL_YES=Yes").contains("class=\"traceid\""));
    }

    @Test
    public void aTraceEndingInNextCallsGivesEachRecordOnce() throws Exception {
        File dir = new File("target/ui-trace-parser");
        delete(dir);
        dir.mkdirs();
        // Each record has an id, thread, statement, start time, duration, data source id and
        // calling location. The second record is a next() call on a result set.
        String record = "  <record>\n    <id>%d</id>\n    <thread>t</thread>\n    <msg-clear>%s</msg-clear>\n"
                + "    <starttime>%d</starttime>\n    <duration>1</duration>\n    <dbid>DS?app</dbid>\n    <location>%s</location>\n  </record>\n";
        java.nio.file.Files.write(new File(dir, "20240101120000000.0.xml").toPath(), ("<?xml version=\"1.0\"?>\n\n<log>\n"
                + String.format(record, 1, "SELECT A FROM T", 1704110400000L, "com.sap.sql.jdbc.direct.DirectStatement.executeQuery(String sql)")
                + String.format(record, 2, "next()", 1704110400001L, "com.sap.sql.jdbc.direct.DirectResultSet.next()")
                + "</log>\n").getBytes(StandardCharsets.UTF_8));
        com.sap.sql.ui.trace.lib.SQLTraceParser parser = new com.sap.sql.ui.trace.lib.SQLTraceParser(dir.getPath(), "20240101120000000", false);
        // The query record comes first, then the next() call as a NextRecord, then null at the
        // end, so each record is returned once.
        assertEquals("SELECT A FROM T", parser.nextTraceRecord().getStatement());
        assertTrue(parser.nextTraceRecord() instanceof com.sap.sql.ui.trace.lib.NextRecord);
        assertEquals(null, parser.nextTraceRecord());
    }

    /** A folder that holds only a closed trace 20240101120000000 of n records with the ids 1 to n */
    private static File trace(String dir, int n) throws Exception {
        File d = new File(dir);
        delete(d);
        d.mkdirs();
        StringBuilder b = new StringBuilder("<?xml version=\"1.0\"?>\n\n<log>\n");
        // Record ids run from 1 to n and start times rise by one per record. All records share the
        // same statement and location.
        for (int i = 1; i <= n; i++) {
            b.append("  <record>\n    <id>" + i + "</id>\n    <thread>t</thread>\n    <msg-clear>SELECT A FROM T</msg-clear>\n"
                    + "    <starttime>" + (1704110400000L + i) + "</starttime>\n    <duration>1</duration>\n    <dbid>DS?app</dbid>\n"
                    + "    <location>com.sap.sql.jdbc.direct.DirectStatement.executeQuery(String sql)</location>\n  </record>\n");
        }
        java.nio.file.Files.write(new File(d, "20240101120000000.0.xml").toPath(), b.append("</log>\n").toString().getBytes(StandardCharsets.UTF_8));
        return d;
    }

    @Test
    public void aTraceFileHasAnIndexOnlyOnceItIsMade() throws Exception {
        SQLTraceFile file = new SQLTraceFile(new File(trace("target/ui-trace-index", 2), "20240101120000000.0.xml"));
        assertFalse(file.hasIndex());
        // Looking up record 1 builds the index. fromLine 4 is the line of its record element,
        // after the XML declaration, the blank line and the log tag.
        assertEquals(4, file.getIndexData("1").fromLine); // made by the look-up
        assertTrue(file.hasIndex());
    }

    @Test
    public void listPagesLeaveNoTraceFileOpen() throws Exception {
        String dir = trace("target/ui-trace-pages", 3).getPath();
        // Counting open file descriptors needs the Unix variant of the operating system MX bean.
        com.sun.management.UnixOperatingSystemMXBean os =
                (com.sun.management.UnixOperatingSystemMXBean) java.lang.management.ManagementFactory.getOperatingSystemMXBean();
        long open = os.getOpenFileDescriptorCount();
        // Twenty rounds of two list reads each, 40 reads in all. Fewer than 10 extra open
        // descriptors at the end means the reads do not each leave their file open.
        for (int i = 0; i < 20; i++) {
            // A page size of 1 gives one record per page. The page after record 2 holds record 3,
            // whose id becomes lastRecordGuid.
            assertEquals(1, new SQLTraceList(1, "20240101120000000", dir).getList().nrRecs);
            assertEquals("3", new SQLTraceList(1, "20240101120000000", dir).getList("2", 1704110400002L).lastRecordGuid);
        }
        assertTrue(os.getOpenFileDescriptorCount() - open + " more open", os.getOpenFileDescriptorCount() < open + 10);
    }

    @Test
    public void aPageAfterARecordNotInTheTraceIsNone() throws Exception {
        String dir = trace("target/ui-trace-missing", 3).getPath();
        // The page after record 9, in a trace of only 3 records, is null.
        assertEquals(null, new SQLTraceList(5, "20240101120000000", dir).getList("9", 1704110400002L));
    }

    @Test
    public void anEmptyPageAfterAFullOneEndsTheTrace() throws Exception {
        // Page size 2 on a trace of 2 records: the first page is full and not finished, and the
        // next page is empty and marks the trace finished.
        SQLTraceList list = new SQLTraceList(2, "20240101120000000", trace("target/ui-trace-end", 2).getPath());
        SQLTraceList.PartialTraceList page = list.getList();
        assertFalse(page.isTraceFinished);
        page = list.getList(page.lastRecordGuid, page.lastRecordTs);
        assertEquals(0, page.nrRecs);
        assertTrue(page.isTraceFinished);
    }

    @Test
    public void theRoleIsChecked() throws Exception {
        // User guest gets status 200 but an authorization message, while a request without
        // credentials gets 401.
        String page = new String(getBytes("guest", TRACE + "?btnINDEX_REFRESH=Refresh"), StandardCharsets.ISO_8859_1);
        assertTrue(page, page.contains("Not authorized to access SQLTrace."));
        assertEquals(401, ((HttpURLConnection) new URL(base + TRACE).openConnection()).getResponseCode());
    }

    @Test
    public void aFailingCommandShowsTheErrorPage() throws Exception {
        // A show-detail request without a guid parameter leads to the error page carrying that
        // message.
        String page = get(TRACE + "?action=showdetail&globalTraceId=1%3Fserver0");
        assertTrue(page, page.contains("<h1>SQL Trace: error</h1>"));
        assertTrue(page, page.contains("Parameter \"guid\" is null"));
    }

    @Test
    public void syncLog() throws Exception {
        String page = get("/servlet/SyncLogServlet");
        // Captures the row of the UITEST sender: its name, a numeric cell and a text cell, which
        // names TBUF from the record written in startHost.
        String row = find("(<td class=\"data1\">TABLEBUFFER\\?UITEST</td>\\s*<td align=\"right\" class=\"data1\">\\d+</td>\\s*"
                + "<td class=\"data1\">[^<]*</td>)", page);
        assertTrue(row, row.contains("TBUF"));
    }

    @Test
    public void syncLogAfterFailingReads() throws Exception {
        try (Connection con = JavaDbServer.connect("monitordb")) {
            // With the table renamed, every read of the sync log fails. Eleven requests must each
            // show the error page, and after the table is renamed back, syncLog finds the row
            // again.
            con.createStatement().execute("RENAME TABLE BC_SYNCLOG TO BC_SYNCLOG_AWAY");
            try {
                for (int i = 0; i < 11; i++) { // one more than BC_UME's pool holds
                    assertTrue(get("/servlet/SyncLogServlet").contains("<p>Exception 2 occurred</p>"));
                }
            } finally {
                con.createStatement().execute("RENAME TABLE BC_SYNCLOG_AWAY TO BC_SYNCLOG");
            }
        }
        syncLog();
    }

    @Test
    public void bufferMonitor() throws Exception {
        get("/servlet/SyncLogServlet"); // BC_UME's pooled connection holds its table buffer
        String overview = get("/servlet/BufferMonitorServlet?btnINDEX_REFRESH=Refresh");
        // Takes the query string of a buffer whose row shows true and a number. The detail, object
        // list and reset pages are then requested for that buffer.
        String query = find("href=\"/servlet/BufferMonitorServlet\\?action=showdetail&amp;(reqBufferId=[^\"]*)\">[^<]+</a></td>\\s*"
                + "<td>true</td><td>[0-9,.]+</td>", overview).replace("&amp;", "&");
        String detail = get("/servlet/BufferMonitorServlet?action=showdetail&" + query);
        assertTrue(detail, detail.contains("<th>Startup Date</th>"));
        String objects = get("/servlet/BufferMonitorServlet?btnSHOWDETAIL_SHOW_OBJECTS=Show&" + query);
        assertTrue(objects, objects.contains("No objects in the buffer."));
        String reset = get("/servlet/BufferMonitorServlet?btnSHOWDETAIL_RESET_BUFFER=Reset&reqObjectRemove=&" + query);
        assertTrue(reset, reset.contains("<tr class=\"buffer\"><td>true</td>"));
    }

    @Test
    public void catalogBufferMonitor() throws Exception {
        get("/servlet/SyncLogServlet"); // reads BC_SYNCLOG's definition into BC_UME's catalog buffer
        String c = "/servlet/CatalogBufferMonitorServlet?";
        // Takes the buffer id ending in catalog.xml together with reqNode=server0 and appends & so
        // that further parameters can follow.
        String query = find("href=\"/servlet/CatalogBufferMonitorServlet\\?action=btnSHOW_ONE_BUFFER&amp;(reqBufferId=[^\"]*catalog.xml"
                + "&amp;reqNode=server0)\">", get(c + "btnGET_OVERVIEW=Refresh")).replace("&amp;", "&") + "&";
        assertTrue(get(c + "btnGET_TABLE_EXISTENCE=Existence&reqTableExistence=BC_SYNCLOG&" + query)
                .contains("BC_SYNCLOG existence: true"));
        // The table list shows BC_SYNCLOG followed by the cells 3 and 1. The column page lists
        // NOTEBOOK as column 3 with JDBC type 2004, BLOB.
        assertTrue(get(c + "btnGET_ALL_TABLE_OBJECTS=Tables&" + query).matches("(?s).*BC_SYNCLOG</a></td><td>3</td><td>1</td>.*"));
        assertTrue(get(c + "btnGET_TABLE_OBJECT=Table&reqTableShow=BC_SYNCLOG&" + query).contains("BC_SYNCLOG</a></td><td>3</td>"));
        String columns = get(c + "btnSHOW_COLUMNS=Columns&reqTableColumns=BC_SYNCLOG&" + query);
        assertTrue(columns, columns.contains("<td>NOTEBOOK</td><td>3</td><td>false</td><td>0</td><td>2004</td><td>BLOB</td>"));
        // After the invalidation the three counts read 1000, 0, 1000 and the existence check
        // reports false. Once the sync log page has read the table again they read 1000, 1, 999,
        // and resetting all buffers brings back 1000, 0, 1000.
        String invalidated = get(c + "btnINVALIDATE_TABLE=Invalidate&reqTableInvalidate=BC_SYNCLOG&" + query);
        assertTrue(invalidated, invalidated.contains("<td>1000</td><td>0</td><td>1000</td>"));
        assertTrue(get(c + "btnGET_TABLE_EXISTENCE=Existence&reqTableExistence=BC_SYNCLOG&" + query)
                .contains("BC_SYNCLOG existence: false"));
        get("/servlet/SyncLogServlet");
        assertTrue(get(c + "btnSHOW_ONE_BUFFER=Show&" + query).contains("<td>1000</td><td>1</td><td>999</td>"));
        assertTrue(get(c + "btnRESET_ALL_BUFFER=Reset").contains("<td>1000</td><td>0</td><td>1000</td>"));
    }

    @Test
    public void catalogBufferOfANodeWithoutBufferShowsNoEarlierRow() throws Exception {
        get("/servlet/SyncLogServlet");
        String c = "/servlet/CatalogBufferMonitorServlet?";
        String buffer = find("href=\"/servlet/CatalogBufferMonitorServlet\\?action=btnSHOW_ONE_BUFFER&amp;(reqBufferId=[^\"]*catalog.xml)"
                + "&amp;reqNode=server0\">", get(c + "btnGET_OVERVIEW=Refresh")).replace("&amp;", "&");
        assertTrue(get(c + "btnGET_TABLE_EXISTENCE=Existence&reqTableExistence=BC_SYNCLOG&reqNode=server0&" + buffer)
                .contains("<td>1000</td>"));
        // For node server9, which has no such buffer, neither the existence page nor the buffer
        // page shows a row or an existence result.
        String other = get(c + "btnGET_TABLE_EXISTENCE=Existence&reqTableExistence=BC_SYNCLOG&reqNode=server9&" + buffer);
        assertFalse(other, other.contains("<td>1000</td>") || other.contains("existence:"));
        get(c + "btnSHOW_ONE_BUFFER=Show&reqNode=server0&" + buffer);
        other = get(c + "btnSHOW_ONE_BUFFER=Show&reqNode=server9&" + buffer);
        assertFalse(other, other.contains("<td>1000</td>"));
    }

    @Test
    public void connectionMonitor() throws Exception {
        get("/servlet/SyncLogServlet");
        String m = "/servlet/ConnectionMonitorServlet?view=";
        // The node list links data source BC_UME under server0. Its page lists a connection of
        // user app and a link to the statement pool, whose page shows the open statements.
        String nodes = get(m + "nodes");
        assertTrue(nodes, nodes.contains("view=datasource&amp;node=server0&amp;ds=BC_UME\">BC_UME</a>"));
        String connections = get(m + "datasource&node=server0&ds=BC_UME");
        String pool = find("href=\"/servlet/ConnectionMonitorServlet\\?view=(stmtpool[^\"]*)\">", connections);
        assertTrue(connections, connections.contains("<td class=\"data1\">app</td>"));
        assertTrue(get(m + pool.replace("&amp;", "&")).contains("<h2>Open Statements</h2>"));
    }

    @Test
    public void dataSourceManagerPages() throws Exception {
        // The drivers page lists JAVADB. Changing its driver class shows on the page and is saved
        // in systems.properties in the host's working directory.
        String drivers = get("/internal/index.jsp");
        assertTrue(drivers, drivers.contains("<tr class=\"driver\"><td>JAVADB</td>"));
        assertTrue(get("/internal/changeDrivers.jsp?JAVADB=org.apache.derby.jdbc.ClientDriver").contains("The drivers are changed."));
        assertTrue(get("/internal/index.jsp").contains("name=\"JAVADB\" value=\"org.apache.derby.jdbc.ClientDriver\""));
        assertTrue(new String(java.nio.file.Files.readAllBytes(new File(DIR, "systems.properties").toPath()))
                .contains("driver.JAVADB=org.apache.derby.jdbc.ClientDriver"));
    }

    @Test
    public void aSystemThroughThePages() throws Exception {
        // System UITEST starts with an empty URL. After it is changed, the index links it and the
        // system page shows the new URL.
        assertTrue(get("/internal/system.jsp?System=UITEST&Vendor=JAVADB").contains("name=\"Url\" value=\"\""));
        String url = JavaDbServer.url("monitordb");
        assertTrue(get("/internal/changeSystem.jsp?System=UITEST&Vendor=JAVADB&Classname=org.apache.derby.jdbc.ClientDriver&Url="
                + URLEncoder.encode(url, "UTF-8") + "&User=app&Password=app").contains("is changed"));
        assertTrue(get("/internal/index.jsp").contains("<a href=\"system.jsp?System=UITEST\">UITEST</a>"));
        assertTrue(get("/internal/system.jsp?System=UITEST").contains("name=\"Url\" value=\"" + url + "\""));
        // The change also binds a native data source under jndi in DIR. Looking it up from this VM
        // gives a connection that sees BC_SYNCLOG in schema APP.
        try (Connection con = ((javax.sql.DataSource) new SAPContext(new File(DIR, "jndi")).lookup("jdbc/native/UITEST")).getConnection()) {
            assertTrue(con.getMetaData().getTables(null, "APP", "BC_SYNCLOG", null).next());
        }
        get("/internal/changeTestSystems.jsp?JAVADB=UITEST");
        // The JAVADB test system is now UITEST. Deleting the system removes it from the index
        // along with its jndi entry.
        assertTrue(get("/internal/index.jsp").contains("name=\"JAVADB\" value=\"UITEST\""));
        get("/internal/deleteSystem.jsp?System=UITEST");
        assertFalse(get("/internal/index.jsp").contains("System=UITEST"));
        assertFalse(new File(DIR, "jndi/jdbc/native/UITEST").exists());
    }
}
