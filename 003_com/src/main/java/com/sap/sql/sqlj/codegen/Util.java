/*
 * Holds constants and string helpers for emitting Java source: fixed prefixes that set generated
 * variable and class names apart from user names, extraction of the last segment of a dotted name,
 * and conversion of text into a quoted Java string literal.
 */
package com.sap.sql.sqlj.codegen;

import com.sap.sql.sqlj.util.Parselet;

/** Useful constants and functions for the codegen stuff.
 */
class Util
{
    public static final String PROFILE_KEY_METHOD                   = "getProfileKey";
    public static final String GET_PROFILE_METHOD                   = "getProfile";

    /**
     * Returns whatever buffer the scope's class resolver supplies; nothing is added to it here.
     */
    public static StringBuffer getClassPrefix(Parselet scope)
    {
        StringBuffer prefix = scope.getClassResolver().getClassQualification();
        return prefix;
    }

    /** Generated variable names begin with this prefix --
     * used to avoid name collisions without making the names too hard to
     * recognize.
     */
    public static String newVarName(String suffix)
    {
        return "__sJT_" + suffix;
    }

    /**
     * For example newClassName("Foo") gives _SJFoo.
     */
    public static String newClassName(String suffix)
    {
        return "_SJ" + suffix;
    }

    /**
     * Keeps the text after the last dot: "a.b.C" gives "C", a name without a dot is returned
     * unchanged, and a name ending in a dot gives an empty string.
     */
    public static String suffixOf(String name)
    {
        int ndx = name.lastIndexOf('.');
        if (ndx != -1)
            name = name.substring(ndx + 1);
        return name;
    }

    public static final int RETURN                      = 5;

    /** Store the given string inside a Java doublequoted constant. */
    public static String stringify(String text)
    {
        // Null becomes the bare literal null rather than a quoted string.
        if (text == null)
            return "null";
        
        StringBuffer newStr = new StringBuffer("\"");

        // Escapes backspace, form feed, newline, carriage return, tab, both quote kinds and
        // backslash; every other char, including other control chars and non-ASCII, is copied
        // unchanged. For example the input a"b\ gives "a\"b\\".
        for (int i = 0; i < text.length(); ++i) {
            char ch = text.charAt(i);

            switch (ch) {
            case '\b':
                newStr.append('\\');
                newStr.append('b');
                break;

            case '\f':
                newStr.append('\\');
                newStr.append('f');
                break;

            case '\n':
                newStr.append('\\');
                newStr.append('n');
                break;

            case '\r':
                newStr.append('\\');
                newStr.append('r');
                break;

            case '\t':
                newStr.append('\\');
                newStr.append('t');
                break;

            case '\"':
                newStr.append('\\');
                newStr.append('\"');
                break;
                
            case '\'':
                newStr.append('\\');
                newStr.append('\'');
                break;
                
            case '\\':
                newStr.append('\\');
                newStr.append('\\');
                break;

            default:
                newStr.append(ch);
            }
            
        }

        newStr.append('"');
        
        return newStr.toString();
    }
}
