/*
 * Implements the SqlTreeBuilder factory: each create method returns a new builder object from this
 * package and hands it the method's arguments unchanged. The factory keeps no fields, so its
 * methods read no state left by earlier calls. Callers obtain it through getInstance, because the
 * constructor is private. Three generic builders cover several node kinds. ConstantNodeBuilderImpl
 * handles constant nodes, OneArgumentRowValueBuilderImpl handles one-operand functions, and
 * LiteralBuilderImpl handles literals; each is told by a class object argument which
 * implementation class it stands for. The other node kinds each get a builder class of their own.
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
import com.sap.sql.tree.UniqueSpecifiation;
import com.sap.sql.tree.ValueExpression;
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

import java.math.BigDecimal;

public class SqlTreeBuilderImpl extends SqlTreeBuilder {

  /**
   * A new instance is created on every call rather than cached, so two calls return distinct
   * objects. Since the class has no fields, those objects behave the same.
   */
  public static SqlTreeBuilder getInstance() {
    return new SqlTreeBuilderImpl();
  }

  /**
   * Private, so getInstance is the only way to create an instance.
   */
  private SqlTreeBuilderImpl() {
  }

  @Override
  public ConstantRowValueBuilder<DefaultValue> createDefaultValue() {
    // The interface type goes in the type argument and the implementation class object in the
    // constructor. The constant factories below differ only in this pair.
    return new ConstantNodeBuilderImpl<DefaultValue>(DefaultValueImpl.class);
  }
  
  @Override
  public ConstantRowValueBuilder<NullValue> createNullValue() {
    return new ConstantNodeBuilderImpl<NullValue>(NullValueImpl.class);
  }
  
  @Override
  public ConstantRowValueBuilder<CountAll> createCountAll() {
    return new ConstantNodeBuilderImpl<CountAll>(CountAllImpl.class);
  }
  
  @Override
  public ConstantRowValueBuilder<CurrentDateValueFunction> createCurrentDateValueFunction() {
    return new ConstantNodeBuilderImpl<CurrentDateValueFunction>(CurrentDateValueFunctionImpl.class);
  }
  
  @Override
  public ConstantRowValueBuilder<DummyValueExpression> createDummyValueExpression() {
    // DummyValueExpression is not imported, so it lives in this package. It is used both as the
    // type argument and as the class object, with no separate Impl class.
    return new ConstantNodeBuilderImpl<DummyValueExpression>(DummyValueExpression.class);
  }
  
  @Override
  public OneArgumentRowValueBuilder<AbsoluteValueExpression> createAbsoluteValueExpression(
          ValueExpression operand) {
    // The operand is stored with the implementation class object that tells the generic builder
    // which node kind it stands for.
    return new OneArgumentRowValueBuilderImpl<AbsoluteValueExpression>(
            AbsoluteValueExpressionImpl.class, operand);
  }
  
  @Override
  public OneArgumentRowValueBuilder<LengthExpression> createLengthExpression(ValueExpression operand) {
    return new OneArgumentRowValueBuilderImpl<LengthExpression>(LengthExpressionImpl.class, operand);
  }
  
  @Override
  public OneArgumentRowValueBuilder<SquareRootExpression> createSquareRootExpression(ValueExpression operand) {
    // SquareRootExpressionIml is paired here with the operand. That class's constructors take a
    // ValueExpressionImpl operand and an optional Position.
    return new OneArgumentRowValueBuilderImpl<SquareRootExpression>(
            SquareRootExpressionIml.class, operand);
  }
  
  @Override
  public RowValueElementListBuilder createRowValueElementList(RowValueElement... elements) {
    // The varargs array is handed over as received, so a caller passing an explicit array passes
    // that same array object.
    return new RowValueElementListBuilderImpl(elements);
  }
  
  @Override
  public ArithmeticExpressionBuilder createArithmeticExpression(ArithmeticExpressionOperator operator) {
    return new ArithmeticExpressionBuilderImpl(operator);
  }
  
  @Override
  public CastExpressionBuilder createCastExpression(ValueExpression castedExpression) {
    return new CastExpressionBuilderImpl(castedExpression);
  }
  
  @Override
  public ColumnReferenceBuilder createColumnReference(String columnName) {
    return new ColumnReferenceBuilderImpl(columnName);
  }

  @Override
  public QuerySpecificationBuilder createQuerySpecification(Query... fromClause) {
    // The from-clause queries arrive as a varargs array and are passed on without being inspected
    // here.
    return new QuerySpecificationBuilderImpl(fromClause);
  }

  @Override
  public BooleanAndBuilder createBooleanAnd(
          SearchCondition... operands) {
    // All AND operands go to one builder in a single array rather than being nested pairwise here.
    return new BooleanAndBuilderImpl(operands);
  }

  @Override
  public ConcatenationExpressionBuilder createConcatenationExpression(ValueExpression... operands) {
    return new ConcatenationExpressionBuilderImpl(operands);
  }

  @Override
  public CurrentTimestampValueFunctionBuilder createCurrentTimestampValueFunction() {
    // Unlike the current-date function, which uses the shared constant builder, the timestamp
    // function has a builder class of its own.
    return new CurrentTimestampValueFunctionBuilderImpl();
  }

  @Override
  public CurrentTimeValueFunctionBuilder createCurrentTimeValueFunction() {
    // Like the timestamp function, this uses a dedicated builder rather than the shared constant
    // builder.
    return new CurrentTimeValueFunctionBuilderImpl();
  }

  @Override
  public FoldExpressionBuilder createFoldExpression(FoldExpressionOperator operator,
  		ValueExpression operand) {
    return new FoldExpressionBuilderImpl(operator, operand);
  }

  @Override
  public HostVariableBuilder createHostVariable(int position) {
    // The int position is passed through without range checks here.
    return new HostVariableBuilderImpl(position);
  }

  @Override
  public LiteralBuilder<BigDecimalLiteral> createBigDecimalLiteral(BigDecimal value) {
    // LiteralBuilderImpl receives three things: the implementation class, a class object for the
    // value's type, and the value itself.
    return new LiteralBuilderImpl<BigDecimalLiteral>(BigDecimalLiteralImpl.class, 
            BigDecimal.class, value);
  }

  @Override
  public LiteralBuilder<FloatLiteral> createFloatLiteral(float value) {
    // float.class is the class object for the primitive type, which is distinct from Float.class.
    return new LiteralBuilderImpl<FloatLiteral>(FloatLiteralImpl.class, float.class, value);
  }

  @Override
  public LiteralBuilder<IntegerLiteral> createIntegerLiteral(String value) {
    // The integer literal is given as text, so its value type is String.class, as with string and
    // like-pattern literals. Only the implementation class tells these three apart.
    return new LiteralBuilderImpl<IntegerLiteral>(IntegerLiteralImpl.class, String.class, value);
  }

  @Override
  public LiteralBuilder<StringLiteral> createStringLiteral(String value) {
    return new LiteralBuilderImpl<StringLiteral>(StringLiteralImpl.class, String.class, value);
  }
  
  @Override
  public LiteralBuilder<LikePatternLiteral> createLikePatternLiteral(String value) {
    // The like-pattern value is kept as a String. This builder does no pattern parsing or
    // escaping.
    return new LiteralBuilderImpl<LikePatternLiteral>(LikePatternLiteralImpl.class, 
            String.class, value);
  }

  @Override
  public ModulusExpressionBuilder createModulusExpression(ValueExpression dividend,
  		ValueExpression divisor) {
    // Argument order matters: dividend first, then divisor.
    return new ModulusExpressionBuilderImpl(dividend, divisor);
  }

  @Override
  public NextValueExpressionBuilder createNextValueExpression(String schemaName,
  		String sequenceName) {
    // The schema name and sequence name are passed as given, without validation here.
    return new NextValueExpressionBuilderImpl(schemaName, sequenceName);
  }

  @Override
  public PositionExpressionBuilder createPositionExpression(ValueExpression contained,
  		ValueExpression container) {
    // Argument order matters: the searched-for value comes first, then the value searched in.
    return new PositionExpressionBuilderImpl(contained, container);
  }

  @Override
  public DerivedTableBuilder createDerivedTable(Query query, String name) {
    // The name is passed alongside the query, and neither is checked here.
    return new DerivedTableBuilderImpl(query, name);
  }

  @Override
  public JoinedTableBuilder createJoinedTable(Query leftSide,
      JoinedTableOperator joinOperator, Query rightSide) {
    // Left side, operator and right side keep their order, so swapping the queries changes the
    // resulting join.
    return new JoinedTableBuilderImpl(leftSide, joinOperator, rightSide);
  }

  @Override
  public NonJoinQueryBuilder createNonJoinQuery(Query leftSide,
      NonJoinQueryOperator joinOperator,Query rightSide) {
    // The operator is named joinOperator but is a NonJoinQueryOperator; it is passed between the
    // two queries in order.
    return new NonJoinQueryBuilderImpl(leftSide, joinOperator, rightSide);
  }

  @Override
  public TableReferenceBuilder createTableReference(String tableName) {
    return new TableReferenceBuilderImpl(tableName);
  }

  @Override
  public TableValueBuilder createTableValue(RowValue... rowValues) {
    // This overload and the next one are chosen at compile time by the static element type of the
    // arguments.
    return new TableValueBuilderImpl(rowValues);
  }
  
  @Override
  public TableValueBuilder createTableValue(RowValueElement... rowValueElements) {
    // Same builder class as the overload above, constructed here from row value elements instead
    // of row values.
    return new TableValueBuilderImpl(rowValueElements);
  }

  @Override
  public SetFunctionBuilder createSetFunction(SetFunctionType type, ValueExpression operand) {
    return new SetFunctionBuilderImpl(type, operand);
  }

  @Override
  public SubstringExpressionBuilder createSubstringExpression(ValueExpression string,
      ValueExpression start, ValueExpression length) {
    // Order is source string, then start, then length, matching the builder's constructor.
    return new SubstringExpressionBuilderImpl(string, start, length);
  }

  @Override
  public TrimExpressionBuilder createTrimExpression(ValueExpression trimSource) {
    return new TrimExpressionBuilderImpl(trimSource);
  }

  @Override
  public BooleanOrBuilder createBooleanOr(SearchCondition... operands) {
    return new BooleanOrBuilderImpl(operands);
  }

  @Override
  public BooleanNotBuilder createBooleanNot(SearchCondition operand) {
    return new BooleanNotBuilderImpl(operand);
  }

  @Override
  public BetweenPredicateBuilder createBetweenPredicate(RowValue value,
                                                  RowValue lowValue,
                                                  RowValue highValue) {
    // Order is tested value, lower bound, upper bound. Swapping the bounds changes the predicate.
    return new BetweenPredicateBuilderImpl(value, lowValue, highValue);
  }

  @Override
  public ComparisonPredicateBuilder createComparisonPredicate(RowValue leftOperand,
                                                              ComparisonOperator operator,
                                                              RowValue rightOperand) {
    // The comparison operator sits between the two operands, and their order is kept.
    return new ComparisonPredicateBuilderImpl(leftOperand, operator, rightOperand);
  }

  @Override
  public DummySearchConditionBuilder createDummySearchCondition() {
    // This no-argument builder is distinct from the neutral-condition builder below, although both
    // take no input.
    return new DummySearchConditionBuilderImpl();
  }

  @Override
  public ExistsPredicateBuilder createExistsPredicate(Query query) {
    return new ExistsPredicateBuilderImpl(query);
  }

  @Override
  public InListPredicateBuilder createInListPredicate(ValueExpression value,
  		ValueExpression[] valueList) {
    // The value list is a plain array parameter rather than varargs, so callers must build the
    // array themselves.
    return new InListPredicateBuilderImpl(value, valueList);
  }

  @Override
  public InSubqueryPredicateBuilder createInSubqueryPredicate(RowValue value,
      Query query) {
    // The tested row value and the subquery are passed in that order.
    return new InSubqueryPredicateBuilderImpl(value, query);
  }

  @Override
  public LikePredicateBuilder createLikePredicate(ValueExpression matchValue,
  		ValueExpression patternValue) {
    // The match value comes first and the pattern second.
    return new LikePredicateBuilderImpl(matchValue, patternValue);
  }

  @Override
  public NeutralConditionBuilder createNeutralCondition() {
    return new NeutralConditionBuilderImpl();
  }

  @Override
  public NullPredicateBuilder createNullPredicate(ValueExpression value) {
    // Only a value is taken here; the builder receives nothing else.
    return new NullPredicateBuilderImpl(value);
  }

  @Override
  public QuantifiedComparisonPredicateBuilder createQuantifiedComparisonPredicate(RowValue value,
      ComparisonOperator operator, ComparisonQuantifier quantifier, Query query) {
    // The four arguments are passed in the order: value, operator, quantifier, query.
    return new QuantifiedComparisonPredicateBuilderImpl(value, operator, quantifier, query);
  }
  
  @Override
  public HintBuilder createHint(int databaseVendor, String hintText) {
    // The vendor code and hint text are stored as given; this method does not interpret either.
    return new HintBuilderImpl(databaseVendor, hintText);
  }

  @Override
  public SelectSublistBuilder createSelectSublist() {
    return new SelectSublistBuilderImpl();
  }
  
  @Override
  public SetClauseBuilder createSetClause(ColumnReference column, RowValueElement value) {
    return new SetClauseBuilderImpl(column, value);
  }

  @Override
  public SortSpecificationBuilder createSortSpecification(String columnName) {
    // A sort specification starts from just a column name.
    return new SortSpecificationBuilderImpl(columnName);
  }

  @Override
  public ColumnDefinitionBuilder createColumnDefinition(String columnName, int jdbcType) {
    // The column name and int type code are passed through unchanged.
    return new ColumnDefinitionBuilderImpl(columnName, jdbcType);
  }

  @Override
  public ReferentialConstraintDefinitionBuilder createReferentialConstraintDefinition(
      String referencedTableName, String... columnNames) {
    // The referenced table name comes first, followed by the varargs column names.
    return new ReferentialConstraintDefinitionBuilderImpl(referencedTableName, columnNames);
  }

  @Override
  public UniqueConstraintBuilder createUniqueConstraint(String... columnNames) {
    // Unique and primary-key constraints share one builder class. The UniqueSpecifiation constant
    // is the only difference between them.
    return new UniqueConstraintBuilderImpl(UniqueSpecifiation.UNIQUE, columnNames);
  }

  @Override
  public UniqueConstraintBuilder createPrimaryKey(String... columnNames) {
    // Same builder as createUniqueConstraint, with PRIMARY_KEY in place of UNIQUE.
    return new UniqueConstraintBuilderImpl(UniqueSpecifiation.PRIMARY_KEY, columnNames);
  }

  @Override
  public CommitStatementBuilder createCommitStatement() {
    // Commit and rollback builders take no arguments.
    return new CommitStatementBuilderImpl();
  }

  @Override
  public RollbackStatementBuilder createRollbackStatement() {
    return new RollbackStatementBuilderImpl();
  }

  @Override
  public CreateViewStatementBuilder createCreateViewStatement(String viewName, Query query) {
    // The view name and defining query are passed in that order.
    return new CreateViewStatementBuilderImpl(viewName, query);
  }

  @Override
  public DeleteStatementBuilder createDeleteStatement(TableReference table) {
    // A delete starts from only the target table.
    return new DeleteStatementBuilderImpl(table);
  }

  @Override
  public SelectForUpdateStatementBuilder createSelectForUpdateStatement(
          TableReference fromClause, SearchCondition whereClause) {
    // A select-for-update is built from a single table reference and a search condition, not from
    // a general Query.
    return new SelectForUpdateStatementBuilderImpl(fromClause, whereClause);
  }

  @Override
  public SelectStatementBuilder createSelectStatement(Query query) {
    // The whole query is wrapped as a select statement.
    return new SelectStatementBuilderImpl(query);
  }

  @Override
  public InsertStatementBuilder createInsertStatement(TableReference table,
                                                      Query values) {
    // The inserted values are supplied as a Query.
    return new InsertStatementBuilderImpl(table, values);
  }

  @Override
  public CreateTableStatementBuilder createCreateTableStatement(TableReference table,
      TableElement... elements) {
    // Table elements arrive as varargs and are handed on with the table reference.
    return new CreateTableStatementBuilderImpl(table, elements);
  }

  @Override
  public DropTableStatementBuilder createDropTableStatement(TableReference table) {
    return new DropTableStatementBuilderImpl(table);
  }

  @Override
  public DropViewStatementBuilder createDropViewStatement(TableReference view) {
    return new DropViewStatementBuilderImpl(view);
  }
  
  @Override
  public UpdateStatementBuilder createUpdateStatement(TableReference table,
          SetClause... setClauses) {
    // Set clauses arrive as varargs after the target table.
    return new UpdateStatementBuilderImpl(table, setClauses);
  }

  @Override
  public AlterTableStatementBuilder createAlterTableStatement(String table, 
          AlterTableAction action){
    // Alter table takes the table name as a String, whereas create, drop and delete take a
    // TableReference.
    return new AlterTableStatementBuilderImpl(table, action);
  }
  
  @Override
  public SearchConditionWrapperBuilder createSearchConditionWrapper(
          DynamicSearchCondition condition) {
	  // DynamicSearchCondition is not imported, so it is a type in this package.
	  return new SearchConditionWrapperBuilderImpl(condition);
  }

  @Override
  public HostVarDescriptorBuilder createHostVarDescriptor() {
    // The host-variable descriptor builder is created without arguments.
    return new HostVarDescriptorBuilderImpl();
  }

  @Override
  public AddColumnDefinitionBuilder createAddColumnDefinition(ColumnDefinition columnDefinition) {
    // Wraps an already built column definition as an alter-table action.
    return new AddColumnDefinitionBuilderImpl(columnDefinition);
  }

  @Override
  public AlterColumnDefinitionBuilder createAlterColumnDefinition(String columnname,
          AlterColumnAction alterColumnAction) {
    // The column name and alter action are passed in order, without checks here.
    return new AlterColumnDefinitionBuilderImpl(columnname, alterColumnAction);
  }

  @Override
  public DropColumnDefinitionBuilder createDropColumnDefinition(String columnname,
          DropBehaviour aDropBehaviour) {
    // A drop-column action pairs the column name with a drop behaviour built by
    // createDropBehaviour.
    return new DropColumnDefinitionBuilderImpl(columnname, aDropBehaviour);
  }

  @Override
  public DropBehaviourBuilder createDropBehaviour(boolean cascade, boolean restrict) {
    // Both flags are passed through unchanged; this method does not check their combination.
    return new DropBehaviourBuilderImpl(cascade, restrict);
  }
  
  @Override
  public AddTableConstraintDefinitionBuilder createAddTableConstraintDefinition
      (TableConstraint tableConstraint) {
    // Wraps an already built table constraint as an alter-table action.
    return new AddTableConstraintDefinitionBuilderImpl(tableConstraint);
  }

  @Override
  public DropTableConstraintDefinitionBuilder createDropTableConstraintDefinition(
          String aConstraintName, DropBehaviour aDropBehaviour) {
    // The constraint name and drop behaviour are passed in order.
    return new DropTableConstraintDefinitionBuilderImpl(aConstraintName, aDropBehaviour);
  }

}
