/*
 * JMX MBean that exposes one BufferMonitor to remote callers. Each operation delegates to the
 * monitor given at construction, and the reference-, boolean- and HTML-returning ones give null,
 * false or an empty result when it is null. Header and row calls fetch the global info for a
 * buffer id and return its HTML header or row. getObjectInfoTable assembles one HTML header plus
 * one row per object. The two header strings are cached in fields after the first successful
 * lookup.
 */
package com.sap.sql.ui.buffer;

import com.sap.sql.buffer.monitor.BufferMonitor;
import com.sap.sql.buffer.monitor.BufferMonitorGlobalInfo;
import com.sap.sql.buffer.monitor.BufferMonitorObjectInfo;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.Properties;

public class BufferRemote implements BufferRemoteMBean {
	/**
	 * May be null; each method checks it before delegating.
	 */
	private BufferMonitor monitor;
	/**
	 * Filled by the first call that finds global info and returned to all later calls, whatever
	 * bufferId they pass.
	 */
	private String htmlOverviewHeader = null;
	private String htmlDetailHeader = null;

	public BufferRemote(BufferMonitor monitor) {
		super();
		this.monitor = monitor;
	}

	public BufferMonitorGlobalInfo getGlobalInfo(String bufferId) {
		return monitor != null ? monitor.getGlobalInfo(bufferId) : null;
	}

	public Collection getObjectInfo(String bufferId) {
		// Passes null as the name, whereas the two-argument overload passes the caller's name.
		return monitor != null ? monitor.getObjectInfo(bufferId, null) : null;
	}

	public Collection getObjectInfo(String bufferId, String name) {
		return monitor != null ? monitor.getObjectInfo(bufferId, name) : null;
	}

	/**
	 * Returns null both when there is no monitor and when the monitor has no global info for
	 * bufferId.
	 */
	public Properties getBufferProperties(String bufferId) {
		if (monitor != null) {
			BufferMonitorGlobalInfo gi = monitor.getGlobalInfo(bufferId);
			if (gi != null) {
				return gi.getProperties();
			}
		}
		return null;
	}

	public void resetBuffer() {
		if (monitor != null) {
			monitor.resetBuffer();
		}
	}

	public boolean resetBuffer(String bufferId) {
		return monitor != null ? monitor.resetBuffer(bufferId) : false;
	}

	public boolean removeBufferObject(String bufferId, String name) {
		return monitor != null ? monitor.removeBufferObject(bufferId, name) : false;
	}

	public boolean resetBufferObject(String bufferId, String name) {
		return monitor != null ? monitor.resetBufferObject(bufferId, name) : false;
	}

	public String[] getBufferIds() {
		return monitor != null ? monitor.getBufferIds() : null;
	}

	/**
	 * Returns 0 without a monitor; otherwise the counter is read from freshly fetched global info
	 * on every call.
	 */
	public long getRequests(String bufferId) {
		if (monitor == null) {
			return 0;
		}
		BufferMonitorGlobalInfo gi = monitor.getGlobalInfo(bufferId);

		return gi.getRequests();
	}

	public long getHits(String bufferId) {
		if (monitor == null) {
			return 0;
		}
		BufferMonitorGlobalInfo gi = monitor.getGlobalInfo(bufferId);

		return gi.getHits();
	}

	public long getDisplacements(String bufferId) {
		if (monitor == null) {
			return 0;
		}
		BufferMonitorGlobalInfo gi = monitor.getGlobalInfo(bufferId);

		return gi.getDisplacements();
	}

	public long getBufferSize(String bufferId) {
		if (monitor == null) {
			return 0;
		}
		BufferMonitorGlobalInfo gi = monitor.getGlobalInfo(bufferId);

		return gi.getBufferSize();
	}

	public long getFreeSize(String bufferId) {
		if (monitor == null) {
			return 0;
		}
		BufferMonitorGlobalInfo gi = monitor.getGlobalInfo(bufferId);

		return gi.getFreeBytes();
	}

	public String getGlobalInfoOverviewHeader(String bufferId) {
		// Nothing is cached while the global info is missing, so a later call tries again.
		if (htmlOverviewHeader == null) {
			BufferMonitorGlobalInfo gi = getGlobalInfo(bufferId);
			if (gi == null) {
				return "";
			}
			htmlOverviewHeader = gi.getHtmlOverviewHeader();
		}
		return htmlOverviewHeader;
	}

	public String getGlobalInfoOverviewRow(String bufferId) {
		BufferMonitorGlobalInfo gi = getGlobalInfo(bufferId);
		if (gi == null) {
			return "";
		}
		return gi.getHtmlOverviewRow();
	}

	public String getGlobalInfoDetailHeader(String bufferId) {
		if (htmlDetailHeader == null) {
			BufferMonitorGlobalInfo gi = getGlobalInfo(bufferId);
			if (gi == null) {
				return "";
			}
			htmlDetailHeader = gi.getHtmlDetailHeader();
		}
		return htmlDetailHeader;
	}

	public String getGlobalInfoDetailRow(String bufferId) {

		BufferMonitorGlobalInfo gi = getGlobalInfo(bufferId);
		if (gi == null) {
			return "";
		}
		return gi.getHtmlDetailRow();
	}

	/**
	 * Example: three non-null object infos give four entries, the first object's header followed
	 * by three rows. Null entries are skipped, and no objects give an empty array rather than
	 * null.
	 */
	public String[] getObjectInfoTable(String bufferId) {
		Iterator iter;
		BufferMonitorObjectInfo monitorObjectInfo;
		Collection oi = getObjectInfo(bufferId);
		int count = 0;
		ArrayList objInfos = new ArrayList();

		if (oi != null) {
			iter = oi.iterator();
			
			while (iter.hasNext()) {
				monitorObjectInfo = (BufferMonitorObjectInfo) iter.next();
				if (monitorObjectInfo != null) {
					count++;
					if (count == 1) {
						objInfos.add(monitorObjectInfo.getHtmlHeader());
					}
					objInfos.add(monitorObjectInfo.getHtmlRow());
				}
			}
		}
		int size = objInfos.size();
		return (String[]) objInfos.toArray(new String[size]);
		
	}

}
