package com.sap.sql.sqlj.javac;

import com.sap.sql.sqlj.framework.JSClass;
import com.sap.sql.sqlj.framework.JSConstructor;
import com.sap.tc.logging.Location;

/**
 * name expression
 */

public abstract class NameNode extends ExpressionNode {
  private final static Location LOCATION = Location.getLocation(NameNode.class); 

  /**
   * create name
   */
  NameNode(JavaParserImpl p) {
    super(p);
  }

  /**
   * put out name
   */
  abstract String getText();

  /**
   * we are a name node
   * @return this
   */
  NameNode getNameNode() {
    return this;
  }

  /**
   * name can be left-hand-side of assignment
   * @return true
   */
  boolean isLeftHandSide() {
    return true;
  }

  /**
   * lookup field
   * @return static type of field
   */
  JSClass lookupField() {
    
    JSClass result = null;
    try {
      // A null scope causes a NullPointerException, which is caught below, so the result is null
      // rather than an exception.
      Node node = getJavaScope();
      result = node.lookupVarDecl(getText(), node.getBeginLine(), node.getBeginColumn());
    } catch (ClassNotFoundException e) {
      LOCATION.catching(e);
      result = null;
    } catch (NullPointerException e) {
      LOCATION.catching(e);
      result = null;
    }
    return result;
  }

  /**
   * Unlike lookupField, failures here are not caught.
   */
  int getModifiers() {
    Node node = getJavaScope();
    int result = node.getModifiers(getText(), node.getBeginLine(), node.getBeginColumn());
    return result;
  }

  /**
   * lookup constructor
   * @return static type of created object
   */
  JSClass lookupConstructor(ArgumentListNode args) {
    JSClass result = null;
    // determine type
    JSClass baseClass = getType();
    // A null type means the error has already been reported, so no further error is raised.
    if (baseClass != null) { // otherwise error has already been determined
      // check applicability of constructor call
      if (args != null) {
        JSConstructor[] constructor = null;
        try {
          constructor = baseClass.resolveConstructor(args.getTypeList(), getCaller());
        }
        catch (ClassNotFoundException e) {
          LOCATION.catching(e);
          return null;
        }
        // No matching constructor reports error 24 and more than one matching constructor reports
        // error 11; in both cases the result is null.
        if (constructor.length < 1) {
          Error(24);
          result = null;
        } else if (constructor.length > 1) {
          Error(11);
          result = null;
        } else {        
          result = baseClass;
        }
      } else {
        // With no argument list, no constructor check is made.
        result = baseClass;
      }
    }
    return result;
  }

  /**
   * resolve given name to be of that type while assuming it is a type
   * @return name's type including its signature
   */
  JSClass resolveType() {
    JSClass result = null;
    try {
      // An unresolved name gives null and is only logged.
      result = getClassResolver().getClass(getText()).getJSClass();
    } catch (ClassNotFoundException e) {
      LOCATION.catching(e);
    }
    return result;
  }
}
