/*
 * Wraps a path expression as a select item. The path must be single-valued, and the item takes its
 * type from the path. If the path type is still UNKNOWN at construction the check is put off; both
 * check overloads first resolve the path against the declarations and then run checkPath.
 */
package com.sap.engine.lib.orpersistence.jpqlparser.tree;

import java.util.ArrayList;
import java.util.Map;

public class ConstructorItemPath extends ConstructorItem {

    PathExpression path;

    public ConstructorItemPath(PathExpression path) {
        super(path);
        if (path == null) {
            throw new IllegalArgumentException("'path' not defined");
        }
        this.path = path;
        // Skipped while the type is UNKNOWN, because the path can only be judged after check
        // resolves it.
        if (path.type != Type.UNKNOWN) {
            checkPath();
        }
    }

    public PathExpression getPath() {
        return path;
    }

    public void check(Map declarations) {
        path.check(declarations);
        checkPath();
    }

    public void check(ArrayList declarations) {
        path.check(declarations);
        checkPath();
    }

    public void checkPath() {
        if (!path.isSingleValued()) {
            error(path.pos,"Path '" + path + "' is not single-valued");
        }
        type = path.type;
    }

    public String toString() {
      return String.valueOf(path);
    }

}
