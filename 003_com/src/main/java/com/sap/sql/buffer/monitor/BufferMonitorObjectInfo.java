/*
 * Describes one buffered object: its object and table names, key and buffer type, counters for
 * reads, modifications, sizes, reloads, invalidations, locks and cursors, status strings, and an
 * HTML header and row.
 */
package com.sap.sql.buffer.monitor;

public interface BufferMonitorObjectInfo
{
   public String getObjectName();

   public String getTableName();

   public String getKey();

   public String getBufType();

   public boolean isDummy();

   public long getRecordCount();

   public long getNotFounds();

   public long getGenKeyCount();

   public long getKeyCount();

   public long getColumnCount();

   public long getSuccessfulReads();

   public long getMissedReads();

   public long getSuccessfulModifications();

   public long getMissedModifications();

   public long getDataSize();

   public long getTotalSize();

   public long getReloadCounter();

   public long getFixingCounter();

   public long getInvalidations();

   public long getHotObjectLocks();

   public long getOpenCursors();

   public long getUsedCounter();

   public boolean isDataNull();

   public String getReachability();

   public String getStatus();

   /**
    * The header and row are returned as two separate String fragments.
    */
   public String getHtmlHeader();

   public String getHtmlRow();
}
