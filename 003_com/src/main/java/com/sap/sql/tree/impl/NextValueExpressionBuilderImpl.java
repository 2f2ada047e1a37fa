/*
 * Collects a schema name, a sequence name and an optional token position for a NEXT VALUE
 * expression, and turns them into a node of the private inner implementation class. Setters return
 * the builder so calls can be chained, and the constructor routes its arguments through the same
 * setters. Each build call creates a new node from the values held at that moment, so later setter
 * calls do not change nodes already built.
 */
package com.sap.sql.tree.impl;

import com.sap.sql.tree.NextValueExpression;
import com.sap.sql.tree.Position;
import com.sap.sql.tree.SQLVisitor;
import com.sap.sql.tree.builder.NextValueExpressionBuilder;

final class NextValueExpressionBuilderImpl implements NextValueExpressionBuilder {
    /**
     * Null until setTokenPosition is called; build passes whatever is held, null included.
     */
    private Position  m_position;
    private String    m_schemaName;
    private String    m_sequenceName;

    NextValueExpressionBuilderImpl(String schemaName, String sequenceName) {
        setSchemaName(schemaName);
        setSequenceName(sequenceName);
     }
	 
	/**
	 * @see com.sap.sql.tree.builder.NextValueExpressionBuilder#setTokenPosition
	 */
	public NextValueExpressionBuilder setTokenPosition(Position position) {
        m_position = position;
        return this;
    }

	public NextValueExpressionBuilder setSchemaName(String schemaName) {
        m_schemaName = schemaName;
        return this;
    }
	
	public NextValueExpressionBuilder setSequenceName(String sequenceName) {
        m_sequenceName = sequenceName;
        return this;
    }
	
	/**
	 * @see com.sap.sql.tree.builder.NextValueExpressionBuilder#build
	 */
	public NextValueExpression build() {
		return new NextValueExpressionImpl(m_schemaName, m_sequenceName, m_position);
	}
	
	// ----------------------------------------------------------------------------------------------------------------------------
	
	/**
	 * Implementation of a NEXT VALUE expression.
	 */
	private class NextValueExpressionImpl
        extends ValueExpressionImpl
        implements NextValueExpression
    {
		// ------------------------------------------------------------------------------
		// Fields
		// ------------------------------------------------------------------------------

		private String schemaName;
		private String sequenceName;
		
        /**
		 * Creates a new instance of NEXT VALUE expression
		 */
		private NextValueExpressionImpl(String schemaName, String sequenceName, Position position)
        {
            // The position goes to the value expression base unchanged, so it may be null.
            super(position);
            this.schemaName   = schemaName; 
            this.sequenceName = sequenceName; 
        }

		// ------------------------------------------------------------------------------
		// Public methods
		// ------------------------------------------------------------------------------

		/**
		 * @see com.sap.sql.tree.SQLObject#accept
		 */
		public void accept(SQLVisitor visitor) {
			// Calls the before hook, then the main hook; the node has no child nodes to visit in
			// between.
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
			// Delegates to the dialect expert; the MSS expert, for example, throws
			// StringRepresentationFailureException here instead of writing text.
			expert.nextValueExpressionToText(this, textBuffer);
		}

    }   

}
