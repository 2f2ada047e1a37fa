/*
 * Management interface under which BufferRemote is registered. By the standard MBean rule, its
 * name is the class name plus the MBean suffix. Commands reach these operations by name through
 * MBeanServer.invoke and pass the parameter types as class-name strings, e.g.
 * getGlobalInfoDetailRow with one java.lang.String.
 */
package com.sap.sql.ui.buffer;

import com.sap.sql.buffer.monitor.BufferMonitorGlobalInfo;

import java.util.Collection;
import java.util.Properties;

public interface BufferRemoteMBean {
	public BufferMonitorGlobalInfo getGlobalInfo(String bufferId);

	public Collection getObjectInfo(String bufferId);

	public Collection getObjectInfo(String bufferId, String name);

	public Properties getBufferProperties(String bufferId);

	public void resetBuffer();

	public boolean resetBuffer(String bufferId);

	public boolean removeBufferObject(String bufferId, String name);

	public boolean resetBufferObject(String bufferId, String name);

	public String[] getBufferIds();

	public long getRequests(String bufferId);

	public long getHits(String bufferId);

	public long getDisplacements(String bufferId);

	public long getBufferSize(String bufferId);
	
	public long getFreeSize(String bufferId);

	/**
	 * BufferRemote caches the header results after the first success, while row results are
	 * fetched on each call.
	 */
	public String getGlobalInfoOverviewHeader(String bufferId);

	public String getGlobalInfoOverviewRow(String bufferId);

	public String getGlobalInfoDetailHeader(String bufferId);

	public String getGlobalInfoDetailRow(String bufferId);

	public String[] getObjectInfoTable(String bufferId);

}
