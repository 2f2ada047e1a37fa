/*
 * Wraps one GROUP BY entry, either a path expression or an identification variable, exposed as an
 * Expression.
 */
package com.sap.engine.lib.orpersistence.jpqlparser.tree;

public class GroupByItem extends TreeNode  {
    Expression groupItem;
    
    public GroupByItem(PathExpression path) {
        super(path);
        
        // A path that is not single valued is reported as an error, but the path is still stored
        // as the item.
        if (!path.isSingleValued()) 
            error(path.pos, "Path '" + path + "' should be single valued path expression.");
        
        this.groupItem = path;
    }
    
    public GroupByItem(IdentificationVariable idvar) {
        super(idvar);
        
        this.groupItem = idvar;
    }
    
    public Expression getGroupItemContent() {
        return this.groupItem;
    }
    
    public String toString() {
        return this.groupItem.toString();
    }
}
