/*
 * Declares the monitoring operations for named buffers: list their ids, read one buffer's global
 * info or its object infos by type, and reset or remove whole buffers or single objects by key.
 */
package com.sap.sql.buffer.monitor;

import java.util.Collection;

public interface BufferMonitor
{
   public String[] getBufferIds();

   public BufferMonitorGlobalInfo getGlobalInfo(String bufId);

   public Collection getObjectInfo(String bufId, String type);

   public void resetBuffer();

   public boolean resetBuffer(String bufId);

   public boolean removeBufferObject(String bufId, String bufKey);

   public boolean resetBufferObject(String bufId, String bufKey);
}
