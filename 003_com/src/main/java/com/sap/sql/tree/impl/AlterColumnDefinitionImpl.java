/*
 * Immutable node of a SQL tree that pairs a column name with an optional alter-column action and
 * lets a visitor walk it.
 */
package com.sap.sql.tree.impl;

import com.sap.sql.tree.AlterColumnAction;
import com.sap.sql.tree.AlterColumnDefinition;
import com.sap.sql.tree.SQLVisitor;

public class AlterColumnDefinitionImpl implements AlterColumnDefinition {

    private String columnname;

    private AlterColumnAction alterColumnAction;

    public AlterColumnDefinitionImpl(String aColumnname, AlterColumnAction aAlterColumnAction) {
        super();
        this.columnname = aColumnname;
        this.alterColumnAction = aAlterColumnAction;
    }

    public String getColumnname() {
        return columnname;
    }

    public AlterColumnAction getAlterColumnAction() {
        return alterColumnAction;
    }

    /**
     * The visitor sees this node before and after its action, and the action is visited only when
     * non-null, so a null action yields just the two callbacks.
     */
    public void accept(SQLVisitor visitor) {
        visitor.visitAlterColumnDefinitionBefore(this);
        if (alterColumnAction != null) {
            alterColumnAction.accept(visitor);
        }
        visitor.visitAlterColumnDefinition(this);
    }

    public void toSqlTxt(SqlTextExpert expert, StringBuilder strBuf) {
        strBuf.append(" ALTER COLUMN NOT SUPPORTED");
    }
}
