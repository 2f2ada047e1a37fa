package com.sap.engine.lib.orpersistence.jpqlparser.tree;

/**
 * An identification variable that ranges over the
 * elements of an association field.
 * 
 * A join declaration may refer only to a single level of association
 * (CMR field) of the declarations with which it is joined.
 */
public class JoinDeclaration extends IdVarDeclaration {

  private PathExpression path;
  private boolean innerJoin;
  private boolean fetchJoin = false;

  /**
   * Creates a fetch join.
   */
  public JoinDeclaration(boolean isLeftOuter, PathExpression path, Position pos) {
    // Fetch joins carry no identification variable, so a placeholder name is passed and the type
    // manager is null.
    this("noname", isLeftOuter, path, null, pos);
    fetchJoin = true;
  }
  
  /**
   * @param path to the association field
   */
  public JoinDeclaration(String name, boolean isLeftOuter, PathExpression path, TypeManager tm, Position position) {
    // The error collector is taken from the path before the null check, so a null path yields a
    // null collector and then the exception below.
    super(position, path == null ? null : path.errColl);
    if (path == null) {
      throw new IllegalArgumentException("'path' not defined");
    }
    
    // Not an association path or more than one level: the error is recorded but construction
    // continues, so callers must check the collector.
    if ( ! path.isCmrPath()) {
      error(path.pos, "Path '" + path + "' is not association path.");
    }
    if (path.getLinkFields().length > 1) {
      error(path.pos, "Path '" + path + "' must not have more than one level of association in JOIN clause.");
    }
    initializeFrom(name, path.type, tm);
    this.path = path;
    this.innerJoin = !isLeftOuter;
  }

  public PathExpression getPath() {
    return path;
  }
  
  public boolean isInnerJoin() {
    return innerJoin;
  }

  public void setInnerJoin(boolean innerJoin) {
    this.innerJoin = innerJoin;
  }

  public void setLeftOuterJoin(boolean leftOuterJoin) {
    this.innerJoin = !leftOuterJoin;
  }

  public boolean isLeftOuterJoin() {
    return !innerJoin;
  }
  
  public boolean isFetchJoin() {
    return fetchJoin;
  }

  public void setFetchJoin(boolean fetchJoin) {
    this.fetchJoin = fetchJoin;
  }

  public String toString() {
    // A fetch join prints the path only; other joins print the path followed by the variable name.
    return (innerJoin ? "" : "LEFT ") + "JOIN " + (fetchJoin ? "FETCH " + path : path + " " + normalizedName) + (join == null ? "" : (" " + join.toString()));
  }
}
