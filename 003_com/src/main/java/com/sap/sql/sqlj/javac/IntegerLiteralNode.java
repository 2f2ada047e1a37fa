/*
 * Converts an integer literal token into an Integer or a Long once, at construction. Hexadecimal
 * and octal forms go through BigInteger, so values that fill all 32 or 64 bits wrap to negative
 * numbers instead of failing. Decimal forms go through the Integer or Long string parser. Any
 * parse failure is logged and leaves the value null.
 */
package com.sap.sql.sqlj.javac;

import java.math.BigInteger;

import com.sap.sql.sqlj.framework.JSClass;
import com.sap.tc.logging.Location;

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
            if (getType() == JSClass.int_TYPE)
            {
                BigInteger nonDecimal = parseNonDecimal(value, 32);
                if (nonDecimal != null)
                {
                    return Integer.valueOf(nonDecimal.intValue());
                }
                return new Integer(value);
            }
            else
            {
                /* the value contains a trailing 'L' */
                String digits = value.substring(0, value.length() - 1);
                // For example, 0xFFL becomes 0xFF, which is parsed in base 16 to 255 and returned
                // as a Long.
                BigInteger nonDecimal = parseNonDecimal(digits, 64);
                if (nonDecimal != null)
                {
                    return Long.valueOf(nonDecimal.longValue());
                }
                return new Long(digits);
            }
        }
        catch (NumberFormatException nfe)
        {
            LOCATION.catching(nfe);

            return null;
        }
    }

    private static BigInteger parseNonDecimal(String literal, int bits)
    {
        int radix;
        String digits;
        // Both branches need at least two characters, so decimal literals, including a lone 0,
        // return null. For example, 0x1F gives radix 16 and the value 31, and 017 gives radix 8
        // and the value 15.
        if (literal.length() > 1 && (literal.charAt(1) == 'x' || literal.charAt(1) == 'X'))
        {
            radix = 16;
            digits = literal.substring(2);
        }
        else if (literal.length() > 1 && literal.charAt(0) == '0')
        {
            radix = 8;
            digits = literal.substring(1);
        }
        else
        {
            return null;
        }
        BigInteger result = new BigInteger(digits, radix);
        // 0xFFFFFFFF has bitLength 32, so it passes for int and intValue yields -1; a 33-bit value
        // throws, and computeValue turns that into null.
        if (result.bitLength() > bits)
        {
            throw new NumberFormatException(literal);
        }
        return result;
    }

    public Object getValue()
    {
        return value;
    }
}
