/*
 * Records a constructor declaration's parameter types and modifiers from the parser, and builds
 * its JSConstructor reflection from them on first request.
 */
package com.sap.sql.sqlj.javac;

import com.sap.sql.sqlj.framework.JSConstructor;

public class ASTConstructorDeclaration extends SimpleNode
{
  ASTConstructorDeclaration(int id) {
    super(id);
  }

  /**
   * JSConstructor reflection for this constructor declaration
   */
  private JSConstructor m_reflection = null;

  private String[] formalParameters = null;

  /**
   * The type names kept here are what getJSConstructor passes on, so this must run before its
   * first call.
   */
  void setFormalParameters(ASTFormalParameters p) {
    addSymTab(p);
    formalParameters = p.getFormalParameters();
  }

  int iMod = 0;
  void setModifiers(int i) {
    iMod = i;
  }

  /**
   * Created once, like the reflection of a method.
   */
  protected JSConstructor getJSConstructor(JavaClass declaringClass)
  {
    // Created once and cached, so later parameter or modifier changes do not reach it;
    // formalParameters is still null if no parameter list was set.
    if (m_reflection == null)
       m_reflection = new JavaConstructor(declaringClass.getName(), declaringClass, iMod, formalParameters);
    return m_reflection;
  }
}
