package com.sap.engine.lib.orpersistence.jpqlparser.tree;

/**
 * Implements the built-in function ABS.
 *
 */
public class BuiltinABS extends BuiltinFunction implements VisitableNode {

	/**
	 * Stores the argument of the ABS-Builtin.
	 * The argument must be a simple arithmetic expression.
	 */
	Expression argument;
	
	/**
	 * Simple constructor.
	 * @param arg The argument of the ABS builtin.
	 */
	public BuiltinABS(Expression arg) {
		this(arg, null);
	}

	/**
	 *	Alternative constructor that handles position informations.
	 */
	public BuiltinABS(Expression arg, Position pos) {
		super(null, pos, arg == null ? null : arg.errColl);
		if (arg == null) {
			throw new IllegalArgumentException("'arg' not defined");
		}

		// Input parameters have no type yet and skip both checks below, taking the widest numeric
		// type instead.
		if (!arg.isInputParameter()) {
			if (!arg.type.isNumeric()) {
				error(arg.pos, "Argument of ABS not of numeric type (" + arg.type + ")");
			} else {
				// A non-numeric argument leaves type as the null given to the superclass.
				type = ( NumericType.unaryPromotion( (NumericType)arg.type ) );
			}
			
			// The input parameter branch inside this condition can never be true here, since such
			// arguments are handled in the else branch.
			if(!(arg.isPath() 
				 || arg.isLiteral()
				 || arg.isArithmeticExpression()
				 || arg.isInputParameter()
				 || arg.isFunction()
				 || arg.isAggregateExpression()
			 ))
			{
				error(arg.pos, "Argument of ABS is wrong type (" + arg.getClass().getSimpleName()
						+ "), it must be simple arithmetic expression.");
			}
		} else {
			type = NumericType.MOST_GENERAL_NUMERIC_TYPE;
		}
		argument = arg;
	}

	/**
	 *	@return The argument of the builtin abs-function
	 */
	public Expression getArgument() {
		return argument;
	}

	public String toString() {
		return "ABS(" + argument + ")";
	}

	// inherit doc comment
	public void acceptJPQLNodeVisitor(JPQLNodeVisitor visitor) {
		visitor.visitBuiltinAbs(this);
	}
}
