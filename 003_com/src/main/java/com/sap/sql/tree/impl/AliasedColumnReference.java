package com.sap.sql.tree.impl;

import com.sap.sql.tree.Position;

/**
 * Implementation of a column referencable by an alias it knows.
 */
public class AliasedColumnReference extends ColumnReferenceImpl 
{
    /**
     * null is allowed and means unaliased table. 
     */
    private AliasedTableReferenceImpl tableReference = null;

    /**
     * Creates an unaliased COLUMN_REF based on the given strings without position information.
     * @param aColumnName name of the column
     */
    public AliasedColumnReference(String aColumnName) {
        // The superclass table name is always null in every constructor, so any qualifier comes
        // only from the table reference.
        super(null, aColumnName, null);
        this.tableReference =  null;
    }


    /**
     * Creates an unaliased COLUMN_REF based on the given strings and the given position information.
     * @param aColumnName name of the column
     * @param aPosition position in sourcetext
     */
    public AliasedColumnReference(String aColumnName, Position aPosition) {
        super(null, aColumnName, aPosition);
        this.tableReference =  null;
    }


    /**
     * Creates an aliased COLUMN_REF based on the given string without position information.
     * @param tableReference table reference with alias
     * @param columnName name of the column
     */
    public AliasedColumnReference(AliasedTableReferenceImpl tableReference, String columnName) {
        super(null, columnName, null);
        this.tableReference =  tableReference;
    }


    /**
     * Creates an aliased COLUMN_REF based on the given string and the given position information.
     * @param tableReference table reference with alias
     * @param columnName name of the column
     * @param position position in sourcetext
     */
    public AliasedColumnReference(AliasedTableReferenceImpl tableReference, String columnName, Position position) {
        super(null, columnName, position);
        this.tableReference =  tableReference;
    }


    /**
     * Returns the table name. If a table reference is set, its table name is returned,
     * otherwise the table name held by the super class.
     * 
     * @return the table name
     */
    @Override
    public String  getTableName()
    {
    	// A bound table reference overrides the superclass table name; the reference reports its
    	// real table name, not its alias.
    	if(tableReference != null)
        {
    		return tableReference.getTableName();
        }
        else
        {
        	return super.getTableName();
        }
    }
    
    
    /**
     * returns the table reference this COLUMN_REF is part of.
     */
    public AliasedTableReferenceImpl getTableReference()
    {
        return this.tableReference;
    }
    
    /**
     * Sets the table reference this COLUMN_REF is part of.
     * @param tableReference table reference 
     */
    public void setTableReference(AliasedTableReferenceImpl tableReference)
    {
        this.tableReference = tableReference;
    }
    

    /**
     * @return String constructed from the AliasedTableReference this column reference is 
     * bound to and its columnName with "_" as separator
     */
    public String display()
    {
        String qualifier = null;
        // The alias is preferred. Without one the qualifier is the table name, with the schema
        // prefixed as schema_table when present. For example, schema S, table T and column C give
        // S_T_C.
        TableAlias myTableAlias = (tableReference == null ? null : tableReference.getAlias());
        if(myTableAlias != null)
        {
            qualifier = myTableAlias.getAlias();
        }
        else if(tableReference == null)
        {
            qualifier = super.getTableName();
        }
        else
        {
            qualifier = (tableReference.getSchemaName() == null) ?
                                     tableReference.getTableName() :
                                     (tableReference.getSchemaName()+"_"+tableReference.getTableName());
        }
                    
        String myColumnName = this.getColumnName();
        // An unqualified column displays as its bare name, with no separator.
        if(qualifier == null)
        {
            return myColumnName;
        }

        
        // in the form <qualifier>_<column>
        return qualifier+"_"+myColumnName;
    }
    


    /**
     * @param expert
     * @param strBuf
     */
    @Override
    void toSqlTxt(SqlTextExpert expert, StringBuilder strBuf)
    {
        
        if(tableReference != null)
        {
            // The qualifier comes from the table reference as it is given and is not passed
            // through the identifier delimiting; only the column name is delimited.
            strBuf.append(this.tableReference.getReferencableRepresentation());
            strBuf.append(".");
            SQLIdentifier.toDelimitedIdentifier(strBuf, this.getColumnName());            
        }
        else
        {
            // Without a table reference the superclass rendering is used.
            super.toSqlTxt(expert, strBuf);
        }
    }
}
