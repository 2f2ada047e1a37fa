/*
 * Holds the pieces of a field or local variable declaration (doc comment, modifiers, type, name
 * and optional initializer) and streams them as one declaration ending in a semicolon. Because it
 * is both a BodyDecl and a Statement, it can sit in a class body or a statement block. The
 * constructor defaults let an unconfigured instance stream, and the empty Initializer prints no
 * assignment part.
 */
package com.sap.sql.sqlj.codegen.engine;

import com.sap.sql.sqlj.common.ConfigurationException;

import java.io.IOException;
import java.io.PrintWriter;

/**
 *
 * Constructs a field definition.
 */
public class FieldDecl implements BodyDecl, Statement {
  public FieldDecl() {
    comment_ = new DocComment();
    modifiers_ = new Modifiers();
    type_ = Type.EMPTY;
    name_ = "";
    init_ = new Initializer();
  }
   
  public void docComment(DocComment comment) {
    comment_ = comment;
  }

  public void modifiers(Modifiers modifiers) {
    modifiers_ = modifiers;
  }

  public void name(String name) {
    name_ = name;
  }
  
  public void type(Type type) {
    type_ = type;
  }

  public Type getType() {
    return type_;
  }
  
  public String getName() {
    return name_;
  }
 
  public void initializer(Initializer init) {
    init_ = init;
  }

  public void stream(PrintWriter ps) throws IOException, CodegenException, ConfigurationException {
    comment_.stream(ps);
    modifiers_.stream(ps);
    type_.stream(ps);
    ps.print(name_);
    init_.stream(ps);
    ps.println(";");
  }

  private DocComment comment_;
  private Modifiers modifiers_;
  private Type type_;
  private String name_;
  private Initializer init_;
}
