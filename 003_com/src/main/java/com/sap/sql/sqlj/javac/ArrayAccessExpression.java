/*
 * Represents indexing such as a[i]: it keeps both subexpressions and the exact bracket text, and
 * reports its position as that of the array expression. getType checks the index first, then
 * requires an array type and returns its component type.
 */
package com.sap.sql.sqlj.javac;

import com.sap.sql.sqlj.framework.JSClass;

class ArrayAccessExpression extends ExpressionNode  {
    ExpressionNode array;
    String lBracketText;
    ExpressionNode  index;
    String rBracketText;


    ArrayAccessExpression(JavaParserImpl javaParser, 
			  ExpressionNode e, Token t1, 
			  ExpressionNode index, 
			  Token t2)
    {
	super(javaParser);
	array = e;
	lBracketText = t1.getText();
	this.index = index;
	rBracketText = t2.getText();
    }

    public final void getTextTo(StringBuffer result)
    {
	array.getTextTo(result);
	result.append(lBracketText);
	index.getTextTo(result);
	result.append(rBracketText);
    }

    int getRow()
    {
	return array.getRow();
    }

    int getColumn()
    {
	return array.getColumn();
    }

    ExpressionNode getBaseObject()
    {
	return array;
    }

    ExpressionNode getArrayIndex()
    {
	return index;
    }

    /**
     * Copies this node's scope into both subexpressions so their types resolve in the same scope.
     */
    void scopeChanged()
    {
	array.setScope(getScope());
	index.setScope(getScope());
    }

    JSClass getType()
    {
	JSClass t;

	if (index.isNumericType())
	{
	    // An unresolved array type yields no element type.
	    t = array.getType();
	    if (t == null)
	    {
		return null;
	    }

	    if (t.isArray())
	    {
		return t.getComponentType();
	    }
	    else
	    {
		Error(10);
		return null;
	    }
	}
	else
	{
	    // A non-numeric index is reported at the index's own row and column, not at the array's.
	    Error(15, 
		  index.getRow(),
		  index.getColumn());
	    return null;
	}
    }

    /**
     * Indexing names an element, so it may stand on the left of an assignment.
     */
    boolean isLeftHandSide()
    {
	return true;
    }
}
