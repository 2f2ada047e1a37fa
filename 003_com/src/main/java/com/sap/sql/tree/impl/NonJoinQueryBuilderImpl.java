/*
 * Builds set-operation query nodes that combine two queries with UNION, INTERSECT or EXCEPT, each
 * with or without ALL. The builder holds the two sides, the operator and a token position, and its
 * constructor routes the arguments through the setters, so the null check on the operator already
 * applies there. build wraps the held values in a private inner query node that supports visitor
 * traversal and writes its own SQL text, putting nested set operations in parentheses.
 */
package com.sap.sql.tree.impl;

import com.sap.sql.tree.NonJoinQuery;
import com.sap.sql.tree.NonJoinQueryOperator;
import com.sap.sql.tree.Position;
import com.sap.sql.tree.Query;
import com.sap.sql.tree.SQLVisitor;
import com.sap.sql.tree.TableReference;
import com.sap.sql.tree.builder.NonJoinQueryBuilder;

final class NonJoinQueryBuilderImpl implements NonJoinQueryBuilder {
	private	Position 				m_position;
	private QueryImpl				m_leftSide;
	private QueryImpl				m_rightSide;
	private NonJoinQueryOperator	m_joinOperator;
		
	/**
	 * Creates a new instance of NonJoinQueryBuilderImpl.
	 */
 	NonJoinQueryBuilderImpl(Query leftSide, NonJoinQueryOperator joinOperator, Query rightSide) {
 		// Going through the setters means a null operator fails construction with
 		// IllegalArgumentException, and a side that is not a QueryImpl fails with
 		// ClassCastException.
 		setLeftSide(leftSide);
 		setJoinOperator(joinOperator);
 		setRightSide(rightSide);
 	}
 		
	/**
	 * @see com.sap.sql.tree.builder.NonJoinQueryBuilder#setTokenPosition
	 */
	public NonJoinQueryBuilder setTokenPosition(Position position) {
		m_position = position;
		return this;
	}

	/**
	 * @see com.sap.sql.tree.builder.NonJoinQueryBuilder#setJoinOperator
	 */
	public NonJoinQueryBuilder setJoinOperator(NonJoinQueryOperator joinOperator) {
		if (null == joinOperator)
			throw new IllegalArgumentException("joinOperator must not be null.");
		
		m_joinOperator = joinOperator;
		return this;
	}

	/**
	 * @see com.sap.sql.tree.builder.NonJoinQueryBuilder#setLeftSide
	 */
	public NonJoinQueryBuilder setLeftSide(Query leftSide) {
		// The cast requires a QueryImpl; any other Query implementation throws ClassCastException,
		// while a null side is stored as null.
		m_leftSide = (QueryImpl)leftSide;
		return this;
	}

	/**
	 * @see com.sap.sql.tree.builder.NonJoinQueryBuilder#setRightSide
	 */
	public NonJoinQueryBuilder setRightSide(Query rightSide) {
		m_rightSide = (QueryImpl)rightSide;
		return this;
	}

	/**
	 * @see com.sap.sql.tree.builder.NonJoinQueryBuilder#build
	 */
	public NonJoinQuery build() {
		return new NonJoinQueryImpl(m_leftSide, m_joinOperator, m_rightSide, m_position);
	}
	
	// ----------------------------------------------------------------------------------------------------------------------------

	/**
	 * Implements a set operation on two queries.
	 * Options are:
	 * - UNION
	 * - EXCEPT
	 * - INTERSECT
	 */
	private class NonJoinQueryImpl
        extends QueryImpl
        implements NonJoinQuery
    {
		// ---------------------------------------------------------------------------------------------------------------
		// Fields
		// ---------------------------------------------------------------------------------------------------------------
		private final QueryImpl             leftOperand;
		private final QueryImpl             rightOperand;
		private final NonJoinQueryOperator 	setOperator;
		
		/**
		 * Creates a new instance of NonJoinQueryImpl with a given position.
		 */
		private NonJoinQueryImpl(QueryImpl theLeftOperand, NonJoinQueryOperator aSetOperator, QueryImpl theRightOperand, Position position)
		{
			super(position);
			leftOperand = theLeftOperand;
			setOperator = aSetOperator;
			rightOperand= theRightOperand;
		}

		// ---------------------------------------------------------------------------------------------------------------
		// Methods
		// ---------------------------------------------------------------------------------------------------------------
		
		/**
		 * @see com.sap.sql.tree.SQLObject#accept
		 */
		public void accept(SQLVisitor visitor) {
			// Visits in post-order: the before hook, then the left and right queries when present,
			// then the main hook for this node.
			visitor.visitNonJoinQueryBefore(this);
			if (leftOperand != null) {
                leftOperand.accept(visitor);
            }
			if (rightOperand != null) {
                rightOperand.accept(visitor);
            }
			visitor.visitNonJoinQuery(this);
		}
		
		/**
		 * @see com.sap.sql.tree.NonJoinQuery#getLeftOperand
		 */
		public Query getLeftOperand() {
			return leftOperand;
		}	
    
		/**
		 * @see com.sap.sql.tree.NonJoinQuery#getOperator
		 */
		public NonJoinQueryOperator getOperator() {
			return setOperator;			
		}	
		
		/**
		 * @see com.sap.sql.tree.NonJoinQuery#getRightOperand
		 */
		public Query getRightOperand() {
			return rightOperand;
		}

		/**
		 * Writes the left operand, the operator keyword and the right operand. A nested set
		 * operation on either side is wrapped in parentheses so the tree's grouping survives in
		 * the text: left A UNION B, operator EXCEPT and right C give (A UNION B) EXCEPT C. A side
		 * that is a table reference gets the TABLE keyword in front. Both operands and the
		 * operator must be non-null here, unlike in accept.
		 */
		void toSqlTxt(SqlTextExpert expert, StringBuilder strBuf) {
			if (leftOperand instanceof TableReference)
				strBuf.append("TABLE ");
			else if (leftOperand instanceof NonJoinQueryImpl)
				strBuf.append("(");
			leftOperand.toSqlTxt(expert,strBuf);
			if (leftOperand instanceof NonJoinQueryImpl)
				strBuf.append(")");
			
			// Only the six listed operators write a keyword; any other value falls to the default
			// branch and leaves the two operand texts with nothing between them.
			switch (setOperator) {
				case UNION :
					strBuf.append(" UNION ");
					break;
				case UNION_ALL :
					strBuf.append(" UNION ALL ");
					break;
				case INTERSECT:
					strBuf.append(" INTERSECT ");
					break;
				case INTERSECT_ALL :
					strBuf.append(" INTERSECT ALL ");
					break;
				case EXCEPT :
					strBuf.append(" EXCEPT ");
					break;
				case EXCEPT_ALL :
					strBuf.append(" EXCEPT ALL ");
					break;
				default :
					break;
			}
			
			if (rightOperand instanceof TableReference)
				strBuf.append("TABLE ");
			else if (rightOperand instanceof NonJoinQueryImpl)
				strBuf.append("(");
			
			rightOperand.toSqlTxt(expert,strBuf);
		
			// Closes the parenthesis opened before a nested right operand.
			if (rightOperand instanceof NonJoinQueryImpl)
				strBuf.append(")");
		}

	}
}
