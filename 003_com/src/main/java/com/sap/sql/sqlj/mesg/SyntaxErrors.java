package com.sap.sql.sqlj.mesg;

import java.text.MessageFormat;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * Messages for syntax errors.
 */

public class SyntaxErrors
{
    // Message loading details:
    private static ResourceBundle bundle;
    private final static String fileName = "com.sap.sql.sqlj.mesg.SyntaxErrorsRes";

    /**
     * Load a message from a resource bundle.
     *
     * @param res  Resource bundle name.
     * @param key Resource key for message.
     * @param args Arguments for message.
     * @return Text of resulting string.
     */

    private static String msg(String res, String key, Object[] args)
    {
        // The bundle is loaded lazily and cached just as in SemanticErrors; a failed load is
        // retried on every call, and res matters only on the first load.
        if (bundle == null) {
            try {
                bundle = ResourceBundle.getBundle(res);
            } catch (MissingResourceException e) {
                return "Error: file '"+fileName+"' is missing.";
            }
        }
        try {
            // Parameters are filled in by MessageFormat; an apostrophe in a pattern quotes text,
            // so a literal quote must be doubled in the bundle.
            return MessageFormat.format(bundle.getString(key), args);
        } catch (MissingResourceException e) {
            return "Message ["+key+"] not found in file '"+fileName+"'.";
        }
    }

    /**
     * Load a message from a resource bundle.
     *
     * @param key Resource key for message.
     * @param args Arguments for message.
     * @return Text of resulting string.
     */

    private static String msg(String key, Object[] args)
    {
        return msg(fileName, key, args);
    }

    /**
     * Get the name of a token, to be used in error messages.
     *
     * @param token_name Key indicating which token name to get.
     * @return The localized String for the token_name.
     */

    public static String tokenName(String token_name)
    {
        // Token names are ordinary keys in the same bundle, so a missing name comes back as the
        // "not found" text instead of throwing.
        Object args[] = { };
        return msg(token_name, args);
    }

    // Error codes and text for token errors:

    /**
     * Compile time constant initiated by non-equal sign.
     *
     * @return Error message.
     */

    public static String missingEqualSign()
    {
        return msg("m2", NO_ARGS);
    }

    /**
     * Duplicate modifiers.
     *
     * @return Error message.
     */

    public static String duplicateModifiers()
    {
        return msg("m6", NO_ARGS);
    }

    /**
     * Error message for bad class declarations.
     *
     * @param t1 Allowed token.
     * @param t2 Allowed token.
     * @return Error message.
     */

    public static String badClassAttributes(String t1, String t2)
    {
        Object[] args = { t1, t2 };
        return msg("m7", args);
    }

    /**
     * Error message for expecting access modifiers.
     *
     * @param t1 Allowed modifier.
     * @param t2 Allowed modifier.
     * @return Error message.
     */

    public static String badAccessModifiers(String t1, String t2)
    {
        Object[] args = { t1, t2 };
        return msg("m8", args);
    }

    /**
     * Error message for a bad bind expression.
     *
     * @return Error message.
     */

    public static String badBindExpression()
    {
        return msg("m9", NO_ARGS);
    }

    /**
     * Error message for an invalid SQL string.
     *
     * @return Error message.
     */

    public static String badSQLString()
    {
        return msg("m11", NO_ARGS);
    }

    /**
     * Error message for a bad iterator declaration.
     *
     * @return Error message.
     */

    public static String badIteratorDeclaration()
    {
        return msg("m12", NO_ARGS);
    }

    /**
     * Error message for a bad connection context declaration.
     *
     * @return Error message.
     */

    public static String badContextDeclaration()
    {
        return msg("invalid_context_declaration", NO_ARGS);
    }

    /**
     * Missing semicolon at end of SQLJ statement.
     *
     * @return Error message.
     */

    public static String missingSemicolon()
    {
        return msg("m13", NO_ARGS);
    }

    /**
     * Missing colon.
     *
     * @return Error message.
     */

    public static String missingColon()
    {
        return msg("m14", NO_ARGS);
    }

    /**
     * Missing comma.
     *
     * @return Error message.
     */

    public static String missingComma()
    {
        return msg("m15", NO_ARGS);
    }

    /**
     * Missing dot.
     *
     * @return Error message.
     */

    public static String missingDot()
    {
        return msg("m16", NO_ARGS);
    }

    /**
     * Missing parenthesis.
     *
     * @return Error message.
     */

    public static String missingParenthesis()
    {
        return msg("m17", NO_ARGS);
    }

    /**
     * Unbalanced parenthesis.
     *
     * @return Error message.
     */

    public static String unbalancedParenthesis()
    {
        return msg("m18", NO_ARGS);
    }

    /**
     * Missing square bracket.
     *
     * @return Error message.
     */

    public static String missingSquareBracket()
    {
        return msg("m19", NO_ARGS);
    }

    /**
     * Unbalanced square brackets.
     *
     * @return Error message.
     */

    public static String unbalancedSquareBrackets()
    {
        return msg("m20", NO_ARGS);
    }

    /**
     * Missing curly brace.
     *
     * @return Error message.
     */

    public static String missingCurlyBrace()
    {
        return msg("m21", NO_ARGS);
    }

    /**
     * Unbalanced curly braces.
     *
     * @return Error message.
     */

    public static String unbalancedCurlyBraces()
    {
        return msg("m22", NO_ARGS);
    }

    /**
     * Handler for illegal input character.
     *
     * @param c Illegal character.
     * @param escaped_c Escaped form of the illegal character.
     *
     * @return Message string.
     */

    public static String illegalInputCharacter(char c, String escaped_c)
    {
        // The char is boxed as a Character to serve as an argument, and the escaped form is passed
        // too, so the message can show both.
        Object[] args = { new Character(c), escaped_c };
        return msg("m23", args);
    }

    /**
     * Handler for an illegal character in a Unicode escape.
     *
     * @param c Illegal character.
     * @return Message.
     */

    public static String illegalCharacterInUnicode(char c)
    {
        Object[] args = { new Character(c) };
        return msg("m24", args);
    }

    /**
     * Handler for malformed input characters.
     *
     * @return Message.
     */

    public static String malformedInputCharacter()
    {
        return msg("m25", NO_ARGS);
    }

    /** Invalid token received after identifier is expected.
     *
     * @param token Offending token.
     * @return Error message.
     */

    public static String invalidIdentifier(String token)
    {
        Object[] args = { token };
        return msg("invalid_identifier", args);
    }

    /**
     * This field is not final, so it could be reassigned; the message methods rely on it staying
     * an empty array.
     */
    private static Object[] NO_ARGS = new Object[0];
}
