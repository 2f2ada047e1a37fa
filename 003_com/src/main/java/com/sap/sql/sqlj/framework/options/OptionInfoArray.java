/*
 * Collects option description rows, singly or a whole table at a time, in the order they are
 * added, and returns them as one String[][] table.
 */
package com.sap.sql.sqlj.framework.options;

import java.util.Vector;

/**
 * Collects option description rows (see HasOptions.getOptionInfo) into one table.
 */
public class OptionInfoArray
{
    private Vector m_rows = new Vector();

    public OptionInfoArray()
    {
    }

    public void addInfo(String[] row)
    {
        m_rows.addElement(row);
    }

    public void addInfo(String[][] rows)
    {
        // A null table adds nothing.
        for (int i = 0; rows != null && i < rows.length; i++)
        {
            addInfo(rows[i]);
        }
    }

    public String[][] getInfo()
    {
        // Each call returns a new outer array; its rows are the same arrays that were added.
        String[][] result = new String[m_rows.size()][];
        m_rows.copyInto(result);
        return result;
    }
}
