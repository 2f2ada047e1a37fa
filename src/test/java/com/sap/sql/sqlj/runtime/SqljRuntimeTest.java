/*
 * Runs the embedded-SQL runtime on Java DB with hand-written code in the form the translator
 * emits: a connection context, a named and a positional iterator, a data-source context found
 * through a fake JNDI, and a holder that preprepares each statement text on first use. Each clause
 * method copies its host values, locks the execution context, registers the preprepared statement,
 * binds parameters, executes, and releases the statement in a finally block; results come back as
 * update counts, iterators or values fetched into host variables. The tests drive these clauses
 * for update counts and warnings, iterators and max rows, batching, transactions, casts of JDBC
 * result sets, NULL handling and refused connections or statements. Each test starts from an empty
 * SQLJ_EMP table and a fresh checked context.
 */
package com.sap.sql.sqlj.runtime;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.sap.sql.BatchExecutionContext;
import com.sap.sql.connect.OpenSQLDataSource;
import com.sap.sql.sqlj.common.runtime.RTResultSetFactory;
import com.sap.sql.sqlj.runtime.profile.ref.RTStatementJDBCBase;
import com.sap.sql.sqlj.runtime.profile.ref.RTStatementJDBCPrepared;
import com.sap.sql.sqlj.runtime.ref.DataSourceContextImpl;
import com.sap.sql.sqlj.runtime.ref.ResultSetIterImpl;
import com.sap.sql.sqlj.runtime.ref.UrlContextImpl;
import com.sap.sql.testutil.JavaDbServer;

import java.io.File;
import java.lang.reflect.Proxy;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;

import javax.naming.Context;
import javax.naming.NameNotFoundException;
import javax.naming.NamingException;
import javax.naming.spi.InitialContextFactory;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import sqlj.runtime.ConnectionContext;
import sqlj.runtime.ExecutionContext;
import sqlj.runtime.NamedIterator;
import sqlj.runtime.PositionedIterator;
import sqlj.runtime.SQLNullException;
import sqlj.runtime.profile.RTResultSet;

/**
 * The embedded-SQL runtime on Java DB through an Open SQL (type 1) connection, driven by code
 * written the way the translator writes it (codegen's ContextDecl, NameBindCursor, PosBindCursor,
 * StatementsDecl, ExecStmt, SelectIntoStmt, CastStmt).
 */
public class SqljRuntimeTest {

    // ---- the declarations: #sql context Ctx; #sql iterator EmpIter (int id, String name, Integer sal);
    // ---- #sql iterator PosIter (String, int);

    public static class Ctx extends UrlContextImpl implements ConnectionContext {
        /**
         * The context refuses a native connection and closes it, as
         * nativeConnectionIsRefusedAndClosed checks.
         */
        public Ctx(Connection conn) throws SQLException {
            super(null, conn);
        }
    }

    public static class EmpIter extends ResultSetIterImpl implements NamedIterator {
        /**
         * Column positions are looked up by name once in the constructor, so the accessors do not
         * depend on the column order of the SELECT.
         */
        private int idNdx;
        private int nameNdx;
        private int salNdx;

        public EmpIter(RTResultSet resultSet) throws SQLException {
            super(resultSet);
            idNdx = findColumn("id");
            nameNdx = findColumn("name");
            salNdx = findColumn("sal");
        }

        public int id() throws SQLException {
            // getIntNoNull serves a primitive int, which cannot hold SQL NULL; salaryOf shows it
            // throwing SQLNullException for a NULL salary.
            return resultSet.getIntNoNull(idNdx);
        }

        public String name() throws SQLException {
            return resultSet.getString(nameNdx);
        }

        public Integer sal() throws SQLException {
            // The wrapper form returns null for a NULL salary, as in the row of Cid.
            return resultSet.getIntWrapper(salNdx);
        }
    }

    public static class PosIter extends ResultSetIterImpl implements PositionedIterator {
        public PosIter(RTResultSet resultSet) throws SQLException {
            // The iterator declares two columns, so a result set with another column count is
            // refused, and the cast result is closed, as resultSetCastToAPositionalIterator
            // checks.
            super(resultSet, 2);
        }

        public String getCol1() throws SQLException {
            return resultSet.getString(1);
        }

        public int getCol2() throws SQLException {
            return resultSet.getIntNoNull(2);
        }
    }

    // #sql context DsCtx with (dataSource = "jdbc/sqljrt");
    public static class DsCtx extends DataSourceContextImpl implements ConnectionContext {
        public static final String dataSource = "jdbc/sqljrt";

        public DsCtx() throws SQLException {
            super(null, dataSource);
        }
    }

    /** The JNDI of the host: the names in NAMES. */
    public static class Jndi implements InitialContextFactory {
        /**
         * Static and shared by every lookup; the test that fills it clears it again, so later
         * lookups fail.
         */
        static final Map<String, Object> NAMES = new HashMap<String, Object>();

        public Context getInitialContext(Hashtable<?, ?> environment) {
            // A dynamic proxy stands in for the JNDI context: a lookup of a name in NAMES returns
            // its object, and every other call, or a lookup of an unknown name, throws
            // NameNotFoundException with the method name as message.
            return (Context) Proxy.newProxyInstance(Context.class.getClassLoader(), new Class<?>[] { Context.class },
                (proxy, method, args) -> {
                    if (method.getName().equals("lookup") && NAMES.containsKey(args[0])) {
                        return NAMES.get(args[0]);
                    }
                    throw new NameNotFoundException(method.getName());
                });
        }
    }

    /** The statements of the unit, prepared on first use (StatementsDecl). */
    static class Emp_SJStatements {
        /**
         * Indexed by statement number 0 to 4 in getSqlStatement; statement 4 is expected to fail
         * the check, as clauseFailingTheCheckIsRefused shows.
         */
        private static String[] stmtText = {
            "INSERT INTO SQLJ_EMP (ID, NAME, SAL) VALUES (?, ?, ?)",
            "UPDATE SQLJ_EMP SET SAL = ? WHERE SAL < ?",
            "SELECT ID, NAME, SAL FROM SQLJ_EMP WHERE ID >= ? ORDER BY ID",
            "SELECT NAME, SAL FROM SQLJ_EMP WHERE ID = ?",
            "SELECT ID, BONUS FROM SQLJ_EMP" };
        /**
         * One cached preprepared statement per text, null until first use; being static, the cache
         * is shared by all contexts and all tests.
         */
        private static Object[] sqlStatement = { null, null, null, null, null };
        private static int[] sourceLine = { 10, 11, 12, 13, 14 };
        public static final String source = "Emp.sqlj";
        public static final long timestamp = 1700000000000l;

        public static Object getSqlStatement(ConnectionContext context, int stmtNum) throws SQLException {
            synchronized (sqlStatement) {
                if (sqlStatement[stmtNum] == null) {
                    // The context of the first caller preprepares the statement; later calls with
                    // any context get the cached object. When preprepare throws, the slot stays
                    // null and the next call tries again.
                    sqlStatement[stmtNum] = com.sap.sql.sqlj.common.runtime.StatementAnalyzer.preprepareStatement(
                        context, stmtText[stmtNum], source, sourceLine[stmtNum], timestamp);
                }
            }
            return sqlStatement[stmtNum];
        }
    }

    // ---- the executable clauses (ExecStmt and its subclasses)

    /** #sql [ctx, ec] { INSERT INTO SQLJ_EMP (ID, NAME, SAL) VALUES (:id, :name, :sal) }; */
    static int insert(ConnectionContext ctx, ExecutionContext ec, int id, String name, Integer sal) throws SQLException {
        {
            int __sJT_parm1 = id;
            String __sJT_parm2 = name;
            Integer __sJT_parm3 = sal;
            sqlj.runtime.ConnectionContext __sJT_connCtx = ctx;
            sqlj.runtime.ExecutionContext __sJT_execCtx = ec;
            // Locking the execution context keeps register, execute and release together when
            // other threads use the same context.
            synchronized (__sJT_execCtx) {
                sqlj.runtime.profile.RTStatement __sJT_stmt = __sJT_execCtx.registerStatement(
                    com.sap.sql.sqlj.common.runtime.ConnectionContextFactory.createFakeContext(__sJT_connCtx,
                        Emp_SJStatements.getSqlStatement(ctx, 0)), null, 0);
                try {
                    __sJT_stmt.setInt(1, __sJT_parm1);
                    __sJT_stmt.setString(2, __sJT_parm2);
                    // setIntWrapper takes a null Integer, which stores NULL, as the third row of
                    // insertThree does.
                    __sJT_stmt.setIntWrapper(3, __sJT_parm3);
                    __sJT_execCtx.executeUpdate();
                } finally {
                    // Released in finally so the execution context is free for its next statement
                    // even when execution fails.
                    __sJT_execCtx.releaseStatement();
                }
            }
        }
        // With a BatchExecutionContext the count is NEW_BATCH_COUNT or ADD_BATCH_COUNT instead of
        // a row count, as batchOfInsertsRunsOnExecuteBatch checks.
        return ec.getUpdateCount();
    }

    /** #sql [ctx] { UPDATE SQLJ_EMP SET SAL = :sal WHERE SAL < :limit }; */
    static int raise(ConnectionContext ctx, int sal, int limit) throws SQLException {
        {
            int __sJT_parm1 = sal;
            int __sJT_parm2 = limit;
            sqlj.runtime.ConnectionContext __sJT_connCtx = ctx;
            // No execution context is given, so the default one of the connection context is used,
            // and the update count is read back from that same object.
            sqlj.runtime.ExecutionContext __sJT_execCtx = __sJT_connCtx.getExecutionContext();
            synchronized (__sJT_execCtx) {
                sqlj.runtime.profile.RTStatement __sJT_stmt = __sJT_execCtx.registerStatement(
                    com.sap.sql.sqlj.common.runtime.ConnectionContextFactory.createFakeContext(__sJT_connCtx,
                        Emp_SJStatements.getSqlStatement(ctx, 1)), null, 0);
                try {
                    __sJT_stmt.setInt(1, __sJT_parm1);
                    __sJT_stmt.setInt(2, __sJT_parm2);
                    __sJT_execCtx.executeUpdate();
                } finally {
                    __sJT_execCtx.releaseStatement();
                }
            }
        }
        return ctx.getExecutionContext().getUpdateCount();
    }

    /** #sql [ctx, ec] it = { SELECT ID, NAME, SAL FROM SQLJ_EMP WHERE ID >= :min ORDER BY ID }; */
    static EmpIter select(ConnectionContext ctx, ExecutionContext ec, int min) throws SQLException {
        // Assigned inside the try; when executeQuery throws, the statement is released and the
        // exception propagates, so it is never returned unassigned.
        EmpIter it;
        {
            int __sJT_parm1 = min;
            sqlj.runtime.ConnectionContext __sJT_connCtx = ctx;
            sqlj.runtime.ExecutionContext __sJT_execCtx = ec;
            synchronized (__sJT_execCtx) {
                sqlj.runtime.profile.RTStatement __sJT_stmt = __sJT_execCtx.registerStatement(
                    com.sap.sql.sqlj.common.runtime.ConnectionContextFactory.createFakeContext(__sJT_connCtx,
                        Emp_SJStatements.getSqlStatement(ctx, 2)), null, 0);
                try {
                    __sJT_stmt.setInt(1, __sJT_parm1);
                    sqlj.runtime.profile.RTResultSet __sJT_result = __sJT_execCtx.executeQuery();
                    // The iterator keeps the result set, which stays usable after the statement is
                    // released below.
                    it = new EmpIter(__sJT_result);
                } finally {
                    __sJT_execCtx.releaseStatement();
                }
            }
        }
        return it;
    }

    /** #sql [ctx] { SELECT NAME, SAL INTO :name, :sal FROM SQLJ_EMP WHERE ID = :id }; sal an int */
    static int salaryOf(ConnectionContext ctx, int id) throws SQLException {
        String name;
        int sal;
        {
            // Held outside the locked block so the rows are read after the statement has been
            // released.
            sqlj.runtime.profile.RTResultSet __sJT_rtRs;
            int __sJT_parm1 = id;
            sqlj.runtime.ConnectionContext __sJT_connCtx = ctx;
            sqlj.runtime.ExecutionContext __sJT_execCtx = __sJT_connCtx.getExecutionContext();
            synchronized (__sJT_execCtx) {
                sqlj.runtime.profile.RTStatement __sJT_stmt = __sJT_execCtx.registerStatement(
                    com.sap.sql.sqlj.common.runtime.ConnectionContextFactory.createFakeContext(__sJT_connCtx,
                        Emp_SJStatements.getSqlStatement(ctx, 3)), null, 0);
                try {
                    __sJT_stmt.setInt(1, __sJT_parm1);
                    sqlj.runtime.profile.RTResultSet __sJT_result = __sJT_execCtx.executeQuery();
                    __sJT_rtRs = __sJT_result;
                } finally {
                    __sJT_execCtx.releaseStatement();
                }
            }
            try {
                if (!__sJT_rtRs.next()) {
                    // No row for the ID raises NoDataException; a second row below raises
                    // CardinalityViolationException, since SELECT INTO takes exactly one row.
                    throw new com.sap.sql.NoDataException();
                }
                name = __sJT_rtRs.getString(1);
                // A NULL salary cannot go into the int host variable and throws SQLNullException.
                sal = __sJT_rtRs.getIntNoNull(2);
                if (__sJT_rtRs.next()) {
                    throw new com.sap.sql.CardinalityViolationException();
                }
            } finally {
                // Closed in finally, so the result set is released on each of the failures above
                // as well.
                __sJT_rtRs.close();
            }
        }
        return sal;
    }

    // ---- the tests

    private static final String DB = "sqljrt";
    /**
     * Created anew for each test in setUp and closed in tearDown unless the test closed it.
     */
    private Ctx ctx;

    @Before
    public void setUp() throws Exception {
        // A direct Derby connection drops the table, ignoring the error when it does not exist
        // yet, and creates it again, so each test starts with an empty table.
        try (Connection con = JavaDbServer.connect(DB); Statement st = con.createStatement()) {
            JavaDbServer.executeQuietly(con, "DROP TABLE SQLJ_EMP");
            st.execute("CREATE TABLE SQLJ_EMP (ID INT NOT NULL PRIMARY KEY, NAME VARCHAR(20) NOT NULL, SAL INT)");
        }
        // Type 1 is the checked Open SQL connection the context requires.
        ctx = new Ctx(dataSource(1).getConnection());
    }

    /** An Open SQL data source of the given connection type (1 checked, 2 native) on Java DB. */
    private static OpenSQLDataSource dataSource(int type) throws Exception {
        // The catalog file path is relative to the working directory, so tests must run from the
        // project root.
        return JavaDbServer.dataSource(DB, type, new File("src/test/resources/com/sap/sql/sqlj/runtime/catalog.xml"));
    }

    @After
    public void tearDown() throws Exception {
        // Some tests close the context themselves, so it is closed here only when still open.
        if (!ctx.isClosed()) {
            ctx.close();
        }
    }

    /**
     * Rows 1 to 3 share one execution context; Cid gets a NULL salary, which later tests rely on.
     */
    private void insertThree() throws SQLException {
        ExecutionContext ec = new ExecutionContext();
        insert(ctx, ec, 1, "Ann", 100);
        insert(ctx, ec, 2, "Bob", 200);
        insert(ctx, ec, 3, "Cid", null);
    }

    @Test
    public void updateWithHostVariablesReturnsItsCountAndWarnings() throws Exception {
        assertEquals(1, insert(ctx, new ExecutionContext(), 1, "Ann", 100));
        insert(ctx, new ExecutionContext(), 2, "Bob", 200);
        // Salaries 100 and 200 are both below 250, so both rows are raised to 300 and the count is
        // 2.
        assertEquals(2, raise(ctx, 300, 250));
        assertEquals(300, salaryOf(ctx, 2));
        // An update that changed rows leaves no warning.
        assertNull(ctx.getExecutionContext().getWarnings());
        // No salary is below 0, so no row is updated; the warning carries SQLState 02000, no data.
        assertEquals(0, raise(ctx, 1, 0));
        assertEquals("02000", ctx.getExecutionContext().getWarnings().getSQLState());
    }

    @Test
    public void selectIntoANamedIteratorUpToMaxRows() throws Exception {
        insertThree();
        // IDs of at least 2 give Bob and then Cid, in ID order; the NULL salary of Cid reads as
        // null through sal.
        EmpIter it = select(ctx, new ExecutionContext(), 2);
        assertTrue(it.next());
        assertEquals(2, it.id());
        assertEquals("Bob", it.name());
        assertEquals(Integer.valueOf(200), it.sal());
        assertTrue(it.next());
        assertNull(it.sal());
        assertFalse(it.next());
        it.close();
        assertTrue(it.isClosed());

        ExecutionContext ec = new ExecutionContext();
        // Three rows qualify for min 1, but max rows 2 stops the iterator after two.
        ec.setMaxRows(2);
        it = select(ctx, ec, 1);
        assertTrue(it.next());
        assertTrue(it.next());
        assertFalse(it.next());
        it.close();
    }

    @Test
    public void batchOfInsertsRunsOnExecuteBatch() throws Exception {
        BatchExecutionContext ec = new BatchExecutionContext();
        // The first insert on a batch context opens the batch and the next ones are added; nothing
        // reaches the table until executeBatch.
        assertEquals(ExecutionContext.NEW_BATCH_COUNT, insert(ctx, ec, 1, "Ann", 100));
        assertEquals(ExecutionContext.ADD_BATCH_COUNT, insert(ctx, ec, 2, "Bob", 200));
        assertEquals(ExecutionContext.ADD_BATCH_COUNT, insert(ctx, ec, 3, "Cid", 300));
        // count reads through its own connection, so it sees only rows written by executed
        // statements.
        assertEquals(0, count());
        int[] counts = ec.executeBatch();
        // One count for each of the three batched inserts.
        assertEquals(3, counts.length);
        assertEquals(3, count());
    }

    @Test
    public void batchIsBoundToItsStatementAndRunsOnCancel() throws Exception {
        BatchExecutionContext ec = new BatchExecutionContext();
        insert(ctx, ec, 1, "Ann", 100);
        try {
            // A query on a context with a pending insert batch is refused with
            // IllegalStateException, and the batch is run first, so one row exists afterwards.
            select(ctx, ec, 1);
            fail();
        } catch (IllegalStateException e) {
            // the pending batch is executed
        }
        assertEquals(1, count());
        insert(ctx, ec, 2, "Bob", 200);
        ec.cancel(); // at the end of the transaction
        assertEquals(2, count());
    }

    @Test
    public void dataSourceContextConnectsByJndiName() throws Exception {
        // Makes InitialContext use the fake Jndi above; the property is cleared in finally so
        // other tests are not affected.
        System.setProperty(Context.INITIAL_CONTEXT_FACTORY, Jndi.class.getName());
        try {
            // The name the context is declared with is bound to a checked data source, so the
            // constructor finds a connection.
            Jndi.NAMES.put(DsCtx.dataSource, dataSource(1));
            DsCtx ds = new DsCtx();
            insert(ds, ds.getExecutionContext(), 1, "Ann", 100);
            ds.close();
            assertEquals(1, count());
            // With the name removed the lookup fails, and the context reports it as an
            // SQLException caused by the NamingException.
            Jndi.NAMES.clear();
            try {
                new DsCtx();
                fail();
            } catch (SQLException e) {
                assertTrue(e.getCause() instanceof NamingException);
            }
        } finally {
            System.clearProperty(Context.INITIAL_CONTEXT_FACTORY);
        }
    }

    @Test
    public void rollbackUndoesTheClauses() throws Exception {
        // With autocommit off, the inserts are kept only through the explicit commit, and the
        // raise stays open until the rollback.
        ctx.getConnection().setAutoCommit(false);
        insertThree();
        ctx.getConnection().commit(); // #sql [ctx] { COMMIT };
        // Ann's salary of 100 and Bob's of 200 are below 1000 and raised to 999, then rolled back,
        // so Ann reads 100 again.
        raise(ctx, 999, 1000);
        ctx.getConnection().rollback(); // #sql [ctx] { ROLLBACK };
        assertEquals(100, salaryOf(ctx, 1));
    }

    @Test
    public void resultSetCastToAPositionalIterator() throws Exception {
        insertThree();
        try (Statement st = ctx.getConnection().createStatement()) {
            // #sql pos = { CAST :rs }; #sql { FETCH :pos INTO :name, :sal };
            ResultSet rs = st.executeQuery("SELECT NAME, SAL FROM SQLJ_EMP WHERE ID = 1");
            // The cast wraps the JDBC result set for the runtime; the positional iterator then
            // checks its two columns.
            PosIter pos = new PosIter(RTResultSetFactory.cast(rs));
            assertTrue(pos.next());
            assertEquals("Ann", pos.getCol1());
            assertEquals(100, pos.getCol2());
            assertFalse(pos.next());
            // After next returns false, endFetch reports that the fetch went past the last row.
            assertTrue(pos.endFetch());
            pos.close();
            // Closing the iterator also closes the JDBC result set under it.
            assertTrue(rs.isClosed());

            ResultSet oneColumn = st.executeQuery("SELECT ID FROM SQLJ_EMP");
            try {
                // One column against the two the iterator declares is refused, and the result set
                // is closed on the way.
                new PosIter(RTResultSetFactory.cast(oneColumn));
                fail();
            } catch (SQLException e) {
                assertTrue(oneColumn.isClosed());
            }
        }
    }

    @Test(expected = SQLNullException.class)
    public void nullIntoAPrimitiveHostVariable() throws Exception {
        insertThree();
        // Row 3 is Cid with a NULL salary, which salaryOf fetches into an int.
        salaryOf(ctx, 3);
    }

    @Test
    public void closedContextRefusesClauses() throws Exception {
        insertThree();
        // Closing the context also closes its connection, so a later clause on it throws
        // SQLException.
        ctx.close();
        assertTrue(ctx.getConnection().isClosed());
        try {
            raise(ctx, 1, 2);
            fail();
        } catch (SQLException e) {
            // expected
        }
    }

    @Test(expected = SQLException.class)
    public void clauseFailingTheCheckIsRefused() throws Exception {
        // Preparing statement 4 runs the check, which refuses the text with an SQLException.
        Emp_SJStatements.getSqlStatement(ctx, 4);
    }

    @Test
    public void nativeConnectionIsRefusedAndClosed() throws Exception {
        // Type 2 is a native connection, which Ctx must refuse and close.
        Connection con = dataSource(2).getConnection();
        try {
            new Ctx(con);
            fail();
        } catch (SQLException e) {
            assertTrue(con.isClosed());
        }
    }

    /**
     * Counts through a direct Derby connection of its own, independent of the context under test.
     */
    private int count() throws Exception {
        try (Connection con = JavaDbServer.connect(DB); Statement st = con.createStatement();
             ResultSet rs = st.executeQuery("SELECT COUNT(*) FROM SQLJ_EMP")) {
            rs.next();
            return rs.getInt(1);
        }
    }

    @Test
    public void fetchDirectionTakesTheJdbcConstants() throws Exception {
        try (Connection con = JavaDbServer.connect(DB);
             java.sql.PreparedStatement ps = con.prepareStatement("SELECT ID FROM SQLJ_EMP")) {
            // The fetch direction goes to the wrapped JDBC statement unchanged, which ps reports
            // back, for both wrappers.
            new RTStatementJDBCPrepared(ps, null, false, true).setFetchDirection(ResultSet.FETCH_UNKNOWN);
            assertEquals(ResultSet.FETCH_UNKNOWN, ps.getFetchDirection());
            new RTStatementJDBCBase(ps).setFetchDirection(ResultSet.FETCH_FORWARD);
            assertEquals(ResultSet.FETCH_FORWARD, ps.getFetchDirection());
        }
    }

    @Test
    public void currentResultSetOfAQueryStaysOpen() throws Exception {
        insertThree();
        try (Connection con = JavaDbServer.connect(DB);
             java.sql.PreparedStatement ps = con.prepareStatement("SELECT ID FROM SQLJ_EMP");
             java.sql.PreparedStatement ps2 = con.prepareStatement("SELECT ID FROM SQLJ_EMP")) {
            RTStatementJDBCPrepared stmt = new RTStatementJDBCPrepared(ps, null, false, true);
            // After executeRTQuery and executeComplete, the current result set must still be open
            // and hold the three inserted rows; the same holds for the base wrapper on a second
            // statement.
            stmt.executeRTQuery();
            stmt.executeComplete();
            assertTrue(stmt.getResultSet().next());
            RTStatementJDBCBase base = new RTStatementJDBCBase(ps2);
            base.executeRTQuery();
            base.executeComplete();
            assertTrue(base.getResultSet().next());
        }
    }
}
