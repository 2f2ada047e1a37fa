package com.sap.sql.tree.impl;

import com.sap.sql.tree.DefaultValue;
import com.sap.sql.tree.Position;
import com.sap.sql.tree.SQLVisitor;

/**
 * <p>
 * Class DefaultValueImpl is used to represent the keyword <code>DEFAULT</code>
 * in insert or update statements such as
 * </p>
 * 
 * <pre>
 * INSERT INTO TB (c1, c2, c3) VALUES (DEFAULT, DEFAULT, 1);
 * UPDATE TB SET c2 = DEFAULT;
 * </pre>
 * 
 */
public class DefaultValueImpl extends RowValueElementImpl implements DefaultValue {

	/**
	 * This constructor creates a DefaultValueImpl instance.
	 */
	public DefaultValueImpl() {
		// No source position is recorded for this node.
		this(null);
	}

	/**
	 * This constructor creates a DefaultValueImpl instance.
	 */
	public DefaultValueImpl(Position position) {
		super(position);
	}

	@Override
	public void accept(SQLVisitor visitor) {
		// Both visitor callbacks are invoked in this order, since the keyword has no child nodes.
		visitor.visitDefaultValueBefore(this);
		visitor.visitDefaultValue(this);
	}

	@Override
	void toSqlTxt(SqlTextExpert expert, StringBuilder strBuf) {
		// Written as the bare keyword, the same for every expert.
		strBuf.append("DEFAULT");
	}
}
