package com.sap.sql.dbcatalog;

import com.sap.sql.catalog.Column;
import com.sap.sql.catalog.ColumnIterator;
import com.sap.sql.catalog.Table;

import java.util.Iterator;

/**
 * Iterates over the columns of a DbCatalogTable; next() returns null when exhausted.
 */
public class DbCatalogColumnIterator implements ColumnIterator
	{
	Iterator iter = null;
	
	public DbCatalogColumnIterator(Table table)
		{
		// The table must be a DbCatalogTable; any other Table implementation causes a
		// ClassCastException.
		iter = ((DbCatalogTable) table).columns.iterator();
		}
	
	public boolean hasNext()
		{
		return iter.hasNext();
		}
		
	public Column next()
		{
		// Returns null instead of throwing when no columns are left.
		Column col = null;
		if (iter.hasNext())
			col = (Column) iter.next();
		return col;
		}
	}
