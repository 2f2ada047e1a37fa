/*
 * Holds a parsed method's modifiers, formal parameters and result type, and builds a JavaMethod
 * reflection from them on demand.
 */
package com.sap.sql.sqlj.javac;

import com.sap.sql.sqlj.framework.JSMethod;

public class ASTMethodDeclaration extends SimpleNode{

  ASTMethodDeclaration(int id) {
    super(id);
  }

  /**
   * JSMethod reflection for this method declaration
   */
  private JSMethod m_reflection = null;

  protected String resultType = null;

  private String[] formalParameters = null;

  void setFormalParameters(ASTFormalParameters p) {
    addSymTab(p);
    formalParameters = p.getFormalParameters();
  }

  int iMod = 0;
  void setModifiers(int i) {
    iMod = i;
  }

  protected JSMethod getJSMethod(JavaClass declaringClass)
    throws ClassNotFoundException
  {
    // Built once and cached, so setModifiers and setFormalParameters must run before the first
    // call to take effect.
    if (m_reflection == null)
       m_reflection = new JavaMethod(getName(), declaringClass,iMod,resultType,formalParameters);
    return m_reflection;
  }
}
