/*
 * A DROP CONSTRAINT clause made of a constraint name and an optional drop behaviour. It writes "
 * DROP CONSTRAINT name [behaviour]", visits the behaviour between its own two callbacks, and
 * returns its parts through getters.
 */
package com.sap.sql.tree.impl;

import com.sap.sql.tree.DropBehaviour;
import com.sap.sql.tree.DropTableConstraintDefinition;
import com.sap.sql.tree.SQLVisitor;

/*
 * This class represents a drop table constraint definition.
 */

public class DropTableConstraintDefinitionImpl implements DropTableConstraintDefinition {

    private String constraintName;
    private DropBehaviourImpl dropBehaviour;

    public DropTableConstraintDefinitionImpl(String aConstraintName, DropBehaviour aDropBehaviour) {
        constraintName = aConstraintName;
        // Null passes this cast. A DropBehaviour that is not a DropBehaviourImpl throws
        // ClassCastException.
        dropBehaviour = (DropBehaviourImpl)aDropBehaviour;
    }

    public void accept(SQLVisitor visitor) {
        // The visit order is the before-callback, then the behaviour if present, then the
        // after-callback.
        visitor.visitDropTableConstraintDefinitionBefore(this);
        if(dropBehaviour!=null){
        	dropBehaviour.accept(visitor);
        }
        visitor.visitDropTableConstraintDefinition(this);
    }

    public void toSqlTxt(SqlTextExpert expert, StringBuilder strBuf) {
        // The name is written as a delimited identifier. With restrict, the result is " DROP
        // CONSTRAINT ", then the name, then " RESTRICT". With no behaviour, the output ends after
        // the name.
        strBuf.append(" DROP CONSTRAINT ");
        SQLIdentifier.toDelimitedIdentifier(strBuf, constraintName);
        if (dropBehaviour != null) {
            dropBehaviour.toSqlTxt(expert, strBuf);
        }
    }

    public String getConstraintName() {
        return constraintName;
    }

    public DropBehaviour getDropBehaviour() {
        return dropBehaviour;
    }

}
