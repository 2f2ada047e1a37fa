package com.sap.sql.tree;

/**
 * This class represents a non-join query or when both the left and right operand query of a set operator are not join queries.
 * @see JoinQuery
 * @see SelectStatement
 * @see Query
 */
public class NonJoinQuery extends Query {
    /**
     * Union mode for joining two queries.
     */
    public static final int UNION = 1;
    /**
     * Union-all mode for joining two
     * queries.
     */
    public static final int UNION_ALL = 2;
    /**
     * Intersection mode for joining two
     * queries.
     */
    public static final int INTERSECT = 3;
    /**
     * Intersection-all mode for joining two
     * queries.
     */
    public static final int INTERSECT_ALL = 4;
    /**
     * Except mode for joining two queries.
     */
    public static final int EXCEPT = 5;
    /**
     * Except-all mode for joining two
     * queries.
     */
    public static final int EXCEPT_ALL = 6;

    /**
     * The left operand of this query.
     */
    private final Query leftOperand;
    /**
     * The right operand of this query.
     */
    private final Query rightOperand;
    /**
     * This represents the set operator used on the operands.
     */
    private final int setOperator;

    /**
     * Creates a new non-join query with the given left and right operands and set operator
     */
    public NonJoinQuery( final Query theLeftOperand, final int aSetOperator, final Query theRightOperand) {
        // Takes the token position from the left operand, so theLeftOperand must not be null.
        super( theLeftOperand.getTokenPosition() );
        leftOperand = theLeftOperand;
        setOperator = aSetOperator;
        rightOperand = theRightOperand;
    }

    @Override
    public void accept(SQLVisitor visitor) {
        visitor.visitNonJoinQueryBefore(this);
        // Children are visited between the before call and the after call, left before right.
        if (leftOperand != null) {
            leftOperand.accept(visitor);
        }
        if (rightOperand != null) {
            rightOperand.accept(visitor);
        }
        visitor.visitNonJoinQuery(this);
    }

    public Query getLeftOperand() {
        return leftOperand;
    }

    public int getOperator() {
        return setOperator;
    }

    public Query getRightOperand() {
        return rightOperand;
    }

    @Override
    void toSqlTxt(SqlTextExpert expert, StringBuilder strBuf) {
        // A table reference used directly as an operand gets the TABLE keyword.
        if (leftOperand instanceof TableReference) {
            strBuf.append("TABLE ");
        } else if (leftOperand instanceof NonJoinQuery) {
            // Nested set operations are parenthesized so grouping survives; "(A UNION B) EXCEPT C"
            // keeps its order.
            strBuf.append("(");
        }
        leftOperand.toSqlTxt(expert, strBuf);
        if (leftOperand instanceof NonJoinQuery) {
            strBuf.append(")");
        }

        // An unknown operator appends nothing, leaving the operands adjacent.
        switch( setOperator ) {
        case UNION:
            strBuf.append(" UNION ");
            break;
        case UNION_ALL:
            strBuf.append(" UNION ALL ");
            break;
        case INTERSECT:
            strBuf.append(" INTERSECT ");
            break;
        case INTERSECT_ALL:
            strBuf.append(" INTERSECT ALL ");
            break;
        case EXCEPT:
            strBuf.append(" EXCEPT ");
            break;
        case EXCEPT_ALL:
            strBuf.append(" EXCEPT ALL ");
            break;
        }

        if (rightOperand instanceof TableReference) {
            strBuf.append("TABLE ");
        } else if (rightOperand instanceof NonJoinQuery) {
            strBuf.append("(");
        }
        rightOperand.toSqlTxt(expert, strBuf);
        if (rightOperand instanceof NonJoinQuery) {
            strBuf.append(")");
        }

    }

}
