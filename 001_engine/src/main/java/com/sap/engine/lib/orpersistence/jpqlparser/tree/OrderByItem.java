/*
 * Represents one ORDER BY entry, a path plus an ascending or descending direction, and validates
 * the path when it is built. A null path throws, while a non-CMP path or an unordered type is
 * reported through error().
 */
package com.sap.engine.lib.orpersistence.jpqlparser.tree;

public class OrderByItem extends TreeNode {
  
  /**
   * Uses two private-constructor instances compared by identity, so ASC and DESC are the only
   * directions.
   */
  public static class Direction {
    public static final Direction ASC  = new Direction("ASC");
    public static final Direction DESC = new Direction("DESC");
    private String printableRepresentation;
    
    private Direction(String val) {
      printableRepresentation = val;
    }
    
    public String toString() {
      return printableRepresentation;
    }
  }
  
  PathExpression path;
  Direction dir;

  /**
   * Constructor with default order type (ASC).
   * @param path
   */
  public OrderByItem(PathExpression path) {
    this(path, Direction.ASC);
  }
  
  public OrderByItem(PathExpression path, Direction dir) {
    super(path);
    if (path == null) {
      throw new IllegalArgumentException("'path' not defined");
    }
    this.path = path;
    // The two-argument constructor accepts a null dir. Then both isAscending and isDescending
    // return false, and toString prints the path alone.
    this.dir = dir;
    
    if ( ! path.isCmpPath()) {
      error(path.pos, "Path '" + path + "' is not a CMP path");
    } else if ( ! path.type.isOrdered()) {
      error("No order defined on type (" + path.type + ") of path '" + path + "'");
    }
  }
  
  public PathExpression getPath() {
    return path;
  }
  
  public boolean isAscending() {
    return dir == Direction.ASC;
  }
  
  public boolean isDescending() {
    return dir == Direction.DESC;
  }
  
  public String toString() {
    return "" + path + (dir != null? " " + dir : "");
  }


}
