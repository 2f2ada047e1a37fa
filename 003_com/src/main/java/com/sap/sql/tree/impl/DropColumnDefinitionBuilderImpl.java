/*
 * Collects a column name and an optional DropBehaviour, then builds a DropColumnDefinitionImpl.
 * The null check on the name is made in build(), so the name can be null while the builder is
 * being set up, as long as it is set before build() is called.
 */
package com.sap.sql.tree.impl;

import com.sap.sql.tree.DropBehaviour;
import com.sap.sql.tree.DropColumnDefinition;
import com.sap.sql.tree.builder.DropColumnDefinitionBuilder;

public class DropColumnDefinitionBuilderImpl implements
		DropColumnDefinitionBuilder {
    
    private String columnname;
    private DropBehaviour dropBehaviour;
    
    /**
     * Stores both arguments unchecked; a null name is caught only by build.
     */
    public DropColumnDefinitionBuilderImpl (String aColumnname, DropBehaviour aDropBehaviour)
    {
        columnname=aColumnname;
        dropBehaviour=aDropBehaviour;        
    }
	
	public DropColumnDefinition build() {
        // Rejects a null column name with IllegalArgumentException when build is called.
        if(columnname==null){
        	throw new IllegalArgumentException("ColumnReference may not be null.");
        }
		return new DropColumnDefinitionImpl(columnname,dropBehaviour);
	}

	public DropColumnDefinitionBuilder setColumnname(String aColumnname) {
	    columnname=aColumnname;
	    return this;
	}
    
    /**
     * Null is allowed here and means the built definition writes no CASCADE or RESTRICT keyword.
     */
    public DropColumnDefinitionBuilder setDropBehaviour(DropBehaviour aDropBehaviour)
    {
        dropBehaviour=aDropBehaviour;
        return this;
    }
    

}
