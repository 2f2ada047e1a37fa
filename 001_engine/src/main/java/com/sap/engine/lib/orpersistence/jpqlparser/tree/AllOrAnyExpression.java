package com.sap.engine.lib.orpersistence.jpqlparser.tree;

/**
 * Class to realize allOrAnyExpression. Allowed operators are ALL,ANY and
 * SOME, followed by a subquery expression. The type of this expression is
 * taken from the subquery.
 * 
 */
public class AllOrAnyExpression extends Expression implements VisitableNode {

  /**
   * Stores if ALL is used (otherwise ANY or SOME).
   */
  boolean all;

  /**
   * Stores subquery expression.
   */
  SubQueryExpression subQuery;

  public AllOrAnyExpression(boolean isAll, SubQueryExpression subQuery) {
    // No position or error collector is passed here, so this node has neither.
    super(null, null);
    all = isAll;
    this.subQuery = subQuery;
    // subQuery must not be null; its type is read right away.
    this.type = subQuery.getType();
  }

  /**
   * Returns true, if ALL was used.
   * 
   * @return <code>true</code> for ALL
   */
  public boolean isAll() {
    return all;
  }

  public void setAll(boolean all) {
    this.all = all;
  }

  /**
   * Returns true, if ANY (or SOME) was used.
   * 
   * @return <code>true</code> for ANY or SOME
   */
  public boolean isAny() {
    // ANY and SOME share the same flag; the two cannot be told apart after parsing.
    return !all;
  }

  public void setAny(boolean any) {
    this.all = !any;
  }

  public boolean isSome() {
    return !all;
  }

  public void setSome(boolean some) {
    // Setting some to false means ALL, exactly as setAny(false) does.
    this.all = !some;
  }

  /**
   * Returns subquery expression used in this.
   * 
   * @return subQuery
   */
  public SubQueryExpression getSubQuery() {
    return subQuery;
  }

  public void setSubQuery(SubQueryExpression subQuery) {
    this.subQuery = subQuery;
    this.type = subQuery.getType();
  }

  public boolean isAllOrAnyExpression() {
    return true;
  }

  public String toString() {
    StringBuffer buffy = new StringBuffer();
    if (all) {
      buffy.append("ALL");
    } else {
      // SOME is always printed as ANY, and no space is written before the subquery.
      buffy.append("ANY");
    }
    buffy.append(subQuery);
    return buffy.toString();
  }

  public void acceptJPQLNodeVisitor(JPQLNodeVisitor visitor) {
    visitor.visitAllOrAnyExpression(this);
  }
}
