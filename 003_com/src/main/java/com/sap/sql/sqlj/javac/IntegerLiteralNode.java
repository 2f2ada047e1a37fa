package com.sap.sql.sqlj.javac;

import com.sap.sql.sqlj.framework.JSClass;
import com.sap.tc.logging.Location;

/**
 * Literal node whose value is parsed once at construction as an Integer or a Long.
 */
public class IntegerLiteralNode extends LiteralNode
{
    private static final Location LOCATION = Location.getLocation(IntegerLiteralNode.class);
    
    private final Number value;
    
    public IntegerLiteralNode(JavaParserImpl p, Token integer)
    {
        super(p, integer);
        value = computeValue(integer.image);
    }

    private Number computeValue(String value)
    {
        try
        {
            // A literal that overflows its type ends up in the catch below, so the value becomes
            // null.
            if (getType() == JSClass.int_TYPE)
            {
                // For example "42" gives 42 here, and for a long literal "42L" loses its last
                // character first.
                return new Integer(value);
            }
            else
            {
                /* the value contains a trailing 'L' */
                return new Long(value.substring(0, value.length() - 1));
            }
        }
        catch (NumberFormatException nfe)
        {
            LOCATION.catching(nfe);

            return null;
        }
    }

    public Object getValue()
    {
        return value;
    }
}
