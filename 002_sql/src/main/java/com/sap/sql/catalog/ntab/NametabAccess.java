/*
 * Native entry points that fill caller-supplied objects and return integer status codes.
 */
package com.sap.sql.catalog.ntab;

public class NametabAccess 
{
    public native static int getHeader(String name, NametabHeader dst);

    /**
     * NametabReader passes one pre-created NametabField per column.
     */
    public native static int getFields(String name, NametabField[] fields);

    public native static int exists_table(String name);
    
    public native static int get_number_of_changes();

    public native static int get_unicode_length();
}
