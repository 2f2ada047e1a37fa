package com.sap.sql.sqlj.javac;

import com.sap.sql.sqlj.framework.JSField;

/**
 * A declared variable (a field, parameter or local variable) in the symbol table of its scope:
 * its name node, the node of its type, its modifiers and the expression it is initialized with.
 */
class SymTabEntry
{
    boolean isType = false;
    Node var;
    Node typ;
    int mod;
    ExpressionNode init;

    SymTabEntry(Node var, Node typ, int mod)
    {
        // Without an initializer, init stays null.
        this(var, typ, mod, null);
    }

    SymTabEntry(Node var, Node typ, int mod, ExpressionNode init)
    {
        this.var = var;
        this.typ = typ;
        this.mod = mod;
        this.init = init;
    }

    /**
     * The field of the given class this entry declares.
     */
    JSField getJSField(JavaClass c) throws ClassNotFoundException
    {
        // An ASTType gives its type name; any other type node is taken by its plain name.
        String typeName = (typ instanceof ASTType) ? ((ASTType) typ).getTypeName() : typ.getName();
        // A new JavaField on every call; nothing is cached.
        return new JavaField(var.getName(), c, typeName, mod, init);
    }
}
