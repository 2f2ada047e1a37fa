/*
 * Holds a statement's DBSL tokens and table names; clear empties each token slot and drops both
 * arrays, so getTokenList returns null afterwards.
 */
package com.sap.sql.jdbc.dbsl;

class DBSLStmtDescriptor
{
    private DBSLToken[] token_list;
    private String[] tabname_list;


    DBSLStmtDescriptor(DBSLToken[] token_list, String[] tabname_list)
    {
        this.token_list = token_list;
        this.tabname_list = tabname_list;
    }


    void clear()
    {
        for (int i = 0; i < token_list.length; i++)
        {
            token_list[i] = null;
        }

        token_list = null;
        tabname_list = null;
    }

    DBSLToken[] getTokenList()
    {
        return token_list;
    }
}
