package com.sap.sql.tree.impl;

import com.sap.sql.tree.NullValue;
import com.sap.sql.tree.Position;
import com.sap.sql.tree.PositionImpl;
import com.sap.sql.tree.SQLVisitor;

/**
 *
 *  Implementation of  {@link com.sap.sql.tree.NullValue}
 *
 */
public class NullValueImpl extends RowValueElementImpl implements NullValue {
	
	/**
	 * Constructor
	 * 
	 * @param pos the position of the token.
	 */
	 public NullValueImpl(final Position pos) {
		super(pos);
	}

	/**
	 * Constructor using the first position.
	 */
	public NullValueImpl() {
		// Uses PositionImpl.FIRST_POSITION for nodes that were not built from a parsed token.
		this(PositionImpl.FIRST_POSITION);
	}

    /**
     * Calls visitNullValueBefore then visitNullValue with nothing between, since a null value has
     * no child nodes to visit.
     */
    public void accept(SQLVisitor visitor) {
    	visitor.visitNullValueBefore(this);
    	visitor.visitNullValue(this);
    }

    /**
     * Always renders the keyword NULL, whatever the expert, so no dialect can change how a null
     * value is written.
     */
    void toSqlTxt(final SqlTextExpert expert, final StringBuilder strBuf) {
   		strBuf.append("NULL");
    }
}
