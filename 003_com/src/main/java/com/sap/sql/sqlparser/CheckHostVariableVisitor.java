/*
 * Checks every statement for host variables that appear where they are not allowed, and logs an
 * error for each one. Each host variable visit is recorded as pending in lastHostVariable. The
 * parent node's after-visit either reports that pending variable or clears it. Arithmetic
 * expressions and query specifications save the outer pending variable on a stack and restore it
 * when they end, so a variable found inside them is judged only there. A SET clause of the form
 * col = col + :var is the one arithmetic use that is let through.
 */
package com.sap.sql.sqlparser;

import com.sap.sql.tree.ArithmeticExpression;
import com.sap.sql.tree.ArithmeticExpressionOperator;
import com.sap.sql.tree.BetweenPredicate;
import com.sap.sql.tree.ColumnReference;
import com.sap.sql.tree.ComparisonPredicate;
import com.sap.sql.tree.ConcatenationExpression;
import com.sap.sql.tree.HostVariable;
import com.sap.sql.tree.InListPredicate;
import com.sap.sql.tree.InSubqueryPredicate;
import com.sap.sql.tree.LikePredicate;
import com.sap.sql.tree.NullPredicate;
import com.sap.sql.tree.Position;
import com.sap.sql.tree.QuantifiedComparisonPredicate;
import com.sap.sql.tree.QuerySpecification;
import com.sap.sql.tree.SQLStatement;
import com.sap.sql.tree.SelectSublist;
import com.sap.sql.tree.SetClause;
import com.sap.sql.tree.SetFunction;

import java.util.List;
import java.util.Stack;

public class CheckHostVariableVisitor extends CheckVisitor {

    public CheckHostVariableVisitor (List<LogEntry> errorLog) {
        super(errorLog);
    }

    /**
     * Holds the pending host variable of each enclosing arithmetic expression or query
     * specification; every pop needs an earlier push, or Stack.pop throws EmptyStackException.
     */
    private final Stack<HostVariable> stack = new Stack<HostVariable>() ;
    /**
     * Most recent host variable seen and not yet judged by a parent node; only this one is
     * reported, so several variables under one parent give one log entry.
     */
    private HostVariable lastHostVariable = null ;
    /**
     * Saves the outer pending variable and starts the nested node with none pending, so a variable
     * outside cannot be blamed on it.
     */
    private final void pushCount() {
        stack.push(lastHostVariable) ;
        lastHostVariable= null ;
    }

    /**
     * Restores the pending variable saved by the matching pushCount and drops any variable found
     * inside the nested node.
     */
    private final void popCount() { lastHostVariable = stack.pop() ; }

    /**
     * Target column of the current SET clause while its value can still be a dynamic increment;
     * set to null as soon as any visited part breaks the col = col + :var shape.
     */
    private ColumnReference setColumnAdmitsDynamicIncrement = null ;

    public void visitArithmeticExpressionBefore (ArithmeticExpression x){
        /* if we are under a set clause then
         * this is allowed for dynamic incrementers like a = a + :foo 
         * it is denied if uou decrement too
         */
        if( setColumnAdmitsDynamicIncrement != null ) {
            // Only left column, right host variable and operator PLUS keep the exemption, so a = a
            // + :foo passes, while a = a - :foo, a = :foo + a and a = a + :x + :y (left operand is
            // itself an expression) are logged.
            if( ! (x.getLeftOperand() instanceof ColumnReference )) {
                setColumnAdmitsDynamicIncrement = null ;
            } else
            if(! (x.getRightOperand() instanceof HostVariable ))
                setColumnAdmitsDynamicIncrement = null ;
            else if( x.getArithmeticExpressionOperator() != ArithmeticExpressionOperator.PLUS )
                setColumnAdmitsDynamicIncrement = null ;
        }
        // Runs after the exemption check so the expression's own operands start with no pending
        // variable.
        pushCount() ;
    }

    public void visitArithmeticExpression (ArithmeticExpression x){
        
        // Example: in WHERE :x + 1 = c the host variable is pending here and no SET exemption
        // exists, so hostVarArithmeticNotAllowed is logged; the popCount below then hides :x from
        // the comparison, giving one entry.
        if (null != lastHostVariable && null == setColumnAdmitsDynamicIncrement) {
            log("hostVarArithmeticNotAllowed", CheckVisitor.toText(x), lastHostVariable.getTokenPosition()) ;  
        }
        popCount() ;
    }

    public void visitBetweenPredicate (BetweenPredicate x){
        // Only a host variable as the tested value is refused (:x BETWEEN a AND b); host variables
        // as bounds are just cleared.
        if(null != lastHostVariable ) {
            if(x.getValue() instanceof HostVariable ) {
                log("hostVarBetweenNotAllowed", CheckVisitor.toText(x), lastHostVariable.getTokenPosition()) ;
            }
            lastHostVariable = null ;
        }
    }

    public void visitComparisonPredicate (ComparisonPredicate x){
        if(null != lastHostVariable ) {
            // A host variable on the right (c = :x) is allowed; only the left operand is refused.
            if(x.getLeftOperand() instanceof HostVariable ) {
                log("hostVarComparisonLeftNotAllowed", CheckVisitor.toText(x), lastHostVariable.getTokenPosition()) ;
            }
            lastHostVariable = null ;
        }
    }

    public void visitConcatenationExpression (ConcatenationExpression x){
        if ( null != lastHostVariable) {
            // always an error, left or right
            log("hostVarConcatNotAllowed", CheckVisitor.toText(x), lastHostVariable.getTokenPosition()) ; 
            lastHostVariable = null ;
        }
    }

    public void visitHostVariable (HostVariable x){
        lastHostVariable = x ;
    }
    
    public void visitInListPredicate (InListPredicate x){
        if(null != lastHostVariable ) {
            if(x.getValue() instanceof HostVariable ) {
                log("hostVarInNotAllowed", CheckVisitor.toText(x), lastHostVariable.getTokenPosition()) ;
            }
            lastHostVariable = null ;
        }
    }

    public void visitInSubqueryPredicate (InSubqueryPredicate x){
        if(null != lastHostVariable ) {
            if(x.getValue() instanceof HostVariable ) {
                log("hostVarInNotAllowed", CheckVisitor.toText(x), lastHostVariable.getTokenPosition()) ;
            }
            lastHostVariable = null ;
        }
    } 

    public void visitLikePredicate (LikePredicate x){
        if(null != lastHostVariable ) {
            if(x.getMatchValue() instanceof HostVariable ) {
                log("hostVarLikeNotAllowed", CheckVisitor.toText(x), lastHostVariable.getTokenPosition()) ;
            }
            lastHostVariable = null ;
        }
    }

    /**
     * Any host variable under IS NULL is refused.
     */
    public void visitNullPredicate (NullPredicate x){
        if(null != lastHostVariable ) {
            log("hostVarIsNullNotAllowed", CheckVisitor.toText(x), lastHostVariable.getTokenPosition()) ;
            lastHostVariable = null ;
        }
    }

    public void visitQuantifiedComparisonPredicate (QuantifiedComparisonPredicate x){
        if(null != lastHostVariable ) {
            if(x.getValue() instanceof HostVariable ) {	
                log("hostVarComparisonLeftNotAllowed", CheckVisitor.toText(x), lastHostVariable.getTokenPosition()) ;
            }
            lastHostVariable = null ;
        }
    }

    public void visitQuerySpecificationBefore (QuerySpecification x) {
        pushCount() ;
    }

    public void visitQuerySpecification (QuerySpecification x){
        if ( null != lastHostVariable )  {
            // A variable still pending when the query ends had no node that judged it, so its
            // position is unknown and none is passed.
            log("unknownHostVarLocation", (Position)null) ;
            lastHostVariable = null ;
        }
        popCount() ;
    }

    public void visitSelectSublist (SelectSublist x){
        // Any host variable in a select list item is refused.
        if ( null != lastHostVariable ) {
            log("hostVarSelectListNotAllowed", lastHostVariable.getTokenPosition()) ;
            lastHostVariable = null ;
        }
    }

    /**
     * Only an arithmetic value can be an increment; for other values the field stays null and a
     * plain SET a = :x is allowed, because visitSetClause clears the pending variable.
     */
    public void visitSetClauseBefore (SetClause x) {
        if (x.getValue() instanceof ArithmeticExpression)
            setColumnAdmitsDynamicIncrement = x.getColumnReference() ;
    }

    public void visitSetClause (SetClause x){
        // Clearing both fields here keeps the SET value's host variable and the exemption from
        // leaking into later clauses.
        lastHostVariable = null ;
        setColumnAdmitsDynamicIncrement = null ;
    }

    /**
     * Any column other than the SET target inside the value, as in a = b + :x, ends the exemption;
     * comparison is by column name only.
     */
    public void visitColumnReference (ColumnReference x) {
        if( setColumnAdmitsDynamicIncrement != null ) {
            /* Must be same column as set column */
            
            boolean comp = x.getColumnName().equals(setColumnAdmitsDynamicIncrement.getColumnName()) ;
            if( ! comp )
                setColumnAdmitsDynamicIncrement = null ;
        }
    }

    public void visitSetFunction (SetFunction x){
        if ( null != lastHostVariable ) {
            log("hostVarSetFunctionNotAllowed", CheckVisitor.toText(x), lastHostVariable.getTokenPosition()) ;
            lastHostVariable = null ;
        }
    }

    /**
     * Applies to every statement type.
     */
    @Override
    public boolean acceptsStatement(SQLStatement tree) {
        return true;
    }
}
