package com.sap.sql.jdbc.dbsl;

/**
 * One token of a statement for the DBSL: text, or a parameter marker that may carry the column
 * name of a LOB parameter.
 */
class DBSLToken
{
    /**
     * One of DBSLIdentifiers.DBSL_TEXT, DBSL_IDENTIFIER, DBSL_MARKER, DBSL_TABNAME_TOKEN.
     */
    private int type;

    /**
     * Null for tokens built with the one-argument constructor until setValue is called.
     */
    private String value;


    DBSLToken(int type)
    {
        this(type, null);
    }

    DBSLToken(int type, String value)
    {
        this.type = type;
        this.value = value;
    }

    int getType()
    {
        return type;
    }

    String getValue()
    {
        return value;
    }

    /**
     * The value can change after construction; the type has no setter and never changes.
     */
    void setValue(String value)
    {
        this.value = value;
    }
}
