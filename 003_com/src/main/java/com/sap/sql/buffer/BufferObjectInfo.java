/*
 * Pairs a buffer object's name with its generic key record, both set at construction;
 * BufferAccess.getObjectInfo returns this type.
 */
package com.sap.sql.buffer;

public abstract class BufferObjectInfo
{
	String name;
	BufferRecord genericKey;
	
	public BufferObjectInfo(String name, BufferRecord genericKey)
	{
		this.name = name;
		this.genericKey = genericKey;
	}
	
	public String getName()
	{
		return name;
	}
	
	public BufferRecord getGenericKey()
	{
		return genericKey;
	}
	
}
