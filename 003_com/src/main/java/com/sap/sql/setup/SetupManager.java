package com.sap.sql.setup;

import java.util.HashSet;
import java.util.Set;

/**
 * Holds the fixed set of facilities that get configured when setupAll runs.
 */
public class SetupManager
{
    /**
     * The HashSet gives no ordering, so setupAll runs items in an unspecified order and each setup
     * must not depend on another having run first.
     */
    private static Set<Setup> items = new HashSet<Setup>();

    static {
        // add the OpenSQLServices and SQLTrace facilities to the set of items 
        // to be setup
        registerSetupItem(OpenSQLServicesSetup.getInstance());
        // Each item is a singleton, so the set holds it only once.
        registerSetupItem(SQLTraceSetup.getInstance());
    }
    
    private SetupManager()
    {
    }
    
    /**
     * Nothing stops repeated calls, so each item's setup must tolerate being run again.
     */
    public static void setupAll()
    {
        // we simply invoke the setup on every item which has 
        // been registered
        for(Setup s : items)
        {
            s.setup();
        }
    }


    /**
     * Add a facility to the set of items to be configured by the
     * Setup facility
     * 
     * @param item service to be setup
     * 
     * @see #setupAll()
     */
    private static void registerSetupItem(Setup item)
    {
        items.add(item);
    }
    
}
