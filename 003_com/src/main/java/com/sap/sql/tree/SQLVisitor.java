/*
 * Provides a base for walking a parsed SQL tree. For each node type it declares hook methods that
 * take that node, all with empty bodies, so a subclass overrides only the nodes it needs and every
 * other node passes through with no effect. Most node types get two hooks, one ending in Before
 * and one without; which hook runs when is decided by the code that calls them, not here. Beside
 * the hooks the visitor keeps one piece of state, a statement type code that starts as
 * SQLStatement.UNKNOWN and is changed only through its setter.
 */
package com.sap.sql.tree;

/**
 * The class is abstract yet declares no abstract method, so it cannot be created directly, but an
 * empty subclass, even an anonymous one, compiles and ignores every node. An override must take
 * exactly the node type shown here; a method with a different parameter type overloads the hook
 * rather than overriding it.
 */
public abstract class SQLVisitor
{
    /**
     * Declaration order carries no meaning: some pairs list the Before hook first and some last,
     * and Java dispatch does not depend on where a method sits in the class. Each hook receives
     * the node itself, which an override can read, but this class never keeps it.
     */
    public void visitAbsoluteValueExpression(AbsoluteValueExpression x) {}
    public void visitAbsoluteValueExpressionBefore(AbsoluteValueExpression x) {}
	public void visitAddColumnDefinitionBefore(AddColumnDefinition x) {}
	public void visitAddColumnDefinition(AddColumnDefinition x) {}
    public void visitAddTableConstraintDefinitionBefore(AddTableConstraintDefinition x) {}
    public void visitAddTableConstraintDefinition(AddTableConstraintDefinition x) {}
	public void visitAlterColumnDefinitionBefore(AlterColumnDefinition x) {}
	public void visitAlterColumnDefinition(AlterColumnDefinition x) {}
	public void visitAlterTableAction(AlterTableAction x) {}
	public void visitAlterTableActionBefore(AlterTableAction x) {}
	public void visitAlterTableStatement(AlterTableStatement x) {}
	public void visitAlterTableStatementBefore(AlterTableStatement x) {}
	public void visitArithmeticExpression(ArithmeticExpression x) {}
	public void visitArithmeticExpressionBefore(ArithmeticExpression x) {}
	public void visitBetweenPredicate(BetweenPredicate x) {}
	public void visitBetweenPredicateBefore(BetweenPredicate x) {}
	public void visitBigDecimalLiteral(BigDecimalLiteral x) {}
	public void visitBigDecimalLiteralBefore(BigDecimalLiteral x) {}
	public void visitBooleanAnd(BooleanAnd x) {}
	public void visitBooleanAndBefore(BooleanAnd x) {}
	public void visitBooleanNot(BooleanNot x) {}
	public void visitBooleanNotBefore(BooleanNot x) {}
	public void visitBooleanOr(BooleanOr x) {}
	public void visitBooleanOrBefore(BooleanOr x) {}
	public void visitCastExpression(CastExpression x) {}
	public void visitCastExpressionBefore(CastExpression x) {}
	public void visitColumnDefinition(ColumnDefinition x) {}
	public void visitColumnDefinitionBefore(ColumnDefinition x) {}
	public void visitColumnReference(ColumnReference x) {}
	public void visitColumnReferenceBefore(ColumnReference x) {}
	public void visitComparisonPredicate(ComparisonPredicate x) {}
	public void visitComparisonPredicateBefore(ComparisonPredicate x) {}
	public void visitConcatenationExpression(ConcatenationExpression x) {} 
    public void visitConcatenationExpressionBefore(ConcatenationExpression x) {} 
	public void visitCountAll(CountAll x) {}
	public void visitCountAllBefore(CountAll x) {}
	public void visitCreateViewStatement(CreateViewStatement x) {}
	public void visitCreateViewStatementBefore(CreateViewStatement x) {}
	/**
	 * These three value-function hooks have no Before counterpart, so a subclass can react to such
	 * nodes only through the plain hook.
	 */
	public void visitCurrentDateValueFunction(CurrentDateValueFunction x) {}
	public void visitCurrentTimeValueFunction(CurrentTimeValueFunction x) {}
	public void visitCurrentTimestampValueFunction(CurrentTimestampValueFunction x) {}
	public void visitDefaultValue(DefaultValue x) {}
	public void visitDefaultValueBefore(DefaultValue x) {}
	public void visitDeleteStatement(DeleteStatement x) {}
	public void visitDeleteStatementBefore(DeleteStatement x) {}
	public void visitDerivedTable(DerivedTable x) {}
	public void visitDerivedTableBefore(DerivedTable x) {}
	public void visitDropBehaviourBefore(DropBehaviour x) {}
	public void visitDropBehaviour(DropBehaviour x) {}
	public void visitDropColumnDefinitionBefore(DropColumnDefinition x) {}
	public void visitDropColumnDefinition(DropColumnDefinition x) {}
	public void visitDropTableConstraintDefinitionBefore(DropTableConstraintDefinition x) {}
	public void visitDropTableConstraintDefinition(DropTableConstraintDefinition x) {}
	public void visitDropTableStatement(DropTableStatement x) {}
	public void visitDropTableStatementBefore(DropTableStatement x) {}
	public void visitDropViewStatement(DropViewStatement x) {}
	public void visitDropViewStatementBefore(DropViewStatement x) {}
	public void visitExistsPredicate(ExistsPredicate x) {}
	public void visitExistsPredicateBefore(ExistsPredicate x) {}
	public void visitFloatLiteral(FloatLiteral x) {}
	public void visitFloatLiteralBefore(FloatLiteral x) {}
	public void visitFoldExpression(FoldExpression x) {}
	public void visitFoldExpressionBefore(FoldExpression x) {}
	public void visitHostVariable(HostVariable x) {}
	public void visitHostVariableBefore(HostVariable x) {}
	public void visitInListPredicate(InListPredicate x) {}
	public void visitInListPredicateBefore(InListPredicate x) {}
	public void visitInsertStatement(InsertStatement x) {}
	public void visitInsertStatementBefore(InsertStatement x) {}
	public void visitInSubqueryPredicate(InSubqueryPredicate x) {}
	public void visitInSubqueryPredicateBefore(InSubqueryPredicate x) {}
	public void visitIntegerLiteral(IntegerLiteral x) {}
	public void visitIntegerLiteralBefore(IntegerLiteral x) {}
	public void visitJoinedTable(JoinedTable x) {}
	public void visitJoinedTableBefore(JoinedTable x) {}
	public void visitLengthExpression(LengthExpression x) {} 
    public void visitLengthExpressionBefore(LengthExpression x) {} 
	public void visitLikePredicate(LikePredicate x) {}
	public void visitLikePredicateBefore(LikePredicate x) {}
	public void visitModulusExpression(ModulusExpression x) {} 
    public void visitModulusExpressionBefore(ModulusExpression x) {} 
    public void visitNextValueExpression(NextValueExpression x) {}
    public void visitNextValueExpressionBefore(NextValueExpression x) {}
	public void visitNonJoinQuery(NonJoinQuery x) {}
	public void visitNonJoinQueryBefore(NonJoinQuery x) {}
	public void visitNullPredicate(NullPredicate x) {}
	public void visitNullPredicateBefore(NullPredicate x) {}
	public void visitNullValue(NullValue x) {}
	public void visitNullValueBefore(NullValue x) {}
	public void visitPositionExpression(PositionExpression x) {} 
    public void visitPositionExpressionBefore(PositionExpression x) {} 
	public void visitQuantifiedComparisonPredicate(QuantifiedComparisonPredicate x) {}
	public void visitQuantifiedComparisonPredicateBefore(QuantifiedComparisonPredicate x) {}
	public void visitQuerySpecification(QuerySpecification x) {}
	public void visitQuerySpecificationBefore(QuerySpecification x) {}
	public void visitRowValueElementList(RowValueElementList x) {}
	public void visitRowValueElementListBefore(RowValueElementList x) {}
	public void visitSelectForUpdate(SelectForUpdateStatement x) {}
	public void visitSelectForUpdateBefore(SelectForUpdateStatement x) {}
	public void visitSelectStatement(SelectStatement x) {}
	public void visitSelectStatementBefore(SelectStatement x) {}
	public void visitSelectSublist(SelectSublist x) {}
	public void visitSelectSublistBefore(SelectSublist x) {}
	public void visitSetClause(SetClause x) {}
	public void visitSetClauseBefore(SetClause x) {}
	public void visitSetFunction(SetFunction x) {}
	public void visitSetFunctionBefore(SetFunction x) {}
	public void visitSortSpecification(SortSpecification x) {}
	public void visitSortSpecificationBefore(SortSpecification x) {}
	public void visitSquareRootExpression(SquareRootExpression x) {} 
    public void visitSquareRootExpressionBefore(SquareRootExpression x) {} 
	public void visitStringLiteral(StringLiteral x) {}
	public void visitStringLiteralBefore(StringLiteral x) {}
	public void visitSubstringExpression(SubstringExpression x) {} 
    public void visitSubstringExpressionBefore(SubstringExpression x) {} 
	public void visitCreateTableStatement(CreateTableStatement x) {}
	public void visitCreateTableStatementBefore(CreateTableStatement x) {}
	public void visitTableReference(TableReference x) {}
	public void visitTableReferenceBefore(TableReference x) {}
	public void visitTableValue(TableValue x) {}
	public void visitTableValueBefore(TableValue x) {}
	public void visitTrimExpression(TrimExpression x) {} 
    public void visitTrimExpressionBefore(TrimExpression x) {} 
	public void visitUniqueConstraint(UniqueConstraint x) {}
	public void visitUniqueConstraintBefore(UniqueConstraint x) {}
	public void visitUpdateStatement(UpdateStatement x) {}
	public void visitUpdateStatementBefore(UpdateStatement x) {}
	
	/**
	 * Starts as SQLStatement.UNKNOWN (1). Because the field is private, a subclass can change it
	 * only through the setter below and read it through getStatementType. The value lives in the
	 * visitor object, so reusing one visitor for a second statement keeps the first code unless
	 * the setter is called again.
	 */
	private int statementType = SQLStatement.UNKNOWN;
	
	/**
	 * Stores the given code with no check, so any int is accepted, including values that match
	 * none of the SQLStatement constants. Those constants are distinct powers of two (SELECT 2,
	 * INSERT 4, UPDATE 8 and so on), so a caller could OR two of them, as in SELECT | INSERT
	 * giving 6, and the stored value would still split back into its parts.
	 */
	public void setStatemntType(int statementType) {this.statementType = statementType;}

    /**
	 * Return the type of the statement.
	 * @return the int value of type.
	 */
	public int getStatementType()
	{
		// Returns whatever the setter last stored, or 1 (UNKNOWN) if it was never called; nothing
		// in this class derives the type from the visited nodes.
		return statementType;
	}
	
}
