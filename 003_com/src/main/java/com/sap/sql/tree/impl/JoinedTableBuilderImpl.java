/*
 * Builds SQL join nodes and writes them back as SQL text. The builder collects two query operands,
 * a required join operator, and either an ON condition or a list of USING columns, then build()
 * hands them to the nested node class. The node sends visitors through the left operand, the right
 * operand and the condition, and writes the left operand, the operator keyword, the right operand,
 * then ON or USING. The older integer join codes map to operator constants by position, and code 1
 * means the first constant.
 */
package com.sap.sql.tree.impl;

import com.sap.sql.tree.JoinedTable;
import com.sap.sql.tree.JoinedTableOperator;
import com.sap.sql.tree.NonJoinQuery;
import com.sap.sql.tree.Position;
import com.sap.sql.tree.Query;
import com.sap.sql.tree.SQLVisitor;
import com.sap.sql.tree.SearchCondition;
import com.sap.sql.tree.builder.JoinedTableBuilder;

final class JoinedTableBuilderImpl implements JoinedTableBuilder {

	private Position m_position;
	private QueryImpl m_leftSide;
	private QueryImpl m_rightSide;
	private JoinedTableOperator m_joinOperator;
	private SearchConditionImpl m_joinCondition;
	/**
	 * Column list for a USING clause. It is kept as the caller's array, and text output ignores it
	 * when a join condition is set.
	 */
	private String[] m_joinColumnNames;

	/**
	 * Goes through the setters, so a null operator is rejected here with IllegalArgumentException.
	 * The operands may still be null.
	 */
	JoinedTableBuilderImpl(Query leftSide, JoinedTableOperator joinOperator, Query rightSide) {
		setLeftSide(leftSide);
		setJoinOperator(joinOperator);
		setRightSide(rightSide);
	}

	public JoinedTableBuilder setTokenPosition(Position position) {
		m_position = position;
		return this;
	}

	public JoinedTableBuilder setJoinColumnNames(String... joinColumnNames) {
		m_joinColumnNames = joinColumnNames;
		return this;
	}

	public JoinedTableBuilder setJoinCondition(SearchCondition joinCondition) {
		// Like the operand setters, this accepts only the package's own implementation types: any
		// other implementation fails the cast with ClassCastException, while null passes.
		m_joinCondition = (SearchConditionImpl)joinCondition;
		return this;
	}

	public JoinedTableBuilder setJoinOperator(JoinedTableOperator joinOperator) {
		if(null == joinOperator)
			throw new java.lang.IllegalArgumentException("joinOperator must not be null.");
		m_joinOperator = joinOperator;
		return this;
	}

	public JoinedTableBuilder setLeftSide(Query leftSide) {
		m_leftSide = (QueryImpl)leftSide;
		return this;
	}

	public JoinedTableBuilder setRightSide(Query rightSide) {
		m_rightSide = (QueryImpl)rightSide;
		return this;
	}

	/**
	 * Each call makes a new node from the current field values, so the builder can be changed and
	 * built again. The column array is shared with every node built from it.
	 */
	public JoinedTable build() {
		return new JoinedTableImpl(m_leftSide, m_joinOperator, m_rightSide, m_joinCondition, m_joinColumnNames, m_position);
	}

	/**
	 * Node for one join. All fields except the condition are final, and setJoinCondition can
	 * replace the condition after construction.
	 */
	private static class JoinedTableImpl extends QueryImpl implements JoinedTable {

	  /**
	   * the left query operand of join
	   */
	  private final QueryImpl leftOperand;

	  /**
	   * type of the join
	   * @see JoinedTableOperator
	   */
	  private final JoinedTableOperator joinType;

	  /**
	   * the right query operand of join
	   */
	  private final QueryImpl rightOperand;

	  /**
	   * the search join condition
	   */
	  private SearchConditionImpl joinCondition;

	  /**
	   * array containing the names of corresponding columns to join natural
	   */
	  private final String[] namedColumns;

	  public JoinedTableImpl(QueryImpl theLeftOperand, JoinedTableOperator aJoinType, QueryImpl theRightOperand, SearchConditionImpl aJoinCondition, String[] aNamedColumnList, Position position) {
		  super(position);
		  leftOperand = theLeftOperand;
		  joinType = aJoinType;
		  rightOperand = theRightOperand;
		  joinCondition = aJoinCondition;
		  namedColumns = aNamedColumnList;
	  }

	  public JoinedTableImpl(QueryImpl theLeftOperand, int aJoinType, QueryImpl theRightOperand, SearchConditionImpl aJoinCondition, String[] aNamedColumnList, Position position) {
		  // Integer codes are one-based: code 1 selects values()[0] and code 2 selects
		  // values()[1]. A code of 0, or one past the last constant, throws
		  // ArrayIndexOutOfBoundsException.
		  this(theLeftOperand, JoinedTableOperator.values()[aJoinType-1], theRightOperand, aJoinCondition, aNamedColumnList, position);
	  }

	  /**
	   * These shorter forms take the token position from the left operand, so that operand must
	   * not be null.
	   */
	  public JoinedTableImpl(QueryImpl theLeftOperand, int aJoinType, QueryImpl theRightOperand) {
		  this(theLeftOperand, aJoinType, theRightOperand, null, null, theLeftOperand.getTokenPosition());
	  }

	  public JoinedTableImpl(QueryImpl theLeftOperand, int aJoinType, QueryImpl theRightOperand, SearchConditionImpl aJoinCondition) {
		  this(theLeftOperand, aJoinType, theRightOperand, aJoinCondition, null, theLeftOperand.getTokenPosition());
	  }

	  public JoinedTableImpl(QueryImpl theLeftOperand, int aJoinType, QueryImpl theRightOperand, String[] aNamedColumnList) {
		  this(theLeftOperand, aJoinType, theRightOperand, null, aNamedColumnList, theLeftOperand.getTokenPosition());
	  }

		/**
		 * Visits the before-callback, left, right, condition, then the after-callback. Null
		 * children are skipped, and the USING columns are never visited.
		 */
		public void accept(SQLVisitor visitor) {
			visitor.visitJoinedTableBefore(this);
			if(leftOperand!=null) {
				leftOperand.accept(visitor);
			}
			if(rightOperand!=null) {
				rightOperand.accept(visitor);
			}
			if(joinCondition!=null) {
				joinCondition.accept(visitor);
			}
			visitor.visitJoinedTable(this);

		  }

	 public Query getLeftOperand() {
		  return leftOperand;
	  }

		@Deprecated
	  public int getJoinType() {
		  // Inverse of the one-based mapping in the constructor: the constant with ordinal 1 gives
		  // 2.
		  return getJoinedTableOperator().ordinal()+1;
	  }

		public JoinedTableOperator getJoinedTableOperator() {
		  return joinType;
	  }

	  public Query getRightOperand() {
		  return rightOperand;
	  }

	  public SearchCondition getJoinCondition() {
		  return joinCondition;
	  }

	  public String[] getNamedColumns() {
		  return namedColumns;
	  }

	  public void setJoinCondition(SearchConditionImpl sc) {
		  joinCondition = sc;
	  }

		@Override
		void toSqlTxt(SqlTextExpert expert, StringBuilder strBuf) {
			// Only a NonJoinQuery on the left is put in brackets. A nested join on the left is
			// written bare, because joins read left to right.
			if(leftOperand instanceof NonJoinQuery){
				strBuf.append("(");
			}
			// Unlike accept, text output needs both operands to be non-null.
			leftOperand.toSqlTxt(expert, strBuf);
			if(leftOperand instanceof NonJoinQuery){
				strBuf.append(")");
			}
			switch(joinType){
			case CROSS_JOIN:
				strBuf.append(" CROSS JOIN ");
				break;
			case FULL_OUTER_JOIN:
				strBuf.append(" FULL OUTER JOIN ");
				break;
			case INNER_JOIN:
				strBuf.append(" INNER JOIN ");
				break;
			case LEFT_OUTER_JOIN:
				strBuf.append(" LEFT OUTER JOIN ");
				break;
			case RIGHT_OUTER_JOIN:
				strBuf.append(" RIGHT OUTER JOIN ");
				break;
			case UNION_JOIN:
				strBuf.append(" UNION JOIN ");
				break;
			case NATURAL_FULL_OUTER_JOIN:
				strBuf.append(" NATURAL FULL OUTER JOIN ");
				break;
			case NATURAL_INNER_JOIN:
				strBuf.append(" NATURAL INNER JOIN ");
				break;
			case NATURAL_LEFT_OUTER_JOIN:
				strBuf.append(" NATURAL LEFT OUTER JOIN ");
				break;
			case NATURAL_RIGHT_OUTER_JOIN:
				strBuf.append(" NATURAL RIGHT OUTER JOIN ");
				break;
			}
			// A nested join on the right is put in brackets to keep its grouping. For example, a
			// INNER JOIN (b INNER JOIN c) stays in that form.
			if(rightOperand instanceof JoinedTableImpl || rightOperand instanceof NonJoinQuery){
				strBuf.append("(");
			}
			rightOperand.toSqlTxt(expert, strBuf);
			if(rightOperand instanceof JoinedTableImpl || rightOperand instanceof NonJoinQuery){
				strBuf.append(")");
			}
			// An ON condition takes precedence over USING columns. With neither, or with an empty
			// column array, nothing is written after the right operand.
			if(joinCondition!=null){
				strBuf.append(" ON ");
				joinCondition.toSqlTxt(expert, strBuf);
			}
			else{
				if(namedColumns!=null && namedColumns.length>0){
					strBuf.append(" USING (");
					// Delimited names are joined with commas and no spaces inside parentheses, e.g.
					// {"A","B"} gives " USING (\"A\",\"B\")".
					SQLIdentifier.toDelimitedIdentifier(strBuf, namedColumns[0]);
					for(int i = 1;i<namedColumns.length;i++){
						strBuf.append(",");
						SQLIdentifier.toDelimitedIdentifier(strBuf, namedColumns[i]);
					}
					strBuf.append(")");
				}
			}
		}
	}
}
