/*
 * Collects the parts of a method through setter calls and writes them in Java declaration order in
 * stream: doc comment, modifiers, return type, name, parameters, thrown exceptions and body. The
 * constructor's defaults (empty comment, no modifiers, Type.EMPTY, empty name) let stream run
 * before any setter is called. When isAbstract is set, a semicolon replaces the body.
 */
package com.sap.sql.sqlj.codegen.engine;

import com.sap.sql.sqlj.common.ConfigurationException;

import java.io.IOException;
import java.io.PrintWriter;

/**
 *
 * Constructs a method definition or declaration.
 */
public class BaseMethodDecl implements BodyDecl {
  public BaseMethodDecl(boolean isAbstract) {
    this(isAbstract, new StreamableVector(2));
  }

  /**
   * The caller's params vector is stored as given, and its delimiter is overwritten with ", " so
   * that parameters print comma-separated.
   */
  public BaseMethodDecl(boolean isAbstract, StreamableVector params) {
    isAbstract_ = isAbstract;
    comment_ = new DocComment();
    modifiers_ = new Modifiers();
    name_ = "";
    params_ = params;
    params_.delimiter(", ");
    throwlist_ = new StreamableVector(1, "  throws ", ", ", " ");
    type_ = Type.EMPTY;
    statements_ = new StatementBlock();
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

  public String getName() {
    return name_;
  }
  
  public void addParameter(Type type, String name) {
    addParameter(new NamedType(type, name));
  }

  public void addParameter(NamedType param) {
    params_.addElement(param);
  }

  public void addException(String exception) {
    throwlist_.addElement(new StreamableObject(exception));
  }

  public void type(Type type) {
    type_ = type;
  }

  public void addStatement(Statement stmt) {
    statements_.addStatement(stmt);
  }

  public void stream(PrintWriter ps) throws IOException, CodegenException, ConfigurationException {
    comment_.stream(ps);
    modifiers_.stream(ps);
    type_.stream(ps);
    ps.print(name_ + "(");
    params_.stream(ps);
    ps.print(") ");
    // The extra line break before the throws clause is printed only when at least one exception
    // has been added.
    if (throwlist_.size() > 0) {
      ps.println();
    }
    throwlist_.stream(ps);
    // Abstract declarations end with a semicolon and never stream the statement block, so
    // statements added to them are not output.
    if (isAbstract_) {
      ps.println(";");
    }
    else {
      ps.println();
      statements_.stream(ps);
    }
  }

  private DocComment comment_;
  private Modifiers modifiers_;
  private Type type_;
  private String name_;
  private StreamableVector params_;
  private StreamableVector throwlist_;
  private StatementBlock statements_;
  private boolean isAbstract_;
}
