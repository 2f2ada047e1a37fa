/*
 * Holds a buffer's id, properties and readiness as given to the constructor; the fields are
 * package-private, so same-package code can change them.
 */
package com.sap.sql.buffer;

import java.util.Properties;

public abstract class BufferInfo
{
	String id;
	Properties props;
	boolean isReady;

	public BufferInfo(String id, Properties props, boolean isReady)
	{
		this.id = id;
		this.props = props;
		this.isReady = isReady;
	}
	
	public String getId()
	{
		return id;
	}
	
	public Properties getProperties()
	{
		return props;
	}
	
	public boolean isReady()
	{
		return isReady;
	}
	
}
