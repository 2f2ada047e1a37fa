/*
 * An immutable pair of cascade and restrict flags. It rejects the case where both are set, reports
 * its flags, gives the visitor a before-callback followed by an after-callback, and writes one
 * keyword for a DROP clause.
 */
package com.sap.sql.tree.impl;

import com.sap.sql.tree.DropBehaviour;
import com.sap.sql.tree.SQLVisitor;

/*
 * This class represents the drop behaviour with cascade and restrict.
 */

public class DropBehaviourImpl implements DropBehaviour {

    private boolean isCascade = false;
    private boolean isRestrict = false;

    /**
     * Both flags true raises RuntimeException; both false is allowed.
     */
    public DropBehaviourImpl(boolean cascade, boolean restrict) {
        isCascade = cascade;
        isRestrict = restrict;
        
        if(isCascade&&isRestrict){
        	throw new RuntimeException("internal error, dropBehaviour can not be cascade and restrict");
        }
    }

    public boolean isCascade() {
        return isCascade;
    }

    public boolean isRestrict() {
        return isRestrict;
    }

    public void accept(SQLVisitor visitor){
        visitor.visitDropBehaviourBefore(this);
        visitor.visitDropBehaviour(this);
    }

    public void toSqlTxt(SqlTextExpert expert, StringBuilder strBuf) {
        // Only isCascade is tested, so a behaviour with both flags false also writes " RESTRICT".
        // The leading space lets the keyword follow a column or constraint name directly.
        if (isCascade)
            strBuf.append(" CASCADE");
        else
            strBuf.append(" RESTRICT");
    }
}
