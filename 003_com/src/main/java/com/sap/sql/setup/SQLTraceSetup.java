/*
 * Installs the SQLTraceImpl singleton through SQLTrace.setup when SetupManager calls setup on this
 * lazily created single instance, whose private constructor leaves getInstance as the only way to
 * obtain it.
 */
package com.sap.sql.setup;

import com.sap.sql.trace.SQLTrace;
import com.sap.sql.trace.impl.SQLTraceImpl;

public class SQLTraceSetup extends SQLTrace implements Setup 
{

    private static SQLTraceSetup instance = null;

    private SQLTraceSetup()
    {
    }

    static SQLTraceSetup getInstance()
    {
        if (instance == null)
        {
            instance = new SQLTraceSetup();
        }

        return instance;
    }

    @Override
    public void setup()
    {
        // invoke setup routine for SQLTrace
        SQLTraceImpl impl = SQLTraceImpl.getInstance();
        SQLTrace.setup(impl);
    }

}
