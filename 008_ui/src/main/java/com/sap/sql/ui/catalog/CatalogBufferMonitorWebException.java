package com.sap.sql.ui.catalog;

/**
 * This Exception is thrown if an error occurs in a web access to the monitor data.
 *
 */
public class CatalogBufferMonitorWebException extends Exception {
    
    /**
     * Kept in its own field so getMessage can return "" rather than null.
     */
    protected String message = null;
    
    
    /** Creates a new instance of CatalogBufferMonitorWebException */
    public CatalogBufferMonitorWebException(String msg) {
        this.message = msg;
    }

    public String getMessage() {
        if(message == null) return "";
        return this.message;
    }
    
}
