package com.sap.sql.jts;

import com.sap.sql.catalog.CatalogReader;
import com.sap.sql.catalog.Column;
import com.sap.sql.catalog.Table;
import com.sap.sql.catalog.ntab.NametabColumnData;
import com.sap.sql.jdbc.rsql.BigDecimalValue;
import com.sap.sql.jdbc.rsql.BlobValue;
import com.sap.sql.jdbc.rsql.ClobValue;
import com.sap.sql.jdbc.rsql.ColumnValue;
import com.sap.sql.jdbc.rsql.DoubleValue;
import com.sap.sql.jdbc.rsql.IntegerValue;
import com.sap.sql.jdbc.rsql.RSQLSelectStatement;
import com.sap.sql.jdbc.rsql.RawValue;
import com.sap.sql.jdbc.rsql.SearchCondition;
import com.sap.sql.jdbc.rsql.ShortValue;
import com.sap.sql.jdbc.rsql.StringValue;
import com.sap.sql.sqlparser.LogEntry;
import com.sap.sql.sqlparser.LogEntryImpl;
import com.sap.sql.tree.ArithmeticExpression;
import com.sap.sql.tree.BetweenPredicate;
import com.sap.sql.tree.BigDecimalLiteral;
import com.sap.sql.tree.BooleanAnd;
import com.sap.sql.tree.BooleanNot;
import com.sap.sql.tree.BooleanOr;
import com.sap.sql.tree.ColumnReference;
import com.sap.sql.tree.ComparisonOperator;
import com.sap.sql.tree.ComparisonPredicate;
import com.sap.sql.tree.ConcatenationExpression;
import com.sap.sql.tree.CountAll;
import com.sap.sql.tree.DefaultValue;
import com.sap.sql.tree.DeleteStatement;
import com.sap.sql.tree.DerivedTable;
import com.sap.sql.tree.ExistsPredicate;
import com.sap.sql.tree.FloatLiteral;
import com.sap.sql.tree.HostVariable;
import com.sap.sql.tree.InListPredicate;
import com.sap.sql.tree.InSubqueryPredicate;
import com.sap.sql.tree.InsertStatement;
import com.sap.sql.tree.IntegerLiteral;
import com.sap.sql.tree.JoinedTable;
import com.sap.sql.tree.LikePredicate;
import com.sap.sql.tree.Literal;
import com.sap.sql.tree.NonJoinQuery;
import com.sap.sql.tree.NullPredicate;
import com.sap.sql.tree.NullValue;
import com.sap.sql.tree.Position;
import com.sap.sql.tree.QuantifiedComparisonPredicate;
import com.sap.sql.tree.Query;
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
import com.sap.sql.tree.StringLiteral;
import com.sap.sql.tree.TableReference;
import com.sap.sql.tree.TableValue;
import com.sap.sql.tree.UpdateStatement;
import com.sap.sql.tree.ValueExpression;
import com.sap.sql.types.CommonTypes;

import java.math.BigDecimal;
import java.sql.SQLException;
import java.sql.Types;
import java.util.List;
import java.util.Stack;

/**
 * Visitor that builds an RSQLSelectStatement while visiting the nodes of a SQLStatement.
 * @see com.sap.sql.jdbc.rsql.RSQLSelectStatement
 */
public class JTSVisitor extends JTSDumpVisitor {

	// RSQLSelectStatement to be built
	protected RSQLSelectStatement statement;

	// List containing all errors found during the visiting
	protected final List errorLog;

	// Stack of the nodes currently being visited
	protected final Stack stack = new Stack();

	// Where-clause of the RSQLSelectStatement being built
	protected SearchCondition rsqlWhereClause;

	// TableReference representing the table in the from clause
	protected TableReference table;

	// Values of the host variables of the statement
	protected JTSHostVars hostValues;

	// ResultSetColumnDescriptor array of the ResultDescriptor objects for the first result set of a query
	protected ResultDescriptor[] resultSetColumnDescriptor;

	// CatalogReader for retrieving the table meta data
	protected CatalogReader catalogReader;

	protected boolean anyTrace;

	/**
	 * This constructor checks if anErrorLog is null.
	 * An IllegalArgumentException is thrown if anErrorLog is null.
	 * @param anErrorLog List into which errors found during visiting the SQL statement are added.
	 * @throws IllegalArgumentException
	 */
	JTSVisitor(List anErrorLog) {

		// The log is required because every unsupported construct is reported into it instead of
		// being thrown.
		if (null == anErrorLog) {
			throw new IllegalArgumentException("errorLog null");
		}

		errorLog = anErrorLog;
		// The trace flag is read once here; each visit method forwards to the dump visitor only
		// when it is set.
		anyTrace = getAnyTrace();

	}

	/**
	 * Traces x if enabled and pops it from the stack.
	 */
	public void visitArithmeticExpression(ArithmeticExpression x) {

		if (anyTrace) {
			super.visitArithmeticExpression(x);
		}

		// Every Before method pushes its node and every matching visit method pops it, so the
		// stack depth equals the current nesting; a Before method that skipped the push would make
		// the matching pop remove its parent.
		stack.pop();
	}

	/**
	 * Traces x if enabled and pushes it onto the stack.
	 */
	public void visitArithmeticExpressionBefore(ArithmeticExpression x) {

		if (anyTrace) {
			super.visitArithmeticExpressionBefore(x);
		}

		stack.push(x);

	}

	/**
	 * Traces x if enabled and pops it from the stack.
	 */
	public void visitBetweenPredicate(BetweenPredicate x) {

		if (anyTrace) {
			super.visitBetweenPredicate(x);
		}

		stack.pop();
	}

	/**
	 * Traces x if enabled and pushes it onto the stack.
	 */
	public void visitBetweenPredicateBefore(BetweenPredicate x) {

		if (anyTrace) {
			super.visitBetweenPredicateBefore(x);
		}

		stack.push(x);

		// The operator is added before its operands; the search condition is built in prefix
		// order, so the operator, left operand and right operand must be appended in this
		// sequence.
		if (x.isNotBetween()) {
			rsqlWhereClause.addNotBetweenOperator();
		} else {
			rsqlWhereClause.addBetweenOperator();
		}

		// leftOperand
		RowValue leftOperand = x.getValue();

		Column col = null;

		if (!(leftOperand instanceof ColumnReference)) {
			logUnsupported(x.toSqlString(-1));
		} else {
			//lookup the column
			col = ((ColumnReference) leftOperand).getColumnDescriptor();
			addLeftOperand(col);
		}

		// Both bounds go into one two-element array added as a single right operand, low bound
		// first, high bound second.
		ColumnValue[] range = new ColumnValue[2];

		// The bounds are converted to the JDBC type of the left column, so without a column there
		// is no type to convert to and the predicate is logged instead.
		if (col != null) {
			range[0] = prepareRightOperand(x.getLowValue(), col);
			range[1] = prepareRightOperand(x.getHighValue(), col);
			rsqlWhereClause.addRightOperand(range);
		} else {
			logUnsupported(x.toSqlString(-1));
		}

	}

	/**
	 * Traces x if enabled and pops it from the stack.
	 */
	public void visitBigDecimalLiteral(BigDecimalLiteral x) {

		if (anyTrace) {
			super.visitBigDecimalLiteral(x);
		}

		stack.pop();

	}

	/**
	 * Traces x if enabled and pushes it onto the stack.
	 */
	public void visitBigDecimalLiteralBefore(BigDecimalLiteral x) {

		if (anyTrace) {
			super.visitBigDecimalLiteralBefore(x);
		}

		stack.push(x);

	}

	/**
	 * Traces x if enabled and pops it from the stack.
	 */
	public void visitBooleanAnd(BooleanAnd x) {

		if (anyTrace) {
			super.visitBooleanAnd(x);
		}

		stack.pop();
	}

	/**
	 * Traces x if enabled and pushes it onto the stack.
	 */
	public void visitBooleanAndBefore(BooleanAnd x) {

		if (anyTrace) {
			super.visitBooleanAndBefore(x);
		}

		stack.push(x);
		// The operand count is recorded up front so the following predicates appended by child
		// visits can be grouped under this AND; the count is cast to short, so more than 32767
		// operands would wrap.
		rsqlWhereClause.addAndPredicate((short) x.getOperands().length);
	}

	/**
	 * Traces x if enabled and pops it from the stack.
	 */
	public void visitBooleanNot(BooleanNot x) {

		if (anyTrace) {
			super.visitBooleanNot(x);
		}

		stack.pop();
	}

	/**
	 * Traces x if enabled and pushes it onto the stack.
	 */
	public void visitBooleanNotBefore(BooleanNot x) {

		if (anyTrace) {
			super.visitBooleanNotBefore(x);
		}

		stack.push(x);
		// Like AND and OR, NOT is recorded before the predicate it negates.
		rsqlWhereClause.addNotPredicate();

	}

	/**
	 * Traces x if enabled and pops it from the stack.
	 */
	public void visitBooleanOr(BooleanOr x) {

		if (anyTrace) {
			super.visitBooleanOr(x);
		}

		stack.pop();
	}

	/**
	 * Traces x if enabled and pushes it onto the stack.
	 */
	public void visitBooleanOrBefore(BooleanOr x) {

		if (anyTrace) {
			super.visitBooleanOrBefore(x);
		}

		stack.push(x);
		// Same as for AND: the count announces how many following predicates belong to this OR,
		// and is cast to short.
		rsqlWhereClause.addOrPredicate((short) x.getOperands().length);
	}

	/**
	 * Traces x if enabled and pops it from the stack.
	 */
	public void visitColumnReference(ColumnReference x) {
		if (anyTrace) {
			super.visitColumnReference(x);
		}
		stack.pop();
	}

	/**
	 * Traces x if enabled and pushes it onto the stack.
	 */
	public void visitColumnReferenceBefore(ColumnReference x) {
		if (anyTrace) {
			super.visitColumnReferenceBefore(x);
		}
		stack.push(x);
	}

	/**
	 * Traces x if enabled and pops it from the stack.
	 */
	public void visitComparisonOperator(ComparisonOperator x) {
		if (anyTrace) {
			super.visitComparisonOperator(x);
		}
		stack.pop();
	}

	/**
	 * Traces x if enabled and pushes it onto the stack.
	 */
	public void visitComparisonOperatorBefore(ComparisonOperator x) {
		if (anyTrace) {
			super.visitComparisonOperatorBefore(x);
		}
		stack.push(x);
	}

	/**
	 * Traces x if enabled and pops it from the stack.
	 */
	public void visitComparisonPredicate(ComparisonPredicate x) {

		if (anyTrace) {
			super.visitComparisonPredicate(x);
		}

		stack.pop();
	}

	/**
	 * Traces x if enabled and pushes it onto the stack.
	 */
	public void visitComparisonPredicateBefore(ComparisonPredicate x) {

		if (anyTrace) {
			super.visitComparisonPredicateBefore(x);
		}

		stack.push(x);

		// operator codes: 1 '=', 2 '<>', 3 '<', 4 '<=', 5 '>', 6 '>='
		switch (x.getOperator()) {

			case 1 :
				rsqlWhereClause.addEqualOperator();
				break;
			case 2 :
				rsqlWhereClause.addNotEqualOperator();
				break;
			case 3 :
				rsqlWhereClause.addLessThanOperator();
				break;
			case 4 :
				rsqlWhereClause.addLessEqualOperator();
				break;
			case 5 :
				rsqlWhereClause.addGreaterThanOperator();
				break;
			case 6 :
				rsqlWhereClause.addGreaterEqualOperator();
				break;
			default :
				logUnsupported(" OPERATOR:" + x.getOperator());
				break;
		}

		// leftOperand
		RowValue leftOperand = x.getLeftOperand();

		Column col = null;

		if (!(leftOperand instanceof ColumnReference)) {
			logUnsupported(x.toSqlString(-1));
		} else {
			//lookup the column
			col = ((ColumnReference) leftOperand).getColumnDescriptor();
			addLeftOperand(col);
		}

		RowValue rightOperand = x.getRightOperand();
		// The right operand is converted to the left column's type, so it is only added when the
		// left side was a column; otherwise the predicate has already been logged.
		if (col != null) {
			rsqlWhereClause.addRightOperand(prepareRightOperand(rightOperand, col));
		}

	}

	/**
	 * Converts the operand to the Java type of the column's JDBC type and appends it straight to
	 * the where clause.
	 */
	protected boolean addRightOperand(RowValue rightOperand, Column col) {
		int jdbcType = col.getJdbcType();
		return addRightOperand(rightOperand, jdbcType);
	}

	// prepare the value -> set the value for the right operand of the statement
	protected boolean addRightOperand(RowValue rightOperand, int jdbcType) {

		// LOB types are read as byte[] / char[], all others use the default Java mapping
		Class clazz;

		switch (jdbcType) {
			case Types.BLOB :
				clazz = byte[].class;
				break;
			case Types.CLOB :
				clazz = char[].class;
				break;
			default :
				clazz = CommonTypes.defaultMapping(jdbcType);
		}

		Object value = null;

		try {
			value = getValue(rightOperand, clazz);
		} catch (SQLException e) {
			throw new JTSRTIllegalArgumentException(e);
		}
		if (value == null) {
			throw JTSRTIllegalArgumentException.getAndLog(getClass(), "com.sap.exception.standard_0027", "value", "null");
		}

		// don't use the clazz provided, could be modified above.
		switch (jdbcType) {

			case Types.SMALLINT :
				// SMALLINT and INTEGER go through Number so any numeric result of the conversion
				// is accepted; a value outside the short or int range is narrowed by the usual
				// Java conversion, for example 70000 becomes 4464 as a short.
				ShortValue vsh = new ShortValue(((Number) value).shortValue());
				rsqlWhereClause.addRightOperand(vsh);
				break;

			case Types.INTEGER :
				IntegerValue vi = new IntegerValue(((Number) value).intValue());
				rsqlWhereClause.addRightOperand(vi);
				break;

			case Types.DECIMAL :
				BigDecimalValue vbd = new BigDecimalValue((BigDecimal) value);
				rsqlWhereClause.addRightOperand(vbd);
				break;

			case Types.DOUBLE :
				DoubleValue vd = new DoubleValue(((Number) value).doubleValue());
				rsqlWhereClause.addRightOperand(vd);
				break;

			case Types.VARCHAR :
				rsqlWhereClause.addRightOperand(new StringValue((String) value));
				break;
			case Types.CLOB :
				rsqlWhereClause.addRightOperand(new ClobValue((char[]) value));
				break;

			case Types.BINARY :
				rsqlWhereClause.addRightOperand(new RawValue((byte[]) value));
				break;
			case Types.BLOB :
				rsqlWhereClause.addRightOperand(new BlobValue((byte[]) value));
				break;

			default :
				return false;
		}

		return true;
	}

	protected ColumnValue prepareRightOperand(RowValue rightOperand, Column col) {
		int jdbcType = col.getJdbcType();
		return prepareRightOperand(rightOperand, jdbcType);
	}

	/**
	 * Same conversion as addRightOperand, but returns the value instead of appending it, so
	 * callers can collect several values into one array first.
	 */
	protected ColumnValue prepareRightOperand(RowValue rightOperand, int jdbcType) {

		// LOB types are read as byte[] / char[], all others use the default Java mapping
		Class clazz;

		switch (jdbcType) {
			case Types.BLOB :
				clazz = byte[].class;
				break;
			case Types.CLOB :
				clazz = char[].class;
				break;
			default :
				clazz = CommonTypes.defaultMapping(jdbcType);
		}

		Object value = null;
		ColumnValue result = null;

		try {
			value = getValue(rightOperand, clazz);
		} catch (SQLException e) {
			throw new JTSRTIllegalArgumentException(e);
		}
		if (value == null) {
			throw JTSRTIllegalArgumentException.getAndLog(getClass(), "com.sap.exception.standard_0027", "value", "null");
		}

		// don't use the clazz provided, could be modified above.
		switch (jdbcType) {

			case Types.SMALLINT :
				result = new ShortValue(((Number) value).shortValue());
				break;

			case Types.INTEGER :
				result = new IntegerValue(((Number) value).intValue());
				break;

			case Types.DOUBLE :
				result = new DoubleValue(((Number) value).doubleValue());
				break;

			case Types.DECIMAL :
				result = new BigDecimalValue((BigDecimal) value);
				break;

			case Types.VARCHAR :
				result = new StringValue((String) value);
				break;

			case Types.CLOB :
				result = new ClobValue((char[]) value);
				break;

			case Types.BINARY :
				result = new RawValue((byte[]) value);
				break;

			case Types.BLOB :
				result = new BlobValue((byte[]) value);
				break;

			default :
				// Any JDBC type not listed here is rejected with an exception naming the class of
				// the converted value.
				throw JTSRTIllegalArgumentException.getAndLog(getClass(), "com.sap.exception.standard_0027", "value", String.valueOf(value.getClass()));
		}

		return result;

	}

	/**
	 * Reads a host variable by its position, or a literal's own value, and converts the result to
	 * javaClass.
	 */
	Object getValue(RowValue rowValue, Class javaClass) throws SQLException {

		Object value = null;

		if (rowValue instanceof HostVariable) {

			int pos = ((HostVariable) rowValue).getPosition();

			// Host variables are converted by JTSHostVars itself with the requested class;
			// hostValues must have been set through setHostVals first.
			value = hostValues.get(pos, javaClass);

		} else if (rowValue instanceof Literal) {

			if (rowValue instanceof StringLiteral) {
				value = ((StringLiteral) rowValue).getValue();
			} else if (rowValue instanceof IntegerLiteral) {
				value = ((IntegerLiteral) rowValue).getValue();
			} else if (rowValue instanceof FloatLiteral) {
				// A float literal is boxed as Float before the common conversion below.
				value = new Float(((FloatLiteral) rowValue).getValue());
			} else if (rowValue instanceof BigDecimalLiteral) {
				value = ((BigDecimalLiteral) rowValue).getValue();
			} else {
				throw JTSRTIllegalArgumentException.getAndLog(getClass(), "com.sap.exception.standard_0027", "rowValue", String.valueOf(rowValue.getClass()));
			}
		} else if (rowValue instanceof NullValue) {
			// NullValue returns null directly and skips the converter; any other kind of row value
			// leaves value null and passes it to the converter.
			return null;
		}

		return JTSTypeConverter.convert(value, javaClass);

	}

	/**
	 * The column must be a NametabColumnData, since the cast here fails for any other Column
	 * implementation.
	 */
	protected void addLeftOperand(Column col) {
		com.sap.sql.jdbc.rsql.ResultDescriptor leftRD = new com.sap.sql.jdbc.rsql.ResultDescriptor();
		NametabColumnData ntabCol = (NametabColumnData) col;
		leftRD.setNametabColumnRef(ntabCol);
		rsqlWhereClause.addLeftOperand(leftRD);
	}

	/**
	 * Traces x if enabled and pops it from the stack.
	 */
	public void visitConcatenationExpression(ConcatenationExpression x) {

		if (anyTrace) {
			super.visitConcatenationExpression(x);
		}

		stack.pop();

	}

	/**
	 * Traces x if enabled and pushes it onto the stack.
	 */
	public void visitConcatenationExpressionBefore(ConcatenationExpression x) {

		if (anyTrace) {
			super.visitConcatenationExpressionBefore(x);
		}

		stack.push(x);

	}

	/**
	 * Traces x if enabled and pops it from the stack.
	 */
	public void visitCountAll(CountAll x) {
		if (anyTrace) {
			super.visitCountAll(x);
		}
		stack.pop();
	}

	/**
	 * Traces x if enabled and pushes it onto the stack.
	 */
	public void visitCountAllBefore(CountAll x) {

		if (anyTrace) {
			super.visitCountAllBefore(x);
		}

		stack.push(x);

	}

	/**
	 * Traces x if enabled and pops it from the stack.
	 */
	public void visitDefaultValue(DefaultValue x) {
		if (anyTrace) {
			super.visitDefaultValue(x);
		}
		stack.pop();
	}

	/**
	 * Traces x if enabled and pushes it onto the stack.
	 */
	public void visitDefaultValueBefore(DefaultValue x) {
		if (anyTrace) {
			super.visitDefaultValueBefore(x);
		}
		stack.push(x);
	}

	/**
	 * Traces x if enabled and pops it from the stack.
	 */
	public void visitDeleteStatement(DeleteStatement x) {

		if (anyTrace) {
			super.visitDeleteStatement(x);
		}

		stack.pop();
	}

	/**
	 * Traces x if enabled and pushes it onto the stack.
	 */
	public void visitDeleteStatementBefore(DeleteStatement x) {

		if (anyTrace) {
			super.visitDeleteStatementBefore(x);
		}

		stack.push(x);
	}

	/**
	 * Traces x if enabled and pops it from the stack.
	 */
	public void visitDerivedTable(DerivedTable x) {

		if (anyTrace) {
			super.visitDerivedTable(x);
		}

		stack.pop();
	}

	/**
	 * Traces x if enabled and pushes it onto the stack.
	 */
	public void visitDerivedTableBefore(DerivedTable x) {

		if (anyTrace) {
			super.visitDerivedTableBefore(x);
		}

		stack.push(x);

	}

	/**
	 * Traces x if enabled and pops it from the stack.
	 */
	public void visitExistsPredicate(ExistsPredicate x) {

		if (anyTrace) {
			super.visitExistsPredicate(x);
		}

		stack.pop();
	}

	/**
	 * Traces x if enabled and pushes it onto the stack.
	 */
	public void visitExistsPredicateBefore(ExistsPredicate x) {

		if (anyTrace) {
			super.visitExistsPredicateBefore(x);
		}

		stack.push(x);

	}

	/**
	 * Traces x if enabled and pops it from the stack.
	 */
	public void visitFloatLiteral(FloatLiteral x) {

		if (anyTrace) {
			super.visitFloatLiteral(x);
		}

		stack.pop();

	}

	/**
	 * Traces x if enabled and pushes it onto the stack.
	 */
	public void visitFloatLiteralBefore(FloatLiteral x) {

		if (anyTrace) {
			super.visitFloatLiteralBefore(x);
		}

		stack.push(x);
	}

	/**
	 * Traces x if enabled and pops it from the stack.
	 */
	public void visitHostVariable(HostVariable x) {

		if (anyTrace) {
			super.visitHostVariable(x);
		}

		stack.pop();

	}

	/**
	 * Traces x if enabled and pushes it onto the stack.
	 */
	public void visitHostVariableBefore(HostVariable x) {

		if (anyTrace) {
			super.visitHostVariableBefore(x);
		}

		stack.push(x);
	}

	/**
	 * Traces x if enabled and pops it from the stack.
	 */
	public void visitInListPredicate(InListPredicate x) {

		if (anyTrace) {
			super.visitInListPredicate(x);
		}
		stack.pop();
	}

	/**
	 * Traces x if enabled and pushes it onto the stack.
	 */
	public void visitInListPredicateBefore(InListPredicate x) {

		if (anyTrace) {
			super.visitInListPredicateBefore(x);
		}

		stack.push(x);

		// NOT IN is expressed as a not-equal operator and IN as an equal operator, each followed
		// by the whole value list as one right operand.
		if (x.isNotIn()) {
			rsqlWhereClause.addNotEqualOperator();
		} else {
			rsqlWhereClause.addEqualOperator();
		}

		// leftOperand
		RowValue leftOperand = x.getValue();

		Column col = null;

		if (!(leftOperand instanceof ColumnReference)) {
			logUnsupported(x.toSqlString(-1));
		} else {
			//lookup the column
			col = ((ColumnReference) leftOperand).getColumnDescriptor();
			addLeftOperand(col);
		}

		if (col != null) {
			// rightOperand
			RowValue[] valueList = x.getValueList();

			// Every list element is converted to the left column's type; an empty list yields an
			// empty array.
			ColumnValue[] list = new ColumnValue[valueList.length];

			for (int i = 0; i < valueList.length; i++) {
				RowValue inOperand = valueList[i];
				// lookup value
				list[i] = prepareRightOperand(inOperand, col);
			}

			rsqlWhereClause.addRightOperand(list);

		} else {
			logUnsupported(x.toSqlString(-1));
		}

	}

	/**
	 * Traces x if enabled and pops it from the stack.
	 */
	public void visitInsertStatement(InsertStatement x) {

		if (anyTrace) {
			super.visitInsertStatement(x);
		}

		stack.pop();
	}

	/**
	 * Traces x if enabled and pushes it onto the stack.
	 */
	public void visitInsertStatementBefore(InsertStatement x) {

		if (anyTrace) {
			super.visitInsertStatementBefore(x);
		}

		stack.push(x);
	}

	/**
	 * Traces x if enabled and pops it from the stack.
	 */
	public void visitInSubqueryPredicate(InSubqueryPredicate x) {

		if (anyTrace) {
			super.visitInSubqueryPredicate(x);
		}

		stack.pop();

	}

	/**
	 * Traces x if enabled and pushes it onto the stack.
	 */
	public void visitInSubqueryPredicateBefore(InSubqueryPredicate x) {

		if (anyTrace) {
			super.visitInSubqueryPredicateBefore(x);
		}

		stack.push(x);
	}

	/**
	 * Traces x if enabled and pops it from the stack.
	 */
	public void visitIntegerLiteral(IntegerLiteral x) {

		if (anyTrace) {
			super.visitIntegerLiteral(x);
		}

		stack.pop();

	}

	/**
	 * Traces x if enabled and pushes it onto the stack.
	 */
	public void visitIntegerLiteralBefore(IntegerLiteral x) {

		if (anyTrace) {
			super.visitIntegerLiteralBefore(x);
		}

		stack.push(x);
	}

	/**
	 * Traces x if enabled and pops it from the stack.
	 */
	public void visitJoinedTable(JoinedTable x) {

		if (anyTrace) {
			super.visitJoinedTable(x);
		}

		stack.pop();
	}

	/**
	 * Traces x if enabled and pushes it onto the stack.
	 */
	public void visitJoinedTableBefore(JoinedTable x) {

		if (anyTrace) {
			super.visitJoinedTableBefore(x);
		}

		stack.push(x);

		// Joined tables are always logged as unsupported; the node is still pushed so the matching
		// pop keeps the stack balanced.
		logUnsupported(x.toSqlString(-1));
	}

	/**
	 * Traces x if enabled and pops it from the stack.
	 */
	public void visitLikePredicate(LikePredicate x) {

		if (anyTrace) {
			super.visitLikePredicate(x);
		}

		stack.pop();
	}

	/**
	 * Traces x if enabled and pushes it onto the stack.
	 */
	public void visitLikePredicateBefore(LikePredicate x) {

		if (anyTrace) {
			super.visitLikePredicateBefore(x);
		}

		stack.push(x);
		// A NUL character means no escape was given; it is also kept when the escape value is not
		// exactly one character long.
		char rsqlEscape = '\0';

		// escapeValue
		ValueExpression escape = x.getEscapeValue();

		// escape value, only a single character is supported
		if (escape != null) {

			String escapeString = getEscapeValue(escape);

			// getEscapeValue returns null for non-string literals and non-VARCHAR host variables;
			// those cases are logged as unsupported.
			if (escapeString != null && escapeString.length() == 1) {
				rsqlEscape = escapeString.charAt(0);
			} else {
				logUnsupported(x.toSqlString(-1));
			}
		}

		if (x.isNotLike()) {
			rsqlWhereClause.addNotLikeOperator(rsqlEscape);
		} else {
			rsqlWhereClause.addLikeOperator(rsqlEscape);
		}

		// leftOperand
		ValueExpression matchValue = x.getMatchValue();

		if (!(matchValue instanceof ColumnReference)) {
			logUnsupported(x.toSqlString(-1));
		} else {
			ColumnReference colRef = (ColumnReference) matchValue;
			Column col = colRef.getColumnDescriptor();
			addLeftOperand(col);
		}

		// always a VARCHAR
		RowValue patternValue = x.getPatternValue();

		rsqlWhereClause.addRightOperand(prepareRightOperand(patternValue, Types.VARCHAR));
	}

	/**
	 * Returns the escape string from a string literal or a VARCHAR host variable, and null for any
	 * other value.
	 */
	protected String getEscapeValue(RowValue escapeValue) {

		ResultDescriptor rd;
		int jdbcType;
		int pos;
		Class clazz;

		if (escapeValue instanceof Literal) {

			if (escapeValue instanceof StringLiteral) {
				return ((StringLiteral) escapeValue).getValue();
			} else {
				return null;
			}

		} else if (escapeValue instanceof HostVariable) {

			rd = ((HostVariable) escapeValue).getResultDescriptor();
			jdbcType = rd.getJdbcType();
			pos = ((HostVariable) escapeValue).getPosition();
			// The host value is read with the class of the host variable's own result descriptor,
			// not the class of a column.
			clazz = rd.defaultMapping();

			switch (jdbcType) {
				case Types.VARCHAR :

					try {
						return (String) hostValues.get(pos, clazz);
					} catch (JTSException e) {
						throw new JTSRTIllegalArgumentException(e);
					}

				default :
					return null;
			}
		}
		return null;
	}

	/**
	 * Traces x if enabled and pops it from the stack.
	 */
	public void visitNonJoinQuery(NonJoinQuery x) {

		if (anyTrace) {
			super.visitNonJoinQuery(x);
		}

		stack.pop();
	}

	/**
	 * Traces x if enabled and pushes it onto the stack.
	 */
	public void visitNonJoinQueryBefore(NonJoinQuery x) {

		if (anyTrace) {
			super.visitNonJoinQueryBefore(x);
		}

		stack.push(x);

	}

	/**
	 * Traces x if enabled and pops it from the stack.
	 */
	public void visitNullPredicate(NullPredicate x) {

		if (anyTrace) {
			super.visitNullPredicate(x);
		}

		stack.pop();
	}

	/**
	 * Traces x if enabled and pushes it onto the stack.
	 */
	public void visitNullPredicateBefore(NullPredicate x) {

		if (anyTrace) {
			super.visitNullPredicateBefore(x);
		}

		stack.push(x);

	}

	/**
	 * Traces x if enabled and pops it from the stack.
	 */
	public void visitNullValue(NullValue x) {

		if (anyTrace) {
			super.visitNullValue(x);
		}

		stack.pop();
	}

	/**
	 * Traces x if enabled and pushes it onto the stack.
	 */
	public void visitNullValueBefore(NullValue x) {

		if (anyTrace) {
			super.visitNullValueBefore(x);
		}

		stack.push(x);
	}

	/**
	 * Traces x if enabled and pops it from the stack.
	 */
	public void visitQuantifiedComparisonPredicate(QuantifiedComparisonPredicate x) {

		if (anyTrace) {
			super.visitQuantifiedComparisonPredicate(x);
		}

		stack.pop();

	}

	/**
	 * Traces x if enabled and pushes it onto the stack.
	 */
	public void visitQuantifiedComparisonPredicateBefore(QuantifiedComparisonPredicate x) {

		if (anyTrace) {
			super.visitQuantifiedComparisonPredicateBefore(x);
		}

		stack.push(x);

	}

	/**
	 * Traces x if enabled and pops it from the stack.
	 */
	public void visitQuery(Query x) {

		if (anyTrace) {
			super.visitQuery(x);
		}

		stack.pop();
	}

	/**
	 * Traces x if enabled and pushes it onto the stack.
	 */
	public void visitQueryBefore(Query x) {

		if (anyTrace) {
			super.visitQueryBefore(x);
		}

		stack.push(x);

	}

	/**
	 * Traces x if enabled and pops it from the stack.
	 */
	public void visitQuerySpecification(QuerySpecification x) {

		if (anyTrace) {
			super.visitQuerySpecification(x);
		}

		stack.pop();
	}

	/**
	 * Traces x if enabled and pushes it onto the stack.
	 */
	public void visitQuerySpecificationBefore(QuerySpecification x) {

		if (anyTrace) {
			super.visitQuerySpecificationBefore(x);
		}

		stack.push(x);

		// Without an enclosing select statement nothing is built here, so the where clause and
		// table stay unset for other statement kinds.
		if (statement != null) {
			rsqlWhereClause = statement.getSearchCondition();

			Query[] fromClause = x.getFromClause();

			// only a plain table reference becomes the table of the statement
			if (fromClause[0] instanceof TableReference) {
				table = (TableReference) fromClause[0];
				statement.setTableName(table.getTableName());
			}
		}
	}

	/**
	 * Traces x if enabled and pops it from the stack.
	 */
	public void visitRowValue(RowValue x) {

		if (anyTrace) {
			super.visitRowValue(x);
		}

		stack.pop();
	}

	/**
	 * Traces x if enabled and pushes it onto the stack.
	 */
	public void visitRowValueBefore(RowValue x) {

		if (anyTrace) {
			super.visitRowValueBefore(x);
		}

		stack.push(x);

	}

	/**
	 * Traces x if enabled and pops it from the stack.
	 */
	public void visitRowValueElement(RowValueElement x) {

		if (anyTrace) {
			super.visitRowValueElement(x);
		}

		stack.pop();
	}

	/**
	 * Traces x if enabled and pushes it onto the stack.
	 */
	public void visitRowValueElementBefore(RowValueElement x) {

		if (anyTrace) {
			super.visitRowValueElementBefore(x);
		}

		stack.push(x);

	}

	/**
	 * Traces x if enabled and pops it from the stack.
	 */
	public void visitRowValueElementList(RowValueElementList x) {

		if (anyTrace) {
			super.visitRowValueElementList(x);
		}

		stack.pop();

	}

	/**
	 * Traces x if enabled and pushes it onto the stack.
	 */
	public void visitRowValueElementListBefore(RowValueElementList x) {

		if (anyTrace) {
			super.visitRowValueElementListBefore(x);
		}

		stack.push(x);

	}

	// SearchCondition
	/**
	 * Traces x if enabled and pops it from the stack.
	 */
	public void visitSearchCondition(com.sap.sql.tree.SearchCondition x) {

		if (anyTrace) {
			super.visitSearchCondition(x);
		}

		stack.pop();
	}

	/**
	 * Traces x if enabled and pushes it onto the stack.
	 */
	public void visitSearchConditionBefore(com.sap.sql.tree.SearchCondition x) {

		if (anyTrace) {
			super.visitSearchConditionBefore(x);
		}

		stack.push(x);

	}

	/**
	 * Traces x if enabled and pops it from the stack.
	 */
	public void visitSelectForUpdate(SelectForUpdateStatement x) {

		if (anyTrace) {
			super.visitSelectForUpdate(x);
		}

		stack.pop();
	}

	/**
	 * Traces x if enabled and pushes it onto the stack.
	 */
	public void visitSelectForUpdateBefore(SelectForUpdateStatement x) {

		if (anyTrace) {
			super.visitSelectForUpdateBefore(x);
		}

		stack.push(x);

	}

	/**
	 * Traces x if enabled and pops it from the stack.
	 */
	public void visitSelectStatement(SelectStatement x) {

		if (anyTrace) {
			super.visitSelectStatement(x);
		}
		stack.pop();
	}

	/**
	 * Traces x if enabled and pushes it onto the stack.
	 */
	public void visitSelectStatementBefore(SelectStatement x) {

		if (anyTrace) {
			super.visitSelectStatementBefore(x);
		}

		stack.push(x);

		// Starts a fresh statement; every later callback that writes into statement or
		// rsqlWhereClause depends on this having run first, so a select statement node must be
		// visited before its query specification, sort specifications and predicates.
		statement = new RSQLSelectStatement(x.getHintBypassingBuffer());

		// resultSetColumnDescriptor must be set before the select statement is visited; one rsql
		// ResultDescriptor is added per entry, in the same order, so result column positions line
		// up with the descriptor array.
		for (int i = 0; i < resultSetColumnDescriptor.length; i++) {

			ResultDescriptor rd = resultSetColumnDescriptor[i];
			com.sap.sql.jdbc.rsql.ResultDescriptor rsqlRd = new com.sap.sql.jdbc.rsql.ResultDescriptor();

			try {

				Table myTable = catalogReader.getTable(rd.getTableName());
				Column myColumn = myTable.getColumn(rd.getName());
				rsqlRd.setNametabColumnRef((NametabColumnData) myColumn);

			} catch (SQLException e) {

				StringBuffer strBuf = new StringBuffer();
				strBuf.append("Catalog reader exception for table: " + rd.getTableName());

				// A failed catalog lookup is logged but does not stop the loop; the descriptor is
				// still added without a column reference so the count of result columns stays
				// equal to the descriptor array length.
				logUnsupported(strBuf.toString());
			}

			statement.addResultDescriptor(rsqlRd);

		}

	}

	/**
	 * Traces x if enabled and pops it from the stack.
	 */
	public void visitSelectSublist(SelectSublist x) {

		if (anyTrace) {
			super.visitSelectSublist(x);
		}

		stack.pop();
	}

	/**
	 * Traces x if enabled and pushes it onto the stack.
	 */
	public void visitSelectSublistBefore(SelectSublist x) {

		if (anyTrace) {
			super.visitSelectSublistBefore(x);
		}

		stack.push(x);

	}

	/**
	 * Traces x if enabled and pops it from the stack.
	 */
	public void visitSetClause(SetClause x) {

		if (anyTrace) {
			super.visitSetClause(x);
		}

		stack.pop();
	}

	/**
	 * Traces x if enabled and pushes it onto the stack.
	 */
	public void visitSetClauseBefore(SetClause x) {

		if (anyTrace) {
			super.visitSetClauseBefore(x);
		}

		stack.push(x);

	}

	/**
	 * Traces x if enabled and pops it from the stack.
	 */
	public void visitSetFunction(SetFunction x) {

		if (anyTrace) {
			super.visitSetFunction(x);
		}

		stack.pop();

	}

	/**
	 * Traces x if enabled and pushes it onto the stack.
	 */
	public void visitSetFunctionBefore(SetFunction x) {

		if (anyTrace) {
			super.visitSetFunctionBefore(x);
		}

		stack.push(x);

	}

	/**
	 * Traces x if enabled and pops it from the stack.
	 */
	public void visitSortSpecification(SortSpecification x) {

		if (anyTrace) {
			super.visitSortSpecification(x);
		}

		stack.pop();
	}

	/**
	 * Traces x if enabled and pushes it onto the stack.
	 */
	public void visitSortSpecificationBefore(SortSpecification x) {

		if (anyTrace) {
			super.visitSortSpecificationBefore(x);
		}

		stack.push(x);
		// Sort specifications are appended in visit order, which sets the ORDER BY priority;
		// statement must already exist.
		com.sap.sql.jdbc.rsql.SortSpecification rsqlSortSpecification = new com.sap.sql.jdbc.rsql.SortSpecification();

		rsqlSortSpecification.setName(x.getColumnName());
		rsqlSortSpecification.setDescending(x.isDescending());
		statement.addSortSpecification(rsqlSortSpecification);

	}

	/**
	 * Traces x if enabled and pops it from the stack.
	 */
	public void visitSQLStatement(SQLStatement x) {

		if (anyTrace) {
			super.visitSQLStatement(x);
		}

		stack.pop();
	}

	/**
	 * Traces x if enabled and pushes it onto the stack.
	 */
	public void visitSQLStatementBefore(SQLStatement x) {

		if (anyTrace) {
			super.visitSQLStatementBefore(x);
		}

		stack.push(x);

	}

	/**
	 * Traces x if enabled and pops it from the stack.
	 */
	public void visitStringLiteral(StringLiteral x) {

		if (anyTrace) {
			super.visitStringLiteral(x);
		}

		stack.pop();
	}

	/**
	 * Traces x if enabled and pushes it onto the stack.
	 */
	public void visitStringLiteralBefore(StringLiteral x) {

		if (anyTrace) {
			super.visitStringLiteralBefore(x);
		}

		stack.push(x);
	}

	/**
	 * Traces x if enabled and pops it from the stack.
	 */
	public void visitTableReference(TableReference x) {

		if (anyTrace) {
			super.visitTableReference(x);
		}

		stack.pop();
	}

	/**
	 * Traces x if enabled and pushes it onto the stack.
	 */
	public void visitTableReferenceBefore(TableReference x) {

		if (anyTrace) {
			super.visitTableReferenceBefore(x);
		}

		stack.push(x);

	}

	/**
	 * Traces x if enabled and pops it from the stack.
	 */
	public void visitTableValue(TableValue x) {

		if (anyTrace) {
			super.visitTableValue(x);
		}

		stack.pop();
	}

	/**
	 * Traces x if enabled and pushes it onto the stack.
	 */
	public void visitTableValueBefore(TableValue x) {

		if (anyTrace) {
			super.visitTableValueBefore(x);
		}

		stack.push(x);

	}

	/**
	 * Traces x if enabled and pops it from the stack.
	 */
	public void visitUpdateStatement(UpdateStatement x) {

		if (anyTrace) {
			super.visitUpdateStatement(x);
		}

		stack.pop();
	}

	/**
	 * Traces x if enabled and pushes it onto the stack.
	 */
	public void visitUpdateStatementBefore(UpdateStatement x) {

		if (anyTrace) {
			super.visitUpdateStatementBefore(x);
		}

		stack.push(x);

	}

	/**
	 * Traces x if enabled and pops it from the stack.
	 */
	public void visitValueExpression(ValueExpression x) {

		if (anyTrace) {
			super.visitValueExpression(x);
		}

		stack.pop();
	}

	/**
	 * Traces x if enabled and pushes it onto the stack.
	 */
	public void visitValueExpressionBefore(ValueExpression x) {

		if (anyTrace) {
			super.visitValueExpressionBefore(x);
		}

		stack.push(x);
	}

	/**
	 * Every unsupported construct is recorded under one key with the SQL text as its argument;
	 * visiting continues afterwards.
	 */
	final void logUnsupported(String text) {
		log("statementNotSupported", text);
	}

	/**
	 * All log variants only append to errorLog; nothing here throws or stops the visit.
	 */
	final void log(String key) {
		errorLog.add(new LogEntryImpl(key));
	}

	final void log(String key, Position pos) {
		errorLog.add(new LogEntryImpl(key, pos));
	}

	final void log(String key, String arg0) {
		errorLog.add(new LogEntryImpl(key, arg0));
	}

	final void log(String key, String arg0, Position pos) {
		errorLog.add(new LogEntryImpl(key, arg0, pos));
	}

	final void log(String key, String arg0, String arg1) {
		errorLog.add(new LogEntryImpl(key, arg0, arg1));
	}

	final void log(String key, String arg0, String arg1, Position pos) {
		errorLog.add(new LogEntryImpl(key, arg0, arg1, pos));
	}

	final void log(String key, String arg0, String arg1, String arg2, Position pos) {
		errorLog.add(new LogEntryImpl(key, arg0, arg1, arg2, pos));
	}

	final void log(LogEntry entry) {
		errorLog.add(entry);
	}

	void performChecks() {

	}

	public void acceptsStatement(SQLStatement tree) {

	}

	static Position getPosition(RowValue rowValue) {

		if (rowValue instanceof ValueExpression) {
			return ((ValueExpression) rowValue).getTokenPosition();
		}

		return null;
	}

	static String toText(RowValue rowValue) {
		return rowValue.toSqlString(-1);
	}

	static String toText(com.sap.sql.tree.SearchCondition searchCondition) {
		return searchCondition.toSqlString(-1);
	}

	/**
	 * @return RSQLSelectStatement
	 */
	public RSQLSelectStatement getRSQLSelectStatement() {
		return statement;
	}

	/**
	 * @param hostVals values of the host variables; null means no host variables
	 */
	public void setHostVals(JTSHostVars hostVals) {
		// A null argument is replaced with an empty set of host values so later lookups do not
		// have to check for null.
		if (hostVals != null) {
			this.hostValues = hostVals;
		} else {
			this.hostValues = new JTSHostVars(0);
		}
	}

	/**
	 * @param resSetColumnDescriptor array of the result descriptor objects for the first result set of a query
	 */
	public void setResultSetColumnDescriptor(ResultDescriptor[] resSetColumnDescriptor) {
		// The array is kept as given and read only when a select statement is visited, so this
		// must be called before visiting.
		this.resultSetColumnDescriptor = resSetColumnDescriptor;
		if (anyTrace) {
			printResultSetDescriptor(resultSetColumnDescriptor);
		}
	}

	public void setCatalogReader(CatalogReader aCatalogReader) {
		this.catalogReader = aCatalogReader;
	}

}
