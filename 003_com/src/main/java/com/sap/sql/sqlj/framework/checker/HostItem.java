package com.sap.sql.sqlj.framework.checker;

import com.sap.sql.sqlj.framework.JSClass;

/**
 * A host expression of an SQL operation. Modes: 0 not yet assigned, 1 IN, 2 INOUT, 4 OUT.
 */
public interface HostItem
{
    /**
     * The line of the parameter marker in the SQL text.
     */
    public int getHostItemPosition();

    /**
     * The Java type of the expression; null if it has none.
     */
    public JSClass getHostItemType();

    /**
     * The name of the host variable; null for other expressions.
     */
    public String getHostItemName();

    /**
     * Starts at 0 and is set by the checker; only the values 0, 1, 2 and 4 are used.
     */
    public int getHostItemMode();

    public void setHostItemMode(int mode);
}
