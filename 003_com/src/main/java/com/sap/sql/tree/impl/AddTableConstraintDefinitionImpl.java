package com.sap.sql.tree.impl;

import com.sap.sql.tree.AddTableConstraintDefinition;
import com.sap.sql.tree.SQLVisitor;
import com.sap.sql.tree.TableConstraint;

/**
 * Represents an "ADD (table constraint)" clause in an ALTER TABLE statement.
 *
 * This class implementation is immutable.
 */
public class AddTableConstraintDefinitionImpl implements AddTableConstraintDefinition
{
    /*
     * the tableConstraint to be added
     */
    private TableConstraintImpl tableConstraint;

    /*
     * constructs the node to add a table constraint.
     */
    public AddTableConstraintDefinitionImpl(TableConstraint aTableConstraint)
    {
        // Any TableConstraint that is not a TableConstraintImpl fails here with
        // ClassCastException.
        this.tableConstraint = (TableConstraintImpl)aTableConstraint;
    }
    
    /**
     * Returns the table constraint to be added.
     *
     * @return the table constraint to be added
     */
    @Override 
    public TableConstraint getTableConstraint()
    {
        return this.tableConstraint;
    }



    /**
     * Calls the visitAddTableConstraintDefinitionBefore method of the visitor object
     * before and visitAddTableConstraintDefinition after visiting the table constraint.
     *
     * @param visitor the visitor object
     */
    @Override 
    public void accept(SQLVisitor visitor) {
        visitor.visitAddTableConstraintDefinitionBefore(this);
        this.tableConstraint.accept(visitor);        
        visitor.visitAddTableConstraintDefinition(this);
    }


    @Override 
    public void toSqlTxt(SqlTextExpert expert, StringBuilder strBuf) {
		strBuf.append(" ADD ");
        this.tableConstraint.toSqlTxt(expert, strBuf);
    }



}
