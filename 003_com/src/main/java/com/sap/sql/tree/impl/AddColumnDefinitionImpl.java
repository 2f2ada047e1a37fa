package com.sap.sql.tree.impl;

import com.sap.sql.tree.AddColumnDefinition;
import com.sap.sql.tree.ColumnDefinition;
import com.sap.sql.tree.SQLVisitor;

/**
 * Represents an "ADD COLUMN (column definition)" clause in an ALTER TABLE statement.
 *
 * This class implementation is immutable.
 */
public class AddColumnDefinitionImpl implements AddColumnDefinition
{
    /*
     * the column definition to be added
     */
    private ColumnDefinitionImpl columnDefinition;

    /*
     * constructs the node to add a single column.
     */
    public AddColumnDefinitionImpl(ColumnDefinition aColumnDefinition)
    {
        // The cast throws ClassCastException at construction for any ColumnDefinition that is not
        // a ColumnDefinitionImpl.
        this.columnDefinition = (ColumnDefinitionImpl)aColumnDefinition;
    }
    
    /**
     * Returns the columnDefinition to be added.
     *
     * @return the columnDefinition to be added
     */
    @Override 
    public ColumnDefinition getColumnDefinition()
    {
        return this.columnDefinition;
    }



    /**
     * Visits this node, then the column definition, then this node again.
     *
     * @param visitor the visitor object
     */
    @Override 
    public void accept(SQLVisitor visitor) {
        // The before and after hooks are distinct methods, so a visitor can tell entering this
        // node from leaving it.
        visitor.visitAddColumnDefinitionBefore(this);
        this.columnDefinition.accept(visitor);        
        visitor.visitAddColumnDefinition(this);
    }


    @Override 
    public void toSqlTxt(SqlTextExpert expert, StringBuilder strBuf) {
		// The leading space assumes the caller has already written the ALTER TABLE part without a
		// trailing blank.
		strBuf.append(" ADD COLUMN ");
        this.columnDefinition.toSqlTxt(expert, strBuf);
    }



}
