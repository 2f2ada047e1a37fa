/*
 * Base class for walks over the SQL tree. Every hook is an empty method, so a subclass overrides
 * only the node types it needs and inherits no-ops for the rest. The nodes drive the walk: a
 * node's accept calls its Before hook, then accept on each non-null child, then its plain hook.
 * Before hooks therefore fire in pre-order and plain hooks in post-order. Statement nodes also
 * store their type code in the visitor before their first hook, so every later hook in that walk
 * can read it through getStatementType.
 */
package com.sap.sql.tree;

/**
 * <p>
 * It implements visitor pattern for SQL tree objects. The class contains
 * <em>visit</em> method stubs for all classes in the syntax tree.
 * Requirements to SQL objects to support visitor pattern are the following:
 * <ol>
 * <li>it has an <em>accept</em> method that invokes <em>visit</em> method of the visitor
 * passed as an argument and passes itself as a parameters</li>
 * <li>it invokes <em>accept</em> method for all of its nested objects that should 
 * also implement visitor pattern.
 * </ol>
 *
 * To implement functionality that operates over syntax tree one should create inheritor
 * of this class and override the needed methods.
 * </p>
 */
public abstract class SQLVisitor
{

	/**
	 * Starts at 1 and then keeps the value set by the last statement whose accept ran. The
	 * non-statement nodes shown, such as select sublists and set clauses, leave it alone. A
	 * visitor reused across several statements therefore reports the type of the most recent one.
	 */
	private int statementType = 1;

	/**
	 * A Before hook runs on entry to a node, ahead of its children. The hook without the suffix
	 * runs after the children, so an override can push state in one and pop it in the other.
	 */
	public void visitAbsoluteValueExpressionBefore(AbsoluteValueExpression x) 
	{
	
	}
	public void visitAbsoluteValueExpression(AbsoluteValueExpression x) 
	{
	
	}
	public void visitArithmeticExpressionBefore(ArithmeticExpression x)
	{
	
	}
	public void visitArithmeticExpression(ArithmeticExpression x)
	{
	
	}
	public void visitBetweenPredicateBefore(BetweenPredicate x)
	{
	
	}
	public void visitBetweenPredicate(BetweenPredicate x)
	{
	
	}
	public void visitBigDecimalLiteralBefore(BigDecimalLiteral x)
	{
	
	}
	public void visitBigDecimalLiteral(BigDecimalLiteral x)
	{
	
	}
	public void visitBooleanAndBefore(BooleanAnd x)
	{
	
	}
	public void visitBooleanAnd(BooleanAnd x)
	{
	
	}
	public void visitBooleanNotBefore(BooleanNot x)
	{
	
	}
	public void visitBooleanNot(BooleanNot x)
	{
	
	}
	public void visitBooleanOrBefore(BooleanOr x)
	{
	
	}
	public void visitBooleanOr(BooleanOr x)
	{
	
	}
	public void visitCastExpressionBefore(CastExpression x)
	{
	
	}
	public void visitCastExpression(CastExpression x)
	{
	
	}
	public void visitColumnDefinitionBefore(ColumnDefinition x)
	{
	
	}
	public void visitColumnDefinition(ColumnDefinition x)
	{
	
	}
	public void visitColumnReferenceBefore(ColumnReference x)
	{
	
	}
	public void visitColumnReference(ColumnReference x)
	{
	
	}
	public void visitComparisonPredicateBefore(ComparisonPredicate x)
	{
	
	}
	public void visitComparisonPredicate(ComparisonPredicate x)
	{
	
	}
    /**
     * Plays the same role as the other Before hooks; only the parameter name differs.
     */
    public void visitConcatenationExpressionBefore(ConcatenationExpression ce)
	{
	
	}
	public void visitConcatenationExpression(ConcatenationExpression x)
	{
	
	}
	public void visitCountAllBefore(CountAll x)
	{
	
	}
	public void visitCountAll(CountAll x)
	{
	
	}
	public void visitCreateViewStatementBefore(CreateViewStatement x)
	{
		
	}
	public void visitCreateViewStatement(CreateViewStatement x)
	{
	
	}
	/**
	 * The current date, time and timestamp functions have a single hook each, with no Before
	 * variant.
	 */
	public void visitCurrentDateValueFunction(CurrentDateValueFunction x)
	{
	
	}
	public void visitCurrentTimeValueFunction(CurrentTimeValueFunction x)
	{
	
	}
	public void visitCurrentTimestampValueFunction(CurrentTimestampValueFunction x)
	{
	
	}
	public void visitDefaultValueBefore(DefaultValue x)
	{
	
	}
	public void visitDefaultValue(DefaultValue x)
	{
	
	}
	public void visitDeleteStatementBefore(DeleteStatement x)
	{
	
	}
	public void visitDeleteStatement(DeleteStatement x)
	{
	
	}
	public void visitDerivedTableBefore(DerivedTable x)
	{
	
	}
	public void visitDerivedTable(DerivedTable x)
	{
	
	}
	public void visitExistsPredicateBefore(ExistsPredicate x)
	{
	
	}
	public void visitExistsPredicate(ExistsPredicate x)
	{
	
	}
	public void visitFloatLiteralBefore(FloatLiteral x)
	{
	
	}
	public void visitFloatLiteral(FloatLiteral x)
	{
	
	}
	public void visitFoldExpressionBefore(FoldExpression x)
	{
	
	}
	public void visitFoldExpression(FoldExpression x)
	{
	
	}
	public void visitHostVariableBefore(HostVariable x)
	{
	
	}
	public void visitHostVariable(HostVariable x)
	{
	
	}
	public void visitInListPredicateBefore(InListPredicate x)
	{
	
	}
	public void visitInListPredicate(InListPredicate x)
	{
	
	}
	public void visitInsertStatementBefore(InsertStatement x)
	{
	
	}
	public void visitInsertStatement(InsertStatement x)
	{
	
	}
	public void visitInSubqueryPredicateBefore(InSubqueryPredicate x)
	{
	
	}
	public void visitInSubqueryPredicate(InSubqueryPredicate x)
	{
	
	}
	public void visitIntegerLiteralBefore(IntegerLiteral x)
	{
	
	}
	public void visitIntegerLiteral(IntegerLiteral x)
	{
	
	}
	public void visitJoinedTableBefore(JoinedTable x)
	{
	
	}
	public void visitJoinedTable(JoinedTable x)
	{
	
	}
	public void visitLengthExpressionBefore(LengthExpression x)
	{
	
	}
	public void visitLengthExpression(LengthExpression x)
	{
	
	}
	public void visitLikePredicateBefore(LikePredicate x)
	{
	
	}
	public void visitLikePredicate(LikePredicate x)
	{
	
	}
	public void visitModulusExpressionBefore(ModulusExpression x)
	{
	
	}
	public void visitModulusExpression(ModulusExpression x)
	{
	
	}
	public void visitNonJoinQueryBefore(NonJoinQuery x)
	{
	
	}
	public void visitNonJoinQuery(NonJoinQuery x)
	{
	
	}
	public void visitNullPredicateBefore(NullPredicate x)
	{
	
	}
	public void visitNullPredicate(NullPredicate x)
	{
	
	}
	public void visitNullValueBefore(NullValue x)
	{
	
	}
	public void visitNullValue(NullValue x)
	{
	
	}
	public void visitPositionExpressionBefore(PositionExpression x)
	{
	
	}
	public void visitPositionExpression(PositionExpression x)
	{
	
	}
	public void visitQuantifiedComparisonPredicateBefore(QuantifiedComparisonPredicate x)
	{
	
	}
	public void visitQuantifiedComparisonPredicate(QuantifiedComparisonPredicate x)
	{
	
	}
	public void visitQuerySpecificationBefore(QuerySpecification x)
	{
	
	}
	public void visitQuerySpecification(QuerySpecification x)
	{
	
	}
	public void visitRowValueElementListBefore(RowValueElementList x)
	{
	
	}
	public void visitRowValueElementList(RowValueElementList x)
	{
	
	}
	/**
	 * SelectForUpdateStatement.accept calls this right after setting the statement type. It then
	 * visits the query and the update columns before calling visitSelectForUpdate.
	 */
	public void visitSelectForUpdateBefore(SelectForUpdateStatement x)
	{
	
	}
	public void visitSelectForUpdate(SelectForUpdateStatement x)
	{
	
	}
	/**
	 * SelectStatement.accept calls this, then visits the ORDER BY entries before the query, which
	 * is the reverse of their order in the SQL text.
	 */
	public void visitSelectStatementBefore(SelectStatement x)
	{
	
	}
	public void visitSelectStatement(SelectStatement x)
	{
	
	}
	/**
	 * Between this hook and visitSelectSublist, only the value expression or the table reference
	 * is visited, whichever one is set.
	 */
	public void visitSelectSublistBefore(SelectSublist x)
	{
	
	}
	public void visitSelectSublist(SelectSublist x)
	{
	
	}
	/**
	 * The column reference is visited before the assigned value.
	 */
	public void visitSetClauseBefore(SetClause x)
	{
	
	}
	public void visitSetClause(SetClause x)
	{
	
	}
	/**
	 * When the argument is null no child is visited, so visitSetFunction follows this hook
	 * directly.
	 */
	public void visitSetFunctionBefore(SetFunction x)
	{
	
	}
	public void visitSetFunction(SetFunction x)
	{
	
	}
	public void visitSquareRootExpressionBefore(SquareRootExpression x)
	{
	
	}
	public void visitSquareRootExpression(SquareRootExpression x)
	{
	
	}
	/**
	 * A sort specification has no children, so this hook and visitSortSpecification are called
	 * back to back.
	 */
	public void visitSortSpecificationBefore(SortSpecification x)
	{
	
	}
	public void visitSortSpecification(SortSpecification x)
	{
	
	}
	public void visitStringLiteralBefore(StringLiteral x)
	{
	
	}
	public void visitStringLiteral(StringLiteral x)
	{
	
	}
	public void visitSubstringExpressionBefore(SubstringExpression x)
	{
	
	}
	public void visitSubstringExpression(SubstringExpression x)
	{
	
	}
	public void visitTableDefinitionBefore(TableDefinition x)
	{
	
	}
	public void visitTableDefinition(TableDefinition x)
	{
	
	}
	public void visitTableReferenceBefore(TableReference x)
	{
	
	}
	public void visitTableReference(TableReference x)
	{
	
	}
	public void visitTableValueBefore(TableValue x)
	{
	
	}
	public void visitTableValue(TableValue x)
	{
	
	}
	public void visitTrimExpressionBefore(TrimExpression x)
	{
	
	}
	public void visitTrimExpression(TrimExpression x)
	{
	
	}
	public void visitUniqueConstraintBefore(UniqueConstraint x)
	{
	
	}
	public void visitUniqueConstraint(UniqueConstraint x)
	{
	
	}
	public void visitUpdateStatementBefore(UpdateStatement x)
	{
	
	}
	public void visitUpdateStatement(UpdateStatement x)
	{
	
	}

	/**
	 * Statement type setter.
	 * @param type statement type
	 */
	public void setStatemntType(int type) {
		// Statement accept methods call this before their first hook, for example with 2 for a
		// select and 32 for a select for update.
		statementType = type;
	}

	/**
	 * Return current statement type.
	 * @return statement type
	 */
	public int getStatementType() {
		return statementType;
	}

}
