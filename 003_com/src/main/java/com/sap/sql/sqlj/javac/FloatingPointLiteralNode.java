/*
 * Parses a floating-point literal token once, at construction, into a Float or a Double, chosen by
 * the type the literal node reports.
 */
package com.sap.sql.sqlj.javac;

import com.sap.sql.sqlj.framework.JSClass;
import com.sap.tc.logging.Location;

public class FloatingPointLiteralNode extends LiteralNode
{
    Location LOCATION = Location.getLocation(FloatingPointLiteralNode.class);
    
    private final Number value;
    
    public FloatingPointLiteralNode(JavaParserImpl p, Token value)
    {
        super(p, value);
        this.value = computeValue(value.image);
    }

    private Number computeValue(String value)
    {
        try
        {
            if (getType() == JSClass.float_TYPE)
            {
                return new Float(value);
            }
            else
            {
                return new Double(value);
            }
        }
        catch (NumberFormatException nfe)
        {
            // A malformed image is logged and leaves the value null, which getValue then returns.
            LOCATION.catching(nfe);

            return null;
        }
    }

    public Object getValue()
    {
        return value;
    }
}
