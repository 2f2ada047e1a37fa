/*
 * Supplies details for each context: a URL, and a password for a given user.
 */
package com.sap.sql.sqlj.framework.ide;

public interface TranslationOptionsQuery
{
    public String getURL(String context);

    public String getPassword(String user, String context);
}
