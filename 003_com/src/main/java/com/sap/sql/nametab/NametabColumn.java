/*
 * Holds the catalog description of one nametab column and returns it through the Column interface.
 * The package-private constructor fills every field and no method here changes them afterwards, so
 * each instance is a fixed snapshot of what its creator passed in, including a link back to the
 * owning NametabTable.
 */
package com.sap.sql.nametab;

import com.sap.sql.catalog.Column;
import com.sap.sql.catalog.Table;

/**
 * Represents column in nametab
 */
public class NametabColumn implements Column {

    /**
     * Owning table, returned as-is by getTable, so callers reach the concrete NametabTable through
     * the Table interface.
     */
    private NametabTable nametabTable;

    private String fieldName;

    private int position;

    private boolean primaryKey;

    private int primaryKeyPosition;

    private int jdbcType;

    private String typeName;

    private long size;

    private int decimals;

    private boolean nullable;

    /**
     * Default value of whatever type the creator supplied; stored without conversion or type
     * check, and null if null was passed.
     */
    private Object defaultObj;

    private long offset;
	
	
	/**
	 * Only classes in this package can construct columns; arguments are stored unchanged with no
	 * validation, so a null name, a negative size or a primaryKeyPosition that disagrees with
	 * primaryKey is kept as given.
	 */
	NametabColumn( NametabTable nametabTable,
						   String fieldName, 
						   int position, 
						   boolean primaryKey,
						   int primaryKeyPosition,
						   int jdbcType, 
						   String typeName, 
						   long size, 
						   int decimals, 
						   boolean nullable,
						   Object defaultObj,
						   long offset
						  
	) {
		this.nametabTable = nametabTable;
		this.fieldName  = fieldName;
		this.position = position; 
		this.primaryKey = primaryKey;
		this.primaryKeyPosition = primaryKeyPosition;
		this.jdbcType = jdbcType;
		this.typeName = typeName;
		this.size = size;
		this.decimals = decimals;
		this.nullable = nullable;
		this.defaultObj = defaultObj;
		this.offset = offset;
	}

    
    /* (non-Javadoc)
     * @see com.sap.sql.catalog.Column#getTable()
     */
    public Table getTable() {
        return nametabTable;
    }

    
    /* (non-Javadoc)
     * @see com.sap.sql.catalog.Column#getName()
     */
    public String getName() {
        return fieldName;
    }

    
    /* (non-Javadoc)
     * @see com.sap.sql.catalog.Column#getPosition()
     */
    public int getPosition() {
        return position;
    }

    
    /* (non-Javadoc)
     * @see com.sap.sql.catalog.Column#isPrimaryKey()
     */
    public boolean isPrimaryKey() {
        return primaryKey;
    }

    
    /* (non-Javadoc)
     * @see com.sap.sql.catalog.Column#getPrimaryKeyPosition()
     */
    public int getPrimaryKeyPosition() {
        return primaryKeyPosition;
    }

    
    /* (non-Javadoc)
     * @see com.sap.sql.catalog.Column#getJdbcType()
     */
    public int getJdbcType() {
        return jdbcType;
    }

    
    /* (non-Javadoc)
     * @see com.sap.sql.catalog.Column#getTypeName()
     */
    public String getTypeName() {
        return typeName;
    }

    
    /* (non-Javadoc)
     * @see com.sap.sql.catalog.Column#getSize()
     */
    public long getSize() {
        return size;
    }

    
    /* (non-Javadoc)
     * @see com.sap.sql.catalog.Column#getDecimals()
     */
    public int getDecimals() {
        return decimals;
    }

    
    /* (non-Javadoc)
     * @see com.sap.sql.catalog.Column#isNullable()
     */
    public boolean isNullable() {
        return nullable;
    }
    
	/**
	 * Offset of the field
	 */

	public long getOffset() {
		return offset;
	}
	
	/**
	 * Default value of the column
	 */
	public Object getDefault() {
		return defaultObj;
	}

}
