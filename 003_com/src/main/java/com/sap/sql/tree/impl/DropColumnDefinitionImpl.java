/*
 * A DROP COLUMN clause made of a column name and an optional drop behaviour. It writes " DROP
 * COLUMN name [behaviour]" and, during a visit, wraps the behaviour's own callbacks inside its
 * before- and after-callbacks.
 */
package com.sap.sql.tree.impl;

import com.sap.sql.tree.DropBehaviour;
import com.sap.sql.tree.DropColumnDefinition;
import com.sap.sql.tree.SQLVisitor;

public class DropColumnDefinitionImpl implements DropColumnDefinition {
    
    private String columnname;
    private DropBehaviourImpl dropBehaviour;

    public DropColumnDefinitionImpl (String aColumnname, DropBehaviour aDropBehaviour)
    {
        columnname=aColumnname;
        // Null passes the cast. A DropBehaviour that is not a DropBehaviourImpl fails with
        // ClassCastException.
        dropBehaviour=(DropBehaviourImpl) aDropBehaviour;
    }

    public String getColumnname() {
        return columnname;
    }

    public DropBehaviour getDropBehaviour() {
        return dropBehaviour;
    }
    
    public void accept(SQLVisitor visitor) {
        visitor.visitDropColumnDefinitionBefore(this);
        // The behaviour is visited between the before-callback and the after-callback only when it
        // is present.
        if(dropBehaviour!=null){
        	dropBehaviour.accept(visitor);
        }
        visitor.visitDropColumnDefinition(this);
    }

    public void toSqlTxt(SqlTextExpert expert, StringBuilder strBuf) {
        // The column name is written as a delimited identifier. For column A with cascade, the
        // output is " DROP COLUMN ", then A delimited, then " CASCADE".
        strBuf.append(" DROP COLUMN ");
        SQLIdentifier.toDelimitedIdentifier(strBuf, columnname);
        if (dropBehaviour!= null) {
            dropBehaviour.toSqlTxt(expert, strBuf);
        }
    }

}
