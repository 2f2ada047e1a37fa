package com.sap.sql.jdbc.template;

import com.sap.sql.jdbc.basic.BasicJdbcObjectFactory;

import java.sql.Blob;
import java.sql.Clob;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;

/*****************************************************************************
 * This class encapsulates the JDBC object creation
 * methods. Blob and Clob objects are replaced by
 * TemplateBlob and TemplateClob wrappers.
 */
 
public class TemplateJdbcObjectFactory
extends BasicJdbcObjectFactory
{

    //**********************************************************************
    // Constructor
    //**********************************************************************

    /**
     * Constructor of TemplateJdbcObjectFactory
     * @param con
     * The JDBC connection for which this Factory will create JDBC objects
     */
    TemplateJdbcObjectFactory(Connection con)
    {
        // The constructor is package-private, so only classes in this package, such as
        // TemplateConnection, create this factory.
        super(con);
    }

    //**********************************************************************
    // Protected     methods
    //**********************************************************************

    /**
     * Factory to create Blob object
     * @param result
     * The result set that returned the Blob.
     * @param blob
     * The original Blob object.
     * @return Blob
     * The JDBC Blob object to return as result of a
     * ResultSet method. May be null, if the input Blob object
     * is null.
     * @exception SQLException
     */
    protected Blob createBlob(ResultSet result, Blob blob)
        throws SQLException
    {
        // A SQL NULL value arrives as a null Blob and stays null, since TemplateBlob would throw
        // on a null argument.
        if (null == blob) {
            return null;
        }
        // The whole Blob is read into memory here, so large values cost heap in proportion to
        // their size.
        return new TemplateBlob(blob);
    }

    /**
     * Factory to create Clob object
     * @param result
     * The result set that returned the Clob.
     * @param clob
     * The original Clob object.
     * @return Clob
     * The JDBC Clob object to return as result of a
     * ResultSet method. May be null, if the input Clob object
     * is null.
     * @exception SQLException
     */
    protected Clob createClob(ResultSet result, Clob clob)
        throws SQLException
    {
        // A SQL NULL value arrives as a null Clob and stays null, since TemplateClob would throw
        // on a null argument.
        if (null == clob) {
            return null;
        }
        // The whole Clob is read into memory here, so large values cost heap in proportion to
        // their size.
        return new TemplateClob(clob);
    }

       
}
