package com.sap.sql.tree;

import com.sap.sql.tree.builder.AddColumnDefinitionBuilder;
import com.sap.sql.tree.builder.AddTableConstraintDefinitionBuilder;
import com.sap.sql.tree.builder.AlterColumnDefinitionBuilder;
import com.sap.sql.tree.builder.AlterTableStatementBuilder;
import com.sap.sql.tree.builder.ArithmeticExpressionBuilder;
import com.sap.sql.tree.builder.BetweenPredicateBuilder;
import com.sap.sql.tree.builder.BooleanAndBuilder;
import com.sap.sql.tree.builder.BooleanNotBuilder;
import com.sap.sql.tree.builder.BooleanOrBuilder;
import com.sap.sql.tree.builder.CastExpressionBuilder;
import com.sap.sql.tree.builder.ColumnDefinitionBuilder;
import com.sap.sql.tree.builder.ColumnReferenceBuilder;
import com.sap.sql.tree.builder.CommitStatementBuilder;
import com.sap.sql.tree.builder.ComparisonPredicateBuilder;
import com.sap.sql.tree.builder.ConcatenationExpressionBuilder;
import com.sap.sql.tree.builder.ConstantRowValueBuilder;
import com.sap.sql.tree.builder.CreateTableStatementBuilder;
import com.sap.sql.tree.builder.CreateViewStatementBuilder;
import com.sap.sql.tree.builder.CurrentTimeValueFunctionBuilder;
import com.sap.sql.tree.builder.CurrentTimestampValueFunctionBuilder;
import com.sap.sql.tree.builder.DeleteStatementBuilder;
import com.sap.sql.tree.builder.DerivedTableBuilder;
import com.sap.sql.tree.builder.DropBehaviourBuilder;
import com.sap.sql.tree.builder.DropColumnDefinitionBuilder;
import com.sap.sql.tree.builder.DropTableConstraintDefinitionBuilder;
import com.sap.sql.tree.builder.DropTableStatementBuilder;
import com.sap.sql.tree.builder.DropViewStatementBuilder;
import com.sap.sql.tree.builder.DummySearchConditionBuilder;
import com.sap.sql.tree.builder.ExistsPredicateBuilder;
import com.sap.sql.tree.builder.FoldExpressionBuilder;
import com.sap.sql.tree.builder.HintBuilder;
import com.sap.sql.tree.builder.HostVarDescriptorBuilder;
import com.sap.sql.tree.builder.HostVariableBuilder;
import com.sap.sql.tree.builder.InListPredicateBuilder;
import com.sap.sql.tree.builder.InSubqueryPredicateBuilder;
import com.sap.sql.tree.builder.InsertStatementBuilder;
import com.sap.sql.tree.builder.JoinedTableBuilder;
import com.sap.sql.tree.builder.LikePredicateBuilder;
import com.sap.sql.tree.builder.LiteralBuilder;
import com.sap.sql.tree.builder.ModulusExpressionBuilder;
import com.sap.sql.tree.builder.NeutralConditionBuilder;
import com.sap.sql.tree.builder.NextValueExpressionBuilder;
import com.sap.sql.tree.builder.NonJoinQueryBuilder;
import com.sap.sql.tree.builder.NullPredicateBuilder;
import com.sap.sql.tree.builder.OneArgumentRowValueBuilder;
import com.sap.sql.tree.builder.PositionExpressionBuilder;
import com.sap.sql.tree.builder.QuantifiedComparisonPredicateBuilder;
import com.sap.sql.tree.builder.QuerySpecificationBuilder;
import com.sap.sql.tree.builder.ReferentialConstraintDefinitionBuilder;
import com.sap.sql.tree.builder.RollbackStatementBuilder;
import com.sap.sql.tree.builder.RowValueElementListBuilder;
import com.sap.sql.tree.builder.SearchConditionWrapperBuilder;
import com.sap.sql.tree.builder.SelectForUpdateStatementBuilder;
import com.sap.sql.tree.builder.SelectStatementBuilder;
import com.sap.sql.tree.builder.SelectSublistBuilder;
import com.sap.sql.tree.builder.SetClauseBuilder;
import com.sap.sql.tree.builder.SetFunctionBuilder;
import com.sap.sql.tree.builder.SortSpecificationBuilder;
import com.sap.sql.tree.builder.SubstringExpressionBuilder;
import com.sap.sql.tree.builder.TableReferenceBuilder;
import com.sap.sql.tree.builder.TableValueBuilder;
import com.sap.sql.tree.builder.TrimExpressionBuilder;
import com.sap.sql.tree.builder.UniqueConstraintBuilder;
import com.sap.sql.tree.builder.UpdateStatementBuilder;
import com.sap.sql.tree.impl.DummyValueExpression;
import com.sap.sql.tree.impl.DynamicSearchCondition;
import com.sap.sql.tree.impl.SqlTreeBuilderImpl;

import java.math.BigDecimal;

/**
 * Common factory for the invention of subclasses of classes in the SQL
 * statement syntax tree.
 */
public abstract class SqlTreeBuilder {
	/**
	 * Gets the one instance of this class.
	 * 
	 * @return the one instance of this class
	 */
	public static SqlTreeBuilder getInstance() {
		return SqlTreeBuilderImpl.getInstance();
	}

	/**
	 * Creates a subclass of <code>DefaultValue</code>.
	 * 
	 * @return a subclass of <code>DefaultValue</code>
	 * @see DefaultValue
	 */
	public abstract ConstantRowValueBuilder<DefaultValue> createDefaultValue();

	/**
	 * Creates a subclass of <code>NullValue</code>.
	 * 
	 * @return a subclass of <code>NullValue</code>
	 * @see NullValue
	 */
	public abstract ConstantRowValueBuilder<NullValue> createNullValue();

	/**
	 * Creates a subclass of <code>AbsoluteValueExpression</code>.
	 * 
	 * @param operand
	 *            operand of the function
	 * @return a subclass of <code>AbsoluteValueExpression</code>
	 * @see AbsoluteValueExpression
	 */
	public abstract OneArgumentRowValueBuilder<AbsoluteValueExpression> createAbsoluteValueExpression(
			ValueExpression operand);

	/**
	 * Creates a subclass of <code>ArithmeticExpression</code>.
	 * 
	 * @param operator
	 *            operator of the expression
	 * @return a subclass of <code>ArithmeticExpression</code>
	 * @see ArithmeticExpression
	 */
	public abstract ArithmeticExpressionBuilder createArithmeticExpression(
			ArithmeticExpressionOperator operator);

	/**
	 * Creates a subclass of <code>CastExpression</code>.
	 * 
	 * @param operand
	 *            operand of the function
	 * @return a subclass of <code>CastExpression</code>
	 * @see CastExpression
	 */
	public abstract CastExpressionBuilder createCastExpression(ValueExpression operand);

	/**
	 * Creates a subclass of <code>ColumnReference</code>.
	 * 
	 * @param columnName
	 *            name of column
	 * @return a subclass of <code>ColumnReference</code>
	 * @see ColumnReference
	 */
	public abstract ColumnReferenceBuilder createColumnReference(String columnName);

	/**
	 * Creates a subclass of <code>ConcatenationExpression</code>.
	 * 
	 * @param operands
	 *            operands of the expression
	 * @return a subclass of <code>ConcatenationExpression</code>
	 * @see ConcatenationExpression
	 */
	public abstract ConcatenationExpressionBuilder createConcatenationExpression(
			ValueExpression... operands);

	/**
	 * Creates a subclass of <code>CurrentTimestampValueFunction</code>.
	 * 
	 * @return a subclass of <code>CurrentTimestampValueFunction</code>
	 * @see CurrentTimestampValueFunction
	 */
	public abstract CurrentTimestampValueFunctionBuilder createCurrentTimestampValueFunction();

	/**
	 * Creates a subclass of <code>CurrentTimeValueFunction</code>.
	 * 
	 * @return a subclass of <code>CurrentTimeValueFunction</code>
	 * @see CurrentTimeValueFunction
	 */
	public abstract CurrentTimeValueFunctionBuilder createCurrentTimeValueFunction();

	/**
	 * Creates a subclass of <code>CountAll</code>.
	 * 
	 * @return a subclass of <code>CountAll</code>
	 * @see SetFunction
	 * @see CountAll
	 */
	public abstract ConstantRowValueBuilder<CountAll> createCountAll();

	/**
	 * Creates a subclass of <code>CurrentDateValueFunction</code>.
	 * 
	 * @return a subclass of <code>CurrentDateValueFunction</code>
	 * @see CurrentDateValueFunction
	 */
	public abstract ConstantRowValueBuilder<CurrentDateValueFunction> createCurrentDateValueFunction();

	/**
	 * Creates a subclass of <code>DummyValueExpression</code>.
	 * 
	 * @return a subclass of <code>DummyValueExpression</code>
	 * @see DummyValueExpression
	 */
	public abstract ConstantRowValueBuilder<DummyValueExpression> createDummyValueExpression();

	/**
	 * Creates a subclass of <code>FoldExpression</code>.
	 * 
	 * @param operator
	 *            operator of expression
	 * @param operand
	 *            operand of expression
	 * @return a subclass of <code>FoldExpression</code>
	 * @see FoldExpression
	 */
	public abstract FoldExpressionBuilder createFoldExpression(final FoldExpressionOperator operator,
			final ValueExpression operand);

	/**
	 * Creates a subclass of <code>HostVariable</code>.
	 * 
	 * @param sequenceNumber
	 *            sequence number of host variable
	 * @return a subclass of <code>HostVariable</code>
	 * @see HostVariable
	 */
	public abstract HostVariableBuilder createHostVariable(final int sequenceNumber);

	/**
	 * Creates a subclass of <code>LengthExpression</code>.
	 * 
	 * @param operand
	 *            operand of the function
	 * @return a subclass of <code>LengthExpression</code>
	 * @see LengthExpression
	 */
	public abstract OneArgumentRowValueBuilder<LengthExpression> createLengthExpression(ValueExpression operand);

	/**
	 * Creates a subclass of <code>Literal</code> with a <code>BigDecimal</code>
	 * value.
	 * 
	 * @param value
	 *            value of literal
	 * @return a subclass of <code>Literal</code>
	 * @see Literal
	 */
	public abstract LiteralBuilder<BigDecimalLiteral> createBigDecimalLiteral(BigDecimal value);

	/**
	 * Creates a subclass of <code>Literal</code> with a <code>float</code>
	 * value.
	 * 
	 * @param value
	 *            value of literal
	 * @return a subclass of <code>Literal</code>
	 * @see Literal
	 */
	public abstract LiteralBuilder<FloatLiteral> createFloatLiteral(float value);

	/**
	 * Creates a subclass of <code>Literal</code> with integer value.
	 * 
	 * @param value
	 *            value of literal
	 * @return a subclass of <code>Literal</code>
	 * @see Literal
	 */
	public abstract LiteralBuilder<IntegerLiteral> createIntegerLiteral(String value);

	/**
	 * Creates a subclass of <code>Literal</code> with a <code>String</code>
	 * value.
	 * 
	 * @param value
	 *            value of literal
	 * @return a subclass of <code>Literal</code>
	 * @see Literal
	 */
	public abstract LiteralBuilder<StringLiteral> createStringLiteral(String value);

	/**
	 * Creates a subclass of <code>Literal</code> with a LIKE pattern.
	 * 
	 * @param value
	 *            value of literal
	 * @return a subclass of <code>Literal</code>
	 * @see Literal
	 */
	public abstract LiteralBuilder<LikePatternLiteral> createLikePatternLiteral(String value);

	/**
	 * Creates a subclass of <code>ModulusExpression</code>.
	 * 
	 * @param dividend
	 *            first operand of the function
	 * @param divisor
	 *            second operand of the function
	 * @return a subclass of <code>ModulusExpression</code>
	 * @see ModulusExpression
	 */
	public abstract ModulusExpressionBuilder createModulusExpression(ValueExpression dividend, ValueExpression divisor);

	/**
	 * Creates a subclass of <code>NextValueExpression</code>.
	 * 
	 * @param schemaName
	 *            name of schema
	 * @param sequenceName
	 *            name of sequence
	 * @return a subclass of <code>NextValueExpression</code>
	 * @see NextValueExpression
	 */
	public abstract NextValueExpressionBuilder createNextValueExpression(final String schemaName,
			final String sequenceName);

	/**
	 * Creates a subclass of <code>PositionExpression</code>.
	 * 
	 * @param firstOperand
	 *            first operand of the function
	 * @param secondOperand
	 *            second operand of the function
	 * @return a subclass of <code>PositionExpression</code>
	 * @see PositionExpression
	 */
	public abstract PositionExpressionBuilder createPositionExpression(final ValueExpression firstOperand,
			final ValueExpression secondOperand);

	/**
	 * Creates a subclass of <code>DerivedTable</code>.
	 * 
	 * @param queryExpression
	 *            contained query expression
	 * @param correlationName
	 *            correlation name of derived table
	 * @return a subclass of <code>DerivedTable</code>
	 * @see DerivedTable
	 */
	public abstract DerivedTableBuilder createDerivedTable(Query queryExpression, String correlationName);

	/**
	 * Creates a subclass of <code>JoinedTable</code>.
	 * 
	 * @param leftTable
	 *            left joined table
	 * @param joinOperator
	 *            join operator
	 * @param rightTable
	 *            right joined table
	 * @return a subclass of <code>JoinedTable</code>
	 * @see JoinedTable
	 */
	public abstract JoinedTableBuilder createJoinedTable(Query leftTable, JoinedTableOperator joinOperator,
			Query rightTable);

	/**
	 * Creates a subclass of <code>NonJoinQuery</code>.
	 * 
	 * @param leftQueryExpression
	 *            left query expression
	 * @param operator
	 *            operator of expression
	 * @param rightQueryExpression
	 *            right query expression
	 * @return a subclass of <code>NonJoinQuery</code>
	 * @see NonJoinQuery
	 */
	public abstract NonJoinQueryBuilder createNonJoinQuery(Query leftQueryExpression,
			NonJoinQueryOperator operator, Query rightQueryExpression);

	/**
	 * Creates a subclass of <code>QuerySpecification</code>.
	 * 
	 * @param fromClause
	 *            from clause
	 * @return a subclass of <code>QuerySpecification</code>
	 * @see QuerySpecification
	 */
	public abstract QuerySpecificationBuilder createQuerySpecification(Query... fromClause);

	/**
	 * Creates a subclass of <code>TableReference</code>.
	 * 
	 * @param tableName
	 *            name of table
	 * @return a subclass of <code>TableReference</code>
	 * @see TableReference
	 */
	public abstract TableReferenceBuilder createTableReference(final String tableName);

	/**
	 * Creates a subclass of <code>TableValue</code>.
	 * 
	 * @param rowValueList
	 *            list of row values
	 * @return a subclass of <code>TableValue</code>
	 * @see TableValue
	 */
	public abstract TableValueBuilder createTableValue(final RowValue... rowValueList);

	/**
	 * Creates a subclass of <code>TableValue</code>.
	 * 
	 * @param rowValueList
	 *            list of row values
	 * @return a subclass of <code>TableValue</code>
	 * @see TableValue
	 */
	public abstract TableValueBuilder createTableValue(final RowValueElement... rowValueList);

	/**
	 * Creates a subclass of <code>SetFunction</code>.
	 * 
	 * @param type
	 *            enum literal that denotes the implementing subclass of SetFunction
	 * @param operand
	 *            operand
	 * @return a subclass of <code>SetFunction</code>
	 * @see SetFunction
	 */
	public abstract SetFunctionBuilder createSetFunction(final SetFunctionType type, final ValueExpression operand);

	/**
	 * Creates a subclass of <code>SquareRootExpression</code>.
	 * 
	 * @param operand
	 *            operand
	 * @return a subclass of <code>SquareRootExpression</code>
	 * @see SquareRootExpression
	 */
	public abstract OneArgumentRowValueBuilder<SquareRootExpression> createSquareRootExpression(
			ValueExpression operand);

	/**
	 * Creates a subclass of <code>SubstringExpression</code>.
	 * 
	 * @param firstOperand
	 *            the <code>ValueExpression</code> of source string
	 * @param secondOperand
	 *            the <code>ValueExpression</code> of start point
	 * @param thirdOperand
	 *            the <code>ValueExpression</code> of substring length
	 * @return a subclass of <code>SubstringExpression</code>
	 * @see SubstringExpression
	 */
	public abstract SubstringExpressionBuilder createSubstringExpression(ValueExpression firstOperand,
			ValueExpression secondOperand, ValueExpression thirdOperand);

	/**
	 * Creates a subclass of <code>TrimExpression</code>.
	 * 
	 * @param trimSource
	 *            trim source
	 * @return a subclass of <code>TrimExpression</code>
	 * @see TrimExpression
	 */
	public abstract TrimExpressionBuilder createTrimExpression(ValueExpression trimSource);

	/**
	 * Creates a subclass of <code>RowValueElementList</code>.
	 * 
	 * @param rowValueElements
	 *            member of row value element list.
	 * @return a subclass of <code>RowValueElementList</code>
	 * @see RowValueElementList
	 */
	public abstract RowValueElementListBuilder createRowValueElementList(final RowValueElement... rowValueElements);

	/**
	 * Creates a subclass of <code>BetweenPredicate</code>.
	 * 
	 * @param left
	 *            left <code>RowValue</code>
	 * @param lowerLimit
	 *            lower limit
	 * @param upperLimit
	 *            upper limit
	 * @return a subclass of <code>BetweenPredicate</code>
	 * @see BetweenPredicate
	 */
	public abstract BetweenPredicateBuilder createBetweenPredicate(RowValue left,
			RowValue lowerLimit, RowValue upperLimit);

	/**
	 * Creates a subclass of <code>BooleanAnd</code>.
	 * 
	 * @param conditions
	 *            search conditions to be connected by logical AND
	 * @return a subclass of <code>BooleanAnd</code>
	 * @see BooleanAnd
	 */
	public abstract BooleanAndBuilder createBooleanAnd(SearchCondition... conditions);

	/**
	 * Creates a subclass of <code>BooleanNot</code>.
	 * 
	 * @param condition
	 *            search condition to be negated
	 * @return a subclass of <code>BooleanNot</code>
	 * @see BooleanNot
	 */
	public abstract BooleanNotBuilder createBooleanNot(SearchCondition condition);

	/**
	 * Creates a subclass of <code>BooleanOr</code>.
	 * 
	 * @param conditions
	 *            search conditions to be connected by logical OR
	 * @return a subclass of <code>BooleanOr</code>
	 * @see BooleanOr
	 */
	public abstract BooleanOrBuilder createBooleanOr(SearchCondition... conditions);

	/**
	 * Creates a subclass of <code>ComparisonPredicate</code>.
	 * 
	 * @param left
	 *            left <code>RowValue</code>
	 * @param comparisonOperator
	 *            comparison operator, e.g. =, &lt;, &gt;, etc.
	 * @param right
	 *            right <code>RowValue</code>
	 * @return a subclass of <code>ComparisonPredicate</code>
	 * @see ComparisonPredicate
	 */
	public abstract ComparisonPredicateBuilder createComparisonPredicate(RowValue left,
			ComparisonOperator comparisonOperator, RowValue right);

	/**
	 * Creates a subclass of <code>DummySearchCondition</code>.
	 * 
	 * @return a subclass of <code>DummySearchCondition</code>
	 * @see DummySearchCondition
	 */
	public abstract DummySearchConditionBuilder createDummySearchCondition();

	/**
	 * Creates a subclass of <code>ExistsPredicate</code>.
	 * 
	 * @param queryExpression
	 *            query expression
	 * @return a subclass of <code>ExistsPredicate</code>
	 * @see ExistsPredicate
	 */
	public abstract ExistsPredicateBuilder createExistsPredicate(Query queryExpression);

	/**
	 * Creates a subclass of <code>InListPredicate</code>.
	 * 
	 * @param operand
	 *            left <code>ValueExpression</code>
	 * @param rightList
	 *            list of <code>ValueExpression</code>
	 * @return a subclass of <code>InListPredicate</code>
	 * @see InListPredicate
	 */
	public abstract InListPredicateBuilder createInListPredicate(ValueExpression operand,
			ValueExpression[] rightList);

	/**
	 * Creates a subclass of <code>InSubqueryPredicate</code>.
	 * 
	 * @param left
	 *            left <code>RowValue</code>
	 * @param queryExpression
	 *            right query expression
	 * @return a subclass of <code>InSubqueryPredicate</code>
	 * @see InSubqueryPredicate
	 */
	public abstract InSubqueryPredicateBuilder createInSubqueryPredicate(RowValue left, Query queryExpression);

	/**
	 * Creates a subclass of <code>LikePredicate</code>.
	 * 
	 * @param left
	 *            left <code>ValueExpression</code>
	 * @param likePattern
	 *            LIKE pattern
	 * @return a subclass of <code>LikePredicate</code>
	 * @see LikePredicate
	 */
	public abstract LikePredicateBuilder createLikePredicate(ValueExpression left,
			ValueExpression likePattern);

	/**
	 * Creates a subclass of <code>NeutralCondition</code>.
	 * 
	 * @return a subclass of <code>NeutralCondition</code>
	 * @see NeutralCondition
	 */
	public abstract NeutralConditionBuilder createNeutralCondition();

	/**
	 * Creates a subclass of <code>NullPredicate</code>.
	 * 
	 * @param operand
	 *            operand
	 * @return a subclass of <code>NullPredicate</code>
	 * @see NullPredicate
	 */
	public abstract NullPredicateBuilder createNullPredicate(ValueExpression operand);

	/**
	 * Creates a subclass of <code>QuantifiedComparisonPredicate</code>.
	 * 
	 * @param left
	 *            left <code>RowValue</code>
	 * @param comparisonOperator
	 *            comparison operator, e.g. =, &lt;, &gt;, etc.
	 * @param subQuantifier
	 *            comparison quantifier
	 * @param queryExpression
	 *            query expression
	 * @return a subclass of <code>QuantifiedComparisonPredicate</code>
	 * @see QuantifiedComparisonPredicate
	 */
	public abstract QuantifiedComparisonPredicateBuilder createQuantifiedComparisonPredicate(
			RowValue left, ComparisonOperator comparisonOperator, ComparisonQuantifier subQuantifier,
			Query queryExpression);

	/**
	 * Creates a subclass of <code>SearchConditionWrapper</code>.
	 * 
	 * @return a subclass of <code>SearchConditionWrapper</code>
	 * @see SearchConditionWrapper
	 */
	public abstract SearchConditionWrapperBuilder createSearchConditionWrapper(DynamicSearchCondition searchCondition);

	/**
	 * Creates a subclass of <code>Hint</code>.
	 * 
	 * @return a subclass of <code>Hint</code>
	 * @see Hint
	 */
	public abstract HintBuilder createHint(int hintType, String hint);

	/**
	 * Creates an subclass of <code>SelectSublist</code>.
	 * 
	 * @return an subclass of <code>SelectSublist</code>
	 */
	public abstract SelectSublistBuilder createSelectSublist();

	/**
	 * Creates an subclass of <code>SetClause</code>.
	 * 
	 * @return an subclass of <code>SetClause</code>
	 */
	public abstract SetClauseBuilder createSetClause(ColumnReference columnReference, RowValueElement value);

	/**
	 * Creates an subclass of <code>SortSpecification</code>.
	 * 
	 * @return an subclass of <code>SortSpecification</code>
	 */
	public abstract SortSpecificationBuilder createSortSpecification(String columnName);

	/**
	 * Creates a subclass of <code>ColumnDefinition</code>.
	 * 
	 * @param columnName
	 *            column name
	 * @param typeDescription
	 *            data type description
	 * @return a subclass of <code>ColumnDefinition</code>
	 * @see ColumnDefinition
	 */
	public abstract ColumnDefinitionBuilder createColumnDefinition(String columnName, int typeDescription);

	/**
	 * Creates a subclass of <code>ReferentialConstraintDefinition</code>.
	 * 
	 * @param referencedTableName
	 *            referenced table name
	 * @param columnNames
	 *            referenced column names
	 * @return a subclass of <code>ReferentialConstraintDefinition</code>
	 * @see ReferentialConstraintDefinition
	 */
	public abstract ReferentialConstraintDefinitionBuilder createReferentialConstraintDefinition(
			String referencedTableName, String... columnNames);

	/**
	 * Creates a subclass of <code>UniqueConstraint</code>.
	 * 
	 * @param columnNames
	 *            referenced column names
	 * @return a subclass of <code>UniqueConstraint</code>
	 * @see UniqueConstraint
	 */
	public abstract UniqueConstraintBuilder createUniqueConstraint(String... columnNames);

	/**
	 * Creates a subclass of <code>UniqueConstraint</code>.
	 * 
	 * @param columnNames
	 *            referenced column names
	 * @return a subclass of <code>UniqueConstraint</code>
	 * @see UniqueConstraint
	 */
	public abstract UniqueConstraintBuilder createPrimaryKey(String... columnNames);

	/**
	 * Creates a subclass of <code>AlterTableStatement</code>.
	 * 
	 * @param tableName
	 *            full-qualified name of table
	 * @param action
	 *            action
	 * @return a subclass of <code>AlterTableStatement</code>
	 * @see AlterTableStatement
	 */
	public abstract AlterTableStatementBuilder createAlterTableStatement(String tableName, AlterTableAction action);

	/**
	 * Creates a subclass of <code>CommitStatement</code>.
	 * 
	 * @return a subclass of <code>CommitStatement</code>
	 * @see CommitStatement
	 */
	public abstract CommitStatementBuilder createCommitStatement();

	/**
	 * Creates a subclass of <code>CreateTableStatement</code>.
	 * 
	 * @param tableName
	 *            full-qualified name of table
	 * @param definitionList
	 *            description list
	 * @return a subclass of <code>CreateTableStatement</code>
	 * @see CreateTableStatement
	 */
	public abstract CreateTableStatementBuilder createCreateTableStatement(TableReference tableName,
			TableElement... definitionList);

	/**
	 * Creates a subclass of <code>CreateViewStatement</code>.
	 * 
	 * @param tableName
	 *            full-qualified name of table
	 * @param queryExpression
	 *            query expression
	 * @return a subclass of <code>CreateViewStatement</code>
	 * @see CreateViewStatement
	 */
	public abstract CreateViewStatementBuilder createCreateViewStatement(String tableName, Query queryExpression);

	/**
	 * Creates a subclass of <code>DeleteStatement</code>.
	 * 
	 * @param tableName
	 *            name of table
	 * @return a subclass of <code>DeleteStatement</code>
	 * @see DeleteStatement
	 */
	public abstract DeleteStatementBuilder createDeleteStatement(TableReference tableName);

	/**
	 * Creates a subclass of <code>DropTableStatement</code>.
	 * 
	 * @param tableName
	 *            name table
	 * @return a subclass of <code>DropTableStatement</code>
	 * @see DropTableStatement
	 */
	public abstract DropTableStatementBuilder createDropTableStatement(TableReference tableName);

	/**
	 * Creates a subclass of <code>DropViewStatement</code>.
	 * 
	 * @param tableName
	 *            full-qualified name of view
	 * @return a subclass of <code>DropViewStatement</code>
	 * @see DropViewStatement
	 */
	public abstract DropViewStatementBuilder createDropViewStatement(TableReference tableName);

	/**
	 * Creates a subclass of <code>SelectForUpdateStatement</code>.
	 * 
	 * @param tableExpression
	 *            contained table expression
	 * @param searchCondition
	 *            search condition
	 * @return a subclass of <code>SelectForUpdateStatement</code>
	 * @see SelectForUpdateStatement
	 */
	public abstract SelectForUpdateStatementBuilder createSelectForUpdateStatement(
			TableReference tableExpression, SearchCondition searchCondition);

	/**
	 * Creates a subclass of <code>SelectStatement</code>.
	 * 
	 * @param queryTree
	 *            query tree of select statement
	 * @return a subclass of <code>SelectStatement</code>
	 * @see SelectStatement
	 */
	public abstract SelectStatementBuilder createSelectStatement(Query queryTree);

	/**
	 * Creates a subclass of <code>InsertStatement</code>.
	 * 
	 * @param tableName
	 *            name of table
	 * @param rowValues
	 *            inserted <code>RowValue</code>
	 * @return a subclass of <code>InsertStatement</code>
	 * @see InsertStatement
	 */
	public abstract InsertStatementBuilder createInsertStatement(TableReference tableName, Query rowValues);

	/**
	 * Creates a subclass of <code>RollbackStatement</code>.
	 * 
	 * @return a subclass of <code>RollbackStatement</code>
	 * @see RollbackStatement
	 */
	public abstract RollbackStatementBuilder createRollbackStatement();

	/**
	 * Creates a subclass of <code>UpdateStatement</code>.
	 * 
	 * @param tableName
	 *            name of table
	 * @param setClauseList
	 *            list of set clause
	 * @return a subclass of <code>UpdateStatement</code>
	 * @see UpdateStatement
	 */
	public abstract UpdateStatementBuilder createUpdateStatement(TableReference tableName,
			SetClause... setClauseList);

	/**
	 * Creates a subclass of <code>HostVarDescriptor</code>.
	 * 
	 * @return a subclass of <code>HostVarDescriptor</code>
	 * @see HostVarDescriptor
	 */
	public abstract HostVarDescriptorBuilder createHostVarDescriptor();

	/**
	 * Factory for the creation of <code>AddColumnDefinition</code> objects.
	 * 
	 * @param columnDefinition column definition
	 * @return <code>AddColumnDefinition</code>
	 */
	public abstract AddColumnDefinitionBuilder createAddColumnDefinition(ColumnDefinition columnDefinition);

	/**
	 * Factory for the creation of <code>AlterColumnDefinition</code> objects.
	 * 
	 * @param columnName column name
	 * @return <code>AlterColumnDefinition</code>
	 */
	public abstract AlterColumnDefinitionBuilder createAlterColumnDefinition(String columnName, AlterColumnAction action);

	/**
	 * Factory for the creation of <code>DropColumnDefinition</code> objects.
	 * 
	 * @param columnName column name
	 * @return <code>DropColumnDefinition</code>
	 */
	public abstract DropColumnDefinitionBuilder createDropColumnDefinition(String columnName, DropBehaviour dropBehaviour);

	/**
	 * Creates a subclass of <code>DropBehaviour</code>.
	 * 
	 * @param cascade drop cascade behavior
	 * @param restrict drop restrict behavior
	 * @return a subclass of <code>DropBehaviour</code>
	 * @see DropBehaviour
	 */
	public abstract DropBehaviourBuilder createDropBehaviour(boolean cascade, boolean restrict);

	/**
	 * Factory for the creation of <code>DropTableConstraintDefinition</code> objects.
	 * 
	 * @param columnName name
	 * @return <code>DropTableConstraintDefinition</code>
	 */
	public abstract DropTableConstraintDefinitionBuilder createDropTableConstraintDefinition(String columnName, DropBehaviour dropBehaviour);

	/**
	 * Factory for the creation of <code>AddTableConstraintDefinition</code> objects.
	 * 
	 * @param constraint table constraint
	 * @return <code>AddTableConstraintDefinition</code>
	 */
	public abstract AddTableConstraintDefinitionBuilder createAddTableConstraintDefinition(TableConstraint constraint);
}
