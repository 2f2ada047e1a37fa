/*
 * Describes one buffer's global state as returned by BufferMonitor.getGlobalInfo: its id and
 * properties, a ready flag, start, reset and reinstall dates, counters for requests, hits, sizes
 * and displacements, trace settings, and HTML fragments for overview and detail views.
 */
package com.sap.sql.buffer.monitor;

import java.util.Date;
import java.util.Properties;

public interface BufferMonitorGlobalInfo
{
   public String getId();

   public Properties getProperties();

   public boolean isReady();

   public Date getStartDate();

   public Date getResetDate();

   public Date getReinstallDate();

   public long getResets();

   public long getReinstalls();

   public long getTableCount();

   public long getObjectCount();

   public long getQueueSize();

   public long getTxCount();

   public long getModCount();

   public long getBufferSize();

   public long getFreeBytes();

   public long getRequests();

   public long getHits();

   public long getDisplacements();

   public long getDisplacedBytes();

   public long getDisplacedData();

   public long getDisplacedObjects();

   public long getDisplacedTables();

   public long getSumDisplacedBytes();

   public long getSumDisplacedData();

   public long getSumDisplacedObjects();

   public long getSumDisplacedTables();

   public long getMaxRecordSize();

   public long getMaxLobSize();

   public long getReloadDelay();

   public boolean isTraceOn();

   public boolean isPathOn();

   public boolean isDebugOn();

   public String getTraceSeverity();

   /**
    * The HTML methods come in header and row pairs, one pair for the overview and one for the
    * detail view, each returned as a plain String.
    */
   public String getHtmlOverviewHeader();

   public String getHtmlOverviewRow();

   public String getHtmlDetailHeader();

   public String getHtmlDetailRow();
}
