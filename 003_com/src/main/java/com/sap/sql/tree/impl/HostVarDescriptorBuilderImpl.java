/*
 * Mutable builder that gathers a host variable's attributes through chained setters and copies
 * them into a HostVarDescriptorImpl with final fields on build(). No setter checks its input.
 * Fields never set keep Java defaults: 0 for numbers, false for flags and null for names.
 */
package com.sap.sql.tree.impl;

import com.sap.sql.tree.HostVarDescriptor;
import com.sap.sql.tree.builder.HostVarDescriptorBuilder;

final class HostVarDescriptorBuilderImpl implements HostVarDescriptorBuilder
{
	private int m_position;
	private boolean m_nullable;
	private boolean m_assignment;
	private long m_size;
	private int m_decimals;
	private int m_jdbcType;
	private String m_columnName;
	private String m_tableName;
	private boolean m_likePattern;

	HostVarDescriptorBuilderImpl()
	{
	}

	public HostVarDescriptorBuilder setAssignment(boolean assignment)
	{
		m_assignment = assignment;
		return this;
	}

	public HostVarDescriptorBuilder setLikePattern(boolean likePattern)
	{
		m_likePattern = likePattern;
		return this;
	}

	public HostVarDescriptorBuilder setNullable(boolean nullable)
	{
		m_nullable = nullable;
		return this;
	}

	public HostVarDescriptorBuilder setPosition(int position)
	{
		m_position = position;
		return this;
	}

	public HostVarDescriptorBuilder setColumnName(String columnName)
	{
		m_columnName = columnName;
		return this;
	}

	public HostVarDescriptorBuilder setDecimals(int decimals)
	{
		m_decimals = decimals;
		return this;
	}

	public HostVarDescriptorBuilder setJdbcType(int jdbcType)
	{
		m_jdbcType = jdbcType;
		return this;
	}

	public HostVarDescriptorBuilder setSize(long size)
	{
		m_size = size;
		return this;
	}

	public HostVarDescriptorBuilder setTableName(String tableName)
	{
		m_tableName = tableName;
		return this;
	}

	public HostVarDescriptor build()
	{
		// Each call makes a separate descriptor from the current fields. The builder can therefore
		// be changed and built again without touching descriptors it has already returned.
		return new HostVarDescriptorImpl(m_position, m_nullable, m_assignment, m_size, m_decimals, m_jdbcType, m_columnName, m_tableName, m_likePattern);
	}


}
