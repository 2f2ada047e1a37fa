package com.sap.sql.sqlparser;

import com.sap.sql.catalog.Column;
import com.sap.sql.catalog.Table;
import com.sap.sql.tree.ArithmeticExpression;
import com.sap.sql.tree.ArithmeticExpressionOperator;
import com.sap.sql.tree.BetweenPredicate;
import com.sap.sql.tree.BigDecimalLiteral;
import com.sap.sql.tree.BooleanAnd;
import com.sap.sql.tree.BooleanNot;
import com.sap.sql.tree.BooleanOr;
import com.sap.sql.tree.ColumnReference;
import com.sap.sql.tree.ComparisonPredicate;
import com.sap.sql.tree.ConcatenationExpression;
import com.sap.sql.tree.CountAll;
import com.sap.sql.tree.CreateViewStatement;
import com.sap.sql.tree.DefaultValue;
import com.sap.sql.tree.DeleteStatement;
import com.sap.sql.tree.DerivedTable;
import com.sap.sql.tree.ExistsPredicate;
import com.sap.sql.tree.FloatLiteral;
import com.sap.sql.tree.HostVarDescriptor;
import com.sap.sql.tree.HostVariable;
import com.sap.sql.tree.InListPredicate;
import com.sap.sql.tree.InSubqueryPredicate;
import com.sap.sql.tree.InsertStatement;
import com.sap.sql.tree.IntegerLiteral;
import com.sap.sql.tree.JoinedTable;
import com.sap.sql.tree.JoinedTableOperator;
import com.sap.sql.tree.LikePredicate;
import com.sap.sql.tree.NonJoinQuery;
import com.sap.sql.tree.NullPredicate;
import com.sap.sql.tree.NullValue;
import com.sap.sql.tree.Position;
import com.sap.sql.tree.QuantifiedComparisonPredicate;
import com.sap.sql.tree.QuerySpecification;
import com.sap.sql.tree.ResultDescriptor;
import com.sap.sql.tree.RowValue;
import com.sap.sql.tree.RowValueElement;
import com.sap.sql.tree.RowValueElementList;
import com.sap.sql.tree.SQLStatement;
import com.sap.sql.tree.SelectForUpdateStatement;
import com.sap.sql.tree.SelectStatement;
import com.sap.sql.tree.SelectSublist;
import com.sap.sql.tree.SetClause;
import com.sap.sql.tree.SetFunction;
import com.sap.sql.tree.SortSpecification;
import com.sap.sql.tree.SqlTreeBuilder;
import com.sap.sql.tree.StringLiteral;
import com.sap.sql.tree.TableReference;
import com.sap.sql.tree.TableValue;
import com.sap.sql.tree.UpdateStatement;
import com.sap.sql.tree.builder.HostVarDescriptorBuilder;
import com.sap.sql.tree.impl.BigDecimalLiteralImpl;
import com.sap.sql.tree.impl.SortSpecificationImpl;
import com.sap.sql.tree.impl.Typable;
import com.sap.sql.types.CommonTypes;
import com.sap.sql.types.ResultDescriptorFactory;
import com.sap.sql.types.UnknownResultColumn;

import java.math.BigInteger;
import java.sql.Types;
import java.util.ArrayList;
import java.util.EmptyStackException;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Type checker that walks the tree bottom-up and keeps a stack of types. Each visit pops the types
 * its children pushed and pushes its own. Because children are visited first, operands come off
 * the stack in reverse order: the right operand before the left, the last list element before the
 * first.
 */
public class CheckTypeVisitor extends CheckVisitor {
	private static final boolean IS_LIKE_PATTERN = true;
	private static final boolean NO_LIKE_PATTERN = false;
	private static final boolean ASSIGNMENT = true;
	private static final boolean NO_ASSIGNMENT = false;
	private final SqlTreeBuilder treeBuilder = SqlTreeBuilder.getInstance();

	/** Type representing the <code>boolean</code> type. */
	private static final class SQLBoolean {
		static final SQLBoolean instance = new SQLBoolean();
	}

	/**
	 * Holds a mix of SQLBoolean.instance for predicates, SQLTable for table references,
	 * List<ResultDescriptor> for rows, and single ResultDescriptors for scalars.
	 */
	private final class TypeStack {
		private final List<Object> internalStack = new ArrayList<Object>();

		void push(Object item) {
			internalStack.add(item);
		}

		/**
		 * On an empty stack this throws IndexOutOfBoundsException from ArrayList.remove(-1), not
		 * EmptyStackException as peek does.
		 */
		Object pop() {
			int len = internalStack.size();
			return internalStack.remove(len - 1);
		}

		Object peek() {
			int len = internalStack.size();
			if (len == 0) {
				throw new EmptyStackException();
			}
			return internalStack.get(len - 1);
		}

		boolean empty() {
			return 0 == internalStack.size();
		}

		/**
		 * Each check method pops exactly one entry even when the check fails. This keeps the stack
		 * depth consistent, and the mismatch is only logged.
		 */
		void checkBool() {
			Object obj = pop();
			if (obj != SQLBoolean.instance) {
				checkFailed("typeInternalStackError", "boolean expression", obj.getClass().getName());
			}
		}

		void checkTable() {
			Object obj = pop();
			if (!(obj instanceof SQLTable)) {
				checkFailed("typeInternalStackError", "table", obj.getClass().getName());
			}
		}

		void checkList() {
			Object obj = pop();
			if (!(obj instanceof List)) {
				checkFailed("typeInternalStackError", "list", obj.getClass().getName());
			}
		}

		void checkScalar() {
			Object obj = pop();
			if (!(obj instanceof ResultDescriptor)) {
				checkFailed("typeInternalStackError", "scalar", obj.getClass().getName());
			}
		}

		/**
		 * Turns any row-like entry into a list. A scalar becomes a one-element list. A table
		 * becomes its catalog columns, which is null when the table has no descriptor, so callers
		 * must allow for null.
		 */
		List<ResultDescriptor> getRow() {
			Object obj = pop();
			if (obj instanceof List<?>) {
				return (List<ResultDescriptor>) obj;
			} else if (obj instanceof SQLTable) {
				return ((SQLTable) obj).getResultRow();
			} else if (obj instanceof ResultDescriptor) {
				List<ResultDescriptor> result = new ArrayList<ResultDescriptor>(1);
				result.add((ResultDescriptor) obj);
				return result;
			} else {
				// After logging, the caller gets a one-column row of unknown type, so checking can
				// go on without cascading failures.
				checkFailed("typeInternalStackError", "list, table or scalar", obj.getClass().getName());
				List<ResultDescriptor> result = new ArrayList<ResultDescriptor>();
				result.add(resultDescriptorFactory.createUnknown());
				return result;
			}
		}

		/**
		 * A one-element row, such as a scalar subquery, is unwrapped to its only column. Any other
		 * non-list entry is cast directly, so a table or boolean on top raises ClassCastException;
		 * visitArithmeticExpression catches that.
		 */
		ResultDescriptor getScalar() {
			Object obj = pop();
			if (obj instanceof List<?>) {
				List list = (List) obj;
				// A row of any other width, including an empty one, is logged and replaced by an
				// unknown type.
				if (list.size() != 1) {
					checkFailed("typeExpectedScalar");
					return resultDescriptorFactory.createUnknown();
				} else {
					return (ResultDescriptor) list.get(0);
				}
			} else {
				return (ResultDescriptor) obj;
			}
		}
	}

	/** The type stack. */
	private final TypeStack typeStack = new TypeStack();

	/** The host variable descriptors. */
	private final List<HostVarDescriptor> hostVariables = new ArrayList<HostVarDescriptor>();

	/** Used to describe results. */
	private ResultDescriptorFactory resultDescriptorFactory = ResultDescriptorFactory.getInstance();

	/**
	 * Constructor.
	 * 
	 * @param errorLog the outer error log
	 */
	public CheckTypeVisitor(List<LogEntry> errorLog) {
		super(errorLog);
	}

	/**
	 * Get the {@link ResultDescriptor}s of the result on top of the type stack. Not null.
	 * 
	 * @return the {@link ResultDescriptor}s
	 * @throws CommonSQLParserException an internal error occured, for instance no result available
	 */
	public ResultDescriptor[] getResultSetDescription() throws CommonSQLParserException {
		// Checked here because peek would otherwise throw EmptyStackException.
		if (typeStack.empty()) {
			throw new CommonSQLParserException("internal error: attempt to get an empty result set");
		}
		// Peek, not pop: the final result row stays on the stack, so this may be called more than
		// once. The top is assumed to be a row list, as left by a query.
		List<ResultDescriptor> resultList = (List<ResultDescriptor>) typeStack.peek();
		ResultDescriptor[] resultSet = new ResultDescriptor[resultList.size()];
		resultList.toArray(resultSet);
		return resultSet;
	}

	/**
	 * Get the {@link HostVarDescriptor}s collected by this visitor.
	 * 
	 * @return the array of {@link HostVarDescriptor}s, possibly zero length but not null
	 */
	public HostVarDescriptor[] getInputSetDescription() {
		// The array is indexed by host variable position minus one. Slots for positions that were
		// never typed stay null.
		HostVarDescriptor[] inputArray = new HostVarDescriptor[hostVariables.size()];
		hostVariables.toArray(inputArray);
		return inputArray;
	}

	/** An entry of the log. */
	private static class TypeCheckEntry implements LogEntry {
		/** @serial */
		private static final long serialVersionUID = 1L;

		/** The inner log entry. */
		private LogEntry logEntry;

		/**
		 * Constructor.
		 * 
		 * @param inner the wrapped log entry
		 */
		TypeCheckEntry(LogEntry inner) {
			logEntry = inner;
		}

		public String getMessage() {
			return CommonSQLParserErrors.msg("typeCheckError", logEntry.getMessage());
		}

		public Position getPosition() {
			return logEntry.getPosition();
		}

	}

	/**
	 * Log an error.
	 * 
	 * @param entry the entry to log
	 */
	private final void logError(LogEntry entry) {
		log(new TypeCheckEntry(entry));
	}

	/**
	 * Log an error.
	 * 
	 * @param key the key identifying the error condition
	 */
	private final void checkFailed(String key) {
		logError(new LogEntryImpl(key));
	}

	/**
	 * Log an error.
	 * 
	 * @param key the key identifying the error condition
	 * @param arg1 an argument in the error message
	 * @param arg2 another argument in the error message
	 */
	private final void checkFailed(String key, String arg1, String arg2) {
		logError(new LogEntryImpl(key, arg1, arg2));
	}

	/**
	 * Log an error.
	 * 
	 * @param key the key identifying the error condition
	 * @param pos the {@link Position} of the error
	 */
	private final void checkFailed(String key, Position pos) {
		logError(new LogEntryImpl(key, pos));
	}

	/**
	 * Log an error.
	 * 
	 * @param key the key identifying the error condition
	 * @param arg1 an argument in the error message
	 * @param pos the {@link Position} of the error
	 */
	private final void checkFailed(String key, String arg1, Position pos) {
		logError(new LogEntryImpl(key, arg1, pos));
	}

	/**
	 * Log an error.
	 * 
	 * @param key the key identifying the error condition
	 * @param arg1 an argument in the error message
	 * @param arg2 another argument in the error message
	 * @param pos the {@link Position} of the error
	 */
	private final void checkFailed(String key, String arg1, String arg2, Position pos) {
		logError(new LogEntryImpl(key, arg1, arg2, pos));
	}

	/**
	 * Log an error.
	 * 
	 * @param key the key identifying the error condition
	 * @param arg1 an argument in the error message
	 * @param arg2 another argument in the error message
	 * @param arg3 yet another argument in the error message
	 * @param pos the {@link Position} of the error
	 */
	private final void checkFailed(String key, String arg1, String arg2, String arg3, Position pos) {
		logError(new LogEntryImpl(key, arg1, arg2, arg3, pos));
	}

	/**
	 * Log an error.
	 * 
	 * @param key the key identifying the error condition
	 * @param arg1 an argument in the error message
	 * @param arg2 another argument in the error message
	 * @param arg3 yet another argument in the error message
	 * @param arg4 yet yet another argument in the error message
	 * @param pos the {@link Position} of the error
	 */
	private final void checkFailed(String key, String arg1, String arg2, String arg3, String arg4, Position pos) {
		logError(new LogEntryImpl(key, arg1, arg2, arg3, arg4, pos));
	}

	private class SQLTable {
		private Table table;

		SQLTable(Table aTable) {
			super();
			table = aTable;
		}

		/**
		 * Catalog columns are 1-based, so list index i holds column i + 1. Returns null when no
		 * table descriptor is known.
		 */
		List<ResultDescriptor> getResultRow() {
			if (null == table) {
				return null;
			}
			int colCnt = table.getColumnCnt();
			List<ResultDescriptor> result = new ArrayList<ResultDescriptor>(colCnt);
			// Columns are numbered starting at 1
			for (int i = 0; i < colCnt; i++) {
				result.add(resultDescriptorFactory.createFromColumn(table.getColumn(i + 1)));
			}
			return result;
		}

		/**
		 * Picks columns by name in the given order. A null name array means all columns in catalog
		 * order.
		 */
		List<ResultDescriptor> getResultRow(String[] columnNames) {
			if (null == table) {
				return null;
			}
			if (null == columnNames) {
				return getResultRow();
			}
			List<ResultDescriptor> result = new ArrayList<ResultDescriptor>(columnNames.length);
			// Iterate 0 based
			for (int i = 0; i < columnNames.length; i++) {
				result.add(resultDescriptorFactory.createFromColumn(table.getColumn(columnNames[i])));
			}
			return result;
		}
	}

	/**
	 * Placeholder type for a host variable whose type is not known yet. It is replaced once the
	 * variable meets a column or value it is compared with or assigned to.
	 */
	private class TmpHostVarDescriptor extends UnknownResultColumn {
		/** The host variable. */
		private HostVariable hostVar;

		/**
		 * Never set to true in this class, so isAssignment() always returns false here.
		 */
		private boolean isAssignment = NO_ASSIGNMENT;

		TmpHostVarDescriptor(HostVariable aHostVar) {
			super();
			hostVar = aHostVar;
		}

		/** Get the position of the host variable. */
		public int getPosition() {
			return hostVar.getPosition();
		}

		/** Get the host variable. */
		public HostVariable getHostVariable() {
			return hostVar;
		}

		/**
		 * Is this descriptor intended for assignment?
		 */
		public boolean isAssignment() {
			return isAssignment;
		}
	}

	/**
	 * Stands for an expression that combines a column with a host variable, for example col + ?.
	 * Its own type stays unknown, but the host variable inside is typed later from the assignment
	 * target, as a comparison rather than an assignment.
	 */
	private class TmpColumnAndHostVarDescriptor extends UnknownResultColumn {
		/** The host variable combined with the column. */
		private HostVariable hostVar;

		TmpColumnAndHostVarDescriptor(HostVariable aHostVar) {
			super();
			hostVar = aHostVar;
		}

		/** Get the position of the host variable. */
		public int getPosition() {
			return hostVar.getPosition();
		}

		/** Get the host variable. */
		public HostVariable getHostVariable() {
			return hostVar;
		}
	}

	/**
	 * Assign a type to a host variable.
	 * 
	 * @param hostVar the temporary host variable
	 * @param resultDescriptor the input information
	 * @param isAssignment true if assignment, false if comparison
	 * @param isLikePattern true if the host variable is a LIKE pattern
	 */
	private final void assignTypeToHostVariable(final TmpHostVarDescriptor hostVar, final ResultDescriptor resultDescriptor,
			final boolean isAssignment, final boolean isLikePattern) {
		// Host variable positions are 1-based. For example, position 3 goes to list index 2.
		final int index = hostVar.getPosition() - 1;
		HostVarDescriptorBuilder hostVarDescriptorBuilder = treeBuilder.createHostVarDescriptor().setPosition(hostVar.getPosition());
		// The host variable takes the table, column name, JDBC type, size and decimals of the
		// descriptor it meets.
		hostVarDescriptorBuilder.setTableName(resultDescriptor.getTableName()).setColumnName(resultDescriptor.getName()).setJdbcType(
				resultDescriptor.getJdbcType());
		hostVarDescriptorBuilder.setSize(resultDescriptor.getSize()).setDecimals(resultDescriptor.getDecimals());
		hostVarDescriptorBuilder.setLikePattern(isLikePattern).setAssignment(isAssignment);
		if (isAssignment) {
			// it makes sense only for assignment
			hostVarDescriptorBuilder.setNullable(resultDescriptor.isNullable());
		}
		// Pads the list with nulls up to the index, since host variables may be typed out of
		// order. Position 3 with an empty list adds null at indexes 0, 1 and 2, and then sets
		// index 2.
		HostVarDescriptor hostVarDescriptor = hostVarDescriptorBuilder.build();
		for (int i = hostVariables.size(); i <= index; i++) {
			hostVariables.add(null);
		}
		hostVariables.set(index, hostVarDescriptor);
		// Also stores the resolved type on the tree node of the host variable.
		setResultDescriptor(hostVar.getHostVariable(), resultDescriptor);
	}

	/**
	 * Checks source column i against target column i. It loops over the source size, so the caller
	 * must make sure targetRow has at least as many entries. The INSERT check compares sizes
	 * first, and the UPDATE path builds both rows with the same degree.
	 */
	private void checkAssignment(List targetRow, List sourceRow) {
		for (int i = 0; i < sourceRow.size(); i++) {
			ResultDescriptor source = (ResultDescriptor) sourceRow.get(i);
			ResultDescriptor target = (ResultDescriptor) targetRow.get(i);
			// A bare host variable in an INSERT or SET value takes the type of the target column,
			// including its nullability, as an assignment.
			if (source instanceof TmpHostVarDescriptor) {
				final TmpHostVarDescriptor hostVarDescriptor = (TmpHostVarDescriptor) source;
				assignTypeToHostVariable(hostVarDescriptor, target, ASSIGNMENT, NO_LIKE_PATTERN);
			} else if (source instanceof TmpColumnAndHostVarDescriptor) {
				final TmpColumnAndHostVarDescriptor columnPlushostVarDescriptor = (TmpColumnAndHostVarDescriptor) source;
				final HostVariable sourceHostVar = columnPlushostVarDescriptor.getHostVariable();
				final TmpHostVarDescriptor hostVarDescriptor = new TmpHostVarDescriptor(sourceHostVar);
				assignTypeToHostVariable(hostVarDescriptor, target, NO_ASSIGNMENT, NO_LIKE_PATTERN);
			} else {
				// Unknown types cannot be checked, so they are skipped and nothing is logged.
				if (target.isUnknown() || source.isUnknown()) {
					continue;
				}
				// JDBC type 0 is Types.NULL. A NULL value may go into a nullable target without
				// further checks.
				if (target.isNullable() && 0 == source.getJdbcType()) {
					continue;
				}
				if (target.isExactNumeric()) {
					if (!source.isExactNumeric()) {
						checkFailed("typeNewValueExactNumeric", Integer.toString(i + 1), source.getJdbcTypeName(), target.getName(), target
								.getJdbcTypeName(), (Position) null);

					}
					// Literal range check: a constant may only be assigned to a type at least as
					// wide. For example, an INTEGER literal into a SMALLINT column is logged, and
					// a BIGINT literal into an INTEGER column is logged.
					if (source.isConstant() && target.isSupported()) {
						int targetType = target.getJdbcType();
						int sourceType = source.getJdbcType();
						switch (targetType) {
						case Types.BIGINT:
							if (sourceType != Types.INTEGER && sourceType != Types.SMALLINT && sourceType != Types.BIGINT) {
								checkFailed("typeNewValueLiteralTooLarge", Integer.toString(i + 1), source.getJdbcTypeName(), target.getName(), target
										.getJdbcTypeName(), (Position) null);
							}
							break;
						case Types.INTEGER:
							if (sourceType != Types.INTEGER && sourceType != Types.SMALLINT) {
								checkFailed("typeNewValueLiteralTooLarge", Integer.toString(i + 1), source.getJdbcTypeName(), target.getName(), target
										.getJdbcTypeName(), (Position) null);
							}
							break;
						case Types.SMALLINT:
							if (Types.SMALLINT != sourceType) {
								checkFailed("typeNewValueLiteralTooLarge", Integer.toString(i + 1), source.getJdbcTypeName(), target.getName(), target
										.getJdbcTypeName(), (Position) null);
							}
							break;
						}
					}
				}
				// Character sources longer than the target are logged. For example, CHAR(12) into
				// VARCHAR(10) fails, while CHAR(10) passes.
				if (target.isCharacterLike() && source.isCharacterLike() && source.getSize() > target.getSize()) {
					checkFailed("typeNewValueCharLength", Integer.toString(i + 1), source.getJdbcTypeName(), target.getName(), target
							.getJdbcTypeName(), (Position) null);
				}
				if (!target.isAssignableFrom(source)) {
					checkFailed("typeNewValueAssignable", Integer.toString(i + 1), source.getJdbcTypeName(), target.getName(), target
							.getJdbcTypeName(), (Position) null);
				}
			}

		}
	}

	private static void setResultDescriptor(Object target, ResultDescriptor descriptor) {
		((Typable) target).setResultDescriptor(descriptor);
	}

	/**
	 * Visit a {@link ArithmeticExpression}.
	 * 
	 * @param x the visitee
	 */
	public void visitArithmeticExpression(ArithmeticExpression x) {
		// Operands were pushed left then right, so the right one is popped first. A monadic
		// expression has no left operand and pops only one entry.
		ResultDescriptor rhs = null, lhs = null;

		try {
			rhs = typeStack.getScalar();
		} catch (ClassCastException ex) {
			checkFailed("typeArithmeticScalar");
		}

		if (null != x.getLeftOperand()) {
			try {
				lhs = typeStack.getScalar();
			} catch (ClassCastException ex) {
				checkFailed("typeArithmeticScalar");
			}
		}

		// rhs stays null only after a ClassCastException. An unknown type is pushed so the stack
		// depth stays the same.
		if (null == rhs) {
			typeStack.push(resultDescriptorFactory.createUnknown());
			return;
		} else if (null == lhs) {
			// Monadic case: only minus is allowed, and the operand type is passed through
			// unchanged.
			if (!rhs.isNumeric()) {
				checkFailed("typeOperandNumeric", toText(x.getRightOperand()), rhs.getJdbcTypeName(), toText(x), x.getRightOperand()
						.getTokenPosition());
			}
			if (x.getArithmeticExpressionOperator() != ArithmeticExpressionOperator.MINUS) {
				checkFailed("typeMonadicNotMinus", x.getRightOperand().getTokenPosition());
			}
			typeStack.push(rhs);
			setResultDescriptor(x, rhs);
			return;
		} else {
			if (!lhs.isNumeric()) {
				checkFailed("typeOperandNumeric", toText(x.getLeftOperand()), lhs.getJdbcTypeName(), toText(x), x.getLeftOperand()
						.getTokenPosition());

				// Keep track.
				typeStack.push(rhs);
				return;
			}
			if (!rhs.isNumeric()) {
				checkFailed("typeOperandNumeric", toText(x.getRightOperand()), rhs.getJdbcTypeName(), toText(x), x.getRightOperand()
						.getTokenPosition());
				typeStack.push(lhs);
				return;
			}
			if (lhs.isUnknown()) {
				// Retain knowledge about rhs.
				typeStack.push(rhs);
				return;
			} else if (rhs.isUnknown()) {
				// Cannot say anything about type => retain lhs.
				if (rhs instanceof TmpHostVarDescriptor) {
					ResultDescriptor colPlusHostVar = new TmpColumnAndHostVarDescriptor(((TmpHostVarDescriptor) rhs).getHostVariable());
					typeStack.push(colPlusHostVar);
				} else {
					typeStack.push(lhs);
				}
				return;
			} else {
				// Both operands are known
				int resultType = CommonTypes.jdbcTypeArithmeticExpression(lhs.getJdbcType(), rhs.getJdbcType());
				int resultScale;
				long resultPrecision;
				// For example, DECIMAL(5,2) * DECIMAL(3,1) gives precision 8 and scale 3. For + -
				// / the same operands give precision 5 and scale 2.
				if (x.getArithmeticExpressionOperator() == ArithmeticExpressionOperator.TIMES) {
					// Multiplication: precisions and scales add up
					resultScale = lhs.getDecimals() + rhs.getDecimals();
					resultPrecision = lhs.getSize() + rhs.getSize();
				} else {
					// Otherwise the larger precision and scale are taken
					resultScale = Math.max(lhs.getDecimals(), rhs.getDecimals());
					resultPrecision = Math.max(lhs.getSize(), rhs.getSize());
				}
				// The result is a constant only if both operands are constants. This matters for
				// the literal range check in checkAssignment.
				boolean resultIsConstant = lhs.isConstant() && rhs.isConstant();
				ResultDescriptor result = resultDescriptorFactory.createFromScratch(resultType, resultPrecision, resultScale, resultIsConstant);
				setResultDescriptor(x, result);
				typeStack.push(result);
			}
		}
	}

	/**
	 * Visit a {@link BetweenPredicate}.
	 * 
	 * @param x the visitee
	 */
	public void visitBetweenPredicate(BetweenPredicate x) {
		// Pop order is the reverse of visit order: high, then low, then the tested value.
		ResultDescriptor high = typeStack.getScalar();
		ResultDescriptor low = typeStack.getScalar();
		final ResultDescriptor value = typeStack.getScalar();
		if (!value.isComparable()) {
			complainNotComparable(value, "BETWEEN", x.getValue());
		}
		// Check low value
		if (low instanceof TmpHostVarDescriptor) {
			final TmpHostVarDescriptor hostVarDescriptor = (TmpHostVarDescriptor) low;
			assignTypeToHostVariable(hostVarDescriptor, value, NO_ASSIGNMENT, NO_LIKE_PATTERN);
			low = value;
		} else {
			if (!low.isComparable()) {
				complainNotComparable(low, "BETWEEN", x.getLowValue());
			}
			if (!value.isComparableWith(low)) {
				checkFailed("typeBetweenLower", toText(x.getLowValue()), low.getJdbcTypeName(), toText(x.getValue()), value.getJdbcTypeName(), x
						.getLowValue().getTokenPosition());
			}
		}
		// Check high value
		if (high instanceof TmpHostVarDescriptor) {
			final TmpHostVarDescriptor hostVarDescriptor = (TmpHostVarDescriptor) high;
			assignTypeToHostVariable(hostVarDescriptor, value, NO_ASSIGNMENT, NO_LIKE_PATTERN);
			high = value;
		} else {
			if (!high.isComparable()) {
				complainNotComparable(high, "BETWEEN", x.getHighValue());
			}
			if (!value.isComparableWith(high)) {
				checkFailed("typeBetweenUpper", toText(x.getHighValue()), high.getJdbcTypeName(), toText(x.getValue()), value.getJdbcTypeName(), x
						.getHighValue().getTokenPosition());
			}
		}
		// Check that the bounds are comparable with each other.
		if (!low.isComparableWith(high)) {
			checkFailed("typeBetweenBounds", toText(x.getLowValue()), low.getJdbcTypeName(), toText(x.getHighValue()), high.getJdbcTypeName(), x
					.getLowValue().getTokenPosition());
		}
		typeStack.push(SQLBoolean.instance);
	}

	/**
	 * Visit a {@link BigDecimalLiteral}.
	 * 
	 * @param x the visitee
	 */
	public void visitBigDecimalLiteral(BigDecimalLiteral x) {
		// Precision is the number of digits of the unscaled absolute value. For example, -12.345
		// has unscaled value 12345, so precision 5 and scale 3.
		int prec = x.getValue().abs().unscaledValue().toString().length();
		ResultDescriptor result = resultDescriptorFactory.createDECIMALLiteral(prec, x.getValue().scale());
		setResultDescriptor(x, result);
		typeStack.push(result);
	}

	/**
	 * Visit a {@link BooleanAnd}.
	 * 
	 * @param x the visitee
	 */
	public void visitBooleanAnd(BooleanAnd x) {
		// Pops one boolean per operand and pushes a single boolean result.
		for (int i = 0; i < x.getOperands().length; i++) {
			typeStack.checkBool();
		}
		typeStack.push(SQLBoolean.instance);
	}

	/**
	 * Visit a {@link BooleanNot}.
	 * 
	 * @param x the visitee
	 */
	public void visitBooleanNot(BooleanNot x) {
	}

	/**
	 * Visit a {@link BooleanOr}.
	 * 
	 * @param x the visitee
	 */
	public void visitBooleanOr(BooleanOr x) {
		for (int i = 0; i < x.getOperands().length; i++) {
			typeStack.checkBool();
		}
		typeStack.push(SQLBoolean.instance);
	}

	/**
	 * Visit a {@link ColumnReference}.
	 * 
	 * @param x the visitee
	 */
	public void visitColumnReference(ColumnReference x) {
		Column aColumn = x.getColumnDescriptor();
		ResultDescriptor result;
		// A column without catalog information has unknown type, which later checks skip.
		if (null == aColumn) {
			result = resultDescriptorFactory.createUnknown();
		} else {
			result = resultDescriptorFactory.createFromColumn(aColumn);
		}
		typeStack.push(result);
		setResultDescriptor(x, result);
	}

	private void complainNotComparable(ResultDescriptor rd, String operator, RowValue rowValue) {
		checkFailed("typeNotComparable", toText(rowValue), rd.getJdbcTypeName(), operator, rowValue.getTokenPosition());
	}

	/**
	 * Visit a {@link ComparisonPredicate}.
	 * 
	 * @param x the visitee
	 */
	public void visitComparisonPredicate(ComparisonPredicate x) {
		// Right operand is popped first. A host variable on the right takes the left operand's
		// type. A host variable on the left is not resolved here.
		ResultDescriptor rhs = typeStack.getScalar();
		ResultDescriptor lhs = typeStack.getScalar();
		if (!lhs.isComparable()) {
			complainNotComparable(lhs, x.getComparisonOperator().getText(), x.getLeftOperand());
		}
		if (rhs instanceof TmpHostVarDescriptor) {
			final TmpHostVarDescriptor hostVarDescriptor = (TmpHostVarDescriptor) rhs;
			assignTypeToHostVariable(hostVarDescriptor, lhs, NO_ASSIGNMENT, NO_LIKE_PATTERN);
		} else {
			if (!rhs.isComparable()) {
				complainNotComparable(rhs, x.getComparisonOperator().getText(), x.getRightOperand());
			}
			if (!lhs.isComparableWith(rhs)) {
				checkFailed("operandsNotComparable", toText(x.getLeftOperand()), lhs.getJdbcTypeName(), toText(x.getRightOperand()), rhs
						.getJdbcTypeName(), x.getLeftOperand().getTokenPosition());
			}
		}

		typeStack.push(SQLBoolean.instance);
	}

	/**
	 * Visit a {@link ConcatenationExpression}.
	 * 
	 * @param x the visitee
	 */
	public void visitConcatenationExpression(ConcatenationExpression x) {
		// Concatenation is always rejected. It pops the single scalar operand and pushes nothing.
		checkFailed("typeConcatNotEntryLevel", (Position) null);
		typeStack.checkScalar();
	}

	/**
	 * Visit a {@link CountAll}.
	 * 
	 * @param x the visitee
	 */
	public void visitCountAll(CountAll x) {
		ResultDescriptor result = resultDescriptorFactory.createINTEGER();
		setResultDescriptor(x, result);
		typeStack.push(result);
	}

	/**
	 * Visit a {@link DefaultValue}.
	 * 
	 * @param x the visitee
	 */
	public void visitDefaultValue(DefaultValue x) {
		// DEFAULT is rejected and pushes no type. Nothing else keeps the stack balanced here.
		checkFailed("typeDefaultNotEntryLevel", (Position) null);
	}

	/**
	 * Visit a {@link DeleteStatement}.
	 * 
	 * @param x the visitee
	 */
	public void visitDeleteStatement(DeleteStatement x) {
		if (null != x.getWhereClause()) {
			typeStack.checkBool();
		}
		// The target table entry pushed by the table reference is popped last, since it was
		// visited first.
		typeStack.checkTable();
	}

	/**
	 * Visit a {@link DerivedTable}.
	 * 
	 * @param x the visitee
	 */
	public void visitDerivedTable(DerivedTable x) {
		checkFailed("typeDerivedNotEntryLevel", (Position) null);
	}

	/**
	 * Visit a {@link ExistsPredicate}.
	 * 
	 * @param x the visitee
	 */
	public void visitExistsPredicate(ExistsPredicate x) {
		// The subquery row is popped and replaced by the predicate's boolean.
		typeStack.checkList();
		typeStack.push(SQLBoolean.instance);
	}

	/**
	 * Visit a {@link FloatLiteral}.
	 * 
	 * @param x the visitee
	 */
	public void visitFloatLiteral(FloatLiteral x) {
		ResultDescriptor result = resultDescriptorFactory.createDOUBLELiteral();
		setResultDescriptor(x, result);
		typeStack.push(result);
	}

	/**
	 * Visit a {@link HostVariable}.
	 * 
	 * @param x the visitee
	 */
	public void visitHostVariable(HostVariable x) {
		// Type is unknown until the enclosing predicate or assignment resolves it.
		ResultDescriptor hostVar = new TmpHostVarDescriptor(x);
		typeStack.push(hostVar);
	}

	/**
	 * Visit a {@link InListPredicate}.
	 * 
	 * @param x the visitee
	 */
	public void visitInListPredicate(InListPredicate x) {
		List<ResultDescriptor> list = new ArrayList<ResultDescriptor>(x.getValueList().length);
		// Elements are popped last-first and inserted at index 0, so list order matches
		// getValueList().
		for (int i = 0; i < x.getValueList().length; i++) {
			ResultDescriptor element = typeStack.getScalar();
			list.add(0, element);
		}
		final ResultDescriptor value = typeStack.getScalar();
		if (!value.isComparable()) {
			complainNotComparable(value, "IN", x.getValue());
		}
		for (int i = 0; i < list.size(); i++) {
			ResultDescriptor element = list.get(i);
			if (element instanceof TmpHostVarDescriptor) {
				final TmpHostVarDescriptor hostVarDescriptor = (TmpHostVarDescriptor) element;
				assignTypeToHostVariable(hostVarDescriptor, value, NO_ASSIGNMENT, NO_LIKE_PATTERN);
			} else {
				if (!element.isComparable()) {
					complainNotComparable(element, "IN", x.getValueList()[i]);
				}
				if (!element.isComparableWith(value)) {
					checkFailed("typeInListComparable", toText(x.getValueList()[i]), element.getJdbcTypeName(), toText(x.getValue()), value
							.getJdbcTypeName(), x.getValueList()[i].getTokenPosition());
				}
			}
		}
		typeStack.push(SQLBoolean.instance);
	}

	/**
	 * Works on the query row left on the stack by peek. When a column list is given, it renames
	 * the result descriptors in place, so the names show in getResultSetDescription.
	 */
	public void visitCreateViewStatement(CreateViewStatement x) {
		List<ResultDescriptor> resultList = (List) typeStack.peek();
		int resultListSize = resultList.size();
		String viewColumnList[];
		if (x.getColumnNameList() != null) {
			viewColumnList = x.getColumnNameList();
			// On a size mismatch, the name and uniqueness checks below are skipped.
			if (resultListSize != viewColumnList.length) {
				checkFailed("wrongViewColumnListSize", Integer.toString(viewColumnList.length), Integer.toString(resultListSize), (Position) null);
				return;
			}
			for (int i = 0; i < resultListSize; i++) {
				ResultDescriptor rDesc = resultList.get(i);
				rDesc.setName(viewColumnList[i]);
			}
		} else {
			viewColumnList = new String[resultListSize];
			for (int i = 0; i < resultListSize; i++) {
				viewColumnList[i] = resultList.get(i).getName();
			}
		}

		// view columns must have defined names and they must be unique
		Set<String> viewColumnNames = new HashSet<String>();
		// Each name must be non-null and unique. HashSet.add returns false for a duplicate, so the
		// second occurrence is reported.
		for (int i = 0; i < resultListSize; i++) {
			String name = viewColumnList[i];
			if (name == null) {
				checkFailed("viewColumnUndefined", Integer.toString(i + 1), (Position) null);
			} else if (!viewColumnNames.add(name)) {
				checkFailed("viewColumnNotUnique", name, (Position) null);
			}
		}

	}

	/**
	 * Visit a {@link InsertStatement}.
	 * 
	 * @param x the visitee
	 */
	public void visitInsertStatement(InsertStatement x) {
		List<ResultDescriptor> sourceRow = null;
		// A one-value VALUES source leaves a bare scalar. Otherwise the source is a row list, or a
		// table from a subquery path.
		if (typeStack.peek() instanceof ResultDescriptor) {
			sourceRow = new ArrayList<ResultDescriptor>(1);
			ResultDescriptor source = typeStack.getScalar();
			sourceRow.add(source);
		} else {
			sourceRow = typeStack.getRow();
		}
		List<ResultDescriptor> targetRow = null;
		if (null != x.getColumnList()) {
			final int degree = x.getColumnList().length;
			targetRow = new ArrayList<ResultDescriptor>(degree);
			// Stack below the source holds the explicit target column types, with the last column
			// on top. They are popped into declaration order.
			for (int i = 0; i < degree; i++) {
				ResultDescriptor target = typeStack.getScalar();
				targetRow.add(0, target);
			}
		}
		// The table reference of the INSERT must be the last entry. Anything left beneath it means
		// the stack lost its balance.
		final SQLTable table = (SQLTable) typeStack.pop();
		if (!typeStack.empty()) {
			checkFailed("internalError", (Position) null);
		}
		// With no column list, the target is every catalog column in order.
		if (null == targetRow) {
			targetRow = table.getResultRow();
			if (null == targetRow) {
				// Cannot check since no table information available
				return;
			}
		}
		if (targetRow.size() != sourceRow.size()) {
			checkFailed("typeInsertNumberColumns", Integer.toString(sourceRow.size()), Integer.toString(targetRow.size()), Position.FIRST_POSITION);
			return;
		}
		checkAssignment(targetRow, sourceRow);
		if (x.getInsertSource() instanceof TableValue) {
			TableValue tableValue = (TableValue) x.getInsertSource();
			// Only the first row is considered
			RowValue rowValue = tableValue.getRowValues()[0];
			if (rowValue instanceof RowValueElementList) {
				RowValueElementList list = (RowValueElementList) rowValue;
				for (int i = 0; i < targetRow.size(); i++) {
					ResultDescriptor column = targetRow.get(i);
					RowValueElement element = list.getValueList()[i];
					roundBigDecimalLiterals(column, element);
				}
			}
		}
	}

	/**
	 * Visit a {@link InSubqueryPredicate}.
	 * 
	 * @param x the visitee
	 */
	public void visitInSubqueryPredicate(InSubqueryPredicate x) {
		// The subquery row is above the tested value, so it is popped first. It must have exactly
		// one column.
		List list = typeStack.getRow();
		final ResultDescriptor value = typeStack.getScalar();
		if (!value.isComparable()) {
			complainNotComparable(value, "IN", x.getValue());
		}
		if (list.size() > 1) {
			checkFailed("typeInSubqueryScalar", toText(x.getSubquery()), x.getValue().getTokenPosition());
		} else {
			ResultDescriptor element = (ResultDescriptor) list.get(0);
			if (!element.isComparable()) {
				checkFailed("typeNotComparable", toText(x.getSubquery()), element.getJdbcTypeName(), "IN", x.getValue().getTokenPosition());
			}

			if (!value.isComparableWith(element))
				checkFailed("typeInComparable", toText(x.getValue()), value.getJdbcTypeName(), toText(x.getSubquery()), x.getSubquery()
						.getResultDescriptor().getJdbcTypeName(), x.getValue().getTokenPosition());
		}
		typeStack.push(SQLBoolean.instance);
	}

	/**
	 * Visit a {@link IntegerLiteral}.
	 * 
	 * @param x the visitee
	 */
	public void visitIntegerLiteral(IntegerLiteral x) {
		final Number value = x.getValue();
		ResultDescriptor result;
		// Integer literals are typed by the narrowest Java type the parser produced. This feeds
		// the range check in checkAssignment.
		if (value instanceof Short) {
			result = resultDescriptorFactory.createSMALLINTLiteral();
		} else if (value instanceof Integer) {
			result = resultDescriptorFactory.createINTEGERLiteral();
		} else if (value instanceof Long) {
			result = resultDescriptorFactory.createBIGINTLiteral();
		} else {
			// What we actually get is a BigInteger, better compute precision.
			int bitLength = ((BigInteger) value).bitLength();
			++bitLength;// extra space for the sign
			// About 0.3 decimal digits per bit. For example, bitLength 64 becomes 65 with the sign
			// bit, and 3 * 65 / 10 = 19.
			int resultPrecision = 3 * bitLength / 10;
			result = resultDescriptorFactory.createDECIMALLiteral(resultPrecision, 0);
		}
		setResultDescriptor(x, result);
		typeStack.push(result);
	}

	/**
	 * Visit a {@link JoinedTable}.
	 * 
	 * @param x the visitee
	 */
	public void visitJoinedTable(JoinedTable x) {
		final JoinedTableOperator joinType = x.getJoinedTableOperator();
		switch (joinType) {
		case NATURAL_INNER_JOIN:
		case NATURAL_LEFT_OUTER_JOIN:
		case NATURAL_RIGHT_OUTER_JOIN:
		case NATURAL_FULL_OUTER_JOIN:
			checkFailed("typeNaturalJoinNotSupported", (Position) null);
			break;
		default:
			break;

		}
		if (x.getNamedColumns() != null) {
			checkFailed("typeNamedColumnsJoinNotSupported", (Position) null);
		}
		// The join condition boolean is on top, above the two table rows.
		if (null != x.getJoinCondition()) {
			typeStack.checkBool();
		}
		// Right side first. Either side may be null for a table without catalog information, and
		// then it adds no columns.
		final List<ResultDescriptor> rightColumns = typeStack.getRow();
		final List<ResultDescriptor> leftColumns = typeStack.getRow();
		final List<ResultDescriptor> resultColumns = new ArrayList<ResultDescriptor>();
		if (null != leftColumns) {
			resultColumns.addAll(leftColumns);
		}
		if (null != rightColumns) {
			resultColumns.addAll(rightColumns);
		}
		typeStack.push(resultColumns);
		// A one-column result also types the node itself, so it can act as a scalar.
		if (resultColumns.size() == 1) {
			setResultDescriptor(x, resultColumns.get(0));
		}
	}

	/**
	 * Visit a {@link LikePredicate}.
	 * 
	 * @param x the visitee
	 */
	public void visitLikePredicate(LikePredicate x) {
		// The optional escape value was visited last, so it is popped first. A host variable there
		// is typed as VARCHAR(1).
		if (null != x.getEscapeValue()) {
			final ResultDescriptor escape = typeStack.getScalar();
			if (escape instanceof TmpHostVarDescriptor) {
				final TmpHostVarDescriptor hostVarDescriptor = (TmpHostVarDescriptor) escape;
				assignTypeToHostVariable(hostVarDescriptor, resultDescriptorFactory.createVARCHAR(1), NO_ASSIGNMENT, NO_LIKE_PATTERN);
			} else {
				if (!escape.isComparable()) {
					complainNotComparable(escape, "ESCAPE", x.getEscapeValue());
				}
				if (!escape.isCharacterLike()) {
					checkFailed("typeEscapeCharacter", toText(x.getEscapeValue()), escape.getJdbcTypeName(), x.getEscapeValue().getTokenPosition());
				}
			}
		}
		final ResultDescriptor patternValue = typeStack.getScalar();
		final ResultDescriptor matchValue = typeStack.getScalar();
		// A host variable pattern takes the match value's type and is flagged as a LIKE pattern.
		if (patternValue instanceof TmpHostVarDescriptor) {
			final TmpHostVarDescriptor hostVarDescriptor = (TmpHostVarDescriptor) patternValue;
			assignTypeToHostVariable(hostVarDescriptor, matchValue, NO_ASSIGNMENT, IS_LIKE_PATTERN);
		} else {
			if (!patternValue.isComparable()) {
				complainNotComparable(patternValue, "LIKE", x.getPatternValue());
			}
			if (!patternValue.isCharacterLike()) {
				checkFailed("typeLikePatternCharacter", toText(x.getPatternValue()), patternValue.getJdbcTypeName(), x.getPatternValue()
						.getTokenPosition());
			}
		}
		if (!matchValue.isComparable()) {
			complainNotComparable(matchValue, "LIKE", x.getMatchValue());
		}
		if (!matchValue.isCharacterLike()) {
			checkFailed("typeLikeMatchCharacter", toText(x.getMatchValue()), matchValue.getJdbcTypeName(), x.getMatchValue().getTokenPosition());
		}
		typeStack.push(SQLBoolean.instance);
	}

	/**
	 * Visit a {@link NonJoinQuery}.
	 * 
	 * @param x the visitee
	 */
	public void visitNonJoinQuery(NonJoinQuery x) {
		// Union-like operation: both sides must have the same degree, and each right column must
		// be assignable to the left one. The left row is pushed back and becomes the result type.
		final List<ResultDescriptor> right = typeStack.getRow();
		final List<ResultDescriptor> left = typeStack.getRow();
		typeStack.push(left);
		if (left.size() != right.size()) {
			checkFailed("typeUnionDegree", toText(x.getLeftOperand()), Integer.toString(left.size()), toText(x.getRightOperand()), Integer
					.toString(right.size()), (Position) null);
		} else {
			for (int i = 0; i < left.size(); i++) {
				final ResultDescriptor lhs = left.get(i);
				final ResultDescriptor rhs = right.get(i);
				if (!lhs.isAssignableFrom(rhs)) {
					checkFailed("typeUnionIdenticalType", Integer.toString(i + 1), lhs.getJdbcTypeName(), rhs.getJdbcTypeName(), (Position) null);
				}
			}
		}
		if (left.size() == 1) {
			setResultDescriptor(x, left.get(0));
		}
	}

	/**
	 * Visit a {@link NullPredicate}.
	 * 
	 * @param x the visitee
	 */
	public void visitNullPredicate(NullPredicate x) {
		// Any scalar, even a host variable, is accepted. A host variable here stays untyped.
		typeStack.getScalar();
		typeStack.push(SQLBoolean.instance);
	}

	/**
	 * Visit a {@link NullValue}.
	 * 
	 * @param x the visitee
	 */
	public void visitNullValue(NullValue x) {
		final ResultDescriptor result = resultDescriptorFactory.createNULL();
		setResultDescriptor(x, result);
		typeStack.push(result);
	}

	/**
	 * Visit a {@link QuantifiedComparisonPredicate}.
	 * 
	 * @param x the visitee
	 */
	public void visitQuantifiedComparisonPredicate(QuantifiedComparisonPredicate x) {
		// The subquery row is checked column by column, and only the first incomparable column is
		// reported.
		final List subquery = typeStack.getRow();
		final ResultDescriptor value = typeStack.getScalar();
		if (!value.isComparable()) {
			complainNotComparable(value, x.getOperator().getText(), x.getValue());
		}
		if (subquery.size() != 1) {
			checkFailed("typeQuantifiedDegree", (Position) null);
		}
		for (int i = 0; i < subquery.size(); i++) {
			final ResultDescriptor column = (ResultDescriptor) subquery.get(i);
			if (!column.isComparable()) {
				checkFailed("typeNotComparable", toText(x.getSubquery()), column.getJdbcTypeName(), x.getOperator().getText(), x.getValue()
						.getTokenPosition());
			}
			if (!value.isComparableWith(column)) {
				checkFailed("typeQuantifiedComparable", toText(x.getValue()), value.getJdbcTypeName(), toText(x.getSubquery()), column
						.getJdbcTypeName(), x.getValue().getTokenPosition());
				break;
			}
		}
		typeStack.push(SQLBoolean.instance);
	}

	/**
	 * Visit a {@link QuerySpecification}.
	 * 
	 * @param x the visitee
	 */
	public void visitQuerySpecification(QuerySpecification x) {
		// Pop order is the reverse of clause order: HAVING, GROUP BY items, WHERE, the FROM
		// tables, and finally the select list, which was visited first.
		if (null != x.getHavingClause()) {
			typeStack.checkBool();
		}
		if (null != x.getGroupByList()) {
			for (int i = 0; i < x.getGroupByList().length; i++) {
				final ResultDescriptor elem = typeStack.getScalar();
				if (!elem.isComparable()) {
					checkFailed("typeGroupByNotAllowed", toText(x.getGroupByList()[i]), elem.getJdbcTypeName(), x.getGroupByList()[i]
							.getTokenPosition());
				}
			}
		}
		if (null != x.getWhereClause()) {
			typeStack.checkBool();
		}

		final int nTables = x.getFromClause().length;
		List<ResultDescriptor> resultRow = new ArrayList<ResultDescriptor>();
		// SELECT * : the FROM table rows are popped last-first and prepended, giving the columns
		// in FROM order.
		if (null == x.getSelectList()) {
			for (int i = 0; i < nTables; i++) {
				List<ResultDescriptor> columns = typeStack.getRow();
				// No columns are known for tables without catalog information
				if (null != columns) {
					resultRow.addAll(0, columns);
				}
			}
		} else {
			// With an explicit select list the table types are discarded. The select items are
			// popped last-first into select order.
			for (int i = 0; i < nTables; i++) {
				typeStack.pop();
			}
			for (int i = 0; i < x.getSelectList().length; i++) {
				final ResultDescriptor element = typeStack.getScalar();
				resultRow.add(0, element);
			}
		}
		// DISTINCT needs every result column to be comparable.
		if (x.isDistinct()) {
			for (int i = 0; i < resultRow.size(); i++) {
				final ResultDescriptor resultColumn = resultRow.get(i);
				if (!resultColumn.isComparable()) {
					checkFailed("typeDistinctNotAllowed", resultColumn.getName(), resultColumn.getJdbcTypeName(), Position.FIRST_POSITION);
				}
			}
		}
		// The row is pushed even after errors, so the statement level still finds a list on top.
		typeStack.push(resultRow);
		if (resultRow.size() == 1) {
			setResultDescriptor(x, resultRow.get(0));
		}
	}

	/**
	 * Visit a {@link RowValueElementList}.
	 */
	public void visitRowValueElementList(RowValueElementList x) {
		// Collects the element types into one row in source order.
		List<ResultDescriptor> row = new ArrayList<ResultDescriptor>(x.getValueList().length);
		for (int i = 0; i < x.getValueList().length; i++) {
			ResultDescriptor element = typeStack.getScalar();
			row.add(0, element);
		}
		typeStack.push(row);
	}

	/**
	 * Visit a {@link SelectForUpdateStatement}.
	 * 
	 * @param x the visitee
	 */
	public void visitSelectForUpdate(SelectForUpdateStatement x) {
		final ColumnReference[] updateColumns = x.getUpdateFieldList();
		if (null != updateColumns) {
			// The update column types are only popped, to keep the stack balanced.
			for (int i = 0; i < updateColumns.length; i++) {
				// The types of the update columns are not checked
				typeStack.getScalar();
			}
		}
	}

	/**
	 * Visit a {@link SelectStatement}.
	 * 
	 * @param x the visitee
	 */
	public void visitSelectStatement(SelectStatement x) {
		// Peek: the query row stays on top as the statement's result. ORDER BY names are resolved
		// against the result column names.
		final SortSpecificationImpl[] sortSpecification = SortSpecificationImpl.castArray(x.getOrderByList());

		if (null != sortSpecification) {
			List row = (List) typeStack.peek();
			HashMap<String, Integer> rowMap = new HashMap<String, Integer>();
			HashSet<String> ambiSet = new HashSet<String>();
			for (int i = 0; i < row.size(); i++) {
				ResultDescriptor elem = (ResultDescriptor) row.get(i);
				String name = elem.getName();
				// A name seen twice is ambiguous and cannot be used for ORDER BY, even though the
				// map keeps its last index.
				if (rowMap.put(name, i) != null) {
					// A non-unique field name
					ambiSet.add(name);
				}
			}
			for (int i = 0; i < sortSpecification.length; i++) {
				final SortSpecificationImpl sortSpec = sortSpecification[i];
				final String checkName = sortSpec.getColumnName();
				if (ambiSet.contains(checkName)) {
					checkFailed("orderFieldNotUni", checkName, sortSpec.getTokenPosition());
				} else {
					final Integer index = rowMap.get(checkName);
					if (index == null) {
						checkFailed("noOrderField", checkName, sortSpec.getTokenPosition());
					} else {
						// The stored sort index is 1-based, so result column 0 becomes 1.
						sortSpec.setIndex(index.intValue() + 1);
						final ResultDescriptor sortDescriptor = (ResultDescriptor) row.get(index);
						if (!sortDescriptor.isComparable()) {
							checkFailed("typeOrderByNotAllowed", checkName, sortDescriptor.getJdbcTypeName(), sortSpec.getTokenPosition());
						}
					}
				}
			}
		}
	}

	/**
	 * Visit a {@link SelectSublist}.
	 * 
	 * @param x the visitee
	 */
	public void visitSelectSublist(SelectSublist x) {
		final ResultDescriptor result = typeStack.getScalar();
		// An alias renames the descriptor in place. The same object is pushed back.
		if (null != x.getAliasName()) {
			result.setName(x.getAliasName());
		}
		typeStack.push(result);
	}

	/**
	 * Visit a {@link SetClause}.
	 * 
	 * @param x the visitee
	 */
	public void visitSetClause(SetClause x) {

	}

	/**
	 * Visit a {@link SetFunction}.
	 * 
	 * @param x the visitee
	 */
	public void visitSetFunction(SetFunction x) {
		final ResultDescriptor argument = typeStack.getScalar();
		ResultDescriptor result;
		// MIN and MAX keep the argument type. COUNT is INTEGER. AVG is DECIMAL for exact arguments
		// and DOUBLE for approximate ones, and is never constant.
		switch (x.getFunctionType()) {
		case MIN:// fall through
		case MAX:
			result = resultDescriptorFactory.cloneAnonymous(argument);
			break;
		case SUM:
			if (argument.isNumeric()) {
				// An unknown numeric argument, such as an untyped host variable, gives SMALLINT
				// for SUM.
				if (argument.isUnknown()) {
					result = resultDescriptorFactory.createSMALLINT();
				} else {
					result = resultDescriptorFactory.cloneAnonymous(argument);
				}
			} else {
				checkFailed("typeArgNumeric", toText(x.getArgument()), argument.getJdbcTypeName(), "SUM", x.getArgument().getTokenPosition());
				// Do not complain again.
				result = resultDescriptorFactory.createSMALLINT();
			}
			break;
		case AVG:
			if (argument.isExactNumeric()) {
				// NB: Not constant even if argument is constant.
				result = resultDescriptorFactory.createFromScratch(Types.DECIMAL, argument.getSize(), argument.getDecimals(), false);
			} else if (argument.isApproxNumeric()) {
				result = resultDescriptorFactory.createFromScratch(Types.DOUBLE, argument.getSize(), argument.getDecimals(), false);
			} else {
				checkFailed("typeArgNumeric", toText(x.getArgument()), argument.getJdbcTypeName(), "AVG", x.getArgument().getTokenPosition());
				// Do not complain again.
				result = resultDescriptorFactory.createDOUBLE();
			}
			break;
		case COUNT:
			result = resultDescriptorFactory.createINTEGER();
			break;
		default:
			throw new IllegalArgumentException("Unknown SetFunction: " + x.getFunctionType());
		}
		// Aggregates have no column name unless an alias is given later in visitSelectSublist.
		result.setName(null);
		typeStack.push(result);
		setResultDescriptor(x, result);
	}

	/**
	 * Visit a {@link SortSpecification}.
	 * 
	 * @param x the visitee
	 */
	public void visitSortSpecification(SortSpecification x) {
	}

	/**
	 * Visit a {@link StringLiteral}.
	 * 
	 * @param x the visitee
	 */
	public void visitStringLiteral(StringLiteral x) {
		final String literalValue = x.getValue();
		int length = literalValue.length();
		// Empty literals and literals ending in a blank are logged but still typed as
		// CHAR(length). A single blank is allowed.
		switch (length) {
		case 0:
			checkFailed("emptyStringLiteral", x.getTokenPosition());
			break;
		case 1:
			break;
		default:
			if (literalValue.charAt(length - 1) == ' ') {
				checkFailed("trailingBlankStringLiteral", x.getTokenPosition());
			}
		}
		final ResultDescriptor result = resultDescriptorFactory.createCHARLiteral(length);
		setResultDescriptor(x, result);
		typeStack.push(result);
	}

	/**
	 * Visit a {@link TableReference}.
	 * 
	 * @param x the visitee
	 */
	public void visitTableReference(TableReference x) {
		// The descriptor may be null. SQLTable then returns null rows, and the INSERT check and
		// SELECT * skip it.
		typeStack.push(new SQLTable(x.getTableDescriptor()));
	}

	/**
	 * Visit a {@link TableValue}.
	 * 
	 * @param x the visitee
	 */
	public void visitTableValue(TableValue x) {
	}

	/**
	 * Visit a {@link UpdateStatement}.
	 * 
	 * @param x the visitee
	 */
	public void visitUpdateStatement(UpdateStatement x) {
		// WHERE is on top. Below it each SET clause left a column and then a value, so each pair
		// is popped value first and stored in clause order.
		if (x.getWhereClause() != null) {
			typeStack.checkBool();
		}
		final SetClause[] setClauses = x.getSetClauseList();
		final int degree = setClauses.length;
		final List<ResultDescriptor> sourceRow = new ArrayList<ResultDescriptor>(degree);
		final List<ResultDescriptor> targetRow = new ArrayList<ResultDescriptor>(degree);
		for (int i = 0; i < degree; i++) {
			ResultDescriptor source = typeStack.getScalar();
			sourceRow.add(0, source);
			ResultDescriptor target = typeStack.getScalar();
			targetRow.add(0, target);
		}
		// The UPDATE table reference is the bottom-most entry for this statement.
		typeStack.checkTable();
		checkAssignment(targetRow, sourceRow);
		// Uses the column type stored on the node by visitColumnReference. It is null for an
		// uncatalogued column.
		for (int i = 0; i < degree; i++) {
			SetClause setClause = setClauses[i];
			ColumnReference columnReference = setClause.getColumnReference();
			RowValueElement element = setClause.getValue();
			roundBigDecimalLiterals(columnReference.getResultDescriptor(), element);
		}
	}

	private void roundBigDecimalLiterals(ResultDescriptor column, RowValueElement element) {
		// A DECIMAL or NUMERIC literal takes the column's scale. For example, 1.5 into
		// DECIMAL(9,2) gets scale 2.
		if ((column.getJdbcType() == Types.DECIMAL || column.getJdbcType() == Types.NUMERIC) && element instanceof BigDecimalLiteral) {
			// Adapt the scale of the literal to the column
			BigDecimalLiteralImpl literal = (BigDecimalLiteralImpl) element;
			literal.setScale(column.getDecimals());
		}
	}

	/** Override. */
	public boolean acceptsStatement(SQLStatement tree) {
		return true;
	}

}
