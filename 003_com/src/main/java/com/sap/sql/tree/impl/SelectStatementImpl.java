package com.sap.sql.tree.impl;

import com.sap.sql.tree.SQLStatement;
import com.sap.sql.tree.SQLVisitor;
import com.sap.sql.tree.SelectStatement;
import com.sap.sql.tree.SortSpecification;

/**
 * Represents a SELECT statement. To build this object use the {@link com.sap.sql.tree.builder.SelectStatementBuilder SelectStatementBuilder}.
 */
public class SelectStatementImpl extends GeneralSelectStatementImpl implements SelectStatement {
    /**
     * Order By List
     */
    private SortSpecificationImpl[] orderByList;

    /**
     * False unless setBufferable(false) was called; it is the inverse of the bufferable flag.
     */
    private boolean hintBypassingBuffer;
	
    /**
     * Create an instance of SelectStatementImpl.
     * 
     * @param aQuery  Query object
     * @param anOrderByList  Order by list
     */
    public SelectStatementImpl(QueryImpl aQuery, SortSpecificationImpl[] anOrderByList) {
        super(aQuery);
        this.orderByList = anOrderByList;
    }
    
    /**
     * Create an instance of SelectStatementImpl.
     * 
     * @param aQuery  Query object
     */
    public SelectStatementImpl(QueryImpl aQuery) {
    	super(aQuery);
    	orderByList = null;
    }

    /**
     * Set the order by list
     * 
     * @param anOrderByList new order by list
     */
    public void setOrderByList(SortSpecificationImpl[] anOrderByList) {
        this.orderByList = anOrderByList;
    }

    /**
     * Accepting a visitor
     *
     * @param visitor Parse tree visitor object
     * @see com.sap.sql.tree.SQLStatement#accept
     */
    @Override
    public void accept(SQLVisitor visitor) {
		// Visiting order: type, before callback, ORDER BY items, then the query, then the after
		// callback.
		visitor.setStatemntType(getStatementType());
        visitor.visitSelectStatementBefore(this);
        if (orderByList != null) {
            for (int i = 0; i < orderByList.length; i++) {
                if (orderByList[i] != null) {
                    orderByList[i].accept(visitor);
                }
            }
        }
        getQuery().accept(visitor);
        visitor.visitSelectStatement(this);
    }

    /**
     * Order By List
     *
     * @return SortSpecification list or <code>null</code>
     */
    public SortSpecification[] getOrderByList() {
        return orderByList;
    }

    /**
     * Convert into SQL text
     *
     * @param expert SQL text expert
     * @param strBuf buffer receiving the SQL text
     */
	@Override
	void toSqlTxt(SqlTextExpert expert, StringBuilder strBuf) {
		getQuery().toSqlTxt(expert, strBuf);
    	// Renders the query, then " ORDER BY a,b", with no clause when the list is null or empty.
    	if( orderByList != null && orderByList.length > 0){
    		strBuf.append(" ORDER BY ");
    		orderByList[0].toSqlTxt(expert, strBuf);
    		for(int i = 1; i < orderByList.length; ++i){
    			strBuf.append(",");
    			orderByList[i].toSqlTxt(expert, strBuf);
    		}
    	}
    	// The text expert appends any end-of-statement text after the ORDER BY clause.
    	expert.endOfSQLStatement(this, strBuf);
	}

	@Override
	public boolean getHintBypassingBuffer() {
		return hintBypassingBuffer;
	}

	@Override
	public void setBufferable(boolean bufferable) {
		hintBypassingBuffer = !bufferable;
	}

	/**
	 * Determines the statement type of this statement.
	 * @return SELECT
	 * @see com.sap.sql.tree.SQLStatement#getStatementType()
	 */
	@Override
	public int getStatementType() {
		return SQLStatement.SELECT;
	}

	/**
	 * Returns the statement type name corresponding to the type code returned by
	 * {@link #getStatementType()}
	 * 
	 * @return name for statement type
	 * @see com.sap.sql.tree.SQLStatement#getStatementTypeName()
	 */
	@Override
	public String getStatementTypeName() {
		return "SELECT"; //$NON-NLS-1$
	}
}
