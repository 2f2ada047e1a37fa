package com.sap.sql.sqlj.codegen.engine;

import com.sap.sql.sqlj.common.ConfigurationException;

import java.io.IOException;
import java.io.PrintWriter;

/**
 * TypeDecl.
 */
public abstract class TypeDecl
  implements Streamable
{
  /**
   * Constructs this TypeDecl with the given declType.
   * @param declType will be "class" or "interface"
   */
  protected TypeDecl(String declType) {
    declType_ = declType;
    comment_ = new DocComment();
    modifiers_ = new Modifiers();
    name_ = "";
    // Each vector prints "extends " once before its first name and puts ", " between names. It
    // prints nothing when empty, so no keyword appears without a type.
    extends_ = new StreamableVector(1, "extends ", ", ", "");
    implements_ = new StreamableVector(1, "implements ", ", ", "");
    // The body declarations are joined with no delimiter, so each declaration has to supply its
    // own line breaks.
    bodyDecls_ = new StreamableVector(5);
    jlinComment_ = null;
  }

  //***************************************************** PUBLIC methods
  /**
   * Set the DocComment with the given comment.
   * @param comment the comment-text
   */
  public void docComment(DocComment comment) {
    comment_ = comment;
  }

  /**
   * Set the Modifiers with the given modifiers.
   * @param modifiers the modifiers
   */
  public void modifiers(Modifiers modifiers) {
    modifiers_ = modifiers;
  }

  /**
   * Set the name of this classifier.
   * @param name
   */
  public void name(String name) {
    name_ = name;
  }
  
  /**
   * Get the name of this classifier.
   * @return name
   */
  public String getName() {
    return name_;
  }

  /**
   * Add the given BodyDecl to the internal StreamableVector.
   * @param bodyDecl
   */
  public void addBodyDecl(BodyDecl bodyDecl) {
    bodyDecls_.addElement(bodyDecl);
  }
  
  /**
   * Add the given BaseMethod which serves as a constructor.<br>
   * The constructor's name will be set to match the name of the 
   * TypeDecl.
   * @param constructor
   */
  public void addConstructor(BaseMethodDecl constructor) {
    addBodyDecl(constructor);
    // The name is copied at the moment this is called. Calling name(...) afterwards does not
    // rename constructors already added, so the type name must be set first.
    constructor.name(name_);
  }

  /**
   * @see com.sap.sql.sqlj.codegen.engine.Streamable#stream(java.io.PrintWriter).
   */
  public void stream(PrintWriter ps)
    throws IOException, CodegenException, ConfigurationException
  {
    comment_.stream(ps);
    modifiers_.stream(ps);
    // The header ends with a newline, so extends and implements each start on a line of their own.
    ps.println(declType_ + " " + name_ + " ");
    extends_.stream(ps);
    // The size check keeps an empty extends list from adding a blank line, because the vector
    // itself prints nothing when it is empty.
    if (extends_.size()>0) {
      ps.println();
    }
    implements_.stream(ps);
    if (implements_.size()>0) {
      ps.println();
    }
    ps.println("{");
    // When it is set, the JLin comment is the first thing inside the opening brace, ahead of every
    // body declaration.
    if (jlinComment_ != null) {
      jlinComment_.stream(ps);
    }
    bodyDecls_.stream(ps);
    ps.println("}");
  }

  //***************************************************** PROTECTED methods
  /**
   * Add the given className to the internal StreamableVector.
   * @param className
   */
  protected void addExtends(String className) {
    extends_.addElement(new StreamableObject(className));
  }

  /**
   * Add the given interfaceName to the internal StreamableVector.
   * @param interfaceName
   */
  protected void addImplements(String interfaceName) {
    implements_.addElement(new StreamableObject(interfaceName));
  }

  //***************************************************** Attributes
  private String         declType_;      // "class" or "interface"
  private DocComment     comment_;       /** The comment of this classifier */
  private Modifiers      modifiers_;     // The Modifiers of this classifier
  private String         name_;          // The name of this classifier
  private StreamableVector extends_;     // The super-class-vector
  private StreamableVector implements_;  // The interface-vector
  private StreamableVector bodyDecls_;   // A StreamableVector For the bodyDecls
  private Streamable    jlinComment_ ; // A JLin_Comment after the BEGIN of classDecl
  
  /**
   * Set the JLin-comment streamed right after the opening brace of the type.
   */
  public void setJlinComment_(String txt) {
    // Each call replaces the previous comment, so at most one is streamed.
    jlinComment_ = new JLinComment(txt);
  }
  
  /** A special (almost unnecessary) JLin-comment. */
    // just a comment-wrapper streaming a single line comment
  class JLinComment implements Streamable {
    private String txt;
    JLinComment(String aTxt) {
      txt = aTxt;
    }
    public void stream(PrintWriter out) throws IOException, CodegenException, ConfigurationException {
      // The output has the form " // txt" followed by a newline, so the text must not contain line
      // breaks or it will spill into the code.
      out.print(" // ");
      out.println(txt);
    }
  }   
}
