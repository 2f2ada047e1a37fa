package com.sap.sql.jdbc.template;

import com.sap.sql.jdbc.basic.BasicConnection;

import java.sql.Connection;

public class TemplateConnection 
    extends BasicConnection 
{

    //**********************************************************************
    // Public constructor
    //**********************************************************************

    /**
     * Constructor, wraps the given connection and uses a
     * TemplateJdbcObjectFactory to create the JDBC objects.
     * @param aConnection
     * the JDBC connection to wrap
     */
    public TemplateConnection(Connection aConnection)
    {
        // The factory is assigned after the super constructor, so it replaces whatever factory the
        // super constructor set.
        super(aConnection);
        // This factory swaps Blob and Clob results for in-memory copies.
        factory = new TemplateJdbcObjectFactory(aConnection);
    }

}
