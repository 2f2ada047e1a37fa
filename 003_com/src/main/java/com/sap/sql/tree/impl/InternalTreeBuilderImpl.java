/*
 * Supplies SQL tree node builders through one object that draws on two sources. Four factories
 * (one-row table, aliased column reference, aliased table reference and table alias) construct
 * builder implementations from this package directly. Every other create method hands its
 * arguments unchanged to a SqlTreeBuilder fetched once in the private constructor and returns that
 * delegate's builder as is. Instances come only from getInstance, so the delegate field is set
 * before any forwarding method can run. The class keeps no other state and performs no checks of
 * its own, so validation and node construction rest with the builders it creates or forwards to.
 */
package com.sap.sql.tree.impl;

import com.sap.sql.tree.AbsoluteValueExpression;
import com.sap.sql.tree.AlterColumnAction;
import com.sap.sql.tree.AlterTableAction;
import com.sap.sql.tree.ArithmeticExpressionOperator;
import com.sap.sql.tree.BigDecimalLiteral;
import com.sap.sql.tree.ColumnDefinition;
import com.sap.sql.tree.ColumnReference;
import com.sap.sql.tree.ComparisonOperator;
import com.sap.sql.tree.ComparisonQuantifier;
import com.sap.sql.tree.CountAll;
import com.sap.sql.tree.CurrentDateValueFunction;
import com.sap.sql.tree.DefaultValue;
import com.sap.sql.tree.DropBehaviour;
import com.sap.sql.tree.FloatLiteral;
import com.sap.sql.tree.FoldExpressionOperator;
import com.sap.sql.tree.IntegerLiteral;
import com.sap.sql.tree.JoinedTableOperator;
import com.sap.sql.tree.LengthExpression;
import com.sap.sql.tree.LikePatternLiteral;
import com.sap.sql.tree.NonJoinQueryOperator;
import com.sap.sql.tree.NullValue;
import com.sap.sql.tree.Query;
import com.sap.sql.tree.RowValue;
import com.sap.sql.tree.RowValueElement;
import com.sap.sql.tree.SearchCondition;
import com.sap.sql.tree.SetClause;
import com.sap.sql.tree.SetFunctionType;
import com.sap.sql.tree.SqlTreeBuilder;
import com.sap.sql.tree.SquareRootExpression;
import com.sap.sql.tree.StringLiteral;
import com.sap.sql.tree.TableConstraint;
import com.sap.sql.tree.TableElement;
import com.sap.sql.tree.TableReference;
import com.sap.sql.tree.ValueExpression;
import com.sap.sql.tree.builder.AddColumnDefinitionBuilder;
import com.sap.sql.tree.builder.AddTableConstraintDefinitionBuilder;
import com.sap.sql.tree.builder.AliasedColumnReferenceBuilder;
import com.sap.sql.tree.builder.AliasedTableReferenceBuilder;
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
import com.sap.sql.tree.builder.OneRowTableBuilder;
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
import com.sap.sql.tree.builder.TableAliasBuilder;
import com.sap.sql.tree.builder.TableReferenceBuilder;
import com.sap.sql.tree.builder.TableValueBuilder;
import com.sap.sql.tree.builder.TrimExpressionBuilder;
import com.sap.sql.tree.builder.UniqueConstraintBuilder;
import com.sap.sql.tree.builder.UpdateStatementBuilder;

import java.math.BigDecimal;

/**
 * Existing notes that point at InternalTreeBuilder mark the methods built here; those that point
 * at SqlTreeBuilder mark the methods forwarded to the delegate.
 */
public class InternalTreeBuilderImpl extends InternalTreeBuilder {

  /* (non-Javadoc)
   * @see com.sap.sql.tree.impl.InternalTreeBuilder#createOneRowTable()
   */
  @Override
  public OneRowTableBuilder createOneRowTable() {
    // A new builder object is made on every call, and the delegate is not involved, so this path
    // does not depend on SqlTreeBuilderImpl at all.
    return new OneRowTableBuilderImpl();
  }

  /* (non-Javadoc)
   * @see com.sap.sql.tree.impl.InternalTreeBuilder#createAliasedColumnReference(java.lang.String)
   */
  @Override
  public AliasedColumnReferenceBuilder createAliasedColumnReference(String columnName) {
    // The column name goes to the constructor exactly as received; nothing at this level rejects a
    // null or empty name.
    return new AliasedColumnReferenceBuilderImpl(columnName);
  }

  /* (non-Javadoc)
   * @see com.sap.sql.tree.impl.InternalTreeBuilder#createAliasedTableReference(java.lang.String)
   */
  @Override
  public AliasedTableReferenceBuilder createAliasedTableReference(String tableName) {
    // A fresh AliasedTableReferenceBuilderImpl wraps the given table name; any checking of that
    // name is left to the builder class.
    return new AliasedTableReferenceBuilderImpl(tableName);
  }

  /* (non-Javadoc)
   * @see com.sap.sql.tree.impl.InternalTreeBuilder#createTableAlias(java.lang.String, java.lang.String, boolean)
   */
  @Override
  public TableAliasBuilder createTableAlias(String key, String aliasName, boolean genuine) {
    // All three values reach the constructor in the order they arrive; key and aliasName are both
    // Strings, so swapping them at a call site compiles and builds a different alias.
    return new TableAliasBuilderImpl(key, aliasName, genuine);
  }

  /* (non-Javadoc)
   * @see com.sap.sql.tree.impl.InternalTreeBuilder#getInstance()
   */
  public static InternalTreeBuilder getInstance() {
    // Returns a new object on each call rather than a cached one; because the constructor is
    // private, this is the only way to get an instance.
    return new InternalTreeBuilderImpl();
  }

  /**
   * Receives every forwarded create call; being final and assigned once in the constructor, it
   * stays the same object for all calls on one instance.
   */
  private final SqlTreeBuilder delegate;

  /**
   * Kept private so that construction, and with it the delegate lookup, happens only through
   * getInstance.
   */
  private InternalTreeBuilderImpl() {
    // The lookup runs during construction, so the field already holds its value when the first
    // forwarding method is called.
    this.delegate = SqlTreeBuilderImpl.getInstance();
  }

  /* (non-Javadoc)
   * @see com.sap.sql.tree.SqlTreeBuilder#createAbsoluteValueExpression(com.sap.sql.tree.ValueExpression)
   */
  @Override
  public OneArgumentRowValueBuilder<AbsoluteValueExpression> createAbsoluteValueExpression(ValueExpression operand) {
    // The operand is handed on without inspection; the generic type argument ties the returned
    // builder to AbsoluteValueExpression.
    return this.delegate.createAbsoluteValueExpression(operand);
  }

  /* (non-Javadoc)
   * @see com.sap.sql.tree.SqlTreeBuilder#createArithmeticExpression(com.sap.sql.tree.ArithmeticExpressionOperator)
   */
  @Override
  public ArithmeticExpressionBuilder createArithmeticExpression(ArithmeticExpressionOperator operator) {
    // Only the operator is passed, since the method takes no operands; the delegate's builder
    // comes back unchanged.
    return this.delegate.createArithmeticExpression(operator);
  }

  /* (non-Javadoc)
   * @see com.sap.sql.tree.SqlTreeBuilder#createBetweenPredicate(com.sap.sql.tree.RowValue, com.sap.sql.tree.RowValue, com.sap.sql.tree.RowValue)
   */
  @Override
  public BetweenPredicateBuilder createBetweenPredicate(RowValue value, RowValue lowValue, RowValue highValue) {
    // The three row values keep their positions, value then low then high; swapping the bounds at
    // the call site is not detected here.
    return this.delegate.createBetweenPredicate(value, lowValue, highValue);
  }

  /* (non-Javadoc)
   * @see com.sap.sql.tree.SqlTreeBuilder#createBigDecimalLiteral(java.math.BigDecimal)
   */
  @Override
  public LiteralBuilder<BigDecimalLiteral> createBigDecimalLiteral(BigDecimal value) {
    // The BigDecimal is passed by reference, and because BigDecimal is immutable, sharing it
    // cannot alter the caller's value.
    return this.delegate.createBigDecimalLiteral(value);
  }

  /* (non-Javadoc)
   * @see com.sap.sql.tree.SqlTreeBuilder#createBooleanAnd(com.sap.sql.tree.SearchCondition[])
   */
  @Override
  public BooleanAndBuilder createBooleanAnd(SearchCondition... operands) {
    // The varargs array reaches the delegate as the same array object with no copy made here;
    // calling with no arguments passes an empty array, not null.
    return this.delegate.createBooleanAnd(operands);
  }

  /* (non-Javadoc)
   * @see com.sap.sql.tree.SqlTreeBuilder#createBooleanNot(com.sap.sql.tree.SearchCondition)
   */
  @Override
  public BooleanNotBuilder createBooleanNot(SearchCondition operand) {
    // Negation takes a single operand, which is forwarded without any check.
    return this.delegate.createBooleanNot(operand);
  }

  /* (non-Javadoc)
   * @see com.sap.sql.tree.SqlTreeBuilder#createBooleanOr(com.sap.sql.tree.SearchCondition[])
   */
  @Override
  public BooleanOrBuilder createBooleanOr(SearchCondition... operands) {
    // As with createBooleanAnd, the operands array is forwarded without copying, so a caller that
    // later changes an explicitly passed array is changing the same array the delegate received.
    return this.delegate.createBooleanOr(operands);
  }

  /* (non-Javadoc)
   * @see com.sap.sql.tree.SqlTreeBuilder#createCastExpression(com.sap.sql.tree.ValueExpression)
   */
  @Override
  public CastExpressionBuilder createCastExpression(ValueExpression castedExpression) {
    // Only the expression to be cast is supplied; this method sets no target type.
    return this.delegate.createCastExpression(castedExpression);
  }

  /* (non-Javadoc)
   * @see com.sap.sql.tree.SqlTreeBuilder#createColumnDefinition(java.lang.String, int)
   */
  @Override
  public ColumnDefinitionBuilder createColumnDefinition(String columnName, int jdbcType) {
    // The int type code is forwarded unchecked, so an unknown code reaches the delegate unchanged.
    return this.delegate.createColumnDefinition(columnName, jdbcType);
  }

  /* (non-Javadoc)
   * @see com.sap.sql.tree.SqlTreeBuilder#createColumnReference(java.lang.String)
   */
  @Override
  public ColumnReferenceBuilder createColumnReference(String columnName) {
    // Only a column name is passed; no table qualifier is supplied through this method.
    return this.delegate.createColumnReference(columnName);
  }

  /* (non-Javadoc)
   * @see com.sap.sql.tree.SqlTreeBuilder#createCommitStatement()
   */
  @Override
  public CommitStatementBuilder createCommitStatement() {
    // Takes no input and adds nothing; the result is exactly the delegate's builder.
    return this.delegate.createCommitStatement();
  }

  /* (non-Javadoc)
   * @see com.sap.sql.tree.SqlTreeBuilder#createComparisonPredicate(com.sap.sql.tree.RowValue, com.sap.sql.tree.ComparisonOperator, com.sap.sql.tree.RowValue)
   */
  @Override
  public ComparisonPredicateBuilder createComparisonPredicate(RowValue leftOperand, ComparisonOperator operator, RowValue rightOperand) {
    // The left operand, operator and right operand keep their order, which matters for any
    // operator whose meaning changes when its sides are swapped.
    return this.delegate.createComparisonPredicate(leftOperand, operator, rightOperand);
  }

  /* (non-Javadoc)
   * @see com.sap.sql.tree.SqlTreeBuilder#createConcatenationExpression(com.sap.sql.tree.ValueExpression[])
   */
  @Override
  public ConcatenationExpressionBuilder createConcatenationExpression(ValueExpression... operands) {
    // Operand order is preserved, and it matters: operands a then b describe a || b, not b || a,
    // as the rendering in JdbSqlTextExpert shows.
    return this.delegate.createConcatenationExpression(operands);
  }

  /* (non-Javadoc)
   * @see com.sap.sql.tree.SqlTreeBuilder#createCountAll()
   */
  @Override
  public ConstantRowValueBuilder<CountAll> createCountAll() {
    // Needs no argument; the returned builder is typed for CountAll.
    return this.delegate.createCountAll();
  }

  /* (non-Javadoc)
   * @see com.sap.sql.tree.SqlTreeBuilder#createCreateTableStatement(com.sap.sql.tree.TableReference, com.sap.sql.tree.TableElement[])
   */
  @Override
  public CreateTableStatementBuilder createCreateTableStatement(TableReference table, TableElement... elements) {
    // The table is passed first and the element array follows without a copy; an empty element
    // list arrives at the delegate as an empty array.
    return this.delegate.createCreateTableStatement(table, elements);
  }

  /**
   * Here the view is named by a plain String, while createDropViewStatement takes a
   * TableReference; the name and query are forwarded unchanged.
   */
  @Override
  public CreateViewStatementBuilder createCreateViewStatement(String viewName, Query query) {
    return this.delegate.createCreateViewStatement(viewName, query);
  }

  /* (non-Javadoc)
   * @see com.sap.sql.tree.SqlTreeBuilder#createCurrentDateValueFunction()
   */
  @Override
  public ConstantRowValueBuilder<CurrentDateValueFunction> createCurrentDateValueFunction() {
    // Needs no argument and returns a generic constant builder typed for CurrentDateValueFunction.
    return this.delegate.createCurrentDateValueFunction();
  }

  /* (non-Javadoc)
   * @see com.sap.sql.tree.SqlTreeBuilder#createCurrentTimestampValueFunction()
   */
  @Override
  public CurrentTimestampValueFunctionBuilder createCurrentTimestampValueFunction() {
    // Unlike the date variant, the timestamp function comes back as its own builder type rather
    // than a ConstantRowValueBuilder.
    return this.delegate.createCurrentTimestampValueFunction();
  }

  /* (non-Javadoc)
   * @see com.sap.sql.tree.SqlTreeBuilder#createCurrentTimeValueFunction()
   */
  @Override
  public CurrentTimeValueFunctionBuilder createCurrentTimeValueFunction() {
    // Also returns a dedicated builder type, with no argument passed to the delegate.
    return this.delegate.createCurrentTimeValueFunction();
  }

  /* (non-Javadoc)
   * @see com.sap.sql.tree.SqlTreeBuilder#createDefaultValue()
   */
  @Override
  public ConstantRowValueBuilder<DefaultValue> createDefaultValue() {
    // The DEFAULT value builder needs no input and is obtained straight from the delegate.
    return this.delegate.createDefaultValue();
  }

  /* (non-Javadoc)
   * @see com.sap.sql.tree.SqlTreeBuilder#createDeleteStatement(com.sap.sql.tree.TableReference)
   */
  @Override
  public DeleteStatementBuilder createDeleteStatement(TableReference table) {
    // Only the target table is passed to the delegate here.
    return this.delegate.createDeleteStatement(table);
  }

  /**
   * The table is given as a String here, whereas the create, drop and delete statements take a
   * TableReference; the action is forwarded as received.
   */
  @Override
  public AlterTableStatementBuilder createAlterTableStatement(String table, AlterTableAction action) {
    return this.delegate.createAlterTableStatement(table, action);
  }

  /**
   * The argument order here is query then name, the reverse of createCreateViewStatement, which
   * takes the name first.
   */
  @Override
  public DerivedTableBuilder createDerivedTable(Query query, String name) {
    return this.delegate.createDerivedTable(query, name);
  }

  /* (non-Javadoc)
   * @see com.sap.sql.tree.SqlTreeBuilder#createDropTableStatement(com.sap.sql.tree.TableReference)
   */
  @Override
  public DropTableStatementBuilder createDropTableStatement(TableReference table) {
    // The table reference is forwarded as is; no drop behaviour is supplied through this method.
    return this.delegate.createDropTableStatement(table);
  }

  /* (non-Javadoc)
   * @see com.sap.sql.tree.SqlTreeBuilder#createDropViewStatement(com.sap.sql.tree.TableReference)
   */
  @Override
  public DropViewStatementBuilder createDropViewStatement(TableReference view) {
    // Views are identified by a TableReference here, although createCreateViewStatement names them
    // with a String.
    return this.delegate.createDropViewStatement(view);
  }

  /* (non-Javadoc)
   * @see com.sap.sql.tree.SqlTreeBuilder#createDummySearchCondition()
   */
  @Override
  public DummySearchConditionBuilder createDummySearchCondition() {
    // Takes no input; the returned builder is whatever the delegate supplies for a dummy
    // condition.
    return this.delegate.createDummySearchCondition();
  }

  /* (non-Javadoc)
   * @see com.sap.sql.tree.SqlTreeBuilder#createDummyValueExpression()
   */
  @Override
  public ConstantRowValueBuilder<DummyValueExpression> createDummyValueExpression() {
    // DummyValueExpression is referenced without an import, so it resolves to this package; the
    // builder comes from the delegate unchanged.
    return this.delegate.createDummyValueExpression();
  }
  

  /* (non-Javadoc)
   * @see com.sap.sql.tree.SqlTreeBuilder#createExistsPredicate(com.sap.sql.tree.Query)
   */
  @Override
  public ExistsPredicateBuilder createExistsPredicate(Query query) {
    // The subquery is handed on unchanged to form the EXISTS predicate.
    return this.delegate.createExistsPredicate(query);
  }

  /* (non-Javadoc)
   * @see com.sap.sql.tree.SqlTreeBuilder#createFloatLiteral(float)
   */
  @Override
  public LiteralBuilder<FloatLiteral> createFloatLiteral(float value) {
    // The float has already been rounded to float precision before the delegate sees it; for
    // example, 0.1f arrives as the nearest float value, not exactly one tenth.
    return this.delegate.createFloatLiteral(value);
  }

  /* (non-Javadoc)
   * @see com.sap.sql.tree.SqlTreeBuilder#createFoldExpression(com.sap.sql.tree.FoldExpressionOperator, com.sap.sql.tree.ValueExpression)
   */
  @Override
  public FoldExpressionBuilder createFoldExpression(FoldExpressionOperator operator, ValueExpression operand) {
    // Operator first, then operand, both forwarded as given.
    return this.delegate.createFoldExpression(operator, operand);
  }

  /* (non-Javadoc)
   * @see com.sap.sql.tree.SqlTreeBuilder#createHint(int, java.lang.String)
   */
  @Override
  public HintBuilder createHint(int databaseVendor, String hintText) {
    // The vendor code and hint text are forwarded verbatim; this class does not interpret the
    // vendor number.
    return this.delegate.createHint(databaseVendor, hintText);
  }

  /* (non-Javadoc)
   * @see com.sap.sql.tree.SqlTreeBuilder#createHostVarDescriptor()
   */
  @Override
  public HostVarDescriptorBuilder createHostVarDescriptor() {
    // No arguments; the descriptor builder comes straight from the delegate.
    return this.delegate.createHostVarDescriptor();
  }

  /* (non-Javadoc)
   * @see com.sap.sql.tree.SqlTreeBuilder#createHostVariable(int)
   */
  @Override
  public HostVariableBuilder createHostVariable(int position) {
    // The position is passed through with no range check at this level.
    return this.delegate.createHostVariable(position);
  }

  /* (non-Javadoc)
   * @see com.sap.sql.tree.SqlTreeBuilder#createInListPredicate(com.sap.sql.tree.ValueExpression, com.sap.sql.tree.ValueExpression[])
   */
  @Override
  public InListPredicateBuilder createInListPredicate(ValueExpression value, ValueExpression[] valueList) {
    // The list parameter is a plain array rather than varargs, so callers build it themselves; it
    // is forwarded without copying.
    return this.delegate.createInListPredicate(value, valueList);
  }

  /* (non-Javadoc)
   * @see com.sap.sql.tree.SqlTreeBuilder#createInsertStatement(com.sap.sql.tree.TableReference, com.sap.sql.tree.Query)
   */
  @Override
  public InsertStatementBuilder createInsertStatement(TableReference table, Query values) {
    // The table comes first and the query supplying the rows second, both unchanged.
    return this.delegate.createInsertStatement(table, values);
  }

  /* (non-Javadoc)
   * @see com.sap.sql.tree.SqlTreeBuilder#createInSubqueryPredicate(com.sap.sql.tree.RowValue, com.sap.sql.tree.Query)
   */
  @Override
  public InSubqueryPredicateBuilder createInSubqueryPredicate(RowValue value, Query query) {
    // Row value first, then the subquery it is tested against.
    return this.delegate.createInSubqueryPredicate(value, query);
  }

  /* (non-Javadoc)
   * @see com.sap.sql.tree.SqlTreeBuilder#createIntegerLiteral(java.lang.String)
   */
  @Override
  public LiteralBuilder<IntegerLiteral> createIntegerLiteral(String value) {
    // The integer is given as a String and is not parsed here, so malformed digits are not caught
    // at this level.
    return this.delegate.createIntegerLiteral(value);
  }

  /* (non-Javadoc)
   * @see com.sap.sql.tree.SqlTreeBuilder#createJoinedTable(com.sap.sql.tree.Query, com.sap.sql.tree.JoinedTableOperator, com.sap.sql.tree.Query)
   */
  @Override
  public JoinedTableBuilder createJoinedTable(Query leftSide, JoinedTableOperator joinOperator, Query rightSide) {
    // The two sides keep their order around the join operator, which matters for any join type
    // that treats its sides differently.
    return this.delegate.createJoinedTable(leftSide, joinOperator, rightSide);
  }

  /* (non-Javadoc)
   * @see com.sap.sql.tree.SqlTreeBuilder#createLengthExpression(com.sap.sql.tree.ValueExpression)
   */
  @Override
  public OneArgumentRowValueBuilder<LengthExpression> createLengthExpression(ValueExpression operand) {
    // Single operand, forwarded without inspection.
    return this.delegate.createLengthExpression(operand);
  }

  /* (non-Javadoc)
   * @see com.sap.sql.tree.SqlTreeBuilder#createLikePatternLiteral(java.lang.String)
   */
  @Override
  public LiteralBuilder<LikePatternLiteral> createLikePatternLiteral(String value) {
    // The pattern text is passed through with no escaping or checking at this level.
    return this.delegate.createLikePatternLiteral(value);
  }

  /* (non-Javadoc)
   * @see com.sap.sql.tree.SqlTreeBuilder#createLikePredicate(com.sap.sql.tree.ValueExpression, com.sap.sql.tree.ValueExpression)
   */
  @Override
  public LikePredicateBuilder createLikePredicate(ValueExpression matchValue, ValueExpression patternValue) {
    // The match value comes first and the pattern second; reversing them would test the pattern
    // against the value instead.
    return this.delegate.createLikePredicate(matchValue, patternValue);
  }

  /* (non-Javadoc)
   * @see com.sap.sql.tree.SqlTreeBuilder#createModulusExpression(com.sap.sql.tree.ValueExpression, com.sap.sql.tree.ValueExpression)
   */
  @Override
  public ModulusExpressionBuilder createModulusExpression(ValueExpression dividend, ValueExpression divisor) {
    // Dividend then divisor: dividend 7 and divisor 3 describe 7 mod 3, which gives 1, not 3 mod
    // 7, which gives 3.
    return this.delegate.createModulusExpression(dividend, divisor);
  }

  /* (non-Javadoc)
   * @see com.sap.sql.tree.SqlTreeBuilder#createNeutralCondition()
   */
  @Override
  public NeutralConditionBuilder createNeutralCondition() {
    // No input; the delegate decides what the neutral condition builder holds.
    return this.delegate.createNeutralCondition();
  }

  /* (non-Javadoc)
   * @see com.sap.sql.tree.SqlTreeBuilder#createNextValueExpression(java.lang.String, java.lang.String)
   */
  @Override
  public NextValueExpressionBuilder createNextValueExpression(String schemaName, String sequenceName) {
    // Both names are Strings, so the compiler does not catch a swapped schema and sequence; they
    // are forwarded in the order received.
    return this.delegate.createNextValueExpression(schemaName, sequenceName);
  }

  /* (non-Javadoc)
   * @see com.sap.sql.tree.SqlTreeBuilder#createNonJoinQuery(com.sap.sql.tree.Query, com.sap.sql.tree.NonJoinQueryOperator, com.sap.sql.tree.Query)
   */
  @Override
  public NonJoinQueryBuilder createNonJoinQuery(Query leftSide, NonJoinQueryOperator joinOperator, Query rightSide) {
    // The operator parameter is named joinOperator but typed NonJoinQueryOperator; the two sides
    // and the operator are forwarded unchanged.
    return this.delegate.createNonJoinQuery(leftSide, joinOperator, rightSide);
  }

  /* (non-Javadoc)
   * @see com.sap.sql.tree.SqlTreeBuilder#createNullPredicate(com.sap.sql.tree.ValueExpression)
   */
  @Override
  public NullPredicateBuilder createNullPredicate(ValueExpression value) {
    // The value tested for NULL is forwarded unchanged.
    return this.delegate.createNullPredicate(value);
  }

  /* (non-Javadoc)
   * @see com.sap.sql.tree.SqlTreeBuilder#createNullValue()
   */
  @Override
  public ConstantRowValueBuilder<NullValue> createNullValue() {
    // Needs no input; the returned builder is typed for NullValue.
    return this.delegate.createNullValue();
  }

  /* (non-Javadoc)
   * @see com.sap.sql.tree.SqlTreeBuilder#createPositionExpression(com.sap.sql.tree.ValueExpression, com.sap.sql.tree.ValueExpression)
   */
  @Override
  public PositionExpressionBuilder createPositionExpression(ValueExpression contained, ValueExpression container) {
    // Contained value first, then container; swapping them would search for the container inside
    // the contained value.
    return this.delegate.createPositionExpression(contained, container);
  }

  /* (non-Javadoc)
   * @see com.sap.sql.tree.SqlTreeBuilder#createPrimaryKey(java.lang.String[])
   */
  @Override
  public UniqueConstraintBuilder createPrimaryKey(String... columnNames) {
    // Returns the same builder type as createUniqueConstraint; the two differ only in which
    // delegate method receives the column names.
    return this.delegate.createPrimaryKey(columnNames);
  }

  /* (non-Javadoc)
   * @see com.sap.sql.tree.SqlTreeBuilder#createQuantifiedComparisonPredicate(com.sap.sql.tree.RowValue, com.sap.sql.tree.ComparisonOperator, com.sap.sql.tree.ComparisonQuantifier, com.sap.sql.tree.Query)
   */
  @Override
  public QuantifiedComparisonPredicateBuilder createQuantifiedComparisonPredicate(RowValue value, ComparisonOperator operator, ComparisonQuantifier quantifier, Query query) {
    // All four arguments keep their order: row value, operator, quantifier, then subquery.
    return this.delegate.createQuantifiedComparisonPredicate(value, operator, quantifier, query);
  }

  /* (non-Javadoc)
   * @see com.sap.sql.tree.SqlTreeBuilder#createQuerySpecification(com.sap.sql.tree.Query[])
   */
  @Override
  public QuerySpecificationBuilder createQuerySpecification(Query... fromClause) {
    // The varargs array holds the FROM entries; calling with none forwards an empty array.
    return this.delegate.createQuerySpecification(fromClause);
  }

  /* (non-Javadoc)
   * @see com.sap.sql.tree.SqlTreeBuilder#createReferentialConstraintDefinition(java.lang.String, java.lang.String[])
   */
  @Override
  public ReferentialConstraintDefinitionBuilder createReferentialConstraintDefinition(String referencedTableName, String... columnNames) {
    // The referenced table name comes first and the column-name varargs follow; the array is not
    // copied here.
    return this.delegate.createReferentialConstraintDefinition(referencedTableName, columnNames);
  }

  /* (non-Javadoc)
   * @see com.sap.sql.tree.SqlTreeBuilder#createRollbackStatement()
   */
  @Override
  public RollbackStatementBuilder createRollbackStatement() {
    // Like the commit statement, it takes no input and adds nothing.
    return this.delegate.createRollbackStatement();
  }

  /* (non-Javadoc)
   * @see com.sap.sql.tree.SqlTreeBuilder#createRowValueElementList(com.sap.sql.tree.RowValueElement[])
   */
  @Override
  public RowValueElementListBuilder createRowValueElementList(RowValueElement... elements) {
    // The element array is forwarded as the same object; element order is kept because nothing
    // here reorders it.
    return this.delegate.createRowValueElementList(elements);
  }

  /* (non-Javadoc)
   * @see com.sap.sql.tree.SqlTreeBuilder#createSearchConditionWrapper(com.sap.sql.tree.DynamicSearchCondition)
   */
  @Override
  public SearchConditionWrapperBuilder createSearchConditionWrapper(DynamicSearchCondition condition) {
    // DynamicSearchCondition resolves to this package because it is not imported; the condition is
    // forwarded unchanged.
    return this.delegate.createSearchConditionWrapper(condition);
  }

  /* (non-Javadoc)
   * @see com.sap.sql.tree.SqlTreeBuilder#createSelectForUpdateStatement(com.sap.sql.tree.TableReference, com.sap.sql.tree.SearchCondition)
   */
  @Override
  public SelectForUpdateStatementBuilder createSelectForUpdateStatement(TableReference fromClause, SearchCondition whereClause) {
    // The FROM table and WHERE condition are passed in that order, without checks.
    return this.delegate.createSelectForUpdateStatement(fromClause, whereClause);
  }

  /* (non-Javadoc)
   * @see com.sap.sql.tree.SqlTreeBuilder#createSelectStatement(com.sap.sql.tree.Query)
   */
  @Override
  public SelectStatementBuilder createSelectStatement(Query query) {
    // The query is forwarded unchanged to become the body of the SELECT.
    return this.delegate.createSelectStatement(query);
  }

  /* (non-Javadoc)
   * @see com.sap.sql.tree.SqlTreeBuilder#createSelectSublist()
   */
  @Override
  public SelectSublistBuilder createSelectSublist() {
    // No input; the sublist builder comes straight from the delegate.
    return this.delegate.createSelectSublist();
  }

  /* (non-Javadoc)
   * @see com.sap.sql.tree.SqlTreeBuilder#createSetClause(com.sap.sql.tree.ColumnReference, com.sap.sql.tree.RowValueElement)
   */
  @Override
  public SetClauseBuilder createSetClause(ColumnReference columnReference, RowValueElement value) {
    // The column and its new value keep their roles; the value is a RowValueElement, so the
    // delegate receives whatever element kind the caller supplied.
    return this.delegate.createSetClause(columnReference, value);
  }

  /* (non-Javadoc)
   * @see com.sap.sql.tree.SqlTreeBuilder#createSetFunction(com.sap.sql.tree.SetFunctionType, com.sap.sql.tree.ValueExpression)
   */
  @Override
  public SetFunctionBuilder createSetFunction(SetFunctionType type, ValueExpression operand) {
    // The set function type is passed first and its operand second, both as given.
    return this.delegate.createSetFunction(type, operand);
  }

  /* (non-Javadoc)
   * @see com.sap.sql.tree.SqlTreeBuilder#createSortSpecification(java.lang.String)
   */
  @Override
  public SortSpecificationBuilder createSortSpecification(String columnName) {
    // Sorting is specified by column name only; nothing here sets a direction.
    return this.delegate.createSortSpecification(columnName);
  }

  /* (non-Javadoc)
   * @see com.sap.sql.tree.SqlTreeBuilder#createSquareRootExpression(com.sap.sql.tree.ValueExpression)
   */
  @Override
  public OneArgumentRowValueBuilder<SquareRootExpression> createSquareRootExpression(ValueExpression operand) {
    // Single operand forwarded; the builder is typed for SquareRootExpression.
    return this.delegate.createSquareRootExpression(operand);
  }

  /* (non-Javadoc)
   * @see com.sap.sql.tree.SqlTreeBuilder#createStringLiteral(java.lang.String)
   */
  @Override
  public LiteralBuilder<StringLiteral> createStringLiteral(String value) {
    // The string value is passed through without quoting or escaping at this level.
    return this.delegate.createStringLiteral(value);
  }

  /* (non-Javadoc)
   * @see com.sap.sql.tree.SqlTreeBuilder#createSubstringExpression(com.sap.sql.tree.ValueExpression, com.sap.sql.tree.ValueExpression, com.sap.sql.tree.ValueExpression)
   */
  @Override
  public SubstringExpressionBuilder createSubstringExpression(ValueExpression string, ValueExpression start, ValueExpression length) {
    // The arguments stay in order (source string, start, length), so swapping start and length
    // compiles because all three are ValueExpressions.
    return this.delegate.createSubstringExpression(string, start, length);
  }

  /* (non-Javadoc)
   * @see com.sap.sql.tree.SqlTreeBuilder#createTableReference(java.lang.String)
   */
  @Override
  public TableReferenceBuilder createTableReference(String tableName) {
    // Only a table name is passed to the delegate here.
    return this.delegate.createTableReference(tableName);
  }

  /* (non-Javadoc)
   * @see com.sap.sql.tree.SqlTreeBuilder#createTableValue(com.sap.sql.tree.RowValue[])
   */
  @Override
  public TableValueBuilder createTableValue(RowValue... rowValues) {
    // The static type RowValue[] selects the delegate's RowValue overload; the array is forwarded
    // without a copy.
    return this.delegate.createTableValue(rowValues);
  }

  /* (non-Javadoc)
   * @see com.sap.sql.tree.SqlTreeBuilder#createTableValue(com.sap.sql.tree.RowValueElement[])
   */
  @Override
  public TableValueBuilder createTableValue(RowValueElement... rowValueElements) {
    // The static type RowValueElement[] selects the delegate's RowValueElement overload, matching
    // this method's own parameter.
    return this.delegate.createTableValue(rowValueElements);
  }

  /* (non-Javadoc)
   * @see com.sap.sql.tree.SqlTreeBuilder#createTrimExpression(com.sap.sql.tree.ValueExpression)
   */
  @Override
  public TrimExpressionBuilder createTrimExpression(ValueExpression trimSource) {
    // Only the trim source is supplied; no trim specification or trim character is passed through
    // this method.
    return this.delegate.createTrimExpression(trimSource);
  }

  /* (non-Javadoc)
   * @see com.sap.sql.tree.SqlTreeBuilder#createUniqueConstraint(java.lang.String[])
   */
  @Override
  public UniqueConstraintBuilder createUniqueConstraint(String... columnNames) {
    // The column names are forwarded as the same varargs array; an empty call yields an empty
    // array, not null.
    return this.delegate.createUniqueConstraint(columnNames);
  }

  /* (non-Javadoc)
   * @see com.sap.sql.tree.SqlTreeBuilder#createUpdateStatement(com.sap.sql.tree.TableReference, com.sap.sql.tree.SetClause[])
   */
  @Override
  public UpdateStatementBuilder createUpdateStatement(TableReference table, SetClause... setClauses) {
    // The table comes first and the set clauses follow as a varargs array, neither copied nor
    // checked here.
    return this.delegate.createUpdateStatement(table, setClauses);
  }

  /* (non-Javadoc)
   * @see com.sap.sql.tree.SqlTreeBuilder#createAddColumnDefinition(com.sap.sql.tree.ColumnDefinition)
   */
  @Override
  public AddColumnDefinitionBuilder createAddColumnDefinition(ColumnDefinition columnDefinition) {
    // The complete column definition is handed on unchanged to form the ADD action.
    return this.delegate.createAddColumnDefinition(columnDefinition);
  }

  /* (non-Javadoc)
   * @see com.sap.sql.tree.SqlTreeBuilder#createAlterColumnDefinition(java.lang.String, com.sap.sql.tree.AlterColumnAction)
   */
  @Override
  public AlterColumnDefinitionBuilder createAlterColumnDefinition(String columnname, AlterColumnAction alterColumnAction) {
    // The column name and the alter action are forwarded in that order.
    return this.delegate.createAlterColumnDefinition(columnname, alterColumnAction);
  }

  /* (non-Javadoc)
   * @see com.sap.sql.tree.SqlTreeBuilder#createDropColumnDefinition(java.lang.String, com.sap.sql.tree.DropBehaviour)
   */
  @Override
  public DropColumnDefinitionBuilder createDropColumnDefinition(String columnname, DropBehaviour dropBehaviour) {
    // The column name and drop behaviour are forwarded unchanged; a null behaviour is not rejected
    // here.
    return this.delegate.createDropColumnDefinition(columnname, dropBehaviour);
  }

  /* (non-Javadoc)
   * @see com.sap.sql.tree.SqlTreeBuilder#createDropBehaviour(boolean, boolean)
   */
  @Override
  public DropBehaviourBuilder createDropBehaviour(boolean cascade, boolean restrict) {
    // Both flags are forwarded exactly as given; this class applies no rule on how they combine.
    return this.delegate.createDropBehaviour(cascade, restrict);
  }

  /**
   * The table constraint object is handed to the delegate unchanged.
   */
  @Override
  public AddTableConstraintDefinitionBuilder createAddTableConstraintDefinition(TableConstraint tableConstraint) {
    return this.delegate.createAddTableConstraintDefinition(tableConstraint);
  }

  /**
   * The constraint is named by a String here, unlike the add variant, which takes a
   * TableConstraint object; the name and behaviour are forwarded as given.
   */
  @Override
  public DropTableConstraintDefinitionBuilder createDropTableConstraintDefinition(String constraintName, DropBehaviour dropBehaviour) {
    return this.delegate.createDropTableConstraintDefinition(constraintName, dropBehaviour);
  }

}
