package com.sap.engine.lib.orpersistence.jpqlparser.tree;

/**
 * Class to realize Arithmetic expressions.
 * This class stores a generalized representation of artithmetic expressions,
 * so monadic and dyadic expressions can be represented.
 *
 */
public class ArithmeticExpression extends Expression implements VisitableNode {

	/**
	 * Superclass of arithmetic operators.
	 *
	 */
	public static class Operator {
		private String printableRepresentation;

		private Operator(String val) {
			this.printableRepresentation = val;
		}

		public String toString() {
			return this.printableRepresentation;
		}
	}

	/**
	 * Monadic operators for arithmetic expression.
	 * Monadic operators operate on one operand only.
	 *
	 */
	public static class MonadicOperator extends Operator {

		private MonadicOperator(String val) {
			super(val);
		}
		public static final MonadicOperator PLUS = new MonadicOperator("+");
		public static final MonadicOperator MINUS = new MonadicOperator("-");

	}

	/**
	 * Dyadic operators for arithmetic expression.
	 * Dyadic operators operate on two operands.
	 *
	 */
	public static class DyadicOperator extends Operator {

		private DyadicOperator(String val) {
			super(val);
		}

		public static final DyadicOperator PLUS = new DyadicOperator("+");
		public static final DyadicOperator MINUS = new DyadicOperator("-");
		public static final DyadicOperator TIMES = new DyadicOperator("*");
		public static final DyadicOperator DIVIDE = new DyadicOperator("/");

	}

	/**
	 * Stores one of the arithmetic operators.
	 */
	Operator operator;

	/**
	 * Stores the left operand.
	 * This field is always initialized.
	 */
	Expression leftOperand;
	
	/**
	 * Stores the right operand.
	 * This field is initialized only in an dyadic expression.
	 */
	Expression rightOperand;

	/**
	 * Creates a monadic artithmetic expression.
	 * Valid for operands of type <code>NumericType</code>.
	 * The type of the resulting expression is the unary promotion of the
	 * operand type, or the most general numeric type for an input parameter.
	 */
	public ArithmeticExpression(MonadicOperator op, Expression operand, Position pos) {
		super(Type.UNKNOWN, pos, operand == null ? null : operand.errColl);
		if (op == null) {
			throw new IllegalArgumentException("Operator 'op' not defined");
		}
		if (operand == null) {
			throw new IllegalArgumentException("'operand' not defined");
		}
		Type operandType = operand.type;
		
		if(operand.isSubQueryExpression()){
			error(operand.pos, "Subqueries are not allowed in arithmetic expressions.");
		}
		// Subquery operands are reported above but still typed here; an UNKNOWN operand passes
		// without error.
		if (!operandType.isNumeric() && operandType != Type.UNKNOWN) {
			error(operand.pos, "Operand not of numeric type (" + operandType + ")");
		} else {
			if (!operand.isInputParameter()) {
				// An UNKNOWN operand also reaches this cast, so unaryPromotion must accept it as a
				// NumericType.
				type = ( NumericType.unaryPromotion((NumericType)operandType) );
			} else {
				// An input parameter has no type of its own, so the widest numeric type is
				// assumed.
				type = NumericType.MOST_GENERAL_NUMERIC_TYPE;
			}
		}
		operator = op;
		leftOperand = operand;
		rightOperand = null;
	}

	/**
	 * Creates a dyadic artithmetic expression.
	 * If both operands are numeric, the type of the expression is the binary
	 * promotion of the operand types. If exactly one operand is an input
	 * parameter, the type of the other operand is used; otherwise the most
	 * general numeric type.
	 */
	public ArithmeticExpression(	DyadicOperator op, Expression left,
									Expression right, Position pos)
	{
		// The error collector is taken from left, or from right if left is null; the null checks
		// follow only afterwards.
		super( Type.UNKNOWN, pos, left == null ? right == null ? null : right.errColl 
				                               : left.errColl);
		if (op == null) {
			throw new IllegalArgumentException("Operator 'op' not defined");
		}
		if (left == null) {
			throw new IllegalArgumentException("Operand 'left' not defined");
		}
		if (right == null) {
			throw new IllegalArgumentException("Operand 'right' not defined");
		}

		Type leftOperandType = left.type;
		Type rightOperandType = right.type;

		if(left.isSubQueryExpression()){
			error(left.pos, "Subqueries are not allowed in arithmetic expressions.");
		}
		if(right.isSubQueryExpression()){
			error(right.pos, "Subqueries are not allowed in arithmetic expressions.");
		}
		
		
		boolean leftIsNumeric = leftOperandType.isNumeric();
		boolean rightIsNumeric = rightOperandType.isNumeric();
		
		// UNKNOWN operands are tolerated here; errors are only reported for known, non-numeric
		// types.
		if (!leftIsNumeric && leftOperandType != Type.UNKNOWN) {
			error("Left operand of '" + op + "' not of numeric type (" + leftOperandType + ")");
		} 

		if (!rightIsNumeric && rightOperandType != Type.UNKNOWN) {
			error("Right operand of '" + op + "' not of numeric type (" + rightOperandType + ")");
		} 
		// Promotion applies only when both types are numeric. Otherwise, with one input parameter,
		// the other side's type is used as it stands, even if that is non-numeric or UNKNOWN.
		if(leftIsNumeric && rightIsNumeric){
			type = ( NumericType.binaryPromotion((NumericType)leftOperandType, (NumericType)rightOperandType) );
		} else if (right.isInputParameter() && !left.isInputParameter()){
			type = left.type;
		} else if (!right.isInputParameter() && left.isInputParameter()){
			type = right.type;
		}else {
			// Covers both operands being input parameters, and any mixture of non-numeric operands
			// without a parameter.
			type = NumericType.MOST_GENERAL_NUMERIC_TYPE;
		}

		operator = op;
		leftOperand = left;
		rightOperand = right;
	}

	/**
	 *	@return The operator of this arithmetic expression
	 */
	public Operator getOperator() {
		return operator;
	}

	/**
	 * @return The left operand.
	 */
	public Expression getLeftOperand() {
		return leftOperand;
	}

	/**
	 * @return The right operand or <code>null</code>, if this arithmetic
	 * 			expression is monadic.
	 */
	public Expression getRightOperand() {
		return rightOperand;
	}
	
	// inherit doc comment of base type
	public boolean isArithmeticExpression() {
		return true;
	}

	/**
	 * The monadic form has no parentheses, for example "-x"; the dyadic form does, for example "(a
	 * + b)".
	 */
	public String toString() {
		return rightOperand == null ?
			operator + "" + leftOperand :
			"(" + leftOperand + " " + operator + " " + rightOperand + ")";
	}

	// inherit doc comment
	public void acceptJPQLNodeVisitor(JPQLNodeVisitor visitor) {
		visitor.visitArithmeticExpression(this);
	}
}
