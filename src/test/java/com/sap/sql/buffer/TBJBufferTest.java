/*
 * Exercises the table buffer: each test opens a buffer, defines table T, loads the rows of one
 * generic key through a load access and reads them back as a result set. The helpers build keys
 * and rows for T, and read returns null when the buffer holds nothing for the key, so a null marks
 * a miss that needs a load. The tests cover displacement in a full buffer, locking of an object
 * changed in a transaction, reset and definition errors, a closed or undersized buffer, and a row
 * limit.
 */
package com.sap.sql.buffer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.sap.sql.buffer.monitor.BufferMonitorGlobalInfo;

import java.sql.ResultSet;
import java.util.Properties;

import org.junit.Test;

/** Table T: key columns 1 and 2, generic key column 1, three columns. */
public class TBJBufferTest {

    private static BufferAccess open(TBJBuffer buffer, String... props) throws Exception {
        Properties p = new Properties();
        // Set before the caller's pairs, so a caller can still override it.
        p.setProperty("com.sap.sql.buffer.reloaddelay", "0");
        // props are name/value pairs; an odd count fails on props[i + 1].
        for (int i = 0; i < props.length; i += 2) {
            p.setProperty(props[i], props[i + 1]);
        }
        buffer.open(p);
        BufferAccess access = buffer.getBufferAccess();
        access.defineObject("T", 2, 1, 3, new int[] {1, 2});
        return access;
    }

    private static BufferRecord row(BufferAccess access, int k1, int k2, String value) throws Exception {
        BufferRecord r = access.getBufferRecord(3);
        r.setInteger(1, Integer.valueOf(k1));
        r.setInteger(2, Integer.valueOf(k2));
        r.setString(3, value);
        return r;
    }

    private static BufferRecord key(BufferAccess access, int k1) throws Exception {
        BufferRecord key = access.getBufferKey(1);
        key.setInteger(1, Integer.valueOf(k1));
        return key;
    }

    private static void load(BufferAccess access, int k1, int rows, String value) throws Exception {
        // One load covers every row of generic key k1; the rows get 1..rows in the second key
        // column, and end() closes the load.
        BufferLoadAccess load = access.loadData("T", key(access, k1));
        for (int i = 1; i <= rows; i++) {
            load.put(row(access, k1, i, value));
        }
        load.end();
    }

    /** The rows of generic key k1 as "k2value,...", or null when they must be loaded first. */
    private static String read(BufferAccess access, int k1) throws Exception {
        ResultSet rs = access.getResultSet("T", key(access, k1), null, 0);
        if (rs == null) {
            return null;
        }
        // For the rows (1,1,a) and (1,2,a) the result is "1a,2a,".
        StringBuilder s = new StringBuilder();
        while (rs.next()) {
            s.append(rs.getInt(2)).append(rs.getString(3)).append(',');
        }
        return s.toString();
    }

    @Test
    public void fullBufferDisplacesTheOlderObject() throws Exception {
        TBJBuffer buffer = new TBJBuffer("DISPLACE");
        // new char[100] is filled with '\0', so the replace gives 100 x characters.
        String filler = new String(new char[100]).replace('\0', 'x');
        // With an 8 KB buffer, twenty 100-character rows of one generic key fit, but those of a
        // second key force out the first, which the monitor counts as one displacement.
        BufferAccess access = open(buffer, "com.sap.sql.buffer.buffersize_kb", "8",
                "com.sap.sql.buffer.maxrecordsize", "1000", "com.sap.sql.buffer.maxlobsize", "500");
        load(access, 1, 20, filler);
        assertNotNull(read(access, 1));
        load(access, 2, 20, filler);
        assertNull("generic key 1 is still buffered", read(access, 1));
        assertNotNull(read(access, 2));
        assertEquals(1, ((BufferMonitorGlobalInfo) buffer.getInfo()).getDisplacements());
    }

    @Test
    public void changesLockTheObjectUntilTheTransactionEnds() throws Exception {
        BufferAccess access = open(new TBJBuffer("CHANGE"));
        load(access, 1, 2, "a");
        assertEquals("1a,2a,", read(access, 1));
        // Any object serves as the transaction handle; the same one is passed to the insert and
        // the rollback.
        Object tx = new Object();
        try {
            // Key (1,1) is already buffered, so the insert is refused as a duplicate.
            access.insertRecord(tx, "T", row(access, 1, 1, "b"));
            fail("duplicate key inserted");
        } catch (DuplicateKeyException expected) {
        }
        // After a change is registered, reading T throws DataLockedException until the transaction
        // ends.
        access.insertRecord(tx, "T", row(access, 1, 3, "b"));
        try {
            read(access, 1);
            fail("changed object read inside the transaction");
        } catch (DataLockedException expected) {
        }
        // The rollback ends the transaction and drops the rows of key 1, so the next read misses
        // and only the freshly loaded row "c" is seen.
        access.rollback(tx);
        assertNull("object not invalidated", read(access, 1));
        load(access, 1, 1, "c");
        assertEquals("1c,", read(access, 1));
    }

    @Test
    public void resetDefinitionErrorsAndAnUnusableBuffer() throws Exception {
        TBJBuffer buffer = new TBJBuffer("RESET");
        BufferAccess access = open(buffer);
        load(access, 1, 1, "a");
        // The reset drops the buffered rows and counts one reset, but the definition of T stays,
        // so defining it again throws ObjectExistsException.
        buffer.reset();
        assertNull("object survived the reset", read(access, 1));
        assertEquals(1, ((BufferMonitorGlobalInfo) buffer.getInfo()).getResets());
        try {
            access.defineObject("T", 2, 1, 3, new int[] {1, 2});
            fail("T defined twice");
        } catch (ObjectExistsException expected) {
        }
        try {
            // A generic key of 2 columns exceeds a key of 1 column and is refused.
            access.defineObject("U", 1, 2, 3, null);
            fail("generic key longer than the key");
        } catch (IllegalArgumentException expected) {
        }
        buffer.close();
        try {
            read(access, 1);
            fail("closed buffer read");
        } catch (BufferNotAvailableException expected) {
        }

        // With only 1 KB the buffer is not ready after open, and getBufferAccess throws instead of
        // handing out an access.
        Properties tooSmall = new Properties();
        tooSmall.setProperty("com.sap.sql.buffer.buffersize_kb", "1");
        TBJBuffer tiny = new TBJBuffer("TINY");
        tiny.open(tooSmall);
        assertFalse(tiny.isReady());
        try {
            tiny.getBufferAccess();
            fail("buffer smaller than a record opened");
        } catch (BufferNotAvailableException expected) {
        }
    }

    @Test
    public void singleBufferedRowIsDeliveredUnderARowLimitOfOne() throws Exception {
        BufferAccess access = open(new TBJBuffer("SINGLE"));
        // Key and generic key of S both have two columns, so the key (1,2) names exactly one row.
        access.defineObject("S", 2, 2, 3, new int[] {1, 2});
        BufferRecord key = access.getBufferKey(2);
        key.setInteger(1, Integer.valueOf(1));
        key.setInteger(2, Integer.valueOf(2));
        BufferLoadAccess load = access.loadData("S", key);
        load.put(row(access, 1, 2, "a"));
        load.end();
        // A row limit of 1 with one buffered row delivers exactly that row and then ends.
        ResultSet rs = access.getResultSet("S", key, null, 1);
        assertTrue(rs.next());
        assertEquals("a", rs.getString(3));
        assertFalse(rs.next());
    }

    @Test
    public void checkOfABufferNotYetOpenedReportsNoError() {
        // check returns 0 for a buffer that was never opened.
        assertEquals(0, new TBJBuffer("UNOPENED").check());
    }
}
