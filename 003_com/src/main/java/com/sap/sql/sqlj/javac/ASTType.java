/*
 * Holds a parsed type reference with its array dimension count and the exact bracket text read
 * from source. backup and restore save and reset those two values. getDescriptor resolves the name
 * through the scope's class resolver, wraps it once per dimension and caches the result.
 */
package com.sap.sql.sqlj.javac;

import com.sap.sql.sqlj.framework.JSClass;
import com.sap.sql.sqlj.util.ClassDescriptor;
import com.sap.sql.sqlj.util.TypeDescriptor;

public class ASTType extends SimpleNode
{
	ASTType(int id)
	{
		super(id);
	}

	private ASTType(int dim, String br)
	{
		super(19);
		dimension = dim;
		bracketText.append(br);
	}

	ASTType backup()
	{
		return new ASTType(dimension, bracketText.toString());
	}

	/**
	 * restore takes the backup's buffer object itself rather than a copy, so later appends also
	 * land in the backup's buffer.
	 */
	void restore(ASTType backup)
	{
		dimension = backup.dimension;
		bracketText = backup.bracketText;
	}

	private int dimension = 0;

	void addArrayDimension()
	{
		dimension++;
		bracketText.append("[]");
	}

	void addArrayDimension(Token b1, Token b2)
	{
		dimension++;
		addBracketText(b1, b2);
	}

	/**
	 * A ClassNotFoundException yields null and nothing is cached, so the next call tries again.
	 */
	public TypeDescriptor getDescriptor()
	{
		if (desc != null) return desc;
		try {
			JSClass reflection = getJavaScope().getClassResolver().getClass(getName()).getJSClass();
			for (int i=0; i < dimension; i++) reflection = JSClass.reflectArrayOf(reflection);
			return desc = new ClassDescriptor(reflection.getBaseJSClass());
		}
		catch (ClassNotFoundException e) {
			return null;
		}
	}

	String getText()
	{
		return getName() + bracketText.toString();
	}

	String getTypeName()
	{
		String result="";
		// For name int with dimension 2 this gives "[[int"; the bracket text is not used.
		for (int i=0; i<dimension; i++) result += "[";
		return result + getName();
	}

	private StringBuffer bracketText = new StringBuffer();
	private void addBracketText (Token b1, Token b2)
	{
		b1.getTextTo(bracketText);
		b2.getTextTo(bracketText);
	}
}
