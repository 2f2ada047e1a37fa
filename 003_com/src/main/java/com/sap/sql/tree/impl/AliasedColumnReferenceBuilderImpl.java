package com.sap.sql.tree.impl;

import com.sap.sql.tree.Position;
import com.sap.sql.tree.builder.AliasedColumnReferenceBuilder;

/**
 * builder to create a COLUMN_REF
 */
final class AliasedColumnReferenceBuilderImpl implements AliasedColumnReferenceBuilder
{
    private Position m_position;
    private String m_columnName; 
    /**
     * A null table is allowed and yields an unaliased column reference.
     */
    private AliasedTableReferenceImpl m_table;
    
    /**
     * a new builder for a COLUMN_REF
     * @param columnName name of the column
     */
    AliasedColumnReferenceBuilderImpl(String columnName)
    {
        // The name may be reset later through the setter; null is rejected only when build is
        // called.
        this.setColumnName(columnName);
    }
    
    
    /**
     * sets the position in sourcetext the new COLUMN_REF refers to
     */
    @Override
	public AliasedColumnReferenceBuilder setTokenPosition(Position position)
    {
        this.m_position = position;
        return this;
    }
    
    
    /**
     * Sets the columns name to be referred by the column reference
     * @param columnName the column name
     */
    @Override
    public AliasedColumnReferenceBuilder setColumnName( String columnName)
    {
        this.m_columnName = columnName;
        return this;        
    }
    
    
    /**
     * Sets the table reference this column reference is bound to.
     */
    @Override
    public AliasedColumnReferenceBuilder setTable(AliasedTableReferenceImpl table)
    {
        this.m_table = table;
        return this;        
    }
    

    /**
     * creates a COLUMN_REF accordingly to the set properties.
     */
	@Override
	public AliasedColumnReference build()
	{
        // Only the column name is required; the position and table may remain null.
        if(this.m_columnName == null)
        {
            throw new IllegalArgumentException("Column name may not be null.");
        }
        
        return new AliasedColumnReference(this.m_table, m_columnName, m_position);
	}
    
}
