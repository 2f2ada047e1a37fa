package com.sap.sql.sqlj.javac;

import java.util.Vector;

/**
 * The parameter list of a method or constructor: the parameters are entered in its symbol table,
 * their type names kept in order.
 */
public class ASTFormalParameters extends SimpleNode
{
    private Vector m_types = new Vector();

    public ASTFormalParameters(int id)
    {
        super(id);
    }

    void addParameter(Node var, ASTType type, int mod)
    {
        // Type names are appended in declaration order, giving the signature.
        insertSymTab(var, type, mod);
        m_types.addElement(type.getTypeName());
    }

    String[] getFormalParameters()
    {
        // A fresh array on each call; no parameters gives a zero-length array, never null.
        String[] result = new String[m_types.size()];
        m_types.copyInto(result);
        return result;
    }
}
