/*
 * Installs the OpenSQLServicesImpl singleton as the backing implementation of both
 * OpenSQLPublicServices and OpenSQLServices when SetupManager calls setup on this lazily created
 * single instance.
 */
package com.sap.sql.setup;

import com.sap.sql.services.OpenSQLPublicServices;
import com.sap.sql.services.OpenSQLServices;
import com.sap.sql.services.OpenSQLServicesImpl;

public class OpenSQLServicesSetup extends OpenSQLServices implements Setup 
{

    private static OpenSQLServicesSetup instance = null;

    private OpenSQLServicesSetup()
    {
    }

    static OpenSQLServicesSetup getInstance()
    {
        if (instance == null)
        {
            instance = new OpenSQLServicesSetup();
        }

        return instance;
    }

    @Override
    public void setup()
    {
        // invoke setup routines for OpenSQLPublicServices and OpenSQLServices
        OpenSQLServicesImpl impl = OpenSQLServicesImpl.getInstance();
        // The same impl object serves both the public and the internal service entry points.
        OpenSQLPublicServices.setup(impl);
        OpenSQLServices.setup(impl);
    }

}
