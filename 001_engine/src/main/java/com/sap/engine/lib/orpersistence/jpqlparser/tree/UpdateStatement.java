/*
 * Collects the items of a JPQL UPDATE in the order they are added and serves them as an array that
 * is cached until the next addition. toString renders the statement as JPQL-like text with the
 * from list or target name, the SET items and an optional WHERE clause.
 */
package com.sap.engine.lib.orpersistence.jpqlparser.tree;

import java.util.ArrayList;

public class UpdateStatement extends Statement {

    private ArrayList<UpdateItem> updateItems = new ArrayList<UpdateItem>();
    private IdVarDeclaration.AbstractSchemaName as_name = null;
    /**
     * Array view of updateItems. Null means the view must be rebuilt, and addUpdateItem resets it
     * so the view never lags behind the list.
     */
    private UpdateItem[] cachedUpdateItems;

    public UpdateStatement() {
        super(null); // there is no select clause
    }

    public IdVarDeclaration.AbstractSchemaName getAs_name() {
        return as_name;
    }

    public void setAs_name(IdVarDeclaration.AbstractSchemaName as_name) {
        this.as_name = as_name;
    }

    public void addUpdateItem(UpdateItem item) {
        this.updateItems.add(item);
        cachedUpdateItems = null;
    }

    /**
     * Every call between two additions returns the same array instance, so a change one caller
     * makes to it is seen by the others.
     */
    public UpdateItem[] getUpdateItems() {
        if (cachedUpdateItems != null) {
            return this.cachedUpdateItems;
        }
        this.cachedUpdateItems = new UpdateItem[this.updateItems.size()];
        this.updateItems.toArray(this.cachedUpdateItems);

        return this.cachedUpdateItems;
    }

    @Override
    public String toString() {
        StringBuffer str = new StringBuffer(512);
        str.append("UPDATE ");
        // The inherited from list takes precedence. as_name is used only when from is null, and it
        // must be set then, or toString fails.
        if (from != null) {
            int len = from.size();
            if (len > 0)
                str.append(from.get(0).toString());
            for (int i = 1; i < len; i++)
                str.append(", ").append(from.get(i).toString());
        } else {
            str.append(as_name.toString());
        }
        str.append(" SET ");
        int size = updateItems.size();
        if (size > 0) {
            str.append(updateItems.get(0));
            for (int i = 1; i < size; i++) {
                str.append(", ");
                str.append(this.updateItems.get(i));
            }
        }
        if (getWhere() != null) {
            str.append(" WHERE ").append(getWhere().toString());
        }

        return str.toString();
    }
}
