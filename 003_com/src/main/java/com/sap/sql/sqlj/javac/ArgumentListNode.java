/*
 * Keeps call arguments in order, writes them back as source text, passes a scope to each, and
 * lists their resolved types.
 */
package com.sap.sql.sqlj.javac;

import com.sap.sql.sqlj.framework.JSClass;
import com.sap.sql.sqlj.util.Parselet;

import java.util.Enumeration;
import java.util.Vector;

class ArgumentListNode 
{
    Vector args;
    int numArgs;

    /**
     * An empty list has no vector, so addArgument on it does nothing; arguments can only be added
     * after the one-argument constructor.
     */
    ArgumentListNode()
    {
	args = null;
	numArgs = 0;
    }

    ArgumentListNode(ExpressionNode e1)
    {
	args = new Vector();
	args.addElement(e1);
	numArgs = 1;
    }

    /**
     * The separator token is not stored; getTextTo writes a plain comma between arguments.
     */
    void addArgument(Token t, ExpressionNode eN)
    {
	if (args != null)
	{
	    args.addElement(eN);
	    numArgs++;
	}
    }

    void addParenthesis(Token lparen, Token rparen)
    {
    }

    /**
     * Two arguments a and b give "(a,b)"; an empty list gives "()".
     */
    void getTextTo(StringBuffer result)
    {
	result.append("(");
	if (args != null)
			{
		Enumeration e = args.elements();
		boolean isFirstArg = true;
	
		while (e.hasMoreElements())
				{
	    if (isFirstArg)
	    {
		isFirstArg = false;
	    }
	    else
	    {
		result.append(",");
	    }
	    ((ExpressionNode)e.nextElement()).getTextTo(result);
	}
	}

	
	result.append(")");
    }

	void setScope(Parselet s)
	{
	if (args != null)
		{
		Enumeration e = args.elements();

		while(e.hasMoreElements())
			{
			((ExpressionNode)e.nextElement()).setScope(s);
		    }
	}
   }

   JSClass[] getTypeList()
   {
		// The length comes from numArgs, so an empty list gives a zero-length array; an element is
		// null where that argument's getType returns null.
		JSClass[] t = new JSClass[numArgs];
    int i;
    if (args != null)
    {
	Enumeration e = args.elements();

	for (i=0; i < numArgs; i++)
	{
	    t[i] = ((ExpressionNode)e.nextElement()).getType();
	}
    }
    
		return t;
    }
}
