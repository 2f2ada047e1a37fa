/*
 * Checks catalog buffers that sit between a catalog reader and an XML catalog. The first test gets
 * a buffered reader from the factory; its buffer is registered under the catalog path and is
 * observed through the monitor: size limit with one displacement, invalidation, the sync record of
 * a removed table, and reset. The second test builds a cache-region buffer by hand and checks
 * least-recently-used displacement, invalidation, reset labels, and that a new buffer of the same
 * name starts empty.
 */
package com.sap.sql.catalog.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.sap.sql.catalog.CatalogReader;
import com.sap.sql.catalog.CatalogReaderFactory;
import com.sap.sql.catalog.Table;
import com.sap.sql.catalog.monitor.CatalogBufferMonitor;
import com.sap.sql.catalog.monitor.CatalogBufferMonitorGlobalInfo;
import com.sap.sql.sync.SyncManager;
import com.sap.sql.sync.SyncRecordInputStream;

import java.io.File;
import java.io.FileWriter;
import java.io.Writer;
import java.util.Arrays;
import java.util.HashSet;

import org.junit.Test;

public class CatalogBufferTest {

    /** An XML catalog with the tables A, B and C; its path is the catalog buffer's id. */
    private static String catalog(String name) throws Exception {
        // The file is deleted when the JVM exits; each table has one integer key column ID.
        File file = File.createTempFile(name, ".xml");
        file.deleteOnExit();
        try (Writer w = new FileWriter(file)) {
            w.write("<catalog>");
            for (String table : new String[] {"A", "B", "C"}) {
                w.write("<table name=\"" + table + "\"><column name=\"ID\" type=\"INTEGER\" key=\"1\"/></table>");
            }
            w.write("</catalog>");
        }
        return file.getPath();
    }

    @Test
    public void readerKeepsTablesInTheCatalogBuffer() throws Exception {
        String id = catalog("catalogbuffer");
        // The second argument 2 limits the buffer to two tables, so reading A, B and C leaves two
        // entries and one displacement.
        CatalogReader reader = CatalogReaderFactory.createCatalogReader("file://" + id, 2);
        assertTrue(reader instanceof BufferedCatalogReader);
        Table a = reader.getTable("A");
        // A repeated read returns the same Table object, served from the buffer.
        assertSame(a, reader.getTable("A"));
        reader.getTable("B");
        reader.getTable("C");

        CatalogBufferMonitor monitor = CatalogBufferManagerImpl.getCatalogBufferMonitor();
        assertTrue(Arrays.asList(monitor.getBufferIds()).contains(id));
        CatalogBufferMonitorGlobalInfo info = monitor.getGlobalInfo(id);
        assertEquals(2, info.getEntryCount());
        assertEquals(2, info.getNumberOfEntries());
        assertEquals(1, info.getDisplacmentCount());

        Table c = reader.getTable("C");
        // Invalidation marks C as not existing in the buffer, and the next read builds a new Table
        // object.
        CatalogBufferManagerImpl.getInstance().invalidateTable(id, null, "C");
        assertEquals(Boolean.FALSE, monitor.getTableExistence(id, "C"));
        assertNotSame(c, reader.getTable("C"));

        // the sync record of a removed table invalidates it in the buffer of the same id
        byte[] record = CatalogBufferManagerImpl.removeTable(id, "C").toByteArray();
        assertEquals(Boolean.FALSE, monitor.getTableExistence(id, "C"));
        // C is read back into the buffer so that the synchronize below has an entry to invalidate.
        reader.getTable("C");
        // The handler is found by the sync id derived from the buffer id, so the record reaches
        // this buffer.
        SyncManager.getInstance().getBufferHandler(CatalogBufferManagerImpl.getCatalogSyncID(id))
                .synchronize(new SyncRecordInputStream(record));
        assertEquals(Boolean.FALSE, monitor.getTableExistence(id, "C"));

        monitor.resetBuffer(id);
        assertEquals(0, monitor.getGlobalInfo(id).getNumberOfEntries());
        // An unknown id gives null rather than an exception.
        assertNull(monitor.getGlobalInfo("no such buffer"));
    }

    @Test
    public void cacheRegionBufferDisplacesTheLeastRecentlyUsedTable() throws Exception {
        CatalogReader xml = CatalogReaderFactory.createCatalogReader("file://" + catalog("cmlbuffer"), -1);
        CMLBasedCatalogBuffer buffer = new CMLBasedCatalogBuffer("CML", 2);
        CatalogReader reader = new BufferedCatalogReader(xml, buffer);
        Table a = reader.getTable("A");
        reader.getTable("B");
        assertSame(a, reader.getTable("A"));
        // A was read after B, so B is least recently used and is displaced by C, leaving A and C.
        reader.getTable("C");
        assertEquals(new HashSet<String>(Arrays.asList("A", "C")), buffer.getTableBufferKeySet());

        buffer.invalidateTable(null, "A");
        assertEquals(1, buffer.getNumberOfEntries());
        // Label 2 clears the buffer; the later reset with the older label 1 leaves the reloaded
        // entry B in place.
        buffer.resetBuffer(2);
        assertEquals(0, buffer.getNumberOfEntries());
        reader.getTable("B");
        buffer.resetBuffer(1);
        assertEquals("an older reset label cleared the buffer", 1, buffer.getNumberOfEntries());

        buffer.close();
        // After close, a new buffer of the same name and size has no entries and no B.
        CMLBasedCatalogBuffer again = new CMLBasedCatalogBuffer("CML", 2);
        assertEquals(0, again.getNumberOfEntries());
        assertFalse(again.getTableBufferKeySet().contains("B"));
        again.close();
    }
}
