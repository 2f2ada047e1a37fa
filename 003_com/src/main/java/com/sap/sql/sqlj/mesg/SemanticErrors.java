package com.sap.sql.sqlj.mesg;

import java.text.MessageFormat;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * Messages for errors during semantic analysis.
 */

public class SemanticErrors
{
    // Message loading details:
    private static ResourceBundle bundle;
    private final static String fileName = "com.sap.sql.sqlj.mesg.SemanticErrorsRes";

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
        // The bundle is loaded once, on first use, and kept for the life of the class; the res
        // argument is only read on that first call, so later calls with a different name still use
        // the first bundle.
        if (bundle == null) {
            try {
                // If loading fails, bundle stays null, so every later call tries the load again
                // rather than caching the failure.
                bundle = ResourceBundle.getBundle(res);
            } catch (MissingResourceException e) {
                // A missing bundle yields a fixed text naming fileName rather than an exception,
                // so callers always get a printable string; the key and args are dropped in that
                // case.
                return "Error: file '"+fileName+"' is missing.";
            }
        }
        try {
            // MessageFormat replaces {0}, {1} and so on with args in order; a pattern that refers
            // to an index beyond args leaves that placeholder as literal text. An apostrophe in a
            // pattern starts quoting, so literal quotes in a message must be doubled in the
            // bundle.
            return MessageFormat.format(bundle.getString(key), args);
        } catch (MissingResourceException e) {
            // Only a missing key is turned into text here; a malformed pattern makes MessageFormat
            // throw IllegalArgumentException, which reaches the caller.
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
        // All public messages go through this overload, so every key is looked up in the bundle
        // named by fileName.
        return msg(fileName, key, args);
    }

    /**
     * Semantic error for a bad -warn option.
     *
     * @param wrongOption Illegal option.
     * @return Text of error message.
     */

    public static String invalidWarnOption(String wrongOption)
    {
        Object[] args = { wrongOption };
        return msg("s1", args);
    }

    /**
     * Semantic error for a bad -defaultmode option.
     *
     * @param wrongOption Illegal option.
     * @return Text of error message.
     */

    public static String invalidDefaultModeOption(String wrongOption)
    {
        Object[] args = { wrongOption };
        return msg("s1b", args);
    }

    /**
     * Semantic error for a Java type in a RETURN list that
     * is not a JDBCCursor.
     *
     * @param returnType Java type in question.
     * @return Semantic error message.
     */

    public static String returnTypeNotACursor(String returnType)
    {
        Object[] args = { returnType };
        return msg("s5c", args);
    }

    // Error messages for semantic errors:

    /**
     * Semantic error for a duplicate method.
     *
     * @param id Identifier for duplicated method.
     * @return Semantic error message.
     */

    public static String dupMethod(String id)
    {
        Object[] args = { id };
        return msg("s7", args);
    }

    /**
     * Semantic error for a duplicate method.
     *
     * @param id Original field name.
     * @param otherId Field name that matches original.
     *
     * @return Semantic error message.
     */

    public static String dupMethod(String id, String otherId)
    {
        Object[] args = { id, otherId };
        return msg("s7b", args);
    }

    /**
     * Semantic error for an identifier starting with the
     * restricted prefix <code>SQLJ</code>.
     *
     * @param id Offending identifier.
     * @return Semantic error message.
     */

    public static String sQLJPrefix(String id)
    {
        Object[] args = { id };
        return msg("s8", args);
    }

    /**
     * Semantic error for a class name starting with the
     * restricted prefix <code>SQLJ</code>.
     *
     * @param id Offending identifier.
     * @return Semantic error message.
     */

    public static String sQLJClassPrefix(String id)
    {
        Object[] args = { id };
        return msg("s8b", args);
    }

    /**
     * Semantic error for a bad #sql method name.
     *
     * @param id Offending identifier.
     * @return Semantic error message.
     */

    public static String badMethod(String id)
    {
        Object[] args = { id };
        return msg("s9", args);
    }

    /**
     * Semantic error for a column type that is not
     * compatible with the corresponding JDBC type.
     *
     * @param col Column name.
     * @param javatype Java type.
     * @return Semantic error message.
     */

    public static String notJdbcCursorColumn(String col, String javatype)
    {
        Object[] args = { col, javatype };
        return msg("s13a", args);
    }

    /**
     * Semantic error for a column type that is not compatible
     * with the corresponding Java ITERATOR type.
     *
     * @param col Column name.
     * @param javatype Java type.
     * @return Semantic error message.
     */

    public static String notJavaCursorColumn(String col, String javatype)
    {
        Object[] args = { col, javatype };
        return msg("s13b", args);
    }

    /**
     * Semantic error for a result set class
     * that does not meet visibility requirements.
     *
     * @param javatype Java type.
     * @return Semantic error message.
     */

    public static String returnTypeNotVisible(String javatype)
    {
        Object[] args = { javatype };
        return msg("s13eType", args);
    }

    /**
     * Semantic error for a host item type that is not
     * compatible with the corresponding JDBC cursor type.
     *
     * @param javatype Java type of host item.
     * @param item Host item number.
     * @param name Host item name, or null.
     * @return Semantic error message.
     */

    public static String notJdbcHostItem(String javatype, int item,
					 String name)
    {
	// A null name selects a message with two arguments; any other name, including an empty one,
	// selects the three-argument form, so s13f and s13g must keep these argument counts.
	if (name == null) {
	    // The int is boxed because MessageFormat takes only objects; this also lets number
	    // patterns in the message format it.
	    Object[] args = { javatype, new Integer(item) };
	    return msg("s13f", args);
	} else {
	    Object[] args = { javatype, new Integer(item), name };
	    return msg("s13g", args);
	}
    }

    /**
     * Semantic error for a JDBC cursor column of a type that is not
     * legal as both IN and OUT.
     *
     * @param col Column name.
     * @param javatype Java type.
     * @return Semantic error message.
     */

    public static String notValidCursorColumnType(String col, String javatype)
    {
        Object[] args = { col, javatype };
        return msg("s13h", args);
    }

    /**
     * Information about connecting to the data source specified
     * by the named connection context.
     *
     * @param name Connection context name.
     * @return Message.
     */

    public static String connectingToDataSource(String name)
    {
        Object[] args = { name };
        return msg("s162", args);
    }

    /**
     * Connecting as a user to a URL.
     *
     * @return Message.
     */

    public static String connectingTo(String user, String url)
    {
        Object[] args = { user, url };
        return msg("connectingTo", args);
    }

    /**
     * The JDBC drivers registered.
     *
     * @return Message.
     */

    public static String registeredJDBCDrivers(String drivers)
    {
        Object[] args = { drivers };
        return msg("registeredJDBCDrivers", args);
    }

    /**
     * A JDBC driver class could not be loaded.
     *
     * @return Error message.
     */

    public static String cannotLoadJDBCDriver(String driver)
    {
        Object[] args = { driver };
        return msg("cannotLoadJDBCDriver", args);
    }

    /**
     * Prompt for the password of a user at a URL.
     *
     * @return Message.
     */

    public static String promptForPassword(String user, String url)
    {
        Object[] args = { user, url };
        return msg("promptForPassword", args);
    }

    /**
     * The modifier in the argument is not allowed on iterator
     * or context declarations.
     *
     * @param modifier The illegal modifier.
     * @return Message.
     */

    public static String modifierNotAllowed(String modifier)
    {
        Object[] args = { modifier };
        return msg("s60", args);
    }

    /**
     * The modifier in the argument is not allowed for a
     * context or iterator declared within a class or
     * interface.
     *
     * @param modifier The illegal modifier.
     * @return Message.
     */

    public static String innerClassModifier(String modifier)
    {
        Object[] args = { modifier };
        return msg("s61", args);
    }

    /**
     * Violation of Java policy for public classes.
     *
     * @param decl Type of declaration.
     * @param file Name of file.
     * @return Message.
     */

    public static String fileNameForPublicDeclaration(String decl, String file)
    {
        Object[] args = { decl, file };
        return msg("s62", args);
    }

    /**
     * Illegal boolean option entry.
     *
     * @param key Option name.
     * @param value Illegal option value.
     * @return Message.
     */

    public static String illegalBooleanOptionEntry(String key, String value)
    {
	Object[] args = { key, value };
	return msg("s65", args);
    }

    /**
     * Two or more INTO lists are not allowed.
     *
     * @return Message.
     */

    public static String severalIntos()
    {
	Object[] args = new Object[0];
	return msg("s66", args);
    }

    /**
     * Both an INTO list and VALUE clauses are set.
     *
     * @return Message.
     */

    public static String intoAndValue()
    {
	Object[] args = new Object[0];
	return msg("s67", args);
    }

    /**
     * Invalid expression list for INTO. This can happen
     * for FETCH and for CALL OUT and INOUT parameters.
     *
     * @param message Offending message.
     * @return Message.
     */

    public static String illegalIntoList(String message)
    {
	Object[] args = { message };
	return msg("s68", args);
    }

    /**
     * Missing INTO list with no implicit initialization.
     *
     * @param signature Text of item header that needs initialization.
     * @return Message.
     */

    public static String missingIntoElements(String signature)
    {
	Object[] args = { signature };
	return msg("s68a", args);
    }

    /**
     * Missing INTO list with no implicit initialization.
     *
     * @param numMissing Number of elements needing initialization.
     * @param signature Text of item header that needs initialization.
     * @return Message.
     */

    public static String missingIntoElements(int numMissing, String signature)
    {
	Object[] args = { new Integer(numMissing), signature };
	return msg("s68b", args);
    }

    /** Invalid type for "conn_context" attribute.
     * @param default_context The illegal type.
     * @return Message.
     */
    public static String notContextType(String default_context)
    {
        Object args[] = { default_context };
        return msg("s70", args);
    }

    /** The name of the connection context specified in the 
     *      "conn_context" attribute does not exist.
     *
     * @param conn_context The name of the illegal connection context.
     * @return Message.
     */
    public static String notContextName(String conn_context)
    {
        Object args[] = { conn_context };
        return msg("s71", args);
    }

    /** The connection context specified in the "conn_context" 
     *      attribute implements the ExecutionContext interface.
     *
     * @param conn_context The name of the illegal connection context.
     * @return Message.
     */
    public static String notContextSubtype(String conn_context)
    {
        Object args[] = { conn_context };
        return msg("s71b", args);
    }

    /** Invalid type for "exec_context" attribute.
     *
     * @param default_context The illegal type.
     * @return Message.
     */
    public static String notExecutorType(String default_context)
    {
        Object args[] = { default_context };
        return msg("s70a", args);
    }

    /** Two conn_context values are specified for an 
     *      SQL operation.
     *
     * @return Message.
     */
    public static String tooManyContexts()
    {
        Object args[] = { };
        return msg("s70b", args);
    }

    /** The name of the execution context specified in the 
     *      "exec_context" attribute does not exist.
     *
     * @param exec_context The name of the illegal execution context.
     * @return Message.
     */
    public static String notExecutorName(String exec_context)
    {
        Object args[] = { exec_context };
        return msg("s71c", args);
    }

    /**
     * Left hand side of assignment from select list
     * does not have Java scalar type.
     *
     * @return Semantic error message.
     */

    public static String lhsNotJavaType()
    {
        Object[] args = { };
        return msg("s72", args);
    }

    /**
     * Invalid Java type for SELECT list item.
     *
     * @param position The position in the SELECT list
     * @param contextName Name of context.
     * @return Message.
     */

    public static String invalidJavaTypeForHostItem(int position, String contextName)
    {
        // Null and empty context names are treated alike here and fall back to the message that
        // has no context argument.
        if (contextName == null || "".equals(contextName)) {
            Object args[] = { new Integer(position) };
            return msg("s73", args);
        } else {
            Object args[] = { new Integer(position), contextName };
            return msg("s73a", args);
        }
    }

    /**
     * Invalid Java type for SELECT list item.
     *
     * @param position The position of the SELECT list
     * @param javaType The type in question.
     * @param contextName Name of context.
     * @return Message.
     */

    public static String invalidJavaTypeForHostItem(int position,
        String javaType, String contextName)
    {
        // Same rule as above: null or empty contextName selects the message with two arguments,
        // any other value the one with three.
        if (contextName == null || "".equals(contextName)) {
            Object args[] = { new Integer(position), javaType };
            return msg("s74", args);
        } else {
            Object args[] = { new Integer(position), javaType, contextName };
            return msg("s74a", args);
        }
    }

    /**
     * Inaccessible Java type in SELECT list item.
     *
     * @param position The position of the SELECT list
     * @param javaType The Java type class name
     * @param contextName Name of context.
     * @return Message.
     */

    public static String inaccessibleJavaTypeForHostItem(int position,
        String javaType, String contextName)
    {
        // Same rule as above: null or empty contextName selects the message with two arguments,
        // any other value the one with three.
        if (contextName == null || "".equals(contextName)) {
            Object args[] = { new Integer(position), javaType };
            return msg("s74b", args);
        } else {
            Object args[] = { new Integer(position), javaType, contextName };
            return msg("s74c", args);
        }
    }

    /**
     * Inaccessible Java type in INTO list item.
     *
     * @param javaType The Java type class name
     * @param contextName Name of context.
     * @return Semantic error message.
     */

    public static String inaccessibleJavaTypeForIntoItem(String javaType,
        String contextName)
    {
        Object args[] = { javaType, contextName };
        return msg("s74bcInto", args);
    }

    /**
     * Inaccessible Java type in column list item.
     *
     * @param javaType The Java type class name
     * @param contextName Name of context.
     * @return Semantic error message.
     */

    public static String inaccessibleJavaTypeForColumn(String javaType,
        String contextName)
    {
        Object args[] = { javaType, contextName };
        return msg("s74bcColumn", args);
    }

    /**
     * Unsupported Java type in SELECT list item.
     *
     * @param position The position in the SELECT list
     * @param javaType The type class name
     * @param contextName Name of context.
     * @return Message.
     */

    public static String unsupportedJavaTypeForHostItem(int position, String javaType,
        String contextName)
    {
        // Unlike the neighbouring methods, only null selects the shorter message; an empty
        // contextName still goes to s74e with three arguments.
        if (contextName == null) {
            Object args[] = { new Integer(position), javaType };
            return msg("s74d", args);
        } else {
            Object args[] = { new Integer(position), javaType, contextName };
            return msg("s74e", args);
        }
    }

    /**
     * Unsupported Java type for a select list or INTO
     * list item type. The recommended column type was omitted.
     *
     * @return Message.
     */

    public static String notLegalAsOut()
    {
        Object args[] = { };
        return msg("s74deOut", args);
    }

    /**
     * Unsupported Java type for a SET or VALUES list or
     * SQL actual argument type.
     *
     * The recommended column type was omitted.
     *
     * @return Message.
     */

    public static String notLegalAsIn()
    {
        Object args[] = { };
        return msg("s74deIn", args);
    }

    /**
     * Inaccessible type in expression for INTO list.
     *
     * @param position   Position of offending type in INTO list.
     * @param typeName   The offending type.
     * @return Semantic error message.
     */

    public static String inaccessibleJavaTypeForINTOItem(int position,
                                                         String typeName)
    {
        Object[] args = { new Integer(position), typeName };
        return msg("s74f", args);
    }

    /**
     * Unsupported type for INTO list.
     *
     * @param position  Position of offending type in INTO list.
     * @param typeName  The offending type.
     * @return Semantic error message.
     */

    public static String unsupportedJavaTypeForINTOItem(int position,
                                                        String typeName)
    {
        Object[] args = { new Integer(position), typeName };
        return msg("s74h", args);
    }

    /**
     * Invalid INTO list item type for FETCH.
     *
     * @param position  Position of bad item in INTO list.
     * @param typeName  Name of the item's type.
     * @return Semantic error message.
     */

    public static String invalidJavaTypeForINTOItem(int position,
                                                    String typeName)
    {
        Object[] args = { new Integer(position), typeName };
        return msg("s74j", args);
    }

    /**
     * Invalid INTO list item type for binding syntax,
     * i.e., the INTO in SET, OUT, INOUT, VALUES, or argument.
     *
     * @param position  Position of bad item in INTO list.
     * @return Semantic error message.
     */

    public static String invalidJavaTypeForINTOItem(int position)
    {
        Object[] args = { new Integer(position) };
        return msg("s74l", args);
    }

    /**
     * Too many INTO elements specified.
     *
     * @param pos Position of bad item in INTO list.
     * @param maxpos Max position of supported item in INTO list.
     * @return Semantic error message.
     */

    public static String tooManyINTOItems(int pos, int maxpos)
    {
        Object[] args = { new Integer(pos), new Integer(maxpos) };
        return msg("s74m", args);
    }

    /**
     * An expression is expected as a bind to INTO.
     *
     * @return Semantic error message.
     */

    public static String expectINTOBindExpression()
    {
        Object[] args = { };
        return msg("s74n", args);
    }

    /**
     * Error for type mismatches between the bind for
     * an INTO item and the type of the bind expression that
     * follows it.
     *
     * @param pos         Position of bad item in INTO list.
     * @param bindtype    Type of the INTO bind type.
     * @param exprtype    Type of expression to be assigned from INTO to
     * @return Semantic error message.
     */

    public static String intoTypeMismatch(int pos,
                                          String bindtype,
                                          String exprtype)
    {
        Object[] args = { new Integer(pos), bindtype, exprtype };
        return msg("s74o", args);
    }

    /**
     * Syntax error message for a missing cursor host item
     * in <code>INTO item</code> clause.
     *
     * @return Error message.
     */

    public static String expectCursorHostItem()
    {
        Object[] args = { };
        return msg("s75", args);
    }

    /**
     * Syntax error message for a missing cursor host item
     * in <code>INTO item</code> clause.
     *
     * @param token_seen The token that has been encountered instead.
     * @return Error message.
     */

    public static String expectCursorHostItem(String token_seen)
    {
        Object[] args = { token_seen };
        return msg("s76", args);
    }

    /**
     * Syntax error message for a missing terminator
     * after FETCH.
     *
     * @param token_seen The token that has been encountered instead.
     * @return Error message.
     */

    public static String expectEndOfFetch(String token_seen)
    {
        Object[] args = { token_seen };
        return msg("s77", args);
    }

    /**
     * Syntax error message for an invalid cursor variable type.
     *
     * @param found The offending token.
     * @return Error message.
     */

    public static String invalidFetchCursor(String found)
    {
        Object[] args = { found };
        return msg("s78", args);
    }

    /**
     * FETCH without INTO-list is not supported.
     *
     * @return Error message.
     */

    public static String noIntoAfterFetch()
    {
        Object[] args = { };
        return msg("s78a", args);
    }

    /**
     * Syntax error message for an invalid cursor variable type.
     *
     * @return Error message.
     */

    public static String invalidFetchCursor()
    {
        Object[] args = { };
        return msg("s79", args);
    }

    /**
     * Warning message for reusing a cache of information.
     * @return Message.
     */

    public static String reusingCache()
    {
        Object[] args = { };
        return msg("s80", args);
    }

    /** Restriction in the current Translator implementation.
     *      Cannot have INTO lists in embedded Java fragments.
     *
     * @return Message.
     */

    public static String intoListRestriction()
    {
        Object args[] = { };
        return msg("s81", args);
    }

    /** We here print that we cannot categorize because it
     *      looks like we are not doing a SELECT, CALL,
     *      VALUES, SET, nor OUT, INOUT, or IN in the
     *      VALUES clause.
     *
     * @return Message.
     */

    public static String cannotCategorize()
    {
        Object args[] = { };
        return msg("s82", args);
    }

    /** Using an assumed mode on a parameter.
     *
     * @param position Parameter number.
     * @param name The parameter name, if any.
     * @return Message.
     */

    public static String unassignedAssumeInMode(int position, String name)
    {
        if (name == null) {
            Object args[] = { new Integer(position) };
            return msg("s84", args);
        } else {
            Object args[] = { new Integer(position), name };
            return msg("s84a", args);
        }
    }

    /** Confirming the default mode on a parameter.
     *
     * @param position Parameter number.
     * @param name The parameter name, if any.
     * @return Message.
     */

    public static String unassignedMode(int position, String name)
    {
        if (name == null) {
            Object args[] = { new Integer(position) };
            return msg("s85", args);
        } else {
            Object args[] = { new Integer(position), name };
            return msg("s85a", args);
        }
    }

    /**
     * Missing return type for query.
     * Only a syntax check, pushed to semantics.
     *
     * @return Semantic error message.
     */

    public static String unassignedQueryValue()
    {
        Object args[] = { };
        return msg("s86", args);
    }

    /**
     * Missing return value from function.
     * Only a syntax check, pushed to semantics.
     *
     * @return Semantic error message.
     */

    public static String unassignedFunctionValue()
    {
        Object args[] = { };
        return msg("s87", args);
    }

    /**
     * Missing RETURN statement in function.
     * Only a syntax check, pushed to semantics.
     *
     * @return Semantic error message.
     */

    public static String noReturn()
    {
        Object args[] = { };
        return msg("s88", args);
    }

    /** Parenthesized expression is not a Java expression
     *      and does not match anything else we look for.
     *
     * @return Message.
     */

    public static String cannotAnalyze()
    {
        Object args[] = { };
        return msg("s104", args);
    }

    /**
     * Internal error.
     *
     * @param newSeg Label identifying the error.
     * @return Semantic error message.
     */

    public static String internalError(String newSeg)
    {
        Object[] args = { newSeg };
        return msg("s120", args);
    }

    /**
     * Warning message listing invalid use of context attribute.
     *
     * @param cxattr Context attribute in question.
     * @return Semantic warning message.
     */

    public static String contextIgnored(String cxattr)
    {
        Object[] args = { cxattr };
        return msg("s121", args);
    }

    /**
     * Repeated name of host item.
     *
     * @param name  Offending name.
     * @param pos1  Position of first use.
     * @param pos2  Position of second (or further) use.
     * @return Semantic error message.
     */

    public static String repeatedHostItem(String name, int pos1, int pos2)
    {
        Object[] args = { name, new Integer(pos1), new Integer(pos2) };
        return msg("s122", args);
    }

    /** We cannot analyse instances of columns that cannot be matched
     *      to host variables in INTO lists.
     *
     * @param colno   Column number.
     * @param param   Column name.
     * @param impType Import type.
     * @return Message.
     */

    public static String noIntoVariableForColumn(int colno,
                                                 String param,
                                                 String impType)
    {
        Object[] args = { new Integer(colno), param, impType };
        return msg("s128", args);
    }

    /** Unused return column.
     *
     * @param param   Column name.
     * @param impType Import type.
     * @return Message.
     */

    public static String unusedColumn(String param, String impType)
    {
        Object[] args = { param, impType };
        return msg("s129", args);
    }

    /** Column count does not match FETCH count.
     *
     * @param pos       Position.
     * @param param     Expression.
     * @param elemCount Number of items to fill.
     * @return Message.
     */

    public static String selectListTooShort(int pos,
                                            String param,
                                            int elemCount)
    {
        Object[] args = { new Integer(pos), param, new Integer(elemCount) };

        // elemCount picks the wording: 0 gives s132, 1 gives s130, and any other value, including
        // negatives, gives s131. All three keys receive the same three arguments in the same
        // order.
        switch (elemCount) {
        case 0:
            return msg("s132", args);
        case 1:
            return msg("s130", args);
        default:
            return msg("s131", args);
        }
    }

    /**
     * Too many matches when doing partial specifications of
     * stored procedure calls.
     *
     * @param method Procedure method name.
     * @param len    Number of matches.
     * @return Semantic error message.
     */

    public static String tooManyProcedureMatches(String method,
                                                 int len)
    {
        Object[] args = { method, new Integer(len) };
        return msg("s133", args);
    }

    /**
     * Too many matches when doing partial specifications of
     * stored function calls.
     *
     * @param method Function method name.
     * @param len    Number of matches.
     * @return Semantic error message.
     */

    public static String tooManyFunctionMatches(String method,
                                                 int len)
    {
        Object[] args = { method, new Integer(len) };
        return msg("s134", args);
    }

    /**
     * A typed result set cast was expected.
     *
     * @param token_seen Token that was seen, or null.
     * @return Error message.
     */

    public static String expectCastResultSet(String token_seen)
    {
        // A null token selects the message with no arguments; otherwise the token is passed as the
        // only argument.
        if (token_seen == null) {
            Object[] args = { };
            return msg("s135", args);
        } else {
            Object[] args = { token_seen };
            return msg("s136", args);
        }
    }

    /**
     * The end of a typed iterator cast was expected.
     *
     * @param token_seen Token that was seen.
     * @return Error message.
     */

    public static String expectEndOfCast(String token_seen)
    {
        Object[] args = { token_seen };
        return msg("s137", args);
    }

    /**
     * Expect either a typed iterator cast or an iterator declaration.
     *
     * @param iteratorTypeName Expression taken to be fully qualified
     *                         iterator name, or null.
     * @return Error message.
     */

    public static String invalidCastType(String iteratorTypeName)
    {
        // A null name selects the generic message; otherwise the name is passed as the only
        // argument.
        if (iteratorTypeName == null) {
            Object[] args = { };
            return msg("s138", args);
        } else {
            Object[] args = { iteratorTypeName };
            return msg("s139", args);
        }
    }

    /**
     * Expect iterator as right hand side of assignment from
     * iterator cast.
     *
     * @param assignee The assignee, or null.
     * @return Error message.
     */

    public static String expectCastAssignmentToIterator(String assignee)
    {
        // A null assignee selects the message with no arguments; otherwise the assignee is passed
        // as the only argument.
        if (assignee == null) {
            Object[] args = { };
            return msg("s140", args);
        } else {
            Object[] args = { assignee };
            return msg("s141", args);
        }
    }

    /** Invalid sensitivity setting for an iterator.
     *
     * @return Message.
     */

    public static String invalidSensitivitySetting()
    {
        Object args[] = { };
        return msg("s150", args);
    }

    /**
     * The value of a <code>scrollable</code>
     * or <code>updateable</code> attribute is not
     * <code>true</code> or <code>false</code>.
     *
     * @param attribute  The declaration attribute in question.
     * @return Semantic error message.
     */

    public static String invalidBooleanSetting(String attribute)
    {
        Object[] args = { attribute };
        return msg("s151", args);
    }

    /**
     * The optional <code>updateColumns</code> value
     * is not a constant string.
     *
     * @return Semantic error message.
     */

    public static String updateColumnsNotString()
    {
        Object[] args = { };
        return msg("s152", args);
    }

    /**
     * The optional <code>updateColumns</code> value
     * is specified for an iterator without the
     * <code>forUpdate</code> attribute.
     *
     * @return Semantic error message.
     */

    public static String updateColumnsNotForUpdate()
    {
        Object[] args = { };
        return msg("s153", args);
    }

    /**
     * Warning for an iterator declaration that specifies a
     * non-standard attribute.
     *
     * @param attribute  The declaration attribute in question.
     * @return Semantic warning message.
     */

    public static String nonStandardAttribute(String attribute)
    {
        Object[] args = { attribute };
        return msg("s154", args);
    }

    /**
     * Warning for a context declaration that specifies a
     * non-standard attribute.
     *
     * @param attribute  The declaration attribute in question.
     * @return Semantic warning message.
     */

    public static String nonStandardContextAttribute(String attribute)
    {
        Object[] args = { attribute };
        return msg("s154b", args);
    }

    /**
     * Ignoring SET mode for modified function streaming argument.
     *
     * @return Message.
     */

    public static String setModeChangedToOut()
    {
        Object[] args = { };
        return msg("s155", args);
    }

    /**
     * The expression following RESULT to a CALL
     * requires an lvalue.
     *
     * @return Semantic error message.
     */

    public static String resultMustBeLvalue()
    {
        Object[] args = { };
        return msg("s156", args);
    }

    /**
     * An expression following TO in
     * SELECT INTO requires an lvalue.
     *
     * @param pos Position of bad item in INTO list.
     * @return Semantic error message.
     */

    public static String intoListItemMustBeLvalue(int pos)
    {
        Object[] args = { new Integer(pos) };
        return msg("s156b", args);
    }

    /**
     * An expression used as a host item
     * in a CALL (as IN or OUT) or in VALUES (as OUT)
     * requires an lvalue.
     *
     * @param pos Position of bad item.
     * @return Semantic error message.
     */

    public static String hostItemMustBeLvalue(int pos)
    {
        Object[] args = { new Integer(pos) };
        return msg("s156c", args);
    }

    /** The resolved class name is not found to be an interface.
     *
     * @param className  The offending name.
     * @return Message.
     */

    public static String notAnInterface(String className)
    {
        Object[] args = { className };
        return msg("s160", args);
    }

    /** The resolved class name is not a connection context interface.
     *
     * @param className  The offending name.
     * @return Message.
     */

    public static String notConnectionContextInterface(String className)
    {
        Object[] args = { className };
        return msg("s161", args);
    }

    /** Get a message of type <code>key</code> from the matching error
     *      file.
     *
     * @param key        Key for the desired message.
     * @return Error message.
     */

    public static String message(String key)
    {
        // NO_ARGS is a shared empty array; it works for messages without placeholders, and any
        // placeholder in the pattern stays as literal text.
        return msg(key, NO_ARGS);
    }

    /** Get a message of type <code>key</code> from the matching error
     *      file.
     *
     * @param key        Key for the desired message.
     * @param arg1       Item to be interpolated in the message.
     * @return Error message.
     */

    public static String message(String key,
                                 Object arg1)
    {
        Object[] args = { arg1 };
        return msg(key, args);
    }

    /** Get a message of type <code>key</code> from the matching error
     *      file.
     *
     * @param key        Key for the desired message.
     * @param arg1       Item to be interpolated in the message.
     * @param arg2       Item to be interpolated in the message.
     * @return Error message.
     */

    public static String message(String key,
                                 Object arg1,
                                 Object arg2)
    {
        Object[] args = { arg1, arg2 };
        return msg(key, args);
    }

    /** Get a message of type <code>key</code> from the matching error
     *      file.
     *
     * @param key        Key for the desired message.
     * @param arg1       Item to be interpolated in the message.
     * @param arg2       Item to be interpolated in the message.
     * @param arg3       Item to be interpolated in the message.
     * @return Error message.
     */

    public static String message(String key,
                                 Object arg1,
                                 Object arg2,
                                 Object arg3)
    {
        Object[] args = { arg1, arg2, arg3 };
        return msg(key, args);
    }

    /** Get a message of type <code>key</code> from the matching error
     *      file.
     *
     * @param key        Key for the desired message.
     * @param arg1       Item to be interpolated in the message.
     * @param arg2       Item to be interpolated in the message.
     * @param arg3       Item to be interpolated in the message.
     * @param arg4       Item to be interpolated in the message.
     * @return Error message.
     */

    public static String message(String key,
                                 Object arg1,
                                 Object arg2,
                                 Object arg3,
                                 Object arg4)
    {
        Object[] args = { arg1, arg2, arg3, arg4 };
        return msg(key, args);
    }

    /**
     * This is initialised when the class loads, so it is ready before any message method runs,
     * even though it appears after them.
     */
    private final static Object[] NO_ARGS = new Object[0];

}
