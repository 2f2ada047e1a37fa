/*
 * Declares the contract for nodes in a Java file's parse tree. Parent and child links are set
 * through the jjt methods. Each node carries a name, a begin position and a symbol table. Nodes
 * can also look up declarations, modifiers and names by source position.
 */
package com.sap.sql.sqlj.javac;

import com.sap.sql.sqlj.framework.JSClass;
import com.sap.sql.sqlj.framework.error.ErrorLog;
import com.sap.sql.sqlj.util.Parselet;

import java.util.Hashtable;

/**
 * A node in the parsing tree of a java file.
 */

public interface Node extends Parselet
{
    public void jjtOpen();

    public void jjtClose();

    public void jjtSetParent(Node n);

    public Node jjtGetParent();

    public void jjtAddChild(Node n, int i);

    public Node jjtGetChild(int i);

    public int jjtGetNumChildren();

    public void setName(String name);

    /**
     * Unlike the one-argument form, this one reports through the given error log and returns an
     * int status.
     */
    public int setName(String name, ErrorLog errorLog);

    public String getName();

    public void setBeginLine(int newLine); 

    public int getBeginLine(); 

    public void setBeginColumn(int newColumn); 

    public int getBeginColumn(); 

    public Hashtable getSymTab();

    /**
     * Callers resolving a variable's type must handle a class that cannot be loaded.
     */
    public JSClass lookupVarDecl(String varName, int line, int column)
                                        throws ClassNotFoundException;

    public void dump(String prefix);

    public void printSymTab();

    public String getVarName();

    public String toString();
    
    public boolean hasSQL();
    
    public int getModifiers(String name, int line, int column);
    
    public int numNodes();

    public int numNodes(int n);

    public void addSymTab(Node node);

    public Node findName(String name, int row, int col);

    /**
     * This differs from the two-argument form only in taking the target scope explicitly.
     */
    public void insertSymTab(Node scope, Node node, int beginline);

    public void insertSymTab(Node node, int beginline);

    public Node getJavaScope();

}
