/*
 * Represents a join of two queries with one of ten join kinds and either an ON condition or a
 * USING column list. Each public constructor funnels into the private one, so at most one of
 * condition and column list is set at build time, though setJoinCondition can add a condition
 * later. accept visits the left operand, the right operand and the condition, but not the named
 * columns, which are plain strings. toSqlTxt picks parentheses from the operand types and writes
 * the keyword for joinType between them.
 */
package com.sap.sql.tree;

public class JoinedTable extends Query {

  /**
   * Join kind codes stored in joinType and switched on in toSqlTxt, where each code maps to its
   * keyword text.
   */
  public final static int CROSS_JOIN                = 1;
  public final static int UNION_JOIN                = 2;
  public final static int INNER_JOIN                = 3;
  public final static int NATURAL_INNER_JOIN        = 4;
  public final static int LEFT_OUTER_JOIN           = 5;
  public final static int NATURAL_LEFT_OUTER_JOIN   = 6;
  public final static int RIGHT_OUTER_JOIN          = 7;
  public final static int NATURAL_RIGHT_OUTER_JOIN  = 8;
  public final static int FULL_OUTER_JOIN           = 9;
  public final static int NATURAL_FULL_OUTER_JOIN   = 10;

  private final Query leftOperand;
  private final Query rightOperand;
  private final int joinType;
  private SearchCondition joinCondition;
  /**
   * Column names for USING; they are written only when there is no join condition.
   */
  private final String[] namedColumns;

  private JoinedTable( Query theLeftOperand, int aJoinType, Query theRightOperand,
      SearchCondition aJoinCondition, String[] aNamedColumnList ) {
    // The token position is taken from the left operand, so a null left operand throws
    // NullPointerException here.
    super(theLeftOperand.getTokenPosition());
    this.leftOperand = theLeftOperand;
    this.joinType = aJoinType;
    this.rightOperand = theRightOperand;
    this.joinCondition = aJoinCondition;
    this.namedColumns = aNamedColumnList;
  }

  public JoinedTable( Query theLeftOperand, int aJoinType, Query theRightOperand ) {
    this(theLeftOperand, aJoinType, theRightOperand, null, null);
  }

  public JoinedTable( Query theLeftOperand, int aJoinType, Query theRightOperand,
      SearchCondition aJoinCondition ) {
    this(theLeftOperand, aJoinType, theRightOperand, aJoinCondition, null);
  }

  public JoinedTable( Query theLeftOperand, int aJoinType, Query theRightOperand,
      String[] aNamedColumnList ) {
    this(theLeftOperand, aJoinType, theRightOperand, null, aNamedColumnList);
  }

  public void accept( SQLVisitor visitor ) {
    visitor.visitJoinedTableBefore(this);
    if ( this.leftOperand != null ) {
      this.leftOperand.accept(visitor);
    }
    if ( this.rightOperand != null ) {
      this.rightOperand.accept(visitor);
    }
    if ( this.joinCondition != null ) {
      this.joinCondition.accept(visitor);
    }
    visitor.visitJoinedTable(this);
  }

  public Query getLeftOperand() {
    return this.leftOperand;
  }

  public int getJoinType() {
    return this.joinType;
  }

  public Query getRightOperand() {
    return this.rightOperand;
  }

  public SearchCondition getJoinCondition() {
    return this.joinCondition;
  }

  public String[] getNamedColumns() {
    return this.namedColumns;
  }

  public void setJoinCondition(SearchCondition sc) {
    this.joinCondition = sc;
  }

  void toSqlTxt( SqlTextExpert expert, StringBuilder strBuf ) {
    // The left operand is bracketed only when it is a NonJoinQuery; a JoinedTable on the left is
    // written without brackets.
    if ( this.leftOperand instanceof NonJoinQuery ) {
      strBuf.append("(");
    }
    this.leftOperand.toSqlTxt(expert, strBuf);
    if ( this.leftOperand instanceof NonJoinQuery ) {
      strBuf.append(")");
    }
    // A join type outside 1 to 10 matches no case and appends no keyword, so the operands' text
    // ends up adjacent.
    switch ( this.joinType ) {
    case CROSS_JOIN:
      strBuf.append(" CROSS JOIN ");
      break;
    case UNION_JOIN:
      strBuf.append(" UNION JOIN ");
      break;
    case INNER_JOIN:
      strBuf.append(" INNER JOIN ");
      break;
    case NATURAL_INNER_JOIN:
      strBuf.append(" NATURAL INNER JOIN ");
      break;
    case LEFT_OUTER_JOIN:
      strBuf.append(" LEFT OUTER JOIN ");
      break;
    case NATURAL_LEFT_OUTER_JOIN:
      strBuf.append(" NATURAL LEFT OUTER JOIN ");
      break;
    case RIGHT_OUTER_JOIN:
      strBuf.append(" RIGHT OUTER JOIN ");
      break;
    case NATURAL_RIGHT_OUTER_JOIN:
      strBuf.append(" NATURAL RIGHT OUTER JOIN ");
      break;
    case FULL_OUTER_JOIN:
      strBuf.append(" FULL OUTER JOIN ");
      break;
    case NATURAL_FULL_OUTER_JOIN:
      strBuf.append(" NATURAL FULL OUTER JOIN ");
      break;
    }
    // A joined table on the right is bracketed, so A JOIN (B JOIN C) keeps its grouping instead of
    // reading as A JOIN B JOIN C.
    if ( this.rightOperand instanceof JoinedTable
        || this.rightOperand instanceof NonJoinQuery ) {
      strBuf.append("(");
    }
    this.rightOperand.toSqlTxt(expert, strBuf);
    if ( this.rightOperand instanceof JoinedTable
        || this.rightOperand instanceof NonJoinQuery ) {
      strBuf.append(")");
    }
    // ON takes precedence over USING: when both are set, for example after setJoinCondition on a
    // USING join, only the condition is written.
    if ( this.joinCondition != null ) {
      strBuf.append(" ON ");
      this.joinCondition.toSqlTxt(expert, strBuf);
    } else 
    	if ( this.namedColumns != null && this.namedColumns.length > 0 ) {
	      // Columns x and y give " USING (x,y)", with each name passed through
	      // toDelimitedIdentifier.
	      strBuf.append(" USING (");
	      expert.toDelimitedIdentifier(this.namedColumns[ 0 ], strBuf);
	      for ( int i = 1; i < this.namedColumns.length; i++ ) {
	        strBuf.append(",");
	        expert.toDelimitedIdentifier(this.namedColumns[ i ], strBuf);
	      }
	      strBuf.append(")");
    }
  }

}
