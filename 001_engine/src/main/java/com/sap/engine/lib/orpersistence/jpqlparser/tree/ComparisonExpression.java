/*
 * Models a comparison with <, >, <=, >=, = or <> between two expressions and validates it at
 * construction. The constructors are overloaded on the static type of the left operand and reject
 * nulls with IllegalArgumentException. The path overload also requires a single-valued path. Every
 * constructor ends in initializeFrom, which checks operator and type compatibility and then stores
 * the operator and operands. Problems are reported through error rather than thrown, so the fields
 * are set even for an invalid comparison.
 */
package com.sap.engine.lib.orpersistence.jpqlparser.tree;

public class ComparisonExpression extends ConditionalExpression implements VisitableNode {

    /**
     * A fixed set of instances with a private constructor, so initializeFrom can compare operators
     * by identity (==), and toString yields the JPQL symbol.
     */
    public static class Operator {
        public static final Operator LESS = new Operator("<");
        public static final Operator GREATER = new Operator(">");
        public static final Operator LESS_EQUAL = new Operator("<=");
        public static final Operator GREATER_EQUAL = new Operator(">=");
        public static final Operator EQUAL = new Operator("=");
        public static final Operator UNEQUAL = new Operator("<>");

        private String printableRepresentation;

        private Operator(String val) {
            printableRepresentation = val;
        }

        public String toString() {
            return printableRepresentation;
        }
    }

    Operator operator;
    Expression leftOperand;
    Expression rightOperand;

    public ComparisonExpression(Operator op, PathExpression path, Expression right)  {
        // With a PathExpression argument this call resolves to the four-argument path overload, so
        // the single-valued check still applies, with a null position.
        this(op, path, right, null);
    }

    public ComparisonExpression(Operator op, Expression left, Expression right, Position pos)  {
        // The error collector comes from the left operand, or from the right when the left is
        // null, before the null checks below throw.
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
        initializeFrom(op, left, right);
    }


    public ComparisonExpression(Operator op, PathExpression path, Expression right, Position pos)  {
        super(pos, path == null ? (right == null ? null : right.errColl) : path.errColl);
        if (op == null) {
            throw new IllegalArgumentException("'op' not defined");
        }
        if (path == null) {
            throw new IllegalArgumentException("'path' not defined");
        }
        if (right == null) {
            throw new IllegalArgumentException("'right' not defined");
        }

        // A path that is not single-valued is reported, but construction continues and the
        // comparison is still built.
        if (!path.isSingleValued()) {
            error(path.pos,"Path '" + path + "' is not single-valued");
        }
        initializeFrom(op, path, right);
    }


    public ComparisonExpression(Operator op, IdentificationVariable left, Expression right)  {
        this(op, left, right, null);
    }

    public ComparisonExpression(Operator op, IdentificationVariable left, Expression right, Position pos)  {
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
        initializeFrom(op, left, right);
    }

    public ComparisonExpression(Operator op, BuiltinFunction left, Expression right)  {
        this(op, left, right, null);
    }

    public ComparisonExpression(Operator op, BuiltinFunction left, Expression right, Position pos)  {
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
        initializeFrom(op, left, right);
    }

    private void initializeFrom(Operator op, Expression left, Expression right) {

        Type leftType  = left.type;
        Type rightType = right.type;

        // An UNKNOWN left type skips the operator check. Boolean, entity and enum values allow
        // only = and <>; for example a boolean path compared with < reports "Comparison '<' not
        // defined for boolean types".
        if (leftType != Type.UNKNOWN) {
            if (leftType.isBoolean() && op != Operator.EQUAL && op != Operator.UNEQUAL) {
                error("Comparison '" + op + "' not defined for boolean types");
            } else if (leftType.isEntityBean() && op != Operator.EQUAL && op != Operator.UNEQUAL) {
                error("Comparison '" + op + "' not defined for entity beans");
            } else if (leftType.isEnum() && op != Operator.EQUAL && op != Operator.UNEQUAL) {
                error("Comparison '" + op + "' not defined for enum types");
            }
        }

        // Dependent objects are rejected for every operator, on either side.
        if (leftType.isDependentObject() || rightType.isDependentObject()) {
            error("Comparison '" + op + "' not defined for dependent objects");
        }

        // Types are compared by identity first. Differing types are still accepted when both are
        // numeric, both strings, both boolean or both binary, when both are dates and the right
        // converts to the left, or when the right side is an input parameter. So an integer
        // against another numeric type passes, while a string against a number does not.
        if (leftType != rightType) {
            if (!(leftType.isNumeric() && rightType.isNumeric())
            && !(leftType.isString()  && rightType.isString())
            && !(leftType.isBoolean() && rightType.isBoolean())
            && !(right.isInputParameter())
            && !(leftType.isBinary()  && rightType.isBinary())
            && !(leftType.isDate()    && rightType.isDate()    && rightType.isConvertibleTo(leftType))) {
                // Enum types are compared with equals, so distinct but equal enum type objects
                // pass, and only genuinely different enums are reported.
                if (leftType.isEnum() && rightType.isEnum()) {
                    if (!leftType.equals(rightType)) {
                           error("Comparison of incompatible types: (" + leftType + ") '" + op + "' (" + rightType + ")");
                    }
                } else if (leftType != Type.UNKNOWN && rightType != Type.UNKNOWN) {
                    error("Comparison of incompatible types: (" + leftType + ") '" + op + "' (" + rightType + ")");
                }
            }
        } else if (leftType.isEntityBean()) {
            if (!left.isPath() && !left.isIdentificationVariable() && !left.isInputParameter()) {
                error(left.getPosition(), "Left side of entity comparison must be 'single valued association path expression', " +
                        "'identification variable' or 'input parameter'  but it is (" + left.getClass().getSimpleName() + ").");
            }
            if (!right.isPath() && !right.isIdentificationVariable() && !right.isInputParameter() && !right.isAllOrAnyExpression()) {
            error(right.getPosition(), "Right side of entity comparison must be 'single valued association path expression', " +
                 "'identification variable', 'input parameter' or 'ALL ANY or SOME expression' but it is (" + right.getClass().getSimpleName() + ").");
            }
        }

        // Reached on every path through the method, whether or not errors were reported.
        operator = op;
        leftOperand = left;
        rightOperand = right;
    }

    public Operator getOperator() {
        return operator;
    }

    public Expression getLeftOperand() {
        return leftOperand;
    }

    public Expression getRightOperand() {
        return rightOperand;
    }

    public String toString() {
        // Renders for example "e.salary >= 1000" using the operator's symbol.
        return "" + leftOperand + " " + operator + " " + rightOperand;
    }

	public void acceptJPQLNodeVisitor(JPQLNodeVisitor visitor) {
		visitor.visitComparisonExpression(this);
	}

	public boolean isComparisonExpression() {
		return true;
	}
}
