package com.sap.sql.sqlj.codegen;

import com.sap.sql.sqlj.common.ConfigurationException;
import com.sap.sql.sqlj.util.OutputContext;

import java.io.IOException;

// ===========================================================================
/**
 *  Interface for generating code that represents a JSElem.
 **/
public interface CodeGenerator
{
    //---------------------------------------------------------------------
    // Code generation methods
    //---------------------------------------------------------------------

    // -----------------------------------------------------------------------
    /**
     * Generate code representing a JSElem to an OutputContext
     *
     * @param out the output context in which to generate code.
     */
    public boolean generate(OutputContext out) throws IOException, ConfigurationException;
}
