package com.sap.sql.sqlj.semantics;

import antlr.Token;

import com.sap.sql.sqlj.common.ConfigurationException;
import com.sap.sql.sqlj.framework.JSClass;
import com.sap.sql.sqlj.framework.JSMethod;
import com.sap.sql.sqlj.framework.checker.HostItem;
import com.sap.sql.sqlj.framework.checker.SQLChecker;
import com.sap.sql.sqlj.framework.checker.SQLOperation;
import com.sap.sql.sqlj.framework.error.ErrorLog;
import com.sap.sql.sqlj.framework.error.JSError;
import com.sap.sql.sqlj.javac.SimpleNameNode;
import com.sap.sql.sqlj.mesg.SemanticErrors;
import com.sap.sql.sqlj.syntax.Elem;
import com.sap.sql.sqlj.syntax.ExecElem;
import com.sap.sql.sqlj.syntax.IntoBindExpr;
import com.sap.sql.sqlj.syntax.ReturnBindExpr;
import com.sap.sql.sqlj.util.ClassDescriptor;
import com.sap.sql.sqlj.util.ExpressionDescriptor;
import com.sap.sql.sqlj.util.LValueDescriptor;
import com.sap.sql.sqlj.util.Parselet;
import com.sap.sql.sqlj.util.TypeDescriptor;
import com.sap.sql.sqlparser.SQLParserTokenTypes;
import com.sap.tc.logging.Location;

import java.util.Enumeration;
import java.util.Hashtable;

/**
 * Semantic analysis of one #sql executable clause: resolves the connection and execution context,
 * builds the SQLOperation, handles FETCH and CAST specially, passes other statements to the SQL
 * checker, then checks host item modes and Java types.
 */
class ExecAnalysis extends BaseAnalysis implements SemanticAnalyzer
{
    
    /** Logging and tracing location for this class */
    private static final Location LOCATION = 
        Location.getLocation(ExecAnalysis.class);
    
    /**
     * Throws IllegalArgumentException unless elem is an ExecElem, so exec_elem and m_el are never
     * null once construction succeeds.
     */
    ExecAnalysis(Elem elem, SemanticAnalyzerFactory saf)
    {
        super(elem, saf);
        if (elem instanceof ExecElem) 
        {
            // cast the elemen to an ExecElem
            exec_elem = (ExecElem)elem;
            // Every error and warning from this analysis lands in the ExecElem's own log;
            // prepare() reads its error count to decide whether the clause can be prepared.
            m_el = exec_elem.getErrorLog();
            // the sqloperation will be built in the prepare method
            m_so = null;
        }
        // if the class of the argument element is not ExecElem, throw 
        // an IllegalArgumentException.
        else {
            throw new IllegalArgumentException(
            "ExecAnalysis(el): el not ExecElem");
        }
    }

    /**
     * Reports host item types that are illegal for the given mode. A null type returns at once
     * because the caller has already reported it. With intoList set, only cursor column types are
     * accepted and mode and name are ignored.
     */
    private void checkHostItemType(JSClass type,
                                    TypeProperties tp,
                                    int mode,
                                    int pos,
                                    String name,
                                    boolean intoList)
    {
        if (type == null)
        {
            return;
        }
        if (intoList)
        {
            if (!TypeProperties.isCursorColumnType(type))
            {
                if (type.isPrimitive())
                {
                    logError(SemanticErrors.invalidJavaTypeForINTOItem(pos, TypeProperties.printJavaType(type)));
                }
                else
                {
                    logError(SemanticErrors.unsupportedJavaTypeForINTOItem(pos, TypeProperties.printJavaType(type)));
                }
            }
            else
            {
                // The outer test already proved type is a cursor column type, so this condition is
                // always false and no warning is ever logged here.
                if (saf.getPortable() && !TypeProperties.isCursorColumnType(type))
                {
                    logWarning(SemanticErrors.notJdbcHostItem(TypeProperties.printJavaType(type),
                                                      pos, null));
                }
            }
        }
        else
        {
            boolean in_legal = TypeProperties.isHostItemInType(type);
            boolean out_legal = TypeProperties.isHostItemOutType(type);
            
            // Mode 1 needs an IN-legal type, mode 4 an OUT-legal type, and modes 2 and 0
            // (unassigned) need both, because an unassigned mode may later become either
            // direction.
            if ((mode == 1 && !in_legal)
                || (mode == 4 && !out_legal)
                || ((mode == 2 || mode == 0) && !(out_legal && in_legal)))
            {
                if (type.isPrimitive())
                {
                    logError(SemanticErrors.invalidJavaTypeForHostItem(pos, TypeProperties.printJavaType(type), name));
                }
                else
                {
                    String message;
                    message =  SemanticErrors.unsupportedJavaTypeForHostItem(pos, TypeProperties.printJavaType(type), name);
                    // Appending which direction fails tells the user why a type that is legal in
                    // one direction is rejected here.
                    if (in_legal && !out_legal)
                    {
                        message = message + " " + SemanticErrors.notLegalAsOut();
                    }
                    else if (!in_legal && out_legal)
                    {
                        message = message + " " + SemanticErrors.notLegalAsIn();
                    }
                    logError(message);
                }
            }
            else if (saf.getPortable())
            {
                // These values repeat the ones computed above with the same argument. Because this
                // branch runs only when the first test passed, the portable test below repeats
                // that test on the same values.
                in_legal = TypeProperties.isHostItemInType(type);
                out_legal = TypeProperties.isHostItemOutType(type);
                
                if ((mode == 1 && !in_legal)
                || (mode == 4 && !out_legal)
                || ((mode == 2 || mode == 0) && !(out_legal && in_legal)))
                {
                    
                    String message;

                    message =  SemanticErrors.notJdbcHostItem(TypeProperties.printJavaType(type),
                                                    pos,
                                                    name);
                    if (in_legal && !out_legal)
                    {
                        message = message + " " + SemanticErrors.notLegalAsOut();
                    }
                    else if (!in_legal && out_legal)
                    {
                        message = message + " " + SemanticErrors.notLegalAsIn();
                    }
                    logWarning(message);
                }
            }
        }
    }
    
    /**
     * Returns false when the clause cannot be prepared: either errors were logged, or no SQL
     * checker exists for the context. Checks run in order: context expressions, the left-hand
     * side, the SQLOperation and its host items, then FETCH, CAST or ordinary statement handling.
     */
    @Override
    public boolean prepare() throws ConfigurationException
    {
        // let the superclass prepare anything before
        super.prepare();

        // An empty string means no connection context was given. Later steps compare against "" to
        // warn about the default context and to pick the checker.
        String context = "";

        // get the context and executor Parselets from the ExecElem
        Enumeration ce = exec_elem.getContextExprList();
        Parselet context_parselet = null;
        Parselet executor_parselet = null;

        // The first context expression is the connection context and the second the execution
        // context; any third one is an error.
        if (ce.hasMoreElements())
        {
            context_parselet = (Parselet)ce.nextElement();
            if (ce.hasMoreElements())
            {
                executor_parselet = (Parselet)ce.nextElement();
                if (ce.hasMoreElements())
                {
                    logError(SemanticErrors.tooManyContexts());
                }
            }
        }

        // a single context expression may actually be an execution context
        try
        {
            // A single expression whose type is an ExecutionContext is moved to the executor slot,
            // so the clause runs on the default connection with an explicit execution context. A
            // lookup failure here is only traced; the connection context check below reports it.
            if (context_parselet != null && executor_parselet == null)
            {
                JSClass aClass = ((ExpressionDescriptor)context_parselet.getDescriptor()).getReflection();
                if (aClass != JSClass.null_TYPE && JSClass.ExecutionContext_TYPE.isAssignableFrom(aClass) )
                {
                    executor_parselet = context_parselet;
                    context_parselet = null;
                }
            }
        }
        catch (Exception exn)
        {
            LOCATION.catching(exn);
        }

        if (context_parselet != null)
        {
            ExpressionDescriptor descriptor = (ExpressionDescriptor) context_parselet.getDescriptor();       
            try // for the #SQL context see if it is a valid context
            {
                JSClass ctx = descriptor.getReflection();
                // This is set before the type checks, so a non-context type still yields a
                // non-empty name and the checker lookup and warnings still use it.
                context = ctx.getName();
                // we must check that we have a ConnectionContextSubclass for context
                if ( (!JSClass.ConnectionContext_TYPE.isAssignableFrom(ctx))
                        || (ctx == JSClass.null_TYPE))
                {
                    logError( SemanticErrors.notContextType(context));
                }
                else if (ctx == JSClass.ConnectionContext_TYPE)
                {
                    logError(SemanticErrors.notContextSubtype(ctx.getName()));
                }
            }
            // it is not very clear if we need to catch this
            catch (ClassNotFoundException exn)
            {
                LOCATION.catching(exn);
                //$JL-EXC$
                if (context_parselet instanceof SimpleNameNode)
                {
                    logError(SemanticErrors.message("contextNoType", ((SimpleNameNode)context_parselet).getText()));
                }
                else
                {
                    logError(SemanticErrors.notContextName(descriptor.getName()));
                }
            }
        }
        // now check the executor for obvious problems.
        if (executor_parselet != null)
        {
            ExpressionDescriptor descriptor = (ExpressionDescriptor)
                    executor_parselet.getDescriptor();
            try
            {
                JSClass ctx = descriptor.getReflection();
                if ((!JSClass.ExecutionContext_TYPE.isAssignableFrom(ctx))
                    || (ctx == JSClass.null_TYPE))
                {
                    logError(SemanticErrors.notExecutorType(ctx.getName()));
                }
            }
            catch (ClassNotFoundException exn)
            {
                LOCATION.catching(exn);
                //$JL-EXC$
                logError(SemanticErrors.notExecutorName(descriptor.getName()));
            }
        }

        // next, check the lhs type
        JSClass result_type = null;

        // The left-hand side type is resolved only while m_so is unbuilt, so a second prepare()
        // call does not re-resolve or re-report it.
        if ( (m_so == null) && (exec_elem.getResultExpr() != null))
        {
            try
            {
                ExpressionDescriptor ed = (ExpressionDescriptor) exec_elem.getResultExpr().getDescriptor();
                result_type = ed.getReflection();
                if (!(ed instanceof LValueDescriptor))
                {
                    logError(SemanticErrors.resultMustBeLvalue());
                }
            }
            catch (ClassNotFoundException exn)
            {
                LOCATION.catching(exn);
                //$JL-EXC$
                logError(SemanticErrors.lhsNotJavaType());
                // Invalid_TYPE marks an unresolved left-hand side, so later checks can skip it
                // instead of reporting it again.
                result_type = TypeProperties.Invalid_TYPE;
            }
        }
        if ( m_so == null)
        {
            m_so = new SQLOperationImpl(
                                         m_el,
                                         exec_elem.getSQL(),
                                         result_type,
                                         saf);
        }
        // check for host items without a valid Java type
        boolean invalid_sql_operation = false;
        // Host items are numbered from 1. The reported position is shifted by the number of INTO
        // bind expressions, so it matches the item's place in the source text.
        for (int i = 1; i <= m_so.hostItemCount(); ++i)
        {
            HostItem hi = m_so.hostItem(i);
            JSClass type = hi.getHostItemType();
            if (type == null)
            {
                logError(SemanticErrors.invalidJavaTypeForHostItem(i+ ((SQLOperationImpl) m_so).getIntoBindExpressionCount(), hi.getHostItemName()));
                // A null type turns off the SQL checker below, because describing an operation
                // with untyped items causes many follow-on errors.
                invalid_sql_operation = true;
           }
        }

        // next check special types of SQL statements
        Enumeration te = m_so.tokens();
        // At end of input nextToken returns the shared EOF token instead of null, so the type
        // tests below never hit a null token.
        Token t = nextToken(te);
        // FETCH statement: the only thing allowed after it is a single host item holding a
        // positioned iterator. The statement is not sent to the SQL checker.
        if (t.getType() == SQLParserTokenTypes.KEYWORD_fetch)
        {
            m_so.setOperationCode(SQLOperation.FETCH);
            t = nextToken(te);
            // check for too in
            if (t.getType() == Token.EOF_TYPE)
            {
                logError(SemanticErrors.expectCursorHostItem());
            }
            else if (t.getType() != SQLParserTokenTypes.QUESTION)
            {
                logError(SemanticErrors.expectCursorHostItem(t.getText()));
            }
            else
            {
                // consume colon, and get name.
                t = nextToken(te);
                // the statement must end after the host item
                if (t.getType() != Token.EOF_TYPE)
                {
                    logError(SemanticErrors.expectEndOfFetch(t.getText()));
                }
                // check expectations ..
                else if (m_so.hostItemCount() != 1)
                {
                    logError(SemanticErrors.internalError("ExecAnalysis-1"));
                }
                else
                {
                    JSClass curtype = m_so.hostItem(1).getHostItemType();
                    // The cursor is only read, so it is an IN item.
                    m_so.hostItem(1).setHostItemMode(1);
                    if (curtype == null)
                    {
                        logError(SemanticErrors.invalidFetchCursor());
                    }
                    else if (!JSClass.PositionedIterator_TYPE.isAssignableFrom(
                                                                   curtype))
                    {
                        logError(SemanticErrors.invalidFetchCursor(curtype.getName()));
                    }
                    else
                    {
                        // In cursor mode, column alias are required and
                        // we can use them (through metadata) to check
                        // the actual column types
                        JSClass[] columnTypes = null;
                        int maxindex = 0;
                        // The iterator's getColN methods give the expected INTO types by position.
                        // For example, getCol1 returning int and getCol2 returning String expect
                        // two INTO items, int then String. The loop stops at the first method that
                        // takes parameters or whose name does not start with getCol.
                        JSMethod[] methods = curtype.getDeclaredMethods();
                        columnTypes = new JSClass[methods.length];
                        for (int i =0; i< methods.length; i++)
                        {
                            String name = methods[i].getName();
                            int num_params = methods[i].getParameterTypes().length;
                            JSClass javaType = methods[i].getReturnType();

                            if (num_params > 0 || !name.startsWith("getCol"))
                                break;
                            // A method whose suffix is not a number is skipped, so pos is never
                            // null and the null check below never applies.
                            Integer pos;
                            try
                            {
                                pos = Integer.valueOf(name.substring(6));
                            }
                            catch (NumberFormatException exn)
                            {
                                continue;
                            }
                            int j = 0;
                            if (pos != null)
                                j = pos.intValue();
                            // An out-of-range suffix is reported and the method is skipped.
                            if (j < 1 || j > methods.length)
                            {
                                logError(SemanticErrors.internalError("ExecAnalysis-2"));
                                continue;
                            }
                            if (j > maxindex)
                                maxindex = j;
                            columnTypes[j-1] = javaType;
                        }

                        // get the into bind expressions.
                        Enumeration e = exec_elem.getSQL().getBindExprs();
                        // eat the query return expression
                        if (e.hasMoreElements())
                            e.nextElement();
                        else
                            logError(SemanticErrors.noIntoAfterFetch());
                        IntoBindExpr ibe = null;
                        // number of into bind expressions seen so far
                        int intoCount = 0;
                        try
                        {
                            // if there are none this will except
                            ibe = (IntoBindExpr) e.nextElement();
                            // e is reused here to walk the INTO items instead of the bind
                            // expressions.
                            e = ibe.getParselets();
                            new TypeProperties();
                            // examine the ibe's for compatible result types.
                            while (e.hasMoreElements())
                            {
                                intoCount++;
                                JSClass t2 = null;
                                try
                                {
                                    TypeDescriptor td = ((Parselet)e.nextElement()).getDescriptor();
                                    if (td != null && td instanceof ExpressionDescriptor)
                                        t2 = ((ExpressionDescriptor)td).getReflection();
                                }
                                catch (Exception exn)
                                {
                                    /*!Severity=WARNING!
                                    | Description: Caught unexpected exception for into-bind expression.
                                    | Cause: Unkown
                                    | Action: Please contact support.
                                    *!*/
                                    //$JL-EXC$
                                    LOCATION.catching(exn);
                                }
                                // Each item past the number of iterator columns is reported on its
                                // own.
                                if (columnTypes != null && intoCount > maxindex)
                                {
                                    logError(SemanticErrors.tooManyINTOItems(intoCount, maxindex));
                                }

                                if (t2 == null)
                                {
                                    logError(SemanticErrors.invalidJavaTypeForINTOItem(intoCount));
                                }
                                else
                                {
                                    // the into item type must be accessible
                                    if (!JSClass.ResultSet_TYPE.hasAccessTo(t2))
                                    {
                                        logError(SemanticErrors.inaccessibleJavaTypeForINTOItem(intoCount,
                                                                                        TypeProperties.printJavaType(t2)));
                                    }
                                }
                                // Column and INTO types must be the same JSClass object;
                                // assignable but different types are reported as a mismatch.
                                if (columnTypes != null && intoCount <= maxindex  && t2 != null)
                                {
                                    if (columnTypes[intoCount-1] != t2)
                                    {
                                        logError(SemanticErrors.intoTypeMismatch(intoCount, columnTypes[intoCount-1].getName(), t2.getName()));
                                    }
                                }
                            }
                        }
                        catch (Exception exn)
                        {
                            /*!Severity=FATAL!
                            | Description: There is no INTO bind expression for the FETCH statement.
                            | Cause: FETCH statement syntax error.
                            | Action: Please check FETCH statement. An INTO bind expression must follow it.
                            *!*/
                            LOCATION.catching(exn);
                            logError(SemanticErrors.expectINTOBindExpression());
                        }
                        // is intoCount too small?
                        if (columnTypes != null && maxindex > intoCount)
                        {
                            StringBuffer signature = new StringBuffer();
                            // Lists the column types that have no INTO item. For example, maxindex
                            // 3 and intoCount 1 gives "type2, type3".
                            for (int i = intoCount; i < maxindex; i++)
                            {
                                signature.append(columnTypes[i].getName());
                                if (i < maxindex - 1)
                                    signature.append(", ");
                            }

                            if (maxindex - intoCount == 1)
                                logError(SemanticErrors.missingIntoElements(signature.toString()));
                            else
                                logError(SemanticErrors.missingIntoElements(maxindex - intoCount,
                                                                     signature.toString()));
                        }
                    }// end if cursor type
                    // FETCH uses the cursor's own connection, so an explicit context has no
                    // effect.
                    if (context != null && !context.equals(""))
                    {
                        logWarning(SemanticErrors.contextIgnored(context));
                    }
                }// end if just one hostitem.
            } //end for second colonic of fetch
        }// Completed check for Fetch statements
        else if (t.getType() == SQLParserTokenTypes.KEYWORD_cast)
        {
            m_so.setOperationCode(SQLOperation.ITERATOR_CONVERSION);
            t = nextToken(te);
            // first check for host item syntax correctness
            if (t.getType() == Token.EOF_TYPE)
            {
                logError(SemanticErrors.expectCastResultSet(null));
            }
            else if (t.getType() != SQLParserTokenTypes.QUESTION)
            {
                logError(SemanticErrors.expectCastResultSet(t.getText()));
            }
            else
            {
                // we assume m_so.hostItemCount = 1 here
                m_so.hostItem(1).setHostItemMode(1);
                JSClass casttype = m_so.hostItem(1).getHostItemType();
                if (casttype == null)
                {
                    logError(SemanticErrors.invalidCastType(null));
                }
                else if (!JSClass.ResultSet_TYPE.isAssignableFrom(casttype))
                {
                    logError(SemanticErrors.invalidCastType(casttype.getName()));
                }
                // consume colon; the statement must end after the host item
                t = nextToken(te);
                if (t.getType() != Token.EOF_TYPE)
                {
                    logError(SemanticErrors.expectEndOfCast(t.getText()));
                }
            }

            // now check lhs!
            JSClass lhs = m_so.getResultType();
            // checking to make sure that something was assigned is easy!
            if (lhs == null)
            {
                // something must be assigned to
                logError(SemanticErrors.expectCastAssignmentToIterator(null));
            }
            else if (lhs != TypeProperties.Invalid_TYPE
                    && !TypeProperties.isCursorType(lhs))
            {
                // something must be assigned to a cursor
                logError(SemanticErrors.expectCastAssignmentToIterator(lhs.getName()));
            }

            // increment pos of existing return bind expressions
            exec_elem.getSQL().insertBindExprAt(ReturnBindExpr.QUERY_RETURN, 1);
        }// completed check for CAST statements
        else
        {
            // The operation is neither FETCH nor CAST, so it is sent to the SQL checker unless a
            // host item had no Java type.
            if (!invalid_sql_operation) // invalid operations cause many inconsistent actions.
            {
                // use the sql checker to describe the operation in m_so
                SQLChecker checker = saf.m_cm.getSQLChecker(context, m_el);
                if (checker != null)
                {
                    // this is the actual entry point into the sql checker.
                    checker.describeSQLOperation(m_el, m_so);
                    // only do work if the sql checker works.
                    performWork(result_type);
                    // BLOCK is exempt from the warning about using the default context.
                    if (m_so.getOperationCode() != SQLOperation.BLOCK)
                    {
                        if (context == null || context.equals(""))
                        {
                            logError(SemanticErrors.message("usesDefaultContext"));
                        }
                    }
                }
                else
                {
                    // With no checker the clause cannot be prepared, even though no error was
                    // logged.
                    unpreparable = true;
                }
            }
        }
        // end of normal processing
        if (m_el.errorCount() > 0)
        {
            // Any logged error, including one from an earlier phase, makes the clause
            // unpreparable.
            unpreparable = true;
        }
        return !unpreparable;
    }

    /**
     * Returns the shared EOF token once the tokens run out, so callers can test the token type
     * without null checks.
     */
    private Token nextToken(Enumeration te)
        {
            if (te.hasMoreElements())
                return (Token)te.nextElement();
            else
                return EOF;
        }
    private static Token EOF = new Token(Token.EOF_TYPE);
    
    /** This routine performs the work of inserting return bind expressions,
     * calls and other useful stuff.
     * Assumptions: all errors are in exec_elem.getErrorLog() and
     * we will return immediately after they are discovered.
     */
    private void performWork(JSClass result_type)
    {
        // 1. check for ForUpdate
        if (result_type != null
            && m_so.getOperationCode() == SQLOperation.QUERY
            && JSClass.ForUpdate_TYPE.isAssignableFrom(result_type))
        {
            m_so.setOperationCode(SQLOperation.QUERY_FOR_UPDATE);
        }
        // if is a query and result_type is ResultSetIterator, it is EarlyFetch.
        if (m_so.getOperationCode() == SQLOperation.QUERY
                && result_type != null
                && m_so.getResultType() == JSClass.ResultSetIterator_TYPE)
        {
            m_so.setOperationCode(SQLOperation.UNTYPED_SELECT);
        }

        // 2. check for "into" fetches (into is a cross product of into items)
        if (result_type == null && m_so.getResultType() != null)
        {
            int oper = m_so.getOperationCode();
            if (oper == SQLOperation.QUERY)
            {
                m_so.setOperationCode(SQLOperation.INTO);
            }
            else if (oper < SQLOperation.OTHER && oper != SQLOperation.FETCH && oper != SQLOperation.UNKNOWN)
            {
                m_el.addEntry(new JSError(SemanticErrors.intoListRestriction()));
            }
        }

        // 3. check for unassigned modes and insert return bind exprs.
        int statement_type = m_so.getOperationCode();

        // pre-return and insert return bind expressions
        if (!unpreparable && m_el.errorCount() == 0)
        {
            // unassigned modes default to IN where allowed, otherwise they are an error
            if (statement_type != SQLOperation.UNKNOWN)
            {
                for (int i=1; i <= m_so.hostItemCount(); ++i)
                {
                    if ( (m_so.hostItem(i)).getHostItemMode() == 0)
                    {
                        // For CALL, VALUES and BLOCK the direction cannot be assumed, so an unassigned
                        // mode is an error there. Other statements default to IN with a warning.
                        if (statement_type != SQLOperation.CALL
                            && statement_type != SQLOperation.VALUES
                            && statement_type != SQLOperation.BLOCK)
                        {
                            logWarning(SemanticErrors.unassignedAssumeInMode(i, (m_so.hostItem(i)).getHostItemName()));
                            (m_so.hostItem(i)).setHostItemMode(1);
                        }
                        else
                        {
                            logError(SemanticErrors.unassignedMode(i, (m_so.hostItem(i)).getHostItemName()));
                        }
                    }
                }
            }

            // All error detected, pre-return and set-up return bind expressions
            boolean result_present = (exec_elem.getResultExpr() != null);
            // queries and other operations with return values need special handling.
            if ( (statement_type == SQLOperation.QUERY)
                || (statement_type == SQLOperation.QUERY_FOR_UPDATE)
                || (statement_type == SQLOperation.UNTYPED_SELECT)
                || (statement_type == SQLOperation.VALUES)
                )
            {
                // if there is a return, insert return bind expression
                if (!result_present)
                {
                    if( (statement_type == SQLOperation.QUERY)
                            || (statement_type == SQLOperation.QUERY_FOR_UPDATE)
                            || (statement_type == SQLOperation.UNTYPED_SELECT)
                    )
                    {
                        logWarning(SemanticErrors.unassignedQueryValue());
                    }
                    else
                    {
                        logWarning(SemanticErrors.unassignedFunctionValue());
                    }
                }
                // else we have a query or function return
                else
                {
                    // handle function case
                    if( (statement_type == SQLOperation.VALUES) )
                    {
                        // A function result goes into a column return slot at position 1, ahead of
                        // the other bind expressions.
                        exec_elem.getSQL().insertBindExprAt(ReturnBindExpr.COLUMN_RETURN, 1);
                    }
                    // is a query or query for update
                    else
                    {
                        exec_elem.getSQL().insertBindExprAt(ReturnBindExpr.QUERY_RETURN, 1);
                    }

                    // For a query, check the return type.
                    // we need to do this because this might not be an iterator.
                    if ((statement_type == SQLOperation.QUERY)
                            || (statement_type == SQLOperation.UNTYPED_SELECT)
                            || (statement_type == SQLOperation.QUERY_FOR_UPDATE)
                    )
                    {
                        JSClass inhClass = m_so.getResultType();
                        if (inhClass == null)
                        {
                            logError(SemanticErrors.internalError("ExecAnalysis-4"));
                        }
                        // if it is already marked invalid, don't report again
                        else if (inhClass == TypeProperties.Invalid_TYPE)
                        {
                        }
                        else if (!TypeProperties.isCursorType(inhClass))
                        {
                            logError(SemanticErrors.returnTypeNotACursor(
                                     TypeProperties.printJavaType(inhClass)));
                        }
                        else // it is a cursor, is it accesible?
                        {
                            JSClass enclosing = null;
                            // get enclosing block as JSClass object
                            try
                            {
                                // If the enclosing class cannot be resolved, the visibility check
                                // below is skipped instead of reporting a false error.
                                enclosing = ((ClassDescriptor)
                                             exec_elem.getScope().getEnclosingClass().
                                              getDescriptor()).getReflection();
                            }
                            catch (Exception exn)
                            {
                                /*!Severity=WARNING!
                                | Description: Unexpected exception
                                | Cause: Unkown
                                | Action: Please check your code. And then contact support.
                                *!*/
                                LOCATION.catching(exn);
                            }
                            // if there is an enclosing then make sure that it
                            // has access
                            if (enclosing != null && !enclosing.hasAccessTo(inhClass))
                            {

                                logError(SemanticErrors.returnTypeNotVisible(TypeProperties.printJavaType(inhClass)));
                            }
                        }
                    } // End of query return type checking
                } // End of query op & result_present case
            } // End of query/call op case.
            else
            { // normal commands, updates, etc
                // Any other statement may not assign a result, except UNKNOWN, ITERATOR_CONVERSION and
                // CALL and codes of OTHER and up.
                if (result_present && statement_type != SQLOperation.UNKNOWN
                    && statement_type != SQLOperation.ITERATOR_CONVERSION 
                    && statement_type != SQLOperation.CALL
                    && statement_type < SQLOperation.OTHER)
                {
                    logError(SemanticErrors.noReturn());
                }
            }
        }
        else
        {
            unpreparable = true;
        }
        // end of pre-return and insert return bind expressions

        // 4. check the java types statically
        TypeProperties m_tp = null;
        m_tp = saf.m_tp;
        // FETCH already checked its cursor item and is skipped here.
        if (m_so.getOperationCode() != SQLOperation.FETCH)
        {
            for (int i=1; i <= m_so.hostItemCount(); i++)
            {
                // make sure user doesn't use internal jmt names.
                checkSQLJPrefix(m_so.hostItem(i).getHostItemName());

                JSClass type = (m_so.hostItem(i)).getHostItemType();
                // The loop stops at the first untyped item, so items after it are not checked;
                // these were reported in prepare().
                if (type == null)
                    break;

                int mode = (m_so.hostItem(i)).getHostItemMode();
                // items that are not IN mode must be accessible from resultset
                if (mode != 1)
                {
                    if ( !JSClass.ResultSet_TYPE.hasAccessTo(type) )
                    {
                        logError(SemanticErrors.inaccessibleJavaTypeForHostItem(
                                i, TypeProperties.printJavaType(type),
                                (m_so.hostItem(i)).getHostItemName()));
                    }
                }
                // if the operation code is misunderstood, don't do checks.
                if (  m_so.getOperationCode() < SQLOperation.OTHER
                   && m_so.getOperationCode() != SQLOperation.ITERATOR_CONVERSION)
                {
                    // check the host item type -- will vary with operation and mode!!
                    checkHostItemType(type, m_tp, mode, i, (m_so.hostItem(i)).getHostItemName(), false);
                }
            }
        }
        
        // 5. warn about host items that are repeated with output modes
        if (saf.getPortable() && m_so.getOperationCode() == SQLOperation.BLOCK)
        {
            Hashtable namesIn = new Hashtable();
            Hashtable namesOut = new Hashtable();

            for (int i= 1; i <= m_so.hostItemCount(); i++)
            {
                String name = m_so.hostItem(i).getHostItemName();

                if (name != null)
                {
                    int first_pos = -1;
                    int mode = (m_so.hostItem(i)).getHostItemMode();
                    if (mode == 1)
                    {
                        if (namesOut.get(name) != null)
                        {
                            first_pos = ((Integer) namesOut.get(name)).intValue();
                        }
                        namesIn.put(name, new Integer(i));
                    }
                    else if (mode == 4 || mode == 2)
                    {
                        if (namesOut.get(name) != null)
                        {
                            first_pos = ((Integer) namesOut.get(name)).intValue();
                        }
                        else if (namesIn.get(name) != null)
                        {
                            first_pos = ((Integer)namesIn.get(name)).intValue();
                        }
                        namesOut.put(name, new Integer(i));
                    }
                    if (first_pos >= 0)
                    {
                        logWarning(SemanticErrors.repeatedHostItem(name, first_pos, i));
                    }
                }
            }
        }
        

        // 6. Check the java type of INTO list members
        if (m_so.getOperationCode() == SQLOperation.INTO)
        {
            // do check, get into list class signature
            JSClass intoList = m_so.getResultType();
            JSMethod[] methods = intoList.getDeclaredMethods();

            for (int i =0; i< methods.length; i++)
            {
                String name = methods[i].getName();
                int num_params = methods[i].getParameterTypes().length;

                int j = 0;
                if (num_params > 0)
                {
                    // This returns from performWork altogether, so the first method that fails
                    // either test ends the INTO check.
                    return;
                }
                // must be a getColName
                if (!name.startsWith("getCol"))
                    return;

                try
                {
                    // A suffix that is not a number leaves j at 0, so that method is skipped.
                    j = Integer.parseInt(name.substring(6));
                }
                catch (NumberFormatException e)
                {
                }
                JSClass javaType = methods[i].getReturnType();
                if (j > 0)
                    checkHostItemType(javaType, m_tp, 4, j, null, true);
            }
        }
    } // end of performWork().
    
    
    /** The ExecElem that represents the syntax tree for this node. */
    private ExecElem exec_elem;
    /** An SQL Operation object used to pass SQL information to the
     * SQLChecker implementations. */
    private SQLOperation m_so;
    /** The error log that will be used to report errors to the user.
     * The errors are first collected in an ErrorLog and then moved over
     * to a monolithic error reporting facility. */
    private ErrorLog m_el;
}
