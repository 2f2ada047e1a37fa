/*
 * Gives each kind of syntax-tree node a fixed integer id from 0 to 25, and keeps a name table
 * whose positions match those ids, so code holding a node's kind can get its label with
 * jjtNodeName[kind].
 */
package com.sap.sql.sqlj.javac;

/**
 * Interface fields are implicitly static and final, so implementing classes can use the ids and
 * the table unqualified.
 */
public interface JavaParserImplTreeConstants
{
    public int JJTCOMPILATIONUNIT = 0;
    public int JJTVOID = 1;
    public int JJTTYPEDECLARATION = 2;
    public int JJTSQLJCLASSDECLARATION = 3;
    public int JJTCLASSDECLARATION = 4;
    public int JJTUNMODIFIEDCLASSDECLARATION = 5;
    public int JJTNESTEDCLASSDECLARATION = 6;

    public int JJTSQLJNESTEDCLASSDECLARATION = 7;
    public int JJTINTERFACEDECLARATION = 8;

    public int JJTNESTEDINTERFACEDECLARATION = 9;
    public int JJTUNMODIFIEDINTERFACEDECLARATION = 10;

    public int JJTINTERFACEMEMBERDECLARATION = 11;

    public int JJTVARIABLEDECLARATOR = 12;
    public int JJTVARIABLEDECLARATORID = 13;
    public int JJTVARIABLEINITIALIZER = 14;
    public int JJTMETHODDECLARATION = 15;
    public int JJTFORMALPARAMETERS = 16;
    public int JJTFORMALPARAMETER = 17;
    public int JJTCONSTRUCTORDECLARATION = 18;
    public int JJTTYPE = 19;
    public int JJTBLOCK = 20;
    public int JJTBLOCKCLASSDECLARATION = 21;
    public int JJTBLOCKINTERFACEDECLARATION = 22;
    public int JJTSQLJSTATEMENTEXPRESSION = 23;
    public int JJTSWITCHBLOCK = 24;
    /**
     * The ids run without gaps, so a new kind needs the next number and a name at that same
     * position below.
     */
    public int JJTFORSTATEMENT = 25;


    /**
     * Order must follow the ids: jjtNodeName[JJTBLOCK] is "Block" at index 20; the trailing comma
     * adds no element.
     */
    public String[] jjtNodeName = {
        "CompilationUnit",
        "void",
        "TypeDeclaration",
        "SqljClassDeclaration",
        "ClassDeclaration",
        "UnmodifiedClassDeclaration",
        "NestedClassDeclaration",

	"SqljNestedClassDeclaration",
        "InterfaceDeclaration",

        "NestedInterfaceDeclaration",
        "UnmodifiedInterfaceDeclaration",

        "InterfaceMemberDeclaration",

        "VariableDeclarator",
        "VariableDeclaratorId",
        "VariableInitializer",
        "MethodDeclaration",
        "FormalParameters",
        "FormalParameter",
        "ConstructorDeclaration",
        "Type",
        "Block",
        "BlockClassDeclaration",
        "BlockInterfaceDeclaration",
        "SqljStatementExpression",
        "SwitchBlock",
        "ForStatement",
    };
}
