package com.sap.sql.setup;

/**
 * A facility whose setup is performed by the {@link SetupManager}.
 *  
 */
public interface Setup
{

    /**
     * Performs setup task for the implementor.
     */
    public void setup();
}
