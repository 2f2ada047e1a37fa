package com.sap.sql.sqlj.framework.options;

import com.sap.sql.sqlj.framework.error.ErrorLog;

/**
 * A part of the translator that takes options. getOptionInfo describes each option as a row
 * {name, argument type, value, description, origin of the value}.
 */
public interface HasOptions
{
    /**
     * The details are logged to log first; the exception only signals the failure.
     */
    public void setOptions(PropertyList props, ErrorLog log) throws InvalidOptionException;

    public String[][] getOptionInfo();
}
