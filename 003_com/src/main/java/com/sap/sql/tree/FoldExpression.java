/*
 * Case-folding node that applies an UPPER or LOWER operator to one argument expression.
 */
package com.sap.sql.tree;

import com.sap.sql.tree.impl.ValueExpressionImpl;

/**
 * Represents the <code>UPPER</code> and <code>LOWER</code> function
 * 
 *
 */
public interface FoldExpression extends ValueExpression{

	   public FoldExpressionOperator getOperator(); 
	   public ValueExpressionImpl getArgument(); 
	   
	   /**
	    * Int codes equal to the FoldExpressionOperator ordinals: UPPER 0, LOWER 1.
	    */
	   int UPPER = 0;
	   
	   int LOWER = 1;
}
