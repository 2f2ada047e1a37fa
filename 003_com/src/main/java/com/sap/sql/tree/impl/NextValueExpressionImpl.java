package com.sap.sql.tree.impl;

import com.sap.sql.tree.NextValueExpression;
import com.sap.sql.tree.Position;
import com.sap.sql.tree.SQLVisitor;

/**
 * NextValueExpressionImpl implements {@link NextValueExpression}.
 * 
 */
public class NextValueExpressionImpl
    extends ValueExpressionImpl
    implements NextValueExpression
{
	/**
	 * Either name may be null; the one- and two-argument constructors also leave the position
	 * null.
	 */
	private String schemaName;
	private String sequenceName;

	/**
	 * Creates a new instance of NextValueExpressionImpl expression without
	 * a position.
	 * @param sequenceName
	 */
	public NextValueExpressionImpl(String sequenceName) {
		this(null, sequenceName, null);
	}
	/**
	 * Creates a new instance of NextValueExpressionImpl expression without
	 * a position.
	 * @param sequenceName
	 */
	public NextValueExpressionImpl(String schemaName, String sequenceName) {
		this(schemaName, sequenceName, null);
	}
	
    /**
	 * Creates a new instance of NextValueExpressionImpl expression that has a
	 * specific position.
     * @param position the position.
	 * @param sequenceName
     */
	public NextValueExpressionImpl(String schemaName, String sequenceName, Position position)
    {
        super(position);
        this.schemaName   = schemaName; 
        this.sequenceName = sequenceName; 
    }

	/**
	 * @see com.sap.sql.tree.SQLObject#accept
	 */
	public void accept(SQLVisitor visitor) {
		// A leaf node: the visitor gets the before and main call with nothing in between.
		visitor.visitNextValueExpressionBefore(this);
		visitor.visitNextValueExpression(this);	
	}
	
	/**
	 * @see com.sap.sql.tree.NextValueExpression#getSchemaName
	 */
	public String getSchemaName() {
		return this.schemaName;
	}

	/**
	 * @see com.sap.sql.tree.NextValueExpression#getSequenceName
	 */
	public String getSequenceName() {
		return this.sequenceName;
	}
		
	/**
	 * @see com.sap.sql.tree.impl.ValueExpressionImpl#toSqlTxt
	 */
	void toSqlTxt(SqlTextExpert expert, StringBuilder textBuffer) {
		// Text form is left to the dialect expert, which may reject sequences.
		expert.nextValueExpressionToText(this, textBuffer);
	}

}
