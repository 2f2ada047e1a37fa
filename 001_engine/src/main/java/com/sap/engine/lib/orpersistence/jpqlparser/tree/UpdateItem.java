/*
 * Represents one assignment in the SET clause of a JPQL UPDATE. The assignment is validated when
 * the node is built, and visitors reach it through visitUpdateItem.
 */
package com.sap.engine.lib.orpersistence.jpqlparser.tree;

public class UpdateItem extends TreeNode implements VisitableNode {

    // path to be updated
    private PathExpression path;
    // new value for path
    private Expression newValue;

    /**
     * Checks that the new value is type-compatible with the updated path. A missing new value is treated as NULL of
     * the path's type.
     */
    public UpdateItem(PathExpression field, Expression newValue) {
        super(field);
        field.checkIsValidUpdatePath();
        if (newValue != null) {
            if (newValue.isSubQueryExpression()) {
                error(newValue.pos, "Right side of set operation can not be subquery expression.");
            } else {
                Type leftType = field.type;
                Type rightType = newValue.type;
                // The sides are compatible when they are the same Type object, when both are in
                // one family (date, string, boolean or numeric), or when either side is UNKNOWN.
                // For example, a numeric path set to a string value is reported.
                if (!(leftType == rightType || (leftType.isDate() && rightType.isDate())
                        || (leftType.isString() && rightType.isString()) || (leftType.isBoolean() && rightType.isBoolean())
                        || (leftType.isNumeric() && rightType.isNumeric()) || leftType == Type.UNKNOWN
                        || rightType == Type.UNKNOWN)) {
                    error("Set of incompatible types: (" + leftType + ") '=' (" + rightType + ")");
                }
            }
        } else {
            // A typed NullExpression replaces a missing value, so newValue is never null
            // afterwards and visitors see an explicit NULL of the path's type.
            newValue = new NullExpression(field.type);
        }
        this.path = field;
        this.newValue = newValue;
    }

    public PathExpression getPath() {
        return path;
    }

    public Expression getNewValue() {
        return newValue;
    }

    @Override
    public String toString() {
        return this.path + " = " + this.newValue;
    }

    public void acceptJPQLNodeVisitor(JPQLNodeVisitor visitor) {
        visitor.visitUpdateItem(this);
    }
}
