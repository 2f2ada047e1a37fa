package com.sap.sql.tree.impl;

import com.sap.sql.tree.Position;
import com.sap.sql.tree.SQLVisitor;
import com.sap.sql.tree.SelectSublist;

/**
 * Represents a subentry of a SELECT statement. To build this object use the {@link com.sap.sql.tree.builder.SelectSublistBuilder SelectSublistBuilder}.
 */
class SelectSublistImpl implements SelectSublist {
    /**
     * value expression
     */
    private ValueExpressionImpl value = null;

    /**
     * Alias name
     */
    private String aliasName = null;
    
    private TableReferenceImpl tableRef = null;

	private final Position m_position;
    
    /**
     * Create an instance of SelectSublistImpl.
     * 
     * @param aValue  SELECT sublist value
     * @param anAliasName  Alias name for the SELECT sublist
     */
    public SelectSublistImpl(ValueExpressionImpl aValue, String anAliasName) {
        value = aValue;
        // The position comes from the value or table reference, so neither constructor accepts
        // null.
        m_position = aValue.getTokenPosition();
        aliasName = anAliasName;
    }

    public SelectSublistImpl(TableReferenceImpl aTableRef){
        tableRef = aTableRef;
        m_position = tableRef.getTokenPosition();
    }
    
    /**
     * Accepting a visitor
     *
     * @param visitor Parse tree visitor object
     * @see com.sap.sql.tree.SelectSublist#accept
     */
    public void accept(SQLVisitor visitor) {
        visitor.visitSelectSublistBefore(this);
        // Exactly one of the value and the table reference is set, depending on the constructor
        // used.
        if (value != null) {
            value.accept(visitor);
        }
        if(tableRef != null){
            tableRef.accept(visitor);
        }
        visitor.visitSelectSublist(this);
    }

    /**
     * Value Expression
     *
     * @return Value expression
     */
    public ValueExpressionImpl getValue() {
        return value;
    }

    /**
     * AliasName
     *
     * @return Alias name or <code>null</code>
     */
    public String getAliasName() {
        return aliasName;
    }
    
    public TableReferenceImpl getTableRef(){
        return tableRef;
    }

    /**
     * Convert into textual SQL
     *
     * @param expert SQL text expert
     * @param strBuf buffer receiving the SQL text
     */
	void toSqlTxt(SqlTextExpert expert, StringBuilder strBuf) {
		expert.selectSublistToText(this, strBuf);
	}

	/** {@inheritDoc} */
	public Position getTokenPosition() {
		return m_position;
	}
	//for SelectSublistImpl array casting.
	static SelectSublistImpl[] castArray(SelectSublist[] ifs) {
		if (ifs == null)
			return null;
		SelectSublistImpl [] impls = new SelectSublistImpl[ifs.length];
		for (int i = 0; i < ifs.length; i++) {
			impls[i] = (SelectSublistImpl) ifs[i];
		}
		return impls;
	}
    
}
