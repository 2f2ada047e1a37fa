/*
 * Holds the identification variables and WHERE condition of a query statement. Range declarations
 * go into both the ordered from list and the variables map, keyed by normalized name. Join
 * declarations go only into the map, so getDeclarations lists range variables alone while
 * getAllDeclarations lists every variable. Duplicate names are reported through the declaration's
 * error collector.
 */
package com.sap.engine.lib.orpersistence.jpqlparser.tree;

import com.sap.engine.lib.orpersistence.jpqlparser.ErrorCollector;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public abstract class Statement extends TreeNode implements VariableStorage {
    protected ArrayList from;
    // stores all declared identification variables in order to quickly determine if there is an identification
    // variable or not. 
    private Map variables = new HashMap();
    /**
     * Array copy of from handed out by getDeclarations; it is reset to null whenever from grows,
     * so the next call rebuilds it.
     */
    private IdVarDeclaration[] cachedFrom;
    private ConditionalExpression where;
    
    public Statement(TreeNode node) {
        super(node);
    }
    
    public Statement(Position p, ErrorCollector e) {
        super(p, e);
    }
    
    public void setWhere(ConditionalExpression where) {
        this.where = where;
    }
    
    public ConditionalExpression getWhere() {
        return where;
    }

    public void addDeclaration(IdVarDeclaration decl) {
        if ( decl == null ) {
            return;
        }
        if ( from == null ) {
            from = new ArrayList();  
        }
        // Errors go to the declaration's collector; if that collector is null, error throws the
        // TreeBuildException instead.
        errColl = decl.errColl;
        // The put runs before the check, so on a duplicate the map holds the new declaration while
        // from keeps the old one, and the method returns without adding.
        if (variables.put(decl.normalizedName, decl) != null) {
            error(decl.pos, "Variable '"+decl.name+"' already declared (variables are case-insensitive)");
            return;
        }
        cachedFrom = null;
        from.add(decl);
    }
    
    public void addJoinDeclaration(IdVarDeclaration decl) {
        if ( decl == null ) {
            return;
        }
        errColl = decl.errColl;
        if (variables.put(decl.normalizedName, decl) != null) {
            error(decl.pos, "Variable '"+decl.name+"' already declared (variables are case-insensitive)");
        }
    }
    
    public void initInheritedVariables(Map variables) { }
        
    public IdVarDeclaration[] getDeclarations() {
        if ( from == null ) {
            return null;
        }
        if (cachedFrom != null) return cachedFrom; 
        cachedFrom = new IdVarDeclaration[from.size()];
        from.toArray(cachedFrom);
        return cachedFrom;
    }
    
    public Map getAllDeclarations() {
        return variables;
    }
}
