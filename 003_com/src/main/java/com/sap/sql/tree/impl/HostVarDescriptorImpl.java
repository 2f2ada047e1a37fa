/*
 * Record of a host variable's position, nullability, assignment and like-pattern flags, size,
 * decimals, JDBC type, and source column and table. All of these are final and fixed by the
 * package-private constructor, and the getters simply return them.
 */
package com.sap.sql.tree.impl;

import com.sap.sql.tree.HostVarDescriptor;

final class HostVarDescriptorImpl implements HostVarDescriptor
{
	private final int position;
	private final boolean isNullable;
	private final boolean isAssignment;
	private final long size;
	private final int decimals;
	private final int jdbcType;
	private final String columnName;
	private final String tableName;
	private final boolean isLikePattern;

	HostVarDescriptorImpl(int aPosition, boolean nullable, boolean assignment, long aSize, int aDecimals, int aJdbcType, String aColumnName, String aTableName, boolean likePattern)
	{
		this.position = aPosition;
		this.size = aSize;
		this.decimals = aDecimals;
		this.isNullable = nullable;
		this.isAssignment = assignment;
		this.jdbcType = aJdbcType;
		this.columnName = aColumnName;
		this.tableName = aTableName;
		this.isLikePattern = likePattern;
	}

	public int getPosition()
	{
		return this.position;
	}

	public long getSize()
	{
		return this.size;
	}

	public int getDecimals()
	{
		return this.decimals;
	}

	public boolean isNullable()
	{
		return isNullable;
	}

	public boolean isAssignment()
	{
		return this.isAssignment;
	}

	public int getJdbcType()
	{
		return this.jdbcType;
	}

	public String getColumnName()
	{
		return columnName;
	}

	public String getTableName()
	{
		return tableName;
	}

	public boolean isLikePattern()
	{
		return isLikePattern;
	}

	public String convertLikePattern(String likePattern, int databaseVendor)
	{
		// Uses none of this descriptor's fields and delegates to the static converter in
		// AbstractSqlTextExpert, so the result depends only on the pattern and vendor code passed
		// in.
		return AbstractSqlTextExpert.convertLikePattern(likePattern, databaseVendor);
	}

}
