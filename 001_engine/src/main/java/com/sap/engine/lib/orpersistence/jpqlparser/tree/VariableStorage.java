package com.sap.engine.lib.orpersistence.jpqlparser.tree;

import java.util.Map;

/**
 * Holds the identification variable declarations of a query, including join declarations and variables inherited
 * from an enclosing query.
 */
public interface VariableStorage {

    /**
     * Implementations are expected to hold both plain and join declarations added here.
     */
    public abstract void addDeclaration(IdVarDeclaration declaration);

    public abstract void addJoinDeclaration(IdVarDeclaration jDecl);

    public abstract IdVarDeclaration[] getDeclarations();

    public abstract Map getAllDeclarations();

    /**
     * Receives variables from an enclosing query, for example so a subquery can refer to them.
     */
    public abstract void initInheritedVariables(Map inheritedVariables);

}
