/*
 * Declares one callback for each kind of query-tree node, so code that walks a parsed JPQL tree
 * can act on each node by its concrete type. A node dispatches itself by calling its matching
 * method from acceptJPQLNodeVisitor, as LikeExpression and NullComparisonExpression do. Because
 * the node passes itself, each callback receives the exact subclass and needs no cast or
 * instanceof check.
 */
package com.sap.engine.lib.orpersistence.jpqlparser.tree;

public interface JPQLNodeVisitor {
  
  /**
   * Takes the base Expression type, so it is the only callback here whose parameter accepts any
   * expression node.
   */
  public void visitExpression(Expression node);  
  public void visitSubqueryExpression(SubQueryExpression node);
  public void visitConditionalExpression(ConditionalExpression node);
  public void visitConditionalCombination(ConditionalCombination node);
  public void visitInExpression(InExpression node);
  /**
   * NullComparisonExpression.acceptJPQLNodeVisitor calls this with itself.
   */
  public void visitNullComparisonExpression(NullComparisonExpression node);
  public void visitArithmeticExpression(ArithmeticExpression node);
  public void visitComparisonExpression(ComparisonExpression node);
  /**
   * LikeExpression.acceptJPQLNodeVisitor calls this with itself.
   */
  public void visitLikeExpression(LikeExpression node);
  public void visitCollectionMemberExpression(CollectionMemberExpression node);
  public void visitBetweenExpression(BetweenExpression node);
  public void visitEmptyCollectionExpression(EmptyCollectionExpression node);
  public void visitBuiltinAbs(BuiltinABS node);
  public void visitBuiltinConcat(BuiltinCONCAT node);
  public void visitBuiltinCurrentDate(BuiltinCURRENT_DATE node);
  public void visitBuiltinCurrenTimestamp(BuiltinCURRENT_TIMESTAMP node);
  public void visitBuiltinCurrentTime(BuiltinCURRENT_TIME node);
  public void visitBuiltinLength(BuiltinLENGTH node);
  public void visitBuiltinLocate(BuiltinLOCATE node);
  public void visitBuiltinLower(BuiltinLOWER node);
  public void visitBuiltinMod(BuiltinMOD node);
  public void visitBuiltinSize(BuiltinSIZE node);
  public void visitBuiltinSqrt(BuiltinSQRT node);
  public void visitBuiltinSubstring(BuiltinSUBSTRING node);
  public void visitBuiltinTrim(BuiltinTRIM node);
  public void visitBuiltinUpper(BuiltinUPPER node);
  public void visitExistsExpression(ExistsExpression node);
  public void visitAllOrAnyExpression(AllOrAnyExpression node);
  public void visitUpdateItem(UpdateItem updateItem);
}
