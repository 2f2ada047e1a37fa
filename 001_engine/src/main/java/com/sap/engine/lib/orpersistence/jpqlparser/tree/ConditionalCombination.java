/*
 * Combines conditions with NOT, AND or OR into one tree node. The monadic constructor stores its
 * operand as leftOperand and leaves rightOperand null; that null is how a NOT node is told apart
 * from a dyadic one. The dyadic constructors require both operands. The operands are
 * package-private fields, so ComparisonNodeOptimizationVisitor can replace them in place after
 * construction. toString rebuilds the JPQL text and parenthesizes nested combinations.
 */
package com.sap.engine.lib.orpersistence.jpqlparser.tree;

public class ConditionalCombination extends ConditionalExpression implements VisitableNode {

    /**
     * The constructor is private, so only the nested MonadicOperator and DyadicOperator subclasses
     * can create instances. NOT, AND and OR are therefore the only operators and can be compared
     * by identity.
     */
    public static class Operator {
        private String printableRepresentation;

        private Operator(String val) {
            printableRepresentation = val;
        }

        public String toString() {
            return printableRepresentation;
        }
    }

    public static class MonadicOperator extends Operator {
        public static final MonadicOperator NOT = new MonadicOperator("NOT");

        private MonadicOperator(String val) {
            super(val);
        }
    }

    public static class DyadicOperator extends Operator {
        public static final DyadicOperator AND = new DyadicOperator("AND");
        public static final DyadicOperator OR = new DyadicOperator("OR");

        private DyadicOperator(String val) {
            super(val);
        }
    }

    Operator operator;

    ConditionalExpression leftOperand;
    ConditionalExpression rightOperand;

    public ConditionalCombination(MonadicOperator op, ConditionalExpression operand)  {
        this(op, operand, null);
    }

    public ConditionalCombination(MonadicOperator op, ConditionalExpression operand, Position pos)  {
        // A null operand gives a null error collector, and the check below then throws.
        super(pos, operand == null ? null : operand.errColl);
        if (op == null) {
            throw new IllegalArgumentException("'op' not defined");
        }
        if (operand == null) {
            throw new IllegalArgumentException("'operand' not defined");
        }
        operator = op;
        leftOperand = operand;
        rightOperand = null;
    }

    public ConditionalCombination(DyadicOperator op, ConditionalExpression left, ConditionalExpression right)  {
        this(op, left, right, null);
    }

    public ConditionalCombination(DyadicOperator op, ConditionalExpression left, ConditionalExpression right, Position pos)  {
        super(pos, left == null ? (right == null ? null : right.errColl) : left.errColl);
        if (op == null) {
            throw new IllegalArgumentException("'op' not defined");
        }
        if (left == null) {
            throw new IllegalArgumentException("'left' not defined");
        }
        if (right == null) {
            throw new IllegalArgumentException("'right' not defined");
        }
        operator = op;
        leftOperand = left;
        rightOperand = right;
    }

    public Operator getOperator() {
        return operator;
    }

    public ConditionalExpression getLeftOperand() {
        return leftOperand;
    }

    public ConditionalExpression getRightOperand() {
        return rightOperand;
    }

    public String toString() {
        boolean leftCombination = leftOperand instanceof ConditionalCombination;
        boolean rightCombination = rightOperand instanceof ConditionalCombination;
        // A NOT node prints as "NOT " followed by its operand. A dyadic node wraps any operand
        // that is itself a combination, so an AND of (a OR b) and c prints "(a OR b) AND c".
        return "" + (rightOperand == null ?
               operator + " " + leftOperand :
               (leftCombination ? "(" + leftOperand + ")" : leftOperand) + " " + operator + " " + (rightCombination ? "(" + rightOperand + ")" : rightOperand));
    }
    

	public void acceptJPQLNodeVisitor(JPQLNodeVisitor visitor) {
		visitor.visitConditionalCombination(this);
	}

	public boolean isConditionalCombination() {
		return true;
	}
}
