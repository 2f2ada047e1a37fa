/*
 * Specializes TypeDecl with the class keyword and maps superClass onto the inherited extends list.
 */
package com.sap.sql.sqlj.codegen.engine;

/**
 *
 * Constructs a class definition.
 */
public class ClassDecl extends TypeDecl {
  public ClassDecl() {
    super("class");
  }

  public void superClass(String className){
    super.addExtends(className);
  }

  public void addImplements(String interfaceName) {
    super.addImplements(interfaceName);
  }
}
